/*
 * Wraps the AppLog analytics library behind one shared instance. It builds an InitConfig from the
 * ad module's privacy settings and starts AppLog unless the remote service config disables it. It
 * also forwards events and adult-status headers, and passes AppLog callbacks on to SDK listeners.
 * Observer callbacks are posted to the main thread, where the cached did, iid and oaid are updated
 * and listeners are notified. Id and oaid listeners that register after a value is cached are
 * answered at once. Oaid listeners are dropped after one delivery, while id and AB-config
 * listeners stay until unregistered.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ss.union.game.sdk.common.privacyconfig.AdPrivacyConfig;
import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.core.applog.logger.AppLogDebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppLogManager implements AppLogApi {
    public static final String KEY_LGSDK_HEADER = "lgsdk_header";
    /**
     * Built when the class loads. getInstance returns this one object, so every caller shares the
     * listener lists and cached ids.
     */
    public static final AppLogManager INSTANCE = new AppLogManager();
    public static final String KEY_LOCAL_APP_ID = "local_app_id";
    public static final String KEY_IS_ADULT = "is_adult";
    public static final String KEY_OPEN_ID = "open_id";

    /**
     * did and iid are cached copies, written by notifyIdChanged from AppLog.
     * registerIdUpdateListener reads them to answer a new listener right away when both are
     * non-empty.
     */
    public String did;
    public String iid;
    public String oaid;
    /**
     * Id listeners stay registered and are called each time the did/iid pair changes. Oaid
     * listeners are cleared on every oaid notification.
     */
    public final List<AppLogIdUpdateListener> idUpdateListeners = new ArrayList<>();
    public final List<AppLogOaidListener> oaidListeners = new ArrayList<>();
    public final List<AppLogAbConfigGetListener> abConfigListeners = new ArrayList<>();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads AppLog directly rather than the cached did field, so this can be non-empty before any
     * listener has been notified.
     */
    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    @Override
    public String getUserID() {
        return AppLog.getUserID();
    }

    @Override
    public void init(Context context, String appId, String appLogChannel, boolean enablePlay) {

        try {
            AppLogDebugLogger.log("appLog init() -- start：" + appId + ",appLogChannel:" + appLogChannel + ",enablePlaySession:" + enablePlay);
            InitConfig config = createInitConfig(appId, appLogChannel, enablePlay);
            // Observers are attached before the disabled check, so they are in place even when
            // AppLog.init is skipped. Any exception, including one from building the config, is
            // only logged.
            AppLog.addDataObserver(new AppLogDataObserver());
            AppLog.setOaidObserver(new AppLogOaidObserver());
            if (SdkServiceConfig.getDefault().coreComponentConfig.appLogDisabled) {
                AppLogDebugLogger.log("code = 200001---msg = 线上关闭Applog");
                return;
            }
            AppLog.init(context, config);
            AppLogDebugLogger.log("appLog init() -- done");
        } catch (Exception e) {
            AppLogDebugLogger.log("appLog init fail " + Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a separate AppLog instance from AppLog.newInstance, using the same config rules. No
     * observers are attached to it, so its ids never reach the listeners kept here.
     */
    public void initOhayooAppLog(Context context, String appLogChannel, boolean enablePlaySession) {
        try {
            InitConfig config = createInitConfig("APP_ID_PLACEHOLDER", appLogChannel, enablePlaySession);
            if (SdkServiceConfig.getDefault().coreComponentConfig.appLogDisabled) {
                AppLogDebugLogger.log("code = 200001---msg = 线上关闭Applog");
                return;
            }
            AppLog.newInstance().init(context, config);
            AppLogDebugLogger.log("appLogInst init() -- done");
        } catch (Exception e) {
            AppLogDebugLogger.log("ohayoo appLog init fail " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onEventV3(String eventName, JSONObject params) {
        AppLog.onEventV3(eventName, params);
    }

    /**
     * applog Oaid监听回调
     */
    public class AppLogOaidObserver implements IOaidObserver {
        @Override
        public void onOaidLoaded(Oaid oaid) {
            if (oaid != null) {
                AppLogDebugLogger.log("oaid: " + oaid.id);
                // Only a non-empty oaid is cached and dispatched, on the main thread like the
                // other observer callbacks.
                if (!TextUtils.isEmpty(oaid.id)) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLogManager.this.oaid = oaid.id;
                            notifyOaidLoaded(oaid.id);
                        }
                    });
                }
            }
        }
    }

    /**
     * Idapplog更新监听回调
     */
    public class AppLogDataObserver implements IDataObserver {
        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            AppLogDebugLogger.log("onIdLoaded did:" + did + " iid:" + iid + " ssid:" + ssid);
            // Both id callbacks ignore their arguments and re-read did and iid from AppLog inside
            // the posted task. Listeners therefore get whatever AppLog holds when the task runs on
            // the main thread.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // 必须 did iid 都不为空才抛出去
                    if (TextUtils.isEmpty(AppLog.getDid()) || TextUtils.isEmpty(AppLog.getIid())) {
                        return;
                    }
                    notifyIdChanged();
                }
            });
        }

        @Override
        public void onRemoteIdGet(boolean changeOrnot, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            AppLogDebugLogger.log("changed: " + changeOrnot + " onIdChanged did:" + oldDid + " newDid:" + newDid + " iid:" + oldIid + " newIid:" + newIid + " ssid:" + oldSsid + " newSsid:" + newSsid);
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // 必须 did iid 都不为空才抛出去
                    if (TextUtils.isEmpty(AppLog.getDid()) || TextUtils.isEmpty(AppLog.getIid())) {
                        return;
                    }
                    notifyIdChanged();

                }
            });


        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject object) {

        }

        @Override
        public void onAbVidsChange(String vids, String extra) {

        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject config) {
            if (config == null) return;
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // A null config is dropped. These listeners are never cleared, so each one
                    // receives every config as a string. A snapshot is iterated so that a listener
                    // may unregister inside its callback.
                    for (AppLogAbConfigGetListener listener : abConfigListeners.toArray(new AppLogAbConfigGetListener[]{})) {
                        listener.onRemoteAbConfigGet(changed, config.toString());
                    }
                }
            });
        }
    }

    @Override
    public void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        // Null is ignored. A listener added twice is stored twice and called twice per config;
        // each unregister removes one copy.
        if (listener == null) return;
        abConfigListeners.add(listener);
    }

    @Override
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        if (listener == null) return;
        // When AppLog is disabled remotely, the listener is answered at once with two empty
        // strings and is not stored.
        if (SdkServiceConfig.getDefault().coreComponentConfig.appLogDisabled) {
            AppLogDebugLogger.log("code = 200001---msg = 线上关闭Applog");
            listener.onIdChanged("", "");
            return;
        }
        if (!TextUtils.isEmpty(this.did) && !TextUtils.isEmpty(this.iid)) {  //如果did和iid都马上有则回调
            listener.onIdChanged(this.did, this.iid);
            return;
        }
        // A listener answered at once above is never stored, so it hears no later id changes. Only
        // listeners that arrive before both ids are cached wait here.
        idUpdateListeners.add(listener);
    }

    @Override
    public void registerOaidListener(AppLogOaidListener listener) {
        // A null listener is accepted here and later skipped by notifyOaidLoaded. When an oaid is
        // already cached, the call below flushes every pending oaid listener, not only this one,
        // and empties the list.
        oaidListeners.add(listener);
        if (!TextUtils.isEmpty(this.oaid)) {  //如果oaid马上有则回调
            notifyOaidLoaded(this.oaid);
        }
    }

    @Override
    public void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener) {
        if (listener == null) return;
        abConfigListeners.remove(listener);
    }

    @Override
    public void unRegisterIdUpdateListener(AppLogIdUpdateListener listener) {
        if (listener == null) return;
        idUpdateListeners.remove(listener);
    }

    @Override
    public void unRegisterOaidListener(AppLogOaidListener listener) {
        oaidListeners.remove(listener);
    }

    @Override
    public String getVersion() {
        return "6.15.4";
    }

    /**
     * 更新用户成年信息
     */
    @Override
    public void updateUserInfo(String openId, String accessToken, boolean adult, String localAppId) {
        try {
            JSONObject header = new JSONObject();
            if (!TextUtils.isEmpty(openId)) {
                header.put(KEY_OPEN_ID, openId);
            }
            header.put(KEY_IS_ADULT, adult ? 1 : 0);
            // org.json's put with a null value removes the key, so a null localAppId leaves
            // local_app_id out of the header.
            header.put(KEY_LOCAL_APP_ID, localAppId);
            HashMap<String, Object> customHeader = new HashMap<>();
            customHeader.put(KEY_LGSDK_HEADER, header);
            AppLog.setHeaderInfo(customHeader);
        } catch (Throwable throwable) {
            AppLogDebugLogger.log("用户成年信息AppLog同步失败 " + Log.getStackTraceString(throwable));
        }

    }

    /**
     * 更新设备成年信息
     * {"lgsdk_header": {"is_adult": 1/0, "local_app_id": localAppId}}
     */
    @Override
    public void updateDeviceAdultInfo(boolean adult, String localAppId) {
        try {
            // This uses the same lgsdk_header shape as updateUserInfo, but never includes open_id.
            JSONObject header = new JSONObject();
            header.put(KEY_IS_ADULT, adult ? 1 : 0);
            header.put(KEY_LOCAL_APP_ID, localAppId);
            HashMap<String, Object> customHeader = new HashMap<>();
            customHeader.put(KEY_LGSDK_HEADER, header);
            AppLog.setHeaderInfo(customHeader);
        } catch (Throwable throwable) {
            AppLogDebugLogger.log("设备成年信息AppLog同步失败 " + Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onEventV3(String event, String paramsJson) {
        JSONObject params;
        try {
            // If paramsJson does not parse as a JSON object, the event is dropped after logging;
            // nothing is sent to AppLog.
            params = new JSONObject(paramsJson);
        } catch (Exception e) {
            AppLogDebugLogger.log("onEventV3 StringToJSONObject fail:eventName:" + event + "extra:" + paramsJson + " error " + Log.getStackTraceString(e));
            return;
        }
        AppLog.onEventV3(event, params);
    }

    private InitConfig createInitConfig(String appId, String appLogChannel, boolean enablePlay) {
        AdPrivacyConfig adPrivacyConfig = null;
        try {
            // The privacy config is fetched by reflection from the ad mediation class. A
            // ReflectException is logged and leaves adPrivacyConfig null, and then every privacy
            // setter below is skipped and InitConfig keeps its own defaults.
            Object wrapperObject = Reflect.onClass("com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl")
                    .call("getInstance").call("getAdPrivacyConfig").get();
            if (wrapperObject != null) {
                adPrivacyConfig = (AdPrivacyConfig) wrapperObject;
            }
        } catch (ReflectException e) {
            AppLogDebugLogger.log("getCommonInitConfig() " + Log.getStackTraceString(e));
        }
        InitConfig config = new InitConfig(appId, appLogChannel);
        config.setEnablePlay(enablePlay);

        config.setAbEnable(true);
        config.setAutoStart(true);

        config.setMonitorEnabled(false);

        if (adPrivacyConfig != null) {
            config.setMacEnable(adPrivacyConfig.isCanUseMacAddress());
            String devImei = adPrivacyConfig.getDevImei();

            // A supplied IMEI is handed to AppLog, and AppLog's own IMEI reading is turned off.
            // With no IMEI supplied, AppLog is allowed to read it.
            if (!TextUtils.isEmpty(devImei)) {
                config.setAppImei(devImei);
                config.setImeiEnable(false);
            } else {
                config.setImeiEnable(true);
            }
            config.setOaidEnabled(adPrivacyConfig.isCanUseOaid());
            config.setAndroidIdEnabled(adPrivacyConfig.isCanUseAndroidId());
            // Both ICCID and serial number collection follow the single phone-state flag.
            config.setIccIdEnabled(adPrivacyConfig.isCanUsePhoneState());
            config.setSerialNumberEnable(adPrivacyConfig.isCanUsePhoneState());
        }
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                AppLogDebugLogger.log("msg" + msg + " throwable ：" + Log.getStackTraceString(throwable));
            }
        });
        return config;
    }

    private void notifyOaidLoaded(String oaid) {
        if (oaidListeners.size() <= 0) {
            return;
        }
        // Listeners are copied and the list is cleared before any callback runs, so each stored
        // listener receives one oaid and is then dropped. Registering again later gets the cached
        // oaid at once.
        AppLogOaidListener[] listeners = this.oaidListeners.toArray(new AppLogOaidListener[]{});
        this.oaidListeners.clear();
        for (AppLogOaidListener listener : listeners) {
            if (listener != null) {
                listener.onOaidLoaded(oaid);
            }
        }
    }

    private void notifyIdChanged() {
        // With no listeners only the cache is updated, so a listener registered later is
        // answered at once.
        if (this.idUpdateListeners.size() <= 0) {
            this.did = AppLog.getDid();
            this.iid = AppLog.getIid();
            return;
        }
        // Skip when the ids have not changed since the last notification.
        if (AppLog.getDid().equals(this.did) && AppLog.getIid().equals(this.iid)) {
            return;
        }
        // The cache is updated before the callbacks run, and listeners stay registered. A later
        // change, such as a new did from onRemoteIdGet, reaches the same listeners again.
        this.did = AppLog.getDid();
        this.iid = AppLog.getIid();
        AppLogIdUpdateListener[] listeners = this.idUpdateListeners.toArray(new AppLogIdUpdateListener[]{});
        for (AppLogIdUpdateListener listener : listeners) {
            if (listener != null) {
                listener.onIdChanged(AppLog.getDid(), AppLog.getIid());
            }
        }
    }
}
