/*
 * Stores protocol URLs, a personal-protection flag and permission tip texts in the lg_init_config
 * preferences, and opens agreement and certification pages in a browser fragment. The getters read
 * stored values, falling back to null for URLs and to string resources for tip texts. The navigate
 * methods first pass a shared one-second click guard, then pick a URL and either push the browser
 * onto the given fragment or show it on its own. initialized and lastClickTime are static and
 * shared by every caller.
 */
package com.ss.union.game.sdk.core.navigation;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

/**
 * 隐私协议配置工具类
 * 负责初始化配置的存取与协议页面跳转
 */
public class PrivacyConfigUtils {
    /**
     * Every getter and setter below opens this one preferences file, so keys must stay unique
     * within it.
     */
    public static final String PREFS_NAME = "lg_init_config";
    public static final String KEY_USER_PROTOCOL_URL = "lg_key_user_protocol_url";
    public static final String KEY_PRIVACY_PROTOCOL_URL = "lg_key_privacy_protocol_url";
    public static final String KEY_IS_NEW_PERSONAL_PROTECT_PROTOCOL = "lg_key_is_new_personal_protect_protocol";
    public static final String KEY_PERMISSION_PHONE_STATE_TIP_TEXT = "lg_key_permission_phone_state_tip_text";
    public static final String KEY_PERMISSION_LOCATION_TIP_TEXT = "lg_key_permission_location_tip_text";
    public static final String KEY_PERMISSION_EXTERNAL_STORAGE_TIP_TEXT = "lg_key_permission_external_storage_tip_text";

    /**
     * 防快速点击间隔时间（毫秒）
     */
    public static final int CLICK_INTERVAL_MS = 1000;

    /**
     * 上次点击时间
     */
    public static long lastClickTime;

    /**
     * 初始化标志位
     */
    public static boolean initialized;

    /**
     * 是否已初始化
     */
    public static boolean isInitialized() {
        // Only an in-memory flag: it is not saved to preferences and starts false in each process.
        return initialized;
    }

    /**
     * 标记初始化完成
     */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * 是否是新版个保协议
     */
    public static boolean isNewPersonalProtectProtocol() {
        // Defaults to false until a value has been saved.
        return SPUtils.getInstance(PREFS_NAME).getBoolean(KEY_IS_NEW_PERSONAL_PROTECT_PROTOCOL, false);
    }

