// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): the texts of an express ad.
package com.baidu.mobads.sdk.api;

public class ExpressAdData {
    private final String title, desc;

    ExpressAdData(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
}
