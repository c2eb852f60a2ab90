/*
 * Holds the service endpoints, keys and IDs read during app setup. Most endpoints are getters that
 * return fixed strings. SENSOR_SERVER_URL and PLATFORM_APP_ID choose their value on every read,
 * from the debug flag and from the host's DG setting.
 */
package com.torbedor.app.shortvideo.init

import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.DgConfig
import com.torbedor.utils.APPUtil

// H5
val URL_H5: String
    get() = "https://fe.h5.example"

/**
 * Sandbox values sit beside their production counterparts. Apart from the two computed getters
 * below, nothing here chooses between them.
 */
val URL_H5_SANDBOX: String
    get() = "https://fe.sandbox.example"

// PHP 服务接口
val URL_PHP: String
    get() = "https://api.prod.example"

val URL_PHP_SANDBOX: String
    get() = "https://api.sandbox.example"

// UC 用户中心服务接口
val URL_UC: String
    get() = "https://uc.prod.example"

// 福利 服务接口
val URL_WELFARE: String
    get() = "https://welfare.prod.example"

val URL_WELFARE_SANDBOX: String
    get() = "https://welfare.sandbox.example"

// Eva服务端接口
val URL_EVA: String
    get() = URL_PHP

val URL_EVA_SANDBOX: String
    get() = "https://eva.sandbox.example"

/**
 * The getter is re-evaluated on every read, so it follows APPUtil.IS_DEBUG instead of keeping the
 * first value.
 */
val SENSOR_SERVER_URL: String
    get() = if (APPUtil.IS_DEBUG) "https://log.sandbox.example/log-agent/sensorlog" else "https://logv2.prod.example/log-agent/sensorlog"

// http dns
const val HTTP_DNS_ID = "YOUR_HTTP_DNS_ID"
const val HTTP_DNS_KEY = "YOUR_HTTP_DNS_KEY"
const val HTTP_DNS_TOKEN = "YOUR_HTTP_DNS_TOKEN"
const val HTTP_DNS_APP_ID = "YOUR_HTTP_DNS_APP_ID"

// 视频内容平台平台信息
val PLATFORM_APP_ID: String
    get() = if (host().DG == DgConfig.SANDBOX) "YOUR_PLATFORM_APP_ID_DG4" else "YOUR_PLATFORM_APP_ID"
const val PLATFORM_ID = "YOUR_PLATFORM_ID"

// sensor
const val SENSOR_PROJECT = "sukanduanju_app"

// 模块
const val MODULE_EVA = "eva"

/**
 * pluginRoute(AdInitUtil.PLUGIN_NAME) gives "/plugin/pluginwebdiff_ad_sukan2_eva".
 */
fun pluginRoute(pluginName: String) = "/plugin/$pluginName"
