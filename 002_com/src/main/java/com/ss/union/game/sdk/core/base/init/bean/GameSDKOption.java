/*
 * Models the SDK configuration that the server returns and builds it from JSON. parse checks the
 * top-level status and the "data" object, then passes that same data object to each config
 * section. Each section reads its own key and fills its fields in place. A missing key or
 * sub-object leaves the field initializer values. Parsing returns a fully built model or null: a
 * nonzero or missing status, a missing data object, or any throwable all give null.
 * VideoShareConfig also writes to and reads from an Android Parcel in a fixed field order.
 */
package com.ss.union.game.sdk.core.base.init.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  : sdk配置模型
 */
public class GameSDKOption {

    //0：正常，其他值为拉取服务器数据出错
    public int status = -1;
    //服务端返回的时间戳
    public long serverTimestamp;
    // 视频配置
    public VideoConfig videoConfig = new VideoConfig();
    // 分享相关配置
    public ShareVideosConfig shareVideos = new ShareVideosConfig();
    // 开屏广告
    public SplashAdConfig splashAd = new SplashAdConfig();
    // 防沉迷相关
    public AntiAddictionConfig antiAddiction = new AntiAddictionConfig();
    // SDK 升级配置
    public UpgradeConfig upgrade = new UpgradeConfig();
    // 未成年提示文案
    public AgeTipsConfig ageTips = new AgeTipsConfig();
    // 认证奖励相关
    public IdentifyAwardConfig identifyAward = new IdentifyAwardConfig();
    // 公告相关配置
    public AnnouncementConfig announcement = new AnnouncementConfig();
    // 隐私相关配置
    public PrivacyConfig privacy = new PrivacyConfig();
    // 其他相关配置项
    public OtherConfig otherConfig = new OtherConfig();

    /**
     * A missing status defaults to -1, so it fails the check. For example, {"status":0,"data":{}}
     * gives a model with every section at its defaults.
     */
    public static GameSDKOption parse(JSONObject jsonObject) {
        try {
            GameSDKOption model = new GameSDKOption();
            model.status = jsonObject.optInt("status", -1);
            if (model.status != 0) {
                // status = 0 时有效
                return null;
            }
            // When server_timestamp is absent, the device clock is used instead. The field is
            // therefore always set, but it may not be server time.
            model.serverTimestamp = jsonObject.optLong("server_timestamp", System.currentTimeMillis());
            JSONObject sdkOption = jsonObject.optJSONObject("data");
            if (sdkOption == null) {
                return null;
            }

            // Every section reads a separate key of the same data object, so their order does not
            // matter. Each one returns early on a missing sub-object.
            model.videoConfig.parse(sdkOption);
            model.shareVideos.parse(sdkOption);
            model.splashAd.parse(sdkOption);
            model.antiAddiction.parse(sdkOption);
            model.upgrade.parse(sdkOption);
            model.ageTips.parse(sdkOption);
            model.identifyAward.parse(sdkOption);
            model.announcement.parse(sdkOption);
            model.privacy.parse(sdkOption);
            model.otherConfig.parse(sdkOption);
            return model;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Reads video_config, then inside it sharing_topic and the editing_config object, which holds
     * use_huawei_encoding and the effect and bgm resource objects.
     */
    public static class VideoConfig {
        public static final String KEY_VIDEO_CONFIG = "video_config";
        public static final String KEY_EDITING_CONFIG = "editing_config";
        public static final String KEY_EFFECT = "effect";
        public static final String KEY_BGM = "bgm";
        public static final String KEY_USE_HUAWEI_ENCODING = "use_huawei_encoding";
        public static final String KEY_SHARING_TOPIC = "sharing_topic";
        public static final String KEY_DOWNLOAD_URL = "download_url";
        public static final String KEY_CHECKSUM = "checksum";

        public String sharingTopic; // 分享话题

        public String effectDownloadUrl;  // 特效资源的下载地址
        public String effectChecksum;     // 特效资源的校验码

        public String bgmDownloadUrl; // 背景音乐资源的下载地址
        public String bgmChecksum;    // 背景音乐资源的校验码
        public boolean useHuaweiEncoding = true; // 是否使用华为编解码能力

        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            final JSONObject config = jsonObject.optJSONObject(KEY_VIDEO_CONFIG);
            if (config == null) return;
            // optString returns "" for a missing key, so sharingTopic is "" rather than null once
            // video_config exists.
            sharingTopic = config.optString(KEY_SHARING_TOPIC);
            final JSONObject editingConfig = config.optJSONObject(KEY_EDITING_CONFIG);
            // Without editing_config, the method returns before the encoding flag and resource
            // fields. useHuaweiEncoding then stays true and the URLs and checksums stay null.
            if (editingConfig == null) return;
            useHuaweiEncoding = editingConfig.optBoolean(KEY_USE_HUAWEI_ENCODING, true);
            JSONObject effectObject = editingConfig.optJSONObject(KEY_EFFECT);
            if (effectObject != null) {
                effectDownloadUrl = effectObject.optString(KEY_DOWNLOAD_URL);
                effectChecksum = effectObject.optString(KEY_CHECKSUM);
            }

            JSONObject bgmObject = editingConfig.optJSONObject(KEY_BGM);
            if (bgmObject != null) {
                bgmDownloadUrl = bgmObject.optString(KEY_DOWNLOAD_URL);
                bgmChecksum = bgmObject.optString(KEY_CHECKSUM);
            }
        }

        /**
         * Builds the editing_config shape that parse reads, with sharing_topic beside it, but
         * without the outer video_config wrapper. It must be nested under that key before parse
         * can read it back. org.json drops keys whose value is null, so unset URLs and checksums
         * are left out, while the effect and bgm objects are always present.
         */
        public JSONObject toJson() {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(KEY_SHARING_TOPIC, sharingTopic);
                JSONObject editingConfig = new JSONObject();
                editingConfig.put(KEY_USE_HUAWEI_ENCODING, useHuaweiEncoding);

                JSONObject effectObject = new JSONObject();
                effectObject.put(KEY_DOWNLOAD_URL, effectDownloadUrl);
                effectObject.put(KEY_CHECKSUM, effectChecksum);

                JSONObject bgmObject = new JSONObject();
                bgmObject.put(KEY_DOWNLOAD_URL, bgmDownloadUrl);
                bgmObject.put(KEY_CHECKSUM, bgmChecksum);

                editingConfig.put(KEY_EFFECT, effectObject);
                editingConfig.put(KEY_BGM, bgmObject);

                jsonObject.put(KEY_EDITING_CONFIG, editingConfig);
            } catch (JSONException jsonException) {
                // ignore
            }

            return jsonObject;
        }
    }

