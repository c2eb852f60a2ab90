/*
 * Every method returns a fixed default, true for the permission flags and null for the identifier
 * and list getters, so only a subclass override changes what is reported. The OAID is the one
 * value kept in a field, set through setDevOaid and null until then.
 */
package com.ss.union.game.sdk.common.privacyconfig;

import java.util.List;

/**
 * What the game lets the ad and analytics SDKs collect. The defaults allow the device-level
 * data and hand over no identifiers of their own; a game overrides what it wants to change.
 */
public class AdPrivacyConfig {
    private String devOaid;

    public AdLocation getLocation() {
        return null;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseMacAddress() {
        return true;
    }

    /**
     * A null return means this config supplies no IMEI.
     */
    public String getDevImei() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean appList() {
        return true;
    }

    public List<String> getAppList() {
        return null;
    }

    public List<String> getDevImeis() {
        return null;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }

    public String getDevOaid() {
        return devOaid;
    }

    public void setDevOaid(String devOaid) {
        this.devOaid = devOaid;
    }
}
