package com.torbedor.base.router

import android.os.Bundle
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import org.json.JSONObject

/**
 * 我的模块 Provider 服务
 */
interface IMine : IProvider {

    companion object {
        /** The mine plugin registers one provider for both IMine and IMineProvider. */
        const val PATH = IMineProvider.PATH
        /**
         * Equals the plugin segment of PATH; change both together.
         */
        const val PLUGIN_NAME = "pluginwebdiff_mine_sukan2_eva"

        /**
         * The result may be null; mine() looks up the same PATH through insWithNpe instead.
         */
        fun insOrNull() = PATH.insOrNull<IMine>()
    }

    fun init()

    fun getUserInfo() : JSONObject
    fun isLogin():Boolean
    fun logout()
    fun getLoginType() : Int
    fun requestSoftUpdate()

    /**
     * loginSources is 0 when the caller gives no source.
     */
    fun jumpToLogin(loginSources: Int = 0)

    fun jumpToLogin(
        bundle : Bundle,
        isNeedUserInfo : Boolean = false,
        loginCallback: ProviderLoginCallback
    )

    /**
     * A trailing lambda selects this overload; pass a ProviderLoginCallback object to use the
     * other one. isNeedUserInfo defaults to false in both.
     */
    fun jumpToLogin(
        bundle : Bundle,
        isNeedUserInfo : Boolean = false,
        loginCallback: (result : JSONObject) -> Unit
    )

    fun clickMineTab(mViewTrack: IViewTrack)

    fun enterTeenagerActivity()

    /**
     * 添加观看历史 - Kotlin协程版本
     * @param bundle 观看历史数据
     */
    suspend fun addWatchHistory(bundle: Bundle)

    /**
     * 添加观看历史 - Java兼容版本
     * @param bundle 观看历史数据
     */
    fun addWatchHistoryWithJava(bundle: Bundle)

    /**
     * 添加观看历史 - Kotlin协程版本（JSONObject）
     * @param jsonObj 观看历史JSON数据
     */
    suspend fun addWatchHistory(jsonObj: JSONObject)

    /**
     * 添加观看历史 - Java兼容版本（JSONObject）
     * @param jsonObj 观看历史JSON数据
     */
    fun addWatchHistoryWithJava(jsonObj: JSONObject)

    /**
     * 添加视频历史记录 - Kotlin协程版本
     * @param videoItem 视频模型
     */
    suspend fun addVideoHistory(videoItem: VideoModel)

    /**
     * 获取观看历史 - Kotlin协程版本
     * @param isGetOnlyOne 是否仅获取最新一条记录
     * @return 观看历史列表
     */
    suspend fun getWatchHistory(isGetOnlyOne: Boolean = false): List<JSONObject>?

    /**
     * 获取视频历史记录列表 - Kotlin协程版本
     * @param offset 偏移量
     * @param limit 限制数量
     * @return 视频历史记录列表
     */
    suspend fun getHistoryVideoList(offset: Int, limit: Int): List<VideoModel>?

    /**
     * 获取观看历史（按视频合集id） - Kotlin协程版本
     * @param dramaId 合集id
     * @return 观看历史Bundle，可能返回null
     */
    suspend fun getWatchHistoryById(dramaId: String): Bundle?

    /**
     * 获取观看历史（按视频合集id） - Java兼容版本
     * @param dramaId 合集id
     * @return 观看历史Bundle，可能返回null
     */
    fun getWatchHistoryByIdWithJava(dramaId: String): Bundle?

    /**
     * 获取缓存的视频列表数据
     * @return 缓存的视频列表数据
     */
    fun getCachedVideoListData(): ArrayList<VideoModel>?

    /**
     * 查找指定合集类型中最后观看的视频
     * @param collectionType 合集类型
     * @return 最后观看的视频，可能返回null
     */
    suspend fun findLastVideoByCollectionType(collectionType: List<Int>): VideoModel?

    /**
     * 获取最新播放的合集信息
     * @return 最新播放的合集视频，可能返回null
     */
    suspend fun getLatestPlayedCollection(): VideoModel?

    /**
     * 查找指定类型中最近播放的合集
     * @param collectionType 合集类型
     * @return 最近播放的合集视频，可能返回null
     */
    suspend fun findLatestPlayedCollectionByType(collectionType: String): VideoModel?

    /**
     * 查找波合集中最后一次播放的视频
     * @param collectionCode 合集编码
     * @return 最后一次播放的视频，可能返回null
     */
    suspend fun getLatestPlayedVideosOfCollection(collectionCode: String): VideoModel?

    /**
     * 获取指定类型的历史记录
     * @param collectionType 合集类型
     * @param offset 偏移量
     * @param limit 限制数量
     * @return 历史记录列表
     */
    suspend fun getHistoryVideosByType(collectionType: String, offset: Int, limit: Int): List<VideoModel>?

    /**
     * 判断视频是否为近期观看
     * @param videoCode 视频编码
     * @param days 天数
     * @return 是否为近期观看，可能返回null
     */
    suspend fun isRecentViewed(videoCode: String, days: Int): Boolean?

    // ----------------------------------------------------------
    // plugin special api
    fun weixinResultCallBack(type: Int, errCode: Int, bundle: Bundle): Boolean {
        // Returns false unless an implementation overrides it.
        return false
    }

    /**
     * Empty default, so only implementations that handle WeChat login codes need to override it.
     */
    fun wechatLoginByCode(code: String) {

    }
    // ----------------------------------------------------------
    // plugin special api

    /**
     * 短剧关注/取消关注
     */
    fun handleShortPlayCollect(handleType: Int, videoItem: VideoModel)
    /**
     * 收藏视频
     */
    fun handleVideoCollect(handleType: Int, videoItem: VideoModel)
    /**
     * 视频合集收藏
     */
    fun handleCollectionCollect(handleType: Int, videoItem: VideoModel)

    /**
     * 点赞视频
     */
    fun handleVideoLike(handleType: Int, videoItem: VideoModel)

    /**
     * 去往其他人的主页
     */
    fun goToOthersHomePage(authorCode: String, fromVideoId: String)

}
