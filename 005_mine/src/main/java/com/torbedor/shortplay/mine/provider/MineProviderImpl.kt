/*
 * Implements the mine plugin's provider on top of CollectDBAdapter and the preferences
 * WebProviderImpl holds. Writes arrive as a Bundle, JSON or VideoModel and are turned into a
 * VideoModel. They then go through record, which upserts the history row and moves a followed
 * drama's shelf entry to that episode. Reads run on the IO dispatcher and return VideoModels or
 * JSON built by toJson. Sign-in goes through AuthorHelper and stores the flag, uid and token that
 * isLogin and getUserInfo read.
 */
package com.torbedor.shortplay.mine.provider

import android.os.Bundle
import com.torbedor.app.account.api.account
import com.torbedor.app.shortplay.login.author.AuthorHelper
import com.torbedor.app.shortvideo.provider.WebProviderImpl
import com.torbedor.app.shortvideo.provider.WebProviderImpl.Companion.MINE_IS_LOGIN
import com.torbedor.app.shortvideo.provider.WebProviderImpl.Companion.MINE_STATUS
import com.torbedor.app.shortvideo.provider.WebProviderImpl.Companion.MINE_TOKEN
import com.torbedor.app.shortvideo.provider.WebProviderImpl.Companion.MINE_UID
import com.torbedor.app.shortvideo.provider.WebProviderImpl.Companion.MINE_USER_NAME
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.CollectionInfo
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoAuthor
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.bean.CollectionDramaItem
import com.torbedor.base.router.IMine
import com.torbedor.base.router.IMineProvider
import com.torbedor.base.router.ProviderLoginCallback
import com.torbedor.ev.collect.store.CollectDBAdapter
import com.torbedor.ev.collect.store.CollectDBAdapter.COLLECTION_CODE
import com.torbedor.ev.collect.store.CollectDBAdapter.COLLECTION_COVER
import com.torbedor.ev.collect.store.CollectDBAdapter.COLLECTION_NAME
import com.torbedor.ev.collect.store.CollectDBAdapter.COLLECTION_TYPE
import com.torbedor.ev.collect.store.CollectDBAdapter.COVER
import com.torbedor.ev.collect.store.CollectDBAdapter.DURATION
import com.torbedor.ev.collect.store.CollectDBAdapter.EPISODE_ORDER
import com.torbedor.ev.collect.store.CollectDBAdapter.TITLE
import com.torbedor.ev.collect.store.CollectDBAdapter.TOTAL_COUNT
import com.torbedor.ev.collect.store.CollectDBAdapter.URL
import com.torbedor.ev.collect.store.CollectDBAdapter.VID
import com.torbedor.ev.collect.store.CollectDBAdapter.WATCH_PROGRESS
import com.torbedor.ev.collect.store.CollectDBAdapter.WATCH_TIME
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.LOG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The mine plugin's provider, at IMineProvider.PATH (IMine.PATH is the same route): the user's
 * watch history over the collection store, and the sign-in entry. A history record as Bundle or
 * JSON carries the store's keys: vid, cover, url, title, duration, collection_code,
 * collection_name, collection_type, collection_cover, total_count, episode_order and
 * watch_progress (ms).
 */
class MineProviderImpl : IMine, IMineProvider {

    companion object {
        private const val TAG = "MineProviderImpl"
        /**
         * One day in milliseconds as a Long, so days * DAY_MS is Long arithmetic; 7 days gives
         * 604,800,000.
         */
        private const val DAY_MS = 24 * 60 * 60 * 1000L
    }

    override fun init() {
        // Sets up CollectDBAdapter, which every history and shelf method below uses.
        CollectDBAdapter.init()
    }

    // ---------------- account: the user, kept in the plugin's store ----------------

    /** The plugin's store (plugin_mine_config), as the host holds it to read the mine plugin's user. */
    private val store get() = WebProviderImpl.sp