    // 分享相关配置
    public static class ShareVideosConfig {
        public static final String KEY_SHARE_VIDEOS = "share_videos";
        public int shareCount; // 分享数量
        public List<VideoShareConfig> videoList; // 视频列表

        /**
         * If share_videos is absent, videoList stays null. If only video_list is absent, parseList
         * returns an empty list.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            final JSONObject shareVideos = jsonObject.optJSONObject(KEY_SHARE_VIDEOS);
            if (shareVideos == null) return;
            // shareCount becomes 0 when share_count is missing or not a number.
            this.shareCount = shareVideos.optInt("share_count");
            this.videoList = VideoShareConfig.parseList(shareVideos.optJSONArray("video_list"));
        }

        public List<VideoShareConfig> getVideoList() {
            return videoList;
        }

        public int getShareCount() {
            return shareCount;
        }
    }

    // 认证奖励相关配置
    public static class IdentifyAwardConfig {
        public static final String KEY_AWARD_ENABLE = "award_enable";
        public static final String KEY_AWARD_NAME = "award_name";
        public static final String KEY_AWARD_ICON = "award_icon";
        public static final String KEY_AWARD_BANNER = "award_banner";
        public static final String KEY_AWARD_NAME_FOR_BANNER = "award_name_for_banner";
        public static final String KEY_AWARD_CUSTOM_INFO = "award_custom_info";

        public boolean awardEnabled;                  //是否有实名奖励
        public String awardName;                    //奖励名称
        public String awardIcon;   //实名奖励图标
        public String awardBanner; //实名奖励banner
        public String awardNameForBanner;              //用于banner的实名奖励名称
        public String awardCustomInfo;             //实名奖励自定义信息

        /**
         * Every string field gets "" instead of null when its key is missing. awardEnabled
         * defaults to false.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            JSONObject identifyAward = jsonObject.optJSONObject("identify_award_config");
            if (identifyAward == null) return;

            this.awardEnabled = identifyAward.optBoolean(KEY_AWARD_ENABLE);
            this.awardName = identifyAward.optString(KEY_AWARD_NAME, "");
            this.awardIcon = identifyAward.optString(KEY_AWARD_ICON, "");
            this.awardBanner = identifyAward.optString(KEY_AWARD_BANNER, "");
            this.awardNameForBanner = identifyAward.optString(KEY_AWARD_NAME_FOR_BANNER, "");
            this.awardCustomInfo = identifyAward.optString(KEY_AWARD_CUSTOM_INFO, "");
        }
    }

    // 未成年提示文案
    public static class AgeTipsConfig {
        public String ageTips;

        /**
         * Unlike the other sections, age_tips is read straight from the data object, not from a
         * nested config object.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            this.ageTips = jsonObject.optString("age_tips", "");
        }
    }

    // SDK 升级配置
    public static class UpgradeConfig {
        public static final String KEY_UPGRADE_CONFIG = "upgrade_config";
        public static final String KEY_APK_URL = "ApkUrl";
        public static final String KEY_LANDING_PAGE = "LandingPage";

        public String info;         //升级内容
        public String version;      //版本号
        public String upgradeType;  //升级类型
        public String url;          //升级url
        public boolean forced;      //是否强制更新

        /**
         * Every string defaults to "" and forced defaults to false, but only once upgrade_config
         * exists. Without it, all fields stay null or false.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            final JSONObject upgradeConfig = jsonObject.optJSONObject(KEY_UPGRADE_CONFIG);
            if (upgradeConfig == null) return;
            this.info = upgradeConfig.optString("info", "");
            this.version = upgradeConfig.optString("version", "");
            this.upgradeType = upgradeConfig.optString("upgrade_type", "");
            this.url = upgradeConfig.optString("url", "");
            this.forced = upgradeConfig.optBoolean("is_forced", false);
        }
    }


    // 防沉迷相关
    public static class AntiAddictionConfig {
        public static final String KEY_ANTI_ADDICTION_CONFIG = "anti_addiction_config";

        public IdentifyValidateConfig accountConfig = new IdentifyValidateConfig();   //账号配置
        public IdentifyValidateConfig deviceConfig = new IdentifyValidateConfig();    //设备配置
        public IdentifyDialogConfig identifyConfig = new IdentifyDialogConfig();

        /**
         * The three sub-objects may each be null. Every nested parse returns early on null, so a
         * missing sub-object keeps that section's defaults.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            JSONObject config = jsonObject.optJSONObject(KEY_ANTI_ADDICTION_CONFIG);
            if (config == null) return;

            accountConfig.parse(config.optJSONObject("account_config"));
            deviceConfig.parse(config.optJSONObject("device_config"));
            identifyConfig.parse(config.optJSONObject("identify_config"));
        }
    }

    public static class IdentifyDialogConfig {
        public String identifyStyle = "default2";
        public String awemeIdentifyDialogText = "";

        /**
         * The current field values serve as fallbacks, so identifyStyle keeps "default2" unless
         * the server sends identify_style.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            this.identifyStyle = jsonObject.optString("identify_style", identifyStyle);
            this.awemeIdentifyDialogText = jsonObject.optString("aweme_identify_dialog_text", awemeIdentifyDialogText);
        }
    }


    public static class IdentifyValidateConfig {
        public int identifyLinkExpire;//实名链接有效期
        public boolean showPopup = true; //是否显示弹窗
        public boolean closable = false;

        /**
         * The same class is used for both the account and device sections, and both read the key
         * device_identify_link_expire.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;

            JSONObject popupConfig = jsonObject.optJSONObject("identify_validate_popup_config");
            // The popup flags change only when the popup object is present. Missing show or
            // closable keys fall back to true and false.
            if (popupConfig != null) {
                showPopup = popupConfig.optBoolean("show", true);
                closable = popupConfig.optBoolean("closable", false);
            }
            // A missing key keeps the previous value, which is 0 on a new instance.
            identifyLinkExpire = jsonObject.optInt("device_identify_link_expire", identifyLinkExpire);
        }
    }


    //开屏广告
    public static class SplashAdConfig {
        public static final String KEY_SPLASH_AD = "splash_ad";
        public static final String KEY_GROUP = "group";
        public static final String KEY_ENABLE = "enable";
        public static final String KEY_FREQUENCY = "frequency";
        public String group; // 分组
        public int enable; // 是否启用
        public int frequency; // 频次控制

        public JSONObject rawJson;

        // 是否命中AB分组
        public boolean hitAbGroup;

        /**
         * rawJson keeps the whole splash_ad object so getRawJson can return it. hitAbGroup becomes
         * true only for group A, B1, B2 or B3.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            try {
                final JSONObject splashObject = jsonObject.optJSONObject(KEY_SPLASH_AD);
                if (splashObject != null) {
                    rawJson = splashObject;
                    group = splashObject.optString(KEY_GROUP);
                    // enable defaults to 0, so isEnabled is false unless the server sends exactly
                    // 1.
                    enable = splashObject.optInt(KEY_ENABLE);
                    frequency = splashObject.optInt(KEY_FREQUENCY);
                    // 分组判断
                    if ("A".equals(group) || "B1".equals(group) || "B2".equals(group) || "B3".equals(group)) {
                        hitAbGroup = true;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        public boolean isEnabled() {
            return enable == 1;
        }

        public boolean isAbGroup() {
            return hitAbGroup;
        }

        /**
         * The group is checked against the four names before valueOf, so valueOf never gets an
         * unknown name. For example, "C", "" or null gives A, and "B2" gives B2.
         */
        public SplashGroup getGroup() {
            if (TextUtils.isEmpty(group) || !("A".equals(group) || "B1".equals(group) || "B2".equals(group) || "B3".equals(group))) {
                //服务器没返回实验组时，取A组
                return SplashGroup.A;
            } else {
                return SplashGroup.valueOf(group);
            }
        }

