package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat open SDK: a request sent to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
