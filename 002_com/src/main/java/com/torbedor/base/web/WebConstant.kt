/*
 * Builds the URLs of the H5 withdrawal and welfare pages and holds the JS bridge event names and
 * parameter keys. Each draw getter uses the release host when host().dg equals 3 and the sandbox
 * host for any other value. It appends the page suffix and passes the result through onH5Host().
 * Every getter except newCustomerDraw then also applies addUrlDeviceParams().
 */
package com.torbedor.base.web

import com.torbedor.app.host.api.host

object WebConstant {

    const val HOST_SANDBOX = "https://fe.sandbox.example"
    const val HOST_RELEASE = "https://fe.release.example"

    /**
     * 红包提现页面
     */
    const val RED_DRAW_SUFFIX = "/fe-app/sukan/red-envelope-draw.html"

    /**
     * 微信提现页面
     */
    const val WX_DRAW_SUFFIX = "/fe-app/sukan/wechat-draw.html"

    /**
     * 新客提现页面
     */
    const val NEW_CUSTOMER_DRAW_SUFFIX = "/fe-app/sukan/cash-withdraw.html"

    const val PLAY_DRAW_SUFFIX = "/fe-app/sukan/popup-draw.html"

    /**
     * 福利中心页面
     */
    const val WELFARE_URL_SUFFIX = "/fe-app/sukan/welfare.html"

    /**
     * H5 页面 js 调 native 方法
     * 返回 设备id 和 数美id
     */
    const val JS_EVENT_GET_SENSORS_DATA = "__js_event_get_sensors_data"
    /**
     * Keys for the two values named in the JS_EVENT_GET_SENSORS_DATA comment above: the device id
     * and the shumei id.
     */
    const val H5_PARAM_DEVICE_ID = "device_id"
    const val H5_PARAM_SHUMEI_ID = "shumei_id"

    /**
     * 设置页面信息
     */
    const val JS_EVENT_SET_PAGE_INFO = "__js_event_set_page_info"

    /**
     * 获取页面信息
     */
    const val JS_EVENT_GET_PAGE_INFO = "__js_event_get_page_info"

    /**
     * Computed again on every read, so a change in host().dg between reads yields a different URL.
     * Unlike the other getters, it adds no device parameters.
     */
    val newCustomerDraw: String
        get() {
            return if (host().dg == 3) {
                (HOST_RELEASE + NEW_CUSTOMER_DRAW_SUFFIX).onH5Host()
            } else {
                (HOST_SANDBOX + NEW_CUSTOMER_DRAW_SUFFIX).onH5Host()
            }
        }

    val playDraw: String
        get() {
            return if (host().dg == 3) {
                "$HOST_RELEASE$PLAY_DRAW_SUFFIX".onH5Host().addUrlDeviceParams()
            } else {
                "$HOST_SANDBOX$PLAY_DRAW_SUFFIX".onH5Host().addUrlDeviceParams()
            }
        }

    val redDraw: String
        get() {
            return if (host().dg == 3) {
                "$HOST_RELEASE$RED_DRAW_SUFFIX".onH5Host().addUrlDeviceParams()
            } else {
                "$HOST_SANDBOX$RED_DRAW_SUFFIX".onH5Host().addUrlDeviceParams()
            }
        }

    val wxDraw: String
        get() {
            return if (host().dg == 3) {
                "$HOST_RELEASE$WX_DRAW_SUFFIX".onH5Host().addUrlDeviceParams()
            } else {
                "$HOST_SANDBOX$WX_DRAW_SUFFIX".onH5Host().addUrlDeviceParams()
            }
        }
}