        public String getRawJson() {
            // Returns "" when no splash_ad object was parsed.
            return rawJson != null ? rawJson.toString() : "";
        }

        public enum SplashGroup {
            // A B1 B2 B3 表示 实验组之一
            A("A"), B1("B1"), B2("B2"), B3("B3");

            public String value;

            SplashGroup(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }
    }


    // 其他相关配置
    public static class OtherConfig {
        public boolean enableCatch = false; //默认关闭
        public boolean enableAdnDetect = true;
        public boolean enableSkipCoupon = false; //是否跳过优惠券，默认不跳过

        /**
         * The section key is "OtherConfig", spelled differently from the other snake_case keys.
         * Each flag falls back to its current value, so a missing key keeps the defaults false,
         * true and false.
         */
        public void parse(JSONObject jsonObject) {

            if (jsonObject == null) return;
            JSONObject config = jsonObject.optJSONObject("OtherConfig");

            if (config != null) {
                enableCatch = config.optBoolean("enable_catch", enableCatch);
                enableAdnDetect = config.optBoolean("enable_adn_detect", enableAdnDetect);
                enableSkipCoupon = config.optBoolean("enable_skip_coupon", enableSkipCoupon);
            }

        }
    }

    public static class AnnouncementConfig {
        public static final String KEY_ANNOUNCEMENT_URL = "announcement_url";

