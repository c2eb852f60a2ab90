// Stand-in for ByteDance AppLog's InitConfig (closed analytics SDK): keeps the settings it is given.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public boolean oaidEnabled = true;
    public ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These settings are dropped here, while the real InitConfig keeps them for AppLog to use.
     */
    public void setEnablePlay(boolean b) { }
    public void setAbEnable(boolean b) { }
    public void setAutoStart(boolean b) { }
    public void setMonitorEnabled(boolean b) { }
    public void setMacEnable(boolean b) { }
    public void setImeiEnable(boolean b) { }
    public void setAndroidIdEnabled(boolean b) { }
    public void setIccIdEnabled(boolean b) { }
    public void setSerialNumberEnable(boolean b) { }
    public void setAppImei(String imei) { }
    public void setUriConfig(int uriConfig) { }
    public void setGaidEnabled(boolean b) { }

    public void setOaidEnabled(boolean enabled) {
        oaidEnabled = enabled;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
