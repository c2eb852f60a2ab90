package com.tencent.mm.opensdk.constants;

/** Stand-in for the WeChat open SDK (sign-in and pay service): the command types of requests and responses. */
public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
}
