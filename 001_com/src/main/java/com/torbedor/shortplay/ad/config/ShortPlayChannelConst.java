/*
 * Fixed channel values: the plugin version reported as the host version and one app id per ad
 * network, each returned unchanged by the matching ShortPlayChannelConfig getter.
 */
package com.torbedor.shortplay.ad.config;

public class ShortPlayChannelConst {
    public static final int PLUGIN_VERSION = 502;

    /**
     * 关于【应用id】的说明
     * 各个广告商的应用id会有差异，取决于广告商分配的账号id
     * 分发渠道需要关注并修改【应用id】的值
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String YKY_APP_ID = "YOUR_YKY_APP_ID";

    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";

    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    public static final String FL_APP_ID = "YOUR_FL_APP_ID";

    public static final String BD_APP_ID = "YOUR_BD_APP_ID";

    public static final String KS_APP_ID = "YOUR_KS_APP_ID";

    public static final String APPIC_APP_ID = "YOUR_APPIC_APP_ID";

    // zy媒体服务平台
    public static final String SSP_APP_ID_SHORT_PLAY = "YOUR_SSP_APP_ID";
}
