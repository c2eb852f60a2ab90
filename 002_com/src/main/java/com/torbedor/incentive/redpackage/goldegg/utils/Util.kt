/*
 * Collects stateless helpers for the reward and ad screens: unit conversion, ad event bundles,
 * time text, gift parsing, and launch and day checks. The largest part measures the bottom
 * navigation bar. A brand-specific settings key is looked up across three settings tables, vendor
 * checks read system properties, and otherwise the real display metrics are compared with the app
 * window. The cold-launch count is kept in stored preferences, and the status bar height is cached
 * in a shared field.
 */
package com.torbedor.incentive.redpackage.goldegg.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Properties
import org.json.JSONObject

object Util {

    /**
     * This name serves two purposes: it is the settings key read by hasHWNavigationBar, and it is
     * the fallback key returned by getDeviceInfo.
     */
    const val NAVIGATIONBAR_IS_MIN = "navigationbar_is_min"
    const val NAVIGATIONBAR_IS_MIN_DEFAULT = 0
    @JvmField
    var STATUS_BAR_HEIGHT = 0
    const val NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height"

    /**
     * Reads the count, increments it and writes it back. isFirstColdLaunch treats a stored count
     * of 0 or 1 as the first launch.
     */
    fun addColdLaunchCount() {
        var count = SPHelperTemp.getInstance().getInt("cold_launch_count", 0)
        SPHelperTemp.getInstance().setInt("cold_launch_count", ++count)
    }


    fun dipToPixel2(dip: Int): Int {
        val context = ContextUtils.getContext()
        return dipToPixel2(context, dip)
    }

    fun dipToPixel2(context: Context, dip: Int): Int {
        // Density falls back to 0 when resources are missing, which makes the result 0.
        val density = context.resources?.displayMetrics?.density ?: 0f
        val v = dip * density
        // Adding 0.5 before truncating rounds to the nearest pixel, so 10 dip at density 2.75
        // gives 27.5 + 0.5, which is 28.
        return (v + 0.5f).toInt()
    }

    fun getAdBundle(type: String, enterPos: String, adData: AdData?): Bundle {
        val bundle = Bundle()
        bundle.apply {
            // A null adData yields empty strings for these three keys rather than omitting them.
            putString("adPos", adData?.getAdPostion() ?: "")
            putString("actionId", adData?.getActionId() ?: "")
            putString("taskId", adData?.getTaskId() ?: "")
            putString("enterPos", enterPos)
            // subTaskId is put only when it is non-empty, so receivers must handle its absence.
            if (!TextUtils.isEmpty(adData?.getSubTaskId())) {
                putString("subTaskId", adData?.getSubTaskId() ?: "")
            }
        }
        // Any type other than these two leaves transact_command unset.
        if (type == "adClick") {
            bundle.putString("transact_command", "COMMAND_DRAW_REWARD_BUTTON_CLICK")
        } else if (type == "adShow") {
            bundle.putString("transact_command", "COMMAND_CLIENT_REWARD_BUTTON_SHOW")
        }

        return bundle
    }

