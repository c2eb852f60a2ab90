/*
 * Defines negative authentication failure codes, each paired with a fixed message constant
 * declared beside it.
 */
package com.ss.union.game.sdk.core.antiAddiction.d;

/**
 * 认证错误码定义
 */
public class AuthErrorCodes {

    // 网络错误
    public static final int CODE_NETWORK_ERROR = -3;
    public static final String MSG_NETWORK_ERROR = "认证失败，网络错误";

    // 手动关闭
    public static final int CODE_MANUAL_CLOSE = -7;
    public static final String MSG_MANUAL_CLOSE = "认证失败，手动关闭认证窗口";

    // 未初始化
    public static final int CODE_NOT_INITIALIZED = -10;
    public static final String MSG_NOT_INITIALIZED = "认证失败，SDK未初始化";

    // 未接入实名服务
    public static final int CODE_NOT_CONNECTED_REAL_NAME = -11;
    public static final String MSG_NOT_CONNECTED_REAL_NAME = "认证失败，未接入Acme实名服务";

    // 查询失败
    public static final int CODE_QUERY_FAILED = -12;
    public static final String MSG_QUERY_FAILED = "网络错误，查询接口失败，请重试";
}
