package com.torbedor.base.router

import android.os.Bundle

import com.torbedor.base.bean.ReadTimeBean
import com.torbedor.router.api.IScalableProvider
import com.torbedor.router.api.insOrNull

/**
 * insOrNull is for optional use. playerProvider() in IPlayerProviderKt resolves the same PATH
 * through insWithNpe.
 */
interface IPlayerProvider : IScalableProvider{

    companion object{
        const val PATH = "/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl"
        fun insOrNull(): IPlayerProvider? = insOrNull(IPlayerProvider::class, PATH)
    }
    fun isIncentiveUnLockEnable(): Boolean

    /**
     * 获得当前激励解锁数量
     */
    fun getIncentiveUnLockCount(): Int

    fun getReadTime(): ReadTimeBean

    fun gotoPlayPage(playId: Int, eposideId: Int, bundle: Bundle?)

    /** Opens the player at a drama's episode (videoSort), from watchProgress ms. */
    fun goEpisodesPlay(collectionCode: String, videoSort: Int?, watchProgress: Long, from: Int)

    /** Opens the player at a drama's episode (videoSort) with the bundle's extras; from goes as from_page. */
    fun goEpisodesPlay(videoSort: Int?, collectionCode: String, bundle: Bundle?, from: Int?)

    /** Whether the player has shown a first frame and is still open. */
    fun getHasPlayFirstFrame(): Boolean

}
