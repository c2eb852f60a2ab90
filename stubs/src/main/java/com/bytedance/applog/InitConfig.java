/* Stand-in for ByteDance AppLog's InitConfig (analytics SDK): holds the settings it is given. */
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public boolean autoStart, macEnable, gaidEnabled, imeiEnable, androidIdEnabled, oaidEnabled, iccIdEnabled, serialNumberEnable;
    public int uriConfig;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }
    public void setAutoStart(boolean value) { autoStart = value; }
    public void setMacEnable(boolean value) { macEnable = value; }
    public void setGaidEnabled(boolean value) { gaidEnabled = value; }
    public void setImeiEnable(boolean value) { imeiEnable = value; }
    public void setAndroidIdEnabled(boolean value) { androidIdEnabled = value; }
    public void setOaidEnabled(boolean value) { oaidEnabled = value; }
    public void setIccIdEnabled(boolean value) { iccIdEnabled = value; }
    public void setSerialNumberEnable(boolean value) { serialNumberEnable = value; }
}
