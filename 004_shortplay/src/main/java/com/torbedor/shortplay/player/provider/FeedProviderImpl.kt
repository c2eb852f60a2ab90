/*
 * Router-exposed entry point that opens ShortPlayerActivity and answers queries about its state.
 * Both goEpisodesPlay overloads funnel into gotoPlayPage, which builds the launch intent from the
 * plugin context. The remaining getters read static state from the activity, the unlock strategy
 * and the play-record helper.
 */
package com.torbedor.shortplay.player.provider

import android.content.Intent
import android.os.Bundle

import com.qihoo360.replugin.RePlugin
import com.torbedor.base.bean.ReadTimeBean
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.player.ui.ShortPlayerActivity
import com.torbedor.shortplay.player.utils.IncentiveUserUnlockStrategy
import com.torbedor.shortplay.player.utils.PlayRecordUtil
import com.torbedor.shortplay.player.utils.ReportUtils

@Module("pluginwebdiff_feed_sukan2_eva")
@Route(path = "/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl")
class FeedProviderImpl : IPlayerProvider {
    override fun gotoPlayPage(
        playId: Int,
        eposideId: Int,
        bundle: Bundle?
    ) {
        // Without a plugin context no activity can be started, so the failure is reported to the
        // server and the call returns without launching.
        if (RePlugin.getPluginContext() == null) {
            ReportUtils.monitorToServer(
                "gotoPlayPage RePlugin.getPluginContext() is  null",
                "startactivity error",
                null
            )
            return
        }
        val intent = Intent(RePlugin.getPluginContext(), ShortPlayerActivity::class.java)
        intent.putExtra(ShortPlayerActivity.EXTRA_PLAYID, playId)
        // Episode ids below zero fall back to episode 1: -1 becomes 1, while 0 passes through
        // unchanged.
        intent.putExtra(ShortPlayerActivity.EXTRA_EPISODEID, if (eposideId < 0) 1 else eposideId)
        bundle?.let { intent.putExtras(it) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // SINGLE_TOP with CLEAR_TOP brings an existing ShortPlayerActivity to the front and clears
        // the activities above it, instead of stacking another player.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        RePlugin.getPluginContext().startActivity(intent)
    }

    override fun goEpisodesPlay(collectionCode: String, videoSort: Int?, watchProgress: Long, from: Int) {
        // Wraps the watch progress into a fresh bundle and delegates to the overload below.
        goEpisodesPlay(videoSort, collectionCode, Bundle().apply {
            putLong(ShortPlayerActivity.EXTRA_PROGRESS, watchProgress)
        }, from)
    }

    /**
     * The drama's code goes in as EXTRA_PLAYID through the bundle, which gotoPlayPage adds last;
     * a missing episode opens the first.
     */
    override fun goEpisodesPlay(videoSort: Int?, collectionCode: String, bundle: Bundle?, from: Int?) {
        // Copying keeps the caller's bundle unchanged when the play id and source page are
        // written.
        val extras = Bundle(bundle ?: Bundle.EMPTY)
        extras.putString(ShortPlayerActivity.EXTRA_PLAYID, collectionCode)
        from?.let { extras.putInt("from_page", it) }
        gotoPlayPage(0, videoSort ?: 1, extras)
    }

    override fun getHasPlayFirstFrame(): Boolean = ShortPlayerActivity.hasPlayFirstFrame

    override fun getIncentiveUnLockCount(): Int {
        return IncentiveUserUnlockStrategy.unLockCount
    }

    override fun isIncentiveUnLockEnable(): Boolean {
        return IncentiveUserUnlockStrategy.isEnable
    }

    override fun getReadTime(): ReadTimeBean {
        return PlayRecordUtil.getReadTime()
    }

    override fun transact(
        functionKey: String?,
        vararg args: Any?
    ): Any {
        return LinkedHashMap<Any, Any>()
    }

    override fun queryFunction(functionKey: String?): Boolean {
        return false
    }

}