    public static void setNewPersonalProtectProtocol(boolean isNew) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_IS_NEW_PERSONAL_PROTECT_PROTOCOL, isNew);
    }

    /**
     * 获取用户协议 URL
     *
     * @return 未保存时返回 null
     */
    public static String getUserProtocolUrl() {
        // Returns null when never saved. navigateToUserProtocol treats null and empty alike and
        // shows a network tip instead of opening a page.
        return SPUtils.getInstance(PREFS_NAME).getString(KEY_USER_PROTOCOL_URL, null);
    }

    public static void setUserProtocolUrl(String url) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_USER_PROTOCOL_URL, url);
    }

    /**
     * 获取隐私政策 URL
     *
     * @return 未保存时返回 null
     */
    public static String getPrivacyProtocolUrl() {
        return SPUtils.getInstance(PREFS_NAME).getString(KEY_PRIVACY_PROTOCOL_URL, null);
    }

    public static void setPrivacyProtocolUrl(String url) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_PRIVACY_PROTOCOL_URL, url);
    }

    /**
     * 获取实名认证协议 URL
     */
    public static String getIdentifyProtocolUrl() {
        // Read from the game option config rather than from preferences, and there is no setter
        // for it here.
        return GameOptionConfig.GameOption.IdentifyConfig.protocolUrl();
    }

    /**
     * 获取电话权限申请弹框文案
     */
    public static String getPermissionPhoneStateTip() {
        // The resource default is looked up on every call, even when a stored text exists, and is
        // returned only when nothing is saved under the key; the other two tip getters work the
        // same way.
        return SPUtils.getInstance(PREFS_NAME)
                .getString(KEY_PERMISSION_PHONE_STATE_TIP_TEXT,
                        ResourceUtils.getString("lg_permission_phone_state_tip"));
    }

    public static void setPermissionPhoneStateTip(String text) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_PERMISSION_PHONE_STATE_TIP_TEXT, text);
    }

    /**
     * 获取存储权限申请弹框文案
     */
    public static String getPermissionExternalStorageTip() {
        return SPUtils.getInstance(PREFS_NAME)
                .getString(KEY_PERMISSION_EXTERNAL_STORAGE_TIP_TEXT,
                        ResourceUtils.getString("lg_permission_external_storage_tip"));
    }

    public static void setPermissionExternalStorageTip(String text) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_PERMISSION_EXTERNAL_STORAGE_TIP_TEXT, text);
    }

    /**
     * 获取位置权限申请弹框文案
     */
    public static String getPermissionLocationTip() {
        return SPUtils.getInstance(PREFS_NAME)
                .getString(KEY_PERMISSION_LOCATION_TIP_TEXT,
                        ResourceUtils.getString("lg_permission_location_tip"));
    }

    public static void setPermissionLocationTip(String text) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_PERMISSION_LOCATION_TIP_TEXT, text);
    }

    /**
     * 协议链接与协议文本格式化
     */
    public static final class ProtocolUrls {
        /**
         * 用户协议 H5 链接
         */
        public static final String USER_AGREEMENT_URL =
                "https://api.app.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=app";

        /**
         * 隐私政策 H5 链接
         */
        public static final String PRIVACY_POLICY_URL =
                "https://api.app.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=app";

        /**
         * 实名认证页面地址
         */
        public static final String CERTIFICATION_URL =
                "https://cdn.app.example/obj/draft/app/certification.html";

        /**
         * 格式化协议文本
         * 替换协议文本中的占位符（%s, %1$s 等）
         *
         * @param text 原始协议文本
         * @return 格式化后的文本
         */
        public static String formatProtocolText(String text) {
            // Passes five values in a fixed order, so %1$s is the app name, %2$s the company, %3$s
            // the privacy update time, %4$s the valid time and %5$s the registration address, and
            // each plain %s takes the next one. For example, "%2$s runs %1$s" with app Game and
            // company Studio gives "Studio runs Game". Unused values are ignored, but a sixth
            // placeholder or a non-string conversion such as %d makes String.format throw.
            String appName = ConfigManager.AppConfig.appName();
            String appCompanyName = ConfigManager.AppConfig.appCompanyName();
            String appCompanyRegisterAddress = ConfigManager.AppConfig.appCompanyRegisterAddress();
            // 参数顺序: 0=应用名称, 1=公司名称, 2=隐私更新时间, 3=隐私生效时间, 4=注册地址
            return String.format(text,
                    appName,
                    appCompanyName,
                    ConfigManager.AppConfig.appPrivacyUpdateTime(),
                    ConfigManager.AppConfig.appPrivacyValidTime(),
                    appCompanyRegisterAddress);
        }

        /**
         * Returns the fixed constant; unlike getUserProtocolUrl, it ignores stored values.
         */
        public static String getUserAgreementUrl() {
            return USER_AGREEMENT_URL;
        }

        public static String getPrivacyPolicyUrl() {
            return PRIVACY_POLICY_URL;
        }

        public static String getCertificationUrl() {
            return CERTIFICATION_URL;
        }
    }

    /**
     * 导航到用户协议
     */
    public static void navigateToUserProtocol(
            BaseFragment<?, ?> currentFragment) {
        // Shares the click guard with the other two navigate methods, so a tap on any of them
        // blocks all three for one second.
        if (isRapidClick()) return;

        String url = getUserProtocolUrl();
        // A missing URL shows the no-network tip rather than opening an empty page.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
            return;
        }
        navigateToBrowser(currentFragment, url);
    }

    /**
     * 导航到隐私政策
     */
    public static void navigateToPrivacyPolicy(
            BaseFragment<?, ?> currentFragment) {
        if (isRapidClick()) return;

        String url = getPrivacyProtocolUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
            return;
        }
        navigateToBrowser(currentFragment, url);
    }

    /**
     * 导航到实名认证页面，未配置时按 openType 使用默认地址
     */
    public static void navigateToCertificationPage(int openType,
                                                   BaseFragment<?, ?> currentFragment) {
        if (isRapidClick()) return;

        String url = getIdentifyProtocolUrl();

        // The configured URL wins when set. Otherwise openType 1 selects the certification page
        // and 2 the device link page, and any other value passes the empty or null URL to the
        // browser unchanged.
        if (TextUtils.isEmpty(url)) {
            if (openType == 1) {
                url = "https://sdk.example/sdkWeb/distribution/certification";
            } else if (openType == 2) {
                url = "https://sdk.example/sdkWeb/distribution/deviceLink";
            }
        }

        navigateToBrowser(currentFragment, url);
    }

    /**
     * 统一跳转到 H5 浏览器
     */
    private static void navigateToBrowser(BaseFragment<?, ?> currentFragment,
                                          String url) {
        // With a current fragment, the browser is pushed through that fragment's navigation;
        // without one, it is shown on its own.
        if (currentFragment != null) {
            currentFragment.navigation(BrowserNoJsFragment.newInstance(url));
        } else {
            BrowserNoJsFragment.show(url);
        }
    }

    /**
     * 检测快速点击
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call always passes. Example: with lastClickTime
        // at 5000, a call at 5600 gives 600, under 1000, and returns true without updating the
        // time; a call at 6100 gives 1100, returns false and stores 6100. Because a blocked call
        // does not move the window, repeated taps cannot extend it.
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