    /** The account the app holds, kept in the store with what a sign-in gave. */
    override fun getUserInfo(): JSONObject {
        // Every call also writes the account's name and status into the store. The JSON then takes
        // name and status from the account and user_id and session_id from what a sign-in saved,
        // which are empty strings before any sign-in.
        val account = account()
        store.edit().putString(MINE_USER_NAME, account.name).putInt(MINE_STATUS, account.status).apply()
        return JSONObject().put("name", account.name).put("status", account.status)
            .put("user_id", store.getString(MINE_UID, "")).put("session_id", store.getString(MINE_TOKEN, ""))
    }

    /** Signed in: a WeChat sign-in has succeeded on this device. */
    override fun isLogin(): Boolean = store.getBoolean(MINE_IS_LOGIN, false)

    override fun logout() {}

    override fun getLoginType(): Int = 0

    /** No update channel is configured, so there is nothing to offer. */
    override fun requestSoftUpdate() {
        LOG.I(TAG, "requestSoftUpdate: no update channel")
    }

    /**
     * Starts sign-in and drops the result; signIn still stores a success.
     */
    override fun jumpToLogin(loginSources: Int) = signIn {}

    /** The app's sign-in is WeChat's: a success is kept in the store, and told with the user (else null). */
    override fun jumpToLogin(bundle: Bundle, isNeedUserInfo: Boolean, loginCallback: ProviderLoginCallback) =
        signIn { loginCallback.onLoginResult(if (it) getUserInfo() else null) }

    /**
     * This overload calls back with getUserInfo() whether the sign-in succeeded or not, so after a
     * failure the JSON carries whatever uid and token were stored before.
     */
    override fun jumpToLogin(bundle: Bundle, isNeedUserInfo: Boolean, loginCallback: (result: JSONObject) -> Unit) =
        signIn { loginCallback(getUserInfo()) }

    /**
     * Success needs status 1 and a non-null token. Only then are the flag, uid and access token
     * written. apply() updates the in-memory preferences at once, so getUserInfo inside done
     * already reads them.
     */
    private fun signIn(done: (Boolean) -> Unit) {
        AuthorHelper.thirdAuthor(ContextUtils.getContext(), AuthorHelper.THIRD_AUTHOR_WEIXIN) { _, status, token, _ ->
            val success = status == 1 && token != null
            if (success) {
                store.edit().putBoolean(MINE_IS_LOGIN, true).putString(MINE_UID, token.mUid)
                    .putString(MINE_TOKEN, token.mAccessToken).apply()
            }
            // Runs for failures too, with false, so each sign-in callback reaches the caller once.
            done(success)
        }
    }

    override fun clickMineTab(mViewTrack: IViewTrack) {}

    override fun enterTeenagerActivity() {}

    // ---------------- watch history ----------------

    override suspend fun addWatchHistory(bundle: Bundle) = withContext(Dispatchers.IO) { addWatchHistoryWithJava(bundle) }

    /**
     * Bundle keys become JSON keys unchanged, so a Bundle must use the store's key names for
     * toVideo to find them. The suspend forms only move this same work onto the IO dispatcher.
     */
    override fun addWatchHistoryWithJava(bundle: Bundle) = addWatchHistoryWithJava(bundle.toJson())

    override suspend fun addWatchHistory(jsonObj: JSONObject) = withContext(Dispatchers.IO) { addWatchHistoryWithJava(jsonObj) }

    /**
     * The JSON is rebuilt into a VideoModel first, so the JSON, Bundle and VideoModel paths all
     * share record's rules.
     */
    override fun addWatchHistoryWithJava(jsonObj: JSONObject) = record(jsonObj.toVideo())

    override suspend fun addVideoHistory(videoItem: VideoModel) = withContext(Dispatchers.IO) { record(videoItem) }

