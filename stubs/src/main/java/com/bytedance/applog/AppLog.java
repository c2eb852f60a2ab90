// Stand-in for ByteDance AppLog (closed analytics SDK). init gives the device a device id,
// install id and OAID (made once and kept in the app's preferences) and tells the observers;
// events are logged to logcat and kept in memory.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLog {
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static IOaidObserver oaidObserver;
    private static volatile String did = "";
    private static volatile String iid = "";
    private static volatile String ssid = "";
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static volatile HashMap<String, Object> headerInfo = new HashMap<>();

    public static String getDid() { return did; }
    public static String getIid() { return iid; }
    public static String getSsid() { return ssid; }
    public static String getUserID() { return ""; }
    public static String getUserUniqueID() { return ""; }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    private static String id(SharedPreferences sp, String key, boolean numeric) {
        String value = sp.getString(key, null);
        if (value == null) {
            // Numeric ids are random 16-digit numbers made on the device (1_000_000_000_000_000 up
            // to 9_999_999_999_999_998), whereas the real AppLog gets its device and install ids
            // from its server.
            value = numeric ? String.valueOf(1_000_000_000_000_000L + (new SecureRandom().nextLong() >>> 1) % 8_999_999_999_999_999L)
                    : UUID.randomUUID().toString();
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    public static void init(Context context, InitConfig config) {
        SharedPreferences sp = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String oldDid = did, oldIid = iid, oldSsid = ssid;
        did = id(sp, "did", true);
        iid = id(sp, "iid", true);
        ssid = id(sp, "ssid", false);
        for (IDataObserver o : observers) {
            o.onIdLoaded(did, iid, ssid);
            o.onRemoteIdGet(!did.equals(oldDid), oldDid, did, oldIid, iid, oldSsid, ssid);
            o.onRemoteAbConfigGet(false, new JSONObject());
        }
        if (oaidObserver != null && config.oaidEnabled) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(id(sp, "oaid", false)));
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        String line = event + " " + params;
        events.add(line);
        Log.d("AppLog", line);
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        headerInfo = header;
    }

    public static void onResume(Activity activity) {
        events.add("resume " + activity.getClass().getSimpleName());
    }

    public static IAppLogInstance newInstance() {
        return new Instance();
    }

    /** A second, separate AppLog for another app id. */
    public static final class Instance implements IAppLogInstance {
        public InitConfig config;

        /**
         * This stub only keeps the config, while the real instance starts its own reporting for
         * that app id.
         */
        public void init(Context context, InitConfig config) {
            this.config = config;
        }

        public void setClipboardEnabled(boolean enabled) { }

        public void setForbidReportPhoneDetailInfo(boolean forbid) { }
    }
}
