/*
 * Derives all of the app's ids and keys from one encoded string: AppIdEntity decodes it with
 * XORUtils and reads each field from the resulting JSON. init loads that string once at start-up.
 * syncAppId replaces the entity when a different string arrives and saves it. Every getter returns
 * an empty string until an entity exists, and optString also gives an empty string for an absent
 * field, so callers cannot tell "not loaded" from "field missing".
 */
package com.ss.union.game.sdk.core.base.config;

import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.XORUtils;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import org.json.JSONObject;

/**
 * 统一管理多个appID.
 * <p>
 * <p> 优先从sp中读取，sp中没有时再读取资源中的 lg_app_id
 */
public class AppIdManager {
    public static final String KEY_LG_APP_ID = "lg_app_id";

    public static final String KEY_APP_ID_IN_SP = "appID";

    public static final String SP_NAME_FOR_APP_ID = "game_applog_stats";

    /**
     * Replaced as a whole by init and syncAppId. Being volatile, a new entity becomes visible to
     * other threads once assigned.
     */
    public static volatile AppIdEntity appIdEntity;

    /**
     * If neither source gives a value, the method returns and appIdEntity keeps its previous
     * value, which is null on the first call. A decode failure throws from the AppIdEntity
     * constructor into the catch, so neither the entity nor preferences change.
     */
    public static synchronized void init() {
        try {

            boolean isNeedToSaveSecretId = false;

            // 优先读 SP
            SPUtils spUtils = SPUtils.getInstance(SP_NAME_FOR_APP_ID, 0);

            String secretAppId = null;
            if (spUtils != null) {
                secretAppId = spUtils.getString(KEY_APP_ID_IN_SP, "");
            }

            if (TextUtils.isEmpty(secretAppId) ) {
                // Set only when the value came from the resource, so a value already in
                // preferences is never written back.
                isNeedToSaveSecretId = true;
                secretAppId = ResourceUtils.getString(KEY_LG_APP_ID);
            }

            if (TextUtils.isEmpty(secretAppId)) {
                LogCoreUtils.logInit("secretAppId is null，please check 【" + KEY_LG_APP_ID + "】in string.xml ");
                return;
            }

            appIdEntity = new AppIdEntity(secretAppId);

            // 数据解密后，没报错的，再存储到 SP
            if (isNeedToSaveSecretId) {
                spUtils.put(KEY_APP_ID_IN_SP, secretAppId);
            }

        } catch (Throwable e) {
            LogCoreUtils.logInit("AppIdManager init Error " + Log.getStackTraceString(e));
        }
    }



    /**
     * The event headers receive the new string before the equality check, so they are updated even
     * when the entity is already current. An equal string skips decoding and the preference write.
     * A decode failure is swallowed, and both the entity and preferences keep the old value.
     */
    public static synchronized void syncAppId(String secretAppId) {
        if (TextUtils.isEmpty(secretAppId)) {
            return;
        }
        // 存储并更新 appLogHeader 中对应字段的值
        EventJSONHeaders.getInstance().updateOnlineAppId(secretAppId);

        if (appIdEntity != null && secretAppId.equals(appIdEntity.mSecretAppID)) {
            return;
        }

        try {
            appIdEntity = new AppIdEntity(secretAppId);

            SPUtils.getInstance(SP_NAME_FOR_APP_ID, 0).put(KEY_APP_ID_IN_SP, secretAppId);

        } catch (Throwable e) {

        }
    }

    public static synchronized String lgAppID() {
        if (appIdEntity != null) {
            return appIdEntity.mLgAppID;
        }
        return "";
    }

    public static synchronized String apAppID() {
        if (appIdEntity != null) {
            return appIdEntity.mApAppID;
        }
        return "";
    }

    public static synchronized String adAppID() {
        if (appIdEntity != null) {
            return appIdEntity.mAdAppID;
        }
        return "";
    }

    public static synchronized String dyAppKey() {
        if (appIdEntity != null) {
            return appIdEntity.mDyAppKey;
        }
        return "";
    }

    public static synchronized String ttAppKey() {
        if (appIdEntity != null) {
            return appIdEntity.mTtAppKey;
        }
        return "";
    }

    public static synchronized String dyPlatformAppId() {
        if (appIdEntity != null) {
            return appIdEntity.mDyPlatformAppId;
        }
        return "";
    }

    public static synchronized String secretAppId() {
        if (appIdEntity != null) {
            return appIdEntity.mSecretAppID;
        }
        return "";
    }

    public static String sdkAid() {
        return "193123";
    }

    public static String sdkDemoAid() {
        return "160247";
    }

    /**
     * True whenever dyAppKey is empty, which includes the time before any entity is loaded.
     */
    public static synchronized boolean notDyLogin(){
        return TextUtils.isEmpty(dyAppKey());
    }

    public static synchronized String appLogScheme() {
        if (appIdEntity != null) {
            return appIdEntity.mAppLogScheme;
        }
        return "";
    }


    // 统一的对外字段的解密逻辑
    public static final class AppIdEntity {

        /**
         * Shadows the outer KEY_LG_APP_ID: inside this class the name means the JSON field, not
         * the resource name.
         */
        public static final String KEY_LG_APP_ID = "appID";
        public static final String KEY_TT_APP_ID = "tt_appID";
        public static final String KEY_DY_APP_ID = "dy_appID";
        public static final String KEY_AP_APP_ID = "ap_appID";
        public static final String KEY_AD_APP_ID = "ad_appID";
        public static final String KEY_DY_PLATFORM_APP_ID = "douyin_platform_app_id";
        public static final String KEY_APP_LOG_SCHEME = "applog_schema_url";

        /**
         * Kept exactly as received, so syncAppId can compare a new string with it without
         * decoding.
         */
        public String mSecretAppID;

        public String mLgAppID;
        public String mApAppID;
        public String mAdAppID;
        public String mDyAppKey;
        public String mTtAppKey;
        public String mDyPlatformAppId;
        public String mAppLogScheme;

        /**
         * Throws when decoding or JSON parsing fails and leaves the caller to decide what to do.
         * Fields missing from otherwise valid JSON become empty strings.
         */
        public AppIdEntity(String secretId) throws Throwable {
            try {
                mSecretAppID = secretId;

                String jsonAppId = XORUtils.decrypt(secretId);

                JSONObject jsonObject = new JSONObject(jsonAppId);

                mLgAppID = jsonObject.optString(KEY_LG_APP_ID);
                mApAppID = jsonObject.optString(KEY_AP_APP_ID);
                mAdAppID = jsonObject.optString(KEY_AD_APP_ID);
                mDyAppKey = jsonObject.optString(KEY_DY_APP_ID);
                mTtAppKey = jsonObject.optString(KEY_TT_APP_ID);
                mDyPlatformAppId = jsonObject.optString(KEY_DY_PLATFORM_APP_ID);
                mAppLogScheme = jsonObject.optString(KEY_APP_LOG_SCHEME);
            } catch (Throwable e) {
                throw e;
            }
        }
    }

}