    /** Stores the watched video; a drama on the shelf moves to this episode. */
    private fun record(video: VideoModel) {
        // A record without a vid is dropped silently; JSON lacking the vid key reaches here with
        // optString's empty string.
        if (video.vid.isEmpty()) return
        // The history row is written for every video, while the shelf step below applies only to a
        // drama episode.
        CollectDBAdapter.upsertHistory(video)
        val info = video.collectionInfo ?: return
        // Only a drama already on the shelf is changed here; adding one is left to
        // handleShortPlayCollect with handleType 1.
        CollectDBAdapter.queryShelf(info.playId)?.let { item: CollectionDramaItem ->
            item.currentWatchIndex = info.order ?: item.currentWatchIndex
            // A null order keeps the shelf's current index, and the last watch time moves to now
            // either way.
            item.lastWatchTime = System.currentTimeMillis()
            CollectDBAdapter.upsertShelf(item)
        }
    }

    /**
     * The records come back in toJson's form, so callers read the same keys the write side
     * accepts.
     */
    override suspend fun getWatchHistory(isGetOnlyOne: Boolean): List<JSONObject>? = io {
        CollectDBAdapter.historyVideos(true, limit = if (isGetOnlyOne) 1 else -1).map { it.toJson() }
    }

    override suspend fun getHistoryVideoList(offset: Int, limit: Int): List<VideoModel>? = io {
        CollectDBAdapter.historyVideos(false, offset = offset, limit = limit)
    }

    override suspend fun getWatchHistoryById(dramaId: String): Bundle? = io { getWatchHistoryByIdWithJava(dramaId) }

    /**
     * The Bundle is built through JSON, so typing follows toBundle: Int and Long stay typed and
     * every other value becomes a string.
     */
    override fun getWatchHistoryByIdWithJava(dramaId: String): Bundle? =
        CollectDBAdapter.latestVideoOfCollection(dramaId)?.toJson()?.toBundle()

    /** The feed keeps its own list; the mine plugin caches none. */
    override fun getCachedVideoListData(): ArrayList<VideoModel>? = null

    override suspend fun findLastVideoByCollectionType(collectionType: List<Int>): VideoModel? = io {
        CollectDBAdapter.findLastVideoByCollectionType(collectionType)
    }

    /**
     * Only the newest history entry is looked at: if it has no collectionInfo the result is null,
     * even when an older drama episode exists.
     */
    override suspend fun getLatestPlayedCollection(): VideoModel? = io {
        CollectDBAdapter.historyVideos(true, limit = 1).firstOrNull()?.takeIf { it.collectionInfo != null }
    }

    override suspend fun findLatestPlayedCollectionByType(collectionType: String): VideoModel? = io {
        // A type that does not parse, such as "abc", gives null without a query; "2" queries that
        // type at offset 0 with limit 1.
        collectionType.toIntOrNull()?.let { CollectDBAdapter.historyVideos(true, it, 0, 1).firstOrNull() }
    }

    override suspend fun getLatestPlayedVideosOfCollection(collectionCode: String): VideoModel? = io {
        CollectDBAdapter.latestVideoOfCollection(collectionCode)
    }

    override suspend fun getHistoryVideosByType(collectionType: String, offset: Int, limit: Int): List<VideoModel>? = io {
        // The same parsing rule applies, so an unparsable type returns null rather than an empty
        // list.
        collectionType.toIntOrNull()?.let { CollectDBAdapter.historyVideos(false, it, offset, limit) }
    }

    override suspend fun isRecentViewed(videoCode: String, days: Int): Boolean? = io {
        // The cutoff is now minus whole days: days = 3 at noon counts views since noon three days
        // earlier, and days = 0 uses the current moment.
        CollectDBAdapter.watchedSince(videoCode, System.currentTimeMillis() - days * DAY_MS)
    }

    // ---------------- follow / social ----------------

