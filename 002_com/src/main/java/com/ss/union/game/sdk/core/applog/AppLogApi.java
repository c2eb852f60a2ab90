/*
 * Declares the analytics calls the SDK makes: setup through init, event reporting, device and user
 * ids, listener registration, and updates to user or adult status.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's analytics calls.
 */
public interface AppLogApi {
    String getDid();

    String getIid();

    String getUserID();

    void init(Context context, String appId, String appLogChannel, boolean enablePlay);

    /**
     * Events can be passed either as a JSONObject or as a JSON string.
     */
    void onEventV3(String eventName, JSONObject params);

    void onEventV3(String event, String paramsJson);

    /**
     * Each register call has an unRegister counterpart that takes the same listener.
     */
    void registerAbConfigGetListener(AppLogAbConfigGetListener listener);

    void registerIdUpdateListener(AppLogIdUpdateListener listener);

    void registerOaidListener(AppLogOaidListener listener);

    void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener);

    void unRegisterIdUpdateListener(AppLogIdUpdateListener listener);

    void unRegisterOaidListener(AppLogOaidListener listener);

    String getVersion();

    void updateUserInfo(String openId, String accessToken, boolean adult, String localAppId);

    void updateDeviceAdultInfo(boolean adult, String localAppId);
}