    private fun getInternalDimensionSize(res: Resources, key: String): Int {
        var result = 0
        val resourceId: Int = res.getIdentifier(key, "dimen", "android")
        // getIdentifier returns 0 when the named system dimension does not exist, so the result
        // stays 0.
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getDeviceInfo(): String {
        // Returns the name of the settings key that holds each brand's gesture or hidden-bar flag.
        // An empty brand and any unlisted brand fall back to NAVIGATIONBAR_IS_MIN.
        return when {
            Build.BRAND.isNullOrEmpty() -> NAVIGATIONBAR_IS_MIN
            Build.BRAND.equals("HUAWEI", true) -> NAVIGATIONBAR_IS_MIN
            Build.BRAND.equals("XIAOMI", true) || Build.BRAND.equals("Redmi", true) || Build.BRAND.equals(
                "Meitu",
                true
            ) -> "force_fsg_nav_bar"

            Build.BRAND.equals("VIVO", true) -> "navigation_gesture_on"

            Build.BRAND.equals("OPPO", true) -> {
                // Within this brand, two listed models use a different key from the rest.
                when {
                    "PCNM00".equals(Build.MODEL, true) || "PCAM00".equals(
                        Build.MODEL,
                        true
                    ) -> "manual_hide_navigationbar"

                    else -> "navigation_gesture_on"

                }
            }

            Build.BRAND.equals("GIONEE", true) -> "gesture_replace_navigation_bar"
            Build.BRAND.equals("OnePlus", true) -> "oneplus_fullscreen_gesture_type"
            else -> NAVIGATIONBAR_IS_MIN
        }
    }

    /**
     * 方法描述：判断系统导航栏是否隐藏
     */
    fun navigationGestureEnabled(context: Context): Boolean {
        // The Global, System and Secure tables are tried in that order, and the first non-zero
        // value wins. A missing key reads as 0 in every table, so the result is then false.
        var result = Settings.Global.getInt(context.contentResolver, getDeviceInfo(), 0)
        if (result == 0) {
            result = Settings.System.getInt(context.contentResolver, getDeviceInfo(), 0)
        }
        if (result == 0) {
            result = Settings.Secure.getInt(context.contentResolver, getDeviceInfo(), 0)
        }
        return result != 0
    }


    /**
     * @param isMills 是否需要处理毫秒数
     */
    fun getFormatTime(time: Int, isMills: Boolean = true): String {
        var blockNextTaskTime =
            if (isMills) {
                // Integer division truncates, so 1999 ms becomes 1 second.
                time / 1000
            } else {
                time
            }

        // For example, 45 gives "45秒", 120 gives "2分钟" and 125 gives "2分5秒".
        return if (blockNextTaskTime < 60) {
            "${blockNextTaskTime}秒"
        } else {
            val s = blockNextTaskTime % 60
            if (s == 0) {
                "${blockNextTaskTime / 60}分钟"
            } else {
                "${blockNextTaskTime / 60}分${s}秒"
            }
        }
    }

    /**
     * 方法描述：获取底部导航栏高度
     *
     * @return 底部导航栏高度
     */
    fun getNavigationBarHeight(
        activity: Activity?,
        showStatusBar: Boolean,
    ): Int {
        if (activity == null) {
            return 0
        }
        // On the matched vendor devices, the height comes only from the system dimension, and only
        // while hasHWNavigationBar reports a visible bar.
        if (isEMUI() || isDiffScreenHuaWei()) {
            val resources: Resources = activity.resources
            if (hasHWNavigationBar(activity)) {
                return getInternalDimensionSize(
                    resources,
                    NAV_BAR_HEIGHT_RES_NAME
                )
            }
            return 0
        }
        // When gestures replace the bar, there is no bar height to report.
        if (navigationGestureEnabled(activity)) {
            return 0
        }
        val display = activity.windowManager.defaultDisplay ?: return 0
        val heightDisplay = display.height
        val widthDisplay = display.width
        val realDisplayMetrics = DisplayMetrics()
        try {
            val displayClass = Class.forName("android.view.Display")
            // getRealMetrics is looked up by reflection. Any failure is logged and the method
            // returns 0.
            val method: Method = displayClass.getMethod(
                "getRealMetrics", DisplayMetrics::class.java
            )
            method.invoke(display, realDisplayMetrics)
            // In portrait, the height is the real screen height minus the window height, minus the
            // status bar when requested. For example, 2400 - 2232 - 80 gives 88. In landscape,
            // only the width difference is used.
            return if (heightDisplay > widthDisplay) {
                realDisplayMetrics.heightPixels - heightDisplay - if (showStatusBar) getStatusBarHeight() else 0

            } else {
                realDisplayMetrics.widthPixels - widthDisplay
            }
        } catch (e: Exception) {
            LOG.E("log", e.message)
        }
        return 0
    }

    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(): Int {
        // The height is measured only once, from the top activity. Without a top activity and
        // before any measurement, this returns 0.
        ActivityStack.getInstance().topActivity?.let {
            if (STATUS_BAR_HEIGHT <= 0) {
                val identifier =
                    it.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (identifier > 0) {
                    STATUS_BAR_HEIGHT = it.resources.getDimensionPixelSize(identifier)
                }
            }
        }
        return STATUS_BAR_HEIGHT
    }

    /**
     * 方法描述：是否有底部虚拟导航栏
     *
     * @return true：有导航栏，false：无导航栏
     */
    fun hasHWNavigationBar(context: Context?): Boolean {
        // A null context is treated as having a bar.
        return if (context == null) {
            // A bar counts as present while the stored flag equals the default of 0, including
            // when the key is absent.
            true
        } else Settings.Global.getInt(
            context.contentResolver,
            NAVIGATIONBAR_IS_MIN,
            NAVIGATIONBAR_IS_MIN_DEFAULT
        ) == NAVIGATIONBAR_IS_MIN_DEFAULT
    }

    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || Build.BRAND.equals(
            "HUAWEI",
            true
        ) || Build.BRAND.equals("HONOR", true)
    }