    /** Follows (handleType 1) a drama onto the shelf at this episode, or unfollows it. */
    override fun handleShortPlayCollect(handleType: Int, videoItem: VideoModel) {
        // A video outside any collection is ignored for both follow and unfollow.
        val info = videoItem.collectionInfo ?: return
        // Any handleType other than 1, not only 0, unfollows.
        if (handleType != 1) {
            CollectDBAdapter.deleteShelf(info.playId)
            return
        }
        CollectDBAdapter.upsertShelf(CollectionDramaItem().apply {
            collectionId = info.playId
            collectionName = info.playName
            // The drama's own cover is used when present; an empty one falls back to the episode's
            // cover.
            coverPath = info.cover.ifEmpty { videoItem.cover }
            totalNum = info.totalCount
            // The update index starts at the total count, e.g. 80 for an 80-episode drama.
            updateWatchIndex = info.totalCount
            // With no episode order, the shelf entry starts at episode 1.
            currentWatchIndex = info.order ?: 1
            lastWatchTime = System.currentTimeMillis()
        })
    }

    /** Video likes and favourites live on the app's server, which this plugin does not reach. */
    override fun handleVideoCollect(handleType: Int, videoItem: VideoModel) {}

    /**
     * Following a collection goes down the same shelf path as following a short drama.
     */
    override fun handleCollectionCollect(handleType: Int, videoItem: VideoModel) = handleShortPlayCollect(handleType, videoItem)

    override fun handleVideoLike(handleType: Int, videoItem: VideoModel) {}

    override fun goToOthersHomePage(authorCode: String, fromVideoId: String) {}

    /**
     * No function keys are handled: transact returns null and queryFunction returns false for
     * every key.
     */
    override fun transact(functionKey: String?, vararg args: Any?): Any? = null

    override fun queryFunction(functionKey: String?): Boolean = false

    // ---------------- records ----------------

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /**
     * Every key is copied with Bundle.get, so values keep their boxed types; a null value passed
     * to JSONObject.put removes that key instead of storing it.
     */
    private fun Bundle.toJson() = JSONObject().also { json -> keySet().forEach { json.put(it, get(it)) } }

    /**
     * A JSONObject.NULL value falls into the else branch and becomes the string "null".
     */
    private fun JSONObject.toBundle() = Bundle().also { b ->
        keys().forEach { key ->
            when (val v = get(key)) {
                is Int -> b.putInt(key, v)
                is Long -> b.putLong(key, v)
                else -> b.putString(key, v.toString())
            }
        }
    }

    /**
     * Missing keys give empty strings and zeros, and the favor, collect and author parts are
     * always new empty objects.
     */
    private fun JSONObject.toVideo() = VideoModel(optString(VID), optString(COVER), optString(URL), optString(TITLE),
        optLong(DURATION), Favor(), Collect(), VideoAuthor(), 0).also { video ->
        optString(COLLECTION_CODE).takeIf { it.isNotEmpty() }?.let { code ->
            video.collectionInfo = CollectionInfo(optString(COLLECTION_NAME), code, optInt(TOTAL_COUNT),
                optInt(COLLECTION_TYPE), optString(COLLECTION_COVER), if (has(EPISODE_ORDER)) optInt(EPISODE_ORDER) else null)
        }
        // Progress is always set, 0 when the JSON has none, under the adapter's extra key that
        // toJson reads back.
        video.videoExtra[CollectDBAdapter.EXTRA_WATCH_PROGRESS] = optLong(WATCH_PROGRESS)
    }

    /**
     * The reverse of toVideo for the stored fields. episode_order is written only when known, so
     * toVideo's has() check turns it back into null.
     */
    private fun VideoModel.toJson() = JSONObject().apply {
        put(VID, vid); put(COVER, cover); put(URL, url); put(TITLE, title); put(DURATION, duration)
        collectionInfo?.let {
            put(COLLECTION_CODE, it.playId); put(COLLECTION_NAME, it.playName); put(COLLECTION_TYPE, it.collectionType)
            put(COLLECTION_COVER, it.cover); put(TOTAL_COUNT, it.totalCount); it.order?.let { o -> put(EPISODE_ORDER, o) }
        }
        // Missing progress or watch time is written as 0L rather than left out.
        put(WATCH_PROGRESS, videoExtra[CollectDBAdapter.EXTRA_WATCH_PROGRESS] ?: 0L)
        put(WATCH_TIME, videoExtra[WATCH_TIME] ?: 0L)
    }
}