        public String announcementUrl;

        /**
         * announcementUrl stays null without announcement_config and becomes "" when only the URL
         * key is missing.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            JSONObject config = jsonObject.optJSONObject("announcement_config");
            if (config == null) return;
            this.announcementUrl = config.optString(KEY_ANNOUNCEMENT_URL, "");
        }
    }

    public static class PrivacyConfig {
        public static final String KEY_PRIVACY_H5_URL = "privacy_h5_url";

        public String privacyH5Url;

        /**
         * privacyH5Url stays null without privacy_config and becomes "" when only the URL key is
         * missing.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) return;
            JSONObject config = jsonObject.optJSONObject("privacy_config");
            if (config == null) return;
            this.privacyH5Url = config.optString(KEY_PRIVACY_H5_URL, "");
        }
    }

    /**
     * One shareable video entry. The Parcel order (id, videoUrl, coverImage, type) must stay the
     * same in writeToParcel and in the Parcel constructor.
     */
    public static class VideoShareConfig implements Parcelable {
        public static final Creator<VideoShareConfig> CREATOR = new Creator<VideoShareConfig>() {
            @Override
            public VideoShareConfig createFromParcel(Parcel in) {
                return new VideoShareConfig(in);
            }

            @Override
            public VideoShareConfig[] newArray(int size) {
                return new VideoShareConfig[size];
            }
        };

        public static final String KEY_VIDEO_ID = "video_id";
        public static final String KEY_VIDEO_URL = "video_url";
        public static final String KEY_COVER_IMAGE = "cover_image";

        public int id;
        public String videoUrl;
        public String coverImage;

        /**
         * parseList never sets type, so parsed entries have 0, which is neither TYPE_ONE nor
         * TYPE_TWO.
         */
        public int type;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;

        public VideoShareConfig() {
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them; changing either order
         * alone would mix up the fields.
         */
        public VideoShareConfig(Parcel in) {
            id = in.readInt();
            videoUrl = in.readString();
            coverImage = in.readString();
            type = in.readInt();
        }

        public static boolean isTypeTwo(int type) {
            return TYPE_TWO == type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(videoUrl);
            dest.writeString(coverImage);
            dest.writeInt(type);
        }

        /**
         * A null array gives Collections.emptyList(), which cannot be changed. An element that is
         * not an object makes getJSONObject throw and is skipped, so the list can be shorter than
         * the array. For example, [{"video_id":3},"x"] gives one entry with id 3 and an empty
         * videoUrl.
         */
        public static List<VideoShareConfig> parseList(JSONArray videoList) {
            if (videoList == null) return Collections.emptyList();
            final List<VideoShareConfig> list = new ArrayList<>(videoList.length());
            for (int i = 0; i < videoList.length(); i++) {
                try {
                    VideoShareConfig videoShareConfig = new VideoShareConfig();
                    final JSONObject jsonObject = videoList.getJSONObject(i);
                    videoShareConfig.id = jsonObject.optInt(KEY_VIDEO_ID);
                    videoShareConfig.videoUrl = jsonObject.optString(KEY_VIDEO_URL);
                    videoShareConfig.coverImage = jsonObject.optString(KEY_COVER_IMAGE);
                    list.add(videoShareConfig);
                } catch (JSONException jsonException) {
                    // ignore
                }
            }
            return list;
        }
    }
}
