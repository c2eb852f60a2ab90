/*
 * Fetches one page of recommended videos once per view model and fills in the first video's play
 * address when the list omits it. It then stores the list in reloadItems and hands that first
 * video to the preload strategy manager. request drives the flow: getVideoItems loads the list,
 * getVideoUrl patches the first item, and the second launch lambda stores and preloads.
 */
package com.torbedor.base.reload

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.app.vod.scene.data.model.toMediaSource
import com.torbedor.app.vod.scene.data.model.toStrategySource
import com.torbedor.base.ActivityBase
import com.torbedor.base.bean.Medias
import com.torbedor.base.bean.VideoUrl
import com.torbedor.base.bean.toVideoItems
import com.torbedor.base.bean.url

class ReloadViewModel: BaseViewModel() {

    /**
     * Stays null until the request's second lambda runs with the fetched list.
     */
    var reloadItems: List<VideoModel>? = null
    companion object {
        /**
         * Returns null for any activity that is not an ActivityBase; otherwise the provider
         * returns the same instance for that activity's store.
         */
        fun getViewModel(activity: Activity?): ReloadViewModel? {
            if(activity !is ActivityBase){
                return null
            }
            return ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(ReloadViewModel::class.java)
        }
    }

    val queryParams: Map<String, String?>
        get() {
            // Builds a fresh map on every read, so a caller's edits never carry into later
            // requests.
            val map: MutableMap<String, String?> = HashMap()
            map["size"] = "10"
            map["mode"] = "dsdd_home"
            map["behavior"] = "1"
            return map
        }

    val videoUrl = http().getHostPath(IHttp.Host.PHP) + "/video/client/media/video_url"

    var hasLoad = false

    fun request(){
        if (hasLoad){
            return
        }
        // Set before the request starts, so later calls never retry, even after a failed request.
        hasLoad = true
        launch({
            val list = getVideoItems(queryParams)
            val video = list?.firstOrNull()

            // 首条数据没有播放地址时，单独请求其地址
            if (TextUtils.isEmpty(video?.url) && video != null) {
                // If the lookup fails or has no address, the url becomes an empty string rather
                // than null.
                val url = getVideoUrl(video.vid)?.url
                if (null != url) {
                    video.url = url
                } else {
                    video.url = ""
                }
            }
            list
        }, {
            reloadItems = it
            // Only the first item is converted and preloaded.
            val feedStrategySource = reloadItems?.firstOrNull()?.toMediaSource(false)?.toStrategySource()
            feedStrategySource?.let { source ->
                DsStrategyManager.instance().preLoad(source, "推荐feed页", 650)
            }
        }){}
    }

    /**
     * 获取推荐数据
     */
    suspend fun getVideoItems(params: Map<String, String?>?): List<VideoModel>? {
        val url = http().getHostPath(IHttp.Host.PHP) + "/video/client/recommend/list"
        return getDate<Medias>(url, params, Method.GET).toVideoItems()
    }

    /**
     * feed获取视频地址
     */
    suspend fun getVideoUrl(videoCode: String?): VideoUrl? {
        // Any exception is swallowed and null is returned, unlike getVideoItems, which lets errors
        // propagate.
        try{
            val params = HashMap<String, String?>()
            params["video_code"] = videoCode
            return getDate<VideoUrl>(videoUrl, params, Method.GET)
        }catch (_: Exception){}
        return null

    }
}
