/*
 * Decides whether an announcement should appear and opens it. checkOverwriteInstallation reads a
 * JSON plugin list stored under the app's data directory and reports whether any entry's name is
 * in oldPlugins. checkUser calls the user-center portrait endpoint and returns its check_res flag.
 * A per-user confirmation flag is read and written through UserConfirmationCache, and
 * showAnnouncement starts AnnouncementActivity with the user id.
 */
package com.torbedor.app.shortplay.yikan.announcement

import android.content.Context
import android.content.Intent
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.utils.LOG
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * 公告功能提供者类
 * 封装公告的显示和确认控制逻辑
 */
object AnnouncementProvider {

    /**
     * 构建：目前在最新安装包中，残留旧版本安装的插件
     */
    fun checkOverwriteInstallation(context: Context): Boolean {
        // The parent of filesDir is the app's data root; if it can't be resolved, the check logs
        // and reports no leftover.
        val dataDirPath = context.filesDir?.parentFile?.absolutePath
            ?: run {
                LOG.E("fail to checkOverwriteInstallation", "cannot get parent dir")
                return false
            }
        val pluginJsonFile = File(dataDirPath, "app_p_a/p.l")
        // A missing list file means there is nothing to match, so the result is false.
        if (!pluginJsonFile.exists()) {
            return false
        }
        // A read or parse failure is logged and yields false, including an entry that is not an
        // object or has no "name".
        return try {
            val pluginJsonTxt = pluginJsonFile.readText(Charsets.UTF_8)
            val plugins = JSONArray(pluginJsonTxt)
            for (i in 0 until plugins.length()) {
                val plugin = plugins.getJSONObject(i)
                val pluginName = plugin.getString("name")
                // The first match returns true at once. For example,
                // [{"name":"plugin_bookstore_shortplay"}] gives true and [{"name":"x"}] gives
                // false.
                if (oldPlugins.contains(pluginName)) {
                    // 指定的旧版本插件残留
                    return true
                }

            }
            false
        } catch (e: Exception) {
            LOG.E("fail to checkOverwriteInstallation", e.toString())
            false
        }
    }

    /**
     * 构建：校验用户有效性
     */
    suspend fun checkUser(id: String): Boolean {
        try {
            val url = "${http().getHostPath()}/usercenter/user/portrait"
            val response = httpFetcher().fetch {
                this.url = url
            }
            // Status 400 or above becomes an exception bound to the response, so the catch below
            // logs it and returns false.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            val json = JSONObject(body)
            // The business code must be 0, and a missing code reads as -1, so it fails.
            if (json.optInt("code", -1) != 0) {
                LOG.E("用户验证获取失败", "code = ${json.optInt("code", -1)}, msg = ${json.optString("msg")}")
                return false
            }
            // A missing body object and a missing check_res both give false.
            val bodyJson = json.optJSONObject("body") ?: return false
            return bodyJson.optBoolean("check_res")
        } catch (e: HttpException) {
            LOG.E("用户验证获取失败", e.toString())
            return false
        }
    }

    /**
     * 获取用户是否已经确认过最新版本
     * @param userId 用户ID，默认空字符串
     * @return 是否已确认
     */
    fun getConfirmedNewVersionStatus(userId: String = ""): Boolean {
        // Returns false when nothing is stored for this user.
        return UserConfirmationCache.getUserConfirmationStatus(userId, false)
    }

    /**
     * 设置用户是否已经确认过最新版本
     * @param userId 用户ID，默认空字符串
     * @param status 是否已确认
     */
    fun setConfirmedNewVersionStatus(userId: String = "", status: Boolean) {
        UserConfirmationCache.saveUserConfirmationStatus(userId, status)
    }

    /**
     * 显示公告页面（使用Activity）
     * @param context 上下文
     * @param userId 用户ID
     */
    fun showAnnouncement(context: Context, userId: String = "") {
        val intent = Intent(context, AnnouncementActivity::class.java).apply {
            // This flag is needed because context may not be an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("userId", userId)
        }
        context.startActivity(intent)
    }

}
