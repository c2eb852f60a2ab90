/*
 * Constants for the SDK self-check tool. Nested classes hold the text for each check item, grouped
 * by module, plus labels for ad parameters. DetectionState converts stored integers 0 to 2 into a
 * check result, and DetectionType pairs each module's key with its display label. The report
 * upload URL sits in AutomaticDetection.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.constants;

/**
 * SDK自动检测  常量
 */
public class LGDetectionConstant {

    /**
     * 检测Item配置
     */

    public static final class AccountItem {
        //登录接口调用检测
        public static final String DETECTION_ID_INVOKE_LOGIN = "登录接口调用，检测未通过，请尝试触发该功能或检查调用";
        //切换接口调用检测
        public static final String DETECTION_ID_INVOKE_SWITCH = "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用";
        //游客绑定接口调用检测
        public static final String DETECTION_ID_VISITOR_BIND = "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用";
        //登录成功回调检测
        public static final String DETECTION_ID_LOGIN_SUCCESS = "登录成功回调，检测未通过，请尝试触发该功能或检查调用";
        //切换账号成功回调检测
        public static final String DETECTION_ID_SWITCH_SUCCESS = "切换账号成功回调，检测未通过，请尝试触发该功能或检查调用";
        //游客绑定成功回调检测
        public static final String DETECTION_ID_VISITOR_BIND_SUCCESS = "游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用";
    }

    /**
     * Despite the DETECTION_ID prefix, each value is message text rather than a short id. Every ad
     * type has load and load-success items, and reward and full-screen also check show,
     * show-success and close.
     */
    public static final class AdItem {
        //开屏广告加载检测
        public static final String DETECTION_ID_SPLASH_LOAD = "开屏广告加载，检测未通过";
        //开屏广告加载成功回调检测
        public static final String DETECTION_ID_SPLASH_LOAD_SUCCESS = "开屏广告加载成功回调，检测未通过";

        //激励视频广告加载检测
        public static final String DETECTION_ID_REWARD_LOAD = "激励视频广告加载，检测未通过";
        //激励视频广告加载成功回调检测
        public static final String DETECTION_ID_REWARD_LOAD_SUCCESS = "激励视频广告加载成功回调，检测未通过";
        //激励视频广告展示调用检测
        public static final String DETECTION_ID_REWARD_SHOW = "激励视频广告展示调用，检测未通过";
        //激励视频广告展示成功回调检测
        public static final String DETECTION_ID_REWARD_SHOW_SUCCESS = "激励视频广告展示成功回调，检测未通过";
        //激励视频广告关闭回调检测
        public static final String DETECTION_ID_REWARD_CLOSE = "激励视频广告关闭回调，检测未通过";

        //全屏视频广告加载检测
        public static final String DETECTION_ID_FULL_SCREEN_LOAD = "全屏视频广告加载，检测未通过";
        //全屏视频广告加载成功回调检测
        public static final String DETECTION_ID_FULL_SCREEN_LOAD_SUCCESS = "全屏视频广告加载成功回调，检测未通过";
        //全屏视频广告展示调用检测
        public static final String DETECTION_ID_FULL_SCREEN_SHOW = "全屏视频广告展示调用，检测未通过";
        //全屏视频广告展示成功回调检测
        public static final String DETECTION_ID_FULL_SCREEN_SHOW_SUCCESS = "全屏视频广告展示成功回调，检测未通过";
        //全屏视频广告关闭回调检测
        public static final String DETECTION_ID_FULL_SCREEN_CLOSE = "全屏视频广告关闭回调，检测未通过";
    }

    public static final class AppLogItem {
        //urlScheme检测
        public static final String DETECTION_ID_SCHEME = "url scheme与后台比对，检测未通过";
        //did返回检测
        public static final String DETECTION_ID_DID_RETURN = "深度转化返回did，检测未通过";
    }

    public static final class PrivacyItem {
        //隐私弹窗信息检测
        public static final String DETECTION_ID_BASIC_INFO = "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过";
        //隐私弹窗调用检测
        public static final String DETECTION_ID_WINDOW_INVOKE = "隐私弹窗调用，检测未通过";
        //隐私弹窗回调成功检测
        public static final String DETECTION_ID_WINDOW_CALLBACK = "隐私弹窗回调成功，检测未通过";
    }


    /**
     * Unlike the other item groups, these texts name the component being initialized and carry no
     * failure wording.
     */
    public static final class InitItem {
        //初始化穿山甲check
        public static final String DETECTION_ID_PANGOLIN = "初始化穿山甲SDK";
        //初始化抖音SDKcheck
        public static final String DETECTION_ID_DOU_YIN = "初始化抖音SDK";
        //初始化深度转化SDKcheck
        public static final String DETECTION_ID_APP_LOG = "初始化深度转化SDK";
    }

    /**
     * Display labels for ad slot id parameters, one per ad type.
     */
    public static final class Params {
        //聚合激励广告参数
        public static final String MEDIATION_REWARD_ID = "聚合激励视频广告位id";
        //聚合全屏视频广告参数
        public static final String MEDIATION_FULL_SCREEN_ID = "聚合全屏视频广告位id";
        //穿山甲开屏广告参数
        public static final String PANGOLIN_SPLASH = "穿山甲开屏广告位id";
        //穿山甲banner广告参数
        public static final String PANGOLIN_BANNER = "穿山甲banner广告位id";
    }


    /**
     * 自动检测 Item 状态
     */
    public enum DetectionState {
        /**
         * The int value is the form that intToEnum converts back, so changing a number changes how
         * existing values decode.
         */
        UN_DETECTION(0), //未检测
        PASS(1), //检测通过
        FAIL(2); //检测未通过

        public final int value;

        DetectionState(int value) {
            this.value = value;
        }

        /**
         * Any value other than 1 or 2, such as 0, -1 or 3, maps to UN_DETECTION, so unknown input
         * reads as not yet checked.
         */
        public static DetectionState intToEnum(int value) {
            switch (value) {
                case 1:
                    return PASS;
                case 2:
                    return FAIL;
                default:
                    return UN_DETECTION;
            }
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * 自动检测模块 type
     */
    public enum DetectionType {
        /**
         * key is the machine identifier and label the display text.
         */
        INIT("init", "初始化"), AD("ad", "广告"), APP_LOG("applog", "深度转化"), PRIVACY("privacy", "隐私弹窗"), ACCOUNT("account", "登录");

        public final String key;
        public final String label;

        DetectionType(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        /**
         * Returns the label, not the key or an ordinal.
         */
        public String getValue() {
            return label;
        }
    }


    public static final class AutomaticDetection {

        /**
         * This is a full absolute URL, unlike the LGUris paths, so it does not switch between
         * sandbox and release with the debug flag.
         */
        public static final String URL_CREATE_REPORT = "https://api.sdk.example/client/tools/behavior/detectionApi";

    }
}