    fun isDiffScreenHuaWei(): Boolean {
        try {
            if (isHuawei()) {
                val sSize = getSystemProperty("ro.config.hw_notch_size")
                // The device counts as having a notch screen only when the notch-size property is
                // non-empty.
                return !sSize.isNullOrEmpty()
            }
        } catch (e: java.lang.Exception) {
            LOG.e(e)
        }
        return false
    }

    fun isEMUI(): Boolean {
        var result = false
        try {
            val prop = Properties()
            // Loads build.prop from the system root directory. Any read failure is swallowed and
            // leaves the result false.
            FileInputStream(
                File(
                    Environment.getRootDirectory(),
                    "build.prop"
                )
            ).use { prop.load(it) }
            val m = prop.getProperty("ro.build.hw_emui_api_level", null)
            // Only the presence of the API-level key matters, not its value.
            result = m != null
        } catch (e: java.lang.Exception) {
        }
        return result
    }

    fun getSystemProperty(propName: String): String? {
        val line: String
        var input: BufferedReader? = null
        try {
            // Runs the getprop command and takes the first line of its output. An IOException
            // returns null.
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 4096)
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            try {
                input?.close()
            } catch (ex1: IOException) {
            }
            return null
        } finally {
            try {
                input?.close()
            } catch (ex: IOException) {
            }
        }
        return line
    }

    @SuppressLint("SimpleDateFormat")
    fun isToday(time: Long): Boolean {
        // A time of 0 means that no time was recorded, so it is never today.
        if (time == 0L) {
            return false
        }
        val timeFormat = SimpleDateFormat("yyyyMMdd")
        // Compares calendar day strings in the default time zone, so the time of day is ignored.
        return timeFormat.format(System.currentTimeMillis()) == timeFormat.format(time)
    }


    fun isFirstColdLaunch(): Boolean {
        val count = SPHelperTemp.getInstance().getInt("cold_launch_count", 0)
        // This is true both before any launch is counted and after the first one.
        return count <= 1
    }


    /**
     * 解析奖励视频播放完成回调的Json，取 gift_info 中的第一项
     */
    fun string2GiftInfo(bundle: Bundle): GiftInfo? {
        return try {
            val rewardCallbackDataStr = bundle.getString("reward_callback_data")
            LOG.I("Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK", "奖励结果:=$rewardCallbackDataStr")

            // A missing or malformed string, a missing gift_info array or an empty array throws,
            // and the catch below turns any of these into null.
            val rewardCallbackDataJson = JSONObject(rewardCallbackDataStr)

            val giftJsonArray = rewardCallbackDataJson.optJSONArray("gift_info")
            // Only the first gift is read, and any further entries are ignored.
            val giftInfo = giftJsonArray.getJSONObject(0)
            val giftId = giftInfo.optString("gift_id")
            val giftType = giftInfo.optString("gift_type")
            val giftAmount = giftInfo.optInt("amount")
            val giftRmb = giftInfo.optInt("rmb")
            val giftIsRandom = giftInfo.optBoolean("is_random")

            GiftInfo(
                giftId,
                "",
                giftType,
                giftAmount,
                giftRmb,
                giftIsRandom
            )
        } catch (e: Exception) {
            null
        }
    }
}
