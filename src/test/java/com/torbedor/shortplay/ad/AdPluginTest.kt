/*
 * Tests the ad plugin behind AdProxy. AdProxy's commands and position managers reach
 * AdProviderImpl through the router. AdTestKit.startAds brings up the ad SDK, its networks and the
 * position strategies, and each test calls it first. Commands travel as Bundles holding a COMMAND
 * name and string extras. Replies come back through the transact callback, one per reward step.
 * Timed behaviour is driven by AdTestKit's advance, and settle runs pending work until its
 * condition holds. The bottom banner tests show the 40 s rotation, the 10 s retry after a failure,
 * and the preload at 30 s into the GROUP_NATIVE pool.
 */
package com.torbedor.shortplay.ad

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.tech.TechEventManager
import com.cy.network.PlaceholderAdNetwork
import com.torbedor.ad.api.AdProxy
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.router.api.Router
import com.torbedor.shortplay.ad.AdTestKit.advance
import com.torbedor.shortplay.ad.AdTestKit.settle
import com.torbedor.shortplay.ad.ad_render.IAdListener
import com.torbedor.shortplay.ad.bottombanner.BottomBannerAd
import com.torbedor.shortplay.ad.provider.AdProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdPluginTest {

    /**
     * Every value, the command name included, is put as a string. Handlers read their parameters
     * by these keys.
     */
    private fun command(name: String, vararg extras: Pair<String, String>) = Bundle().apply {
        putString(IAdProvider.COMMAND, name)
        extras.forEach { putString(it.first, it.second) }
    }

    @Test
    fun facadeReachesThePluginProviderAndStartsTheSdkAndSchedule() {
        assertTrue(Router.getInstance().getProvider(IAdProvider.path) is AdProviderImpl)
        var scheduleLoaded: Boolean? = null
        // The receiver is registered before startAds so the schedule broadcast is not missed.
        // scheduleLoaded stays null if no broadcast arrives.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                scheduleLoaded = intent.getBooleanExtra("param_schedule_loaded_is_success", false)
            }
        }, IntentFilter("action_video_ad_schedule_loaded_all_pos"))

        AdTestKit.startAds()

        assertTrue(CYAdSDK.isInit)
        // SuKanProvider's ids start the networks the channel config allows.
        assertTrue(PlaceholderAdNetwork.isInit("csj") && PlaceholderAdNetwork.isInit("qm"))
        assertEquals(true, scheduleLoaded)
        // The reward group's normal config names the pool its ads are cached in.
        assertEquals("reward", CoreFactory.strategyManager!!.getPosStrategy("GROUP_REWARD")!!.normalCfg!!.cachePoolDest)
    }

    @Test
    fun commonRewardClickShowsTheRewardVideoAndRepliesEachStep() {
        AdTestKit.startAds()
        // A live activity is needed for the reward video to be shown as a dialog.
        Robolectric.buildActivity(Activity::class.java).setup()
        val actions = mutableListOf<String?>()
        var rewarded = false
        // Each step sends one reply. rewarded is ORed so any reply that carries success keeps it
        // true, and every reply must carry the task id back.
        AdProxy.transact(command("COMMAND_COMMON_REWORD_CLICK", "param_position" to "CIRCLE_VIDEO", "param_task_id" to "t1")) { reply, _ ->
            actions += reply?.getString(IAdProvider.REWARD_ACTION)
            rewarded = rewarded || reply!!.getBoolean(IAdProvider.REWARD_VIDEO_SUCCESS)
            assertEquals("t1", reply!!.getString(IAdProvider.TASK_ID))
        }
        assertTrue(settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(listOf(IAdProvider.REWARD_VIDEO_ON_SHOW), actions)

        val dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(1).let { it as Button }.performClick()
        // A condition that never holds makes settle run all pending work before the checks.
        settle { false }

        assertEquals(listOf(IAdProvider.REWARD_VIDEO_ON_SHOW, IAdProvider.REWARD_VIDEO_WATCH_SUCCESS, IAdProvider.REWARD_VIDEO_FINISH), actions)
        assertTrue(rewarded)
    }

    @Test
    fun commandsAreParsedByTheirHandlers() {
        AdTestKit.startAds()
        ShadowLog.clear()
        // A show command without a position returns null and logs no exposure. With a position,
        // even when the name is in lower case, it logs one exposure line for that position.
        assertNull(AdProxy.transact(command("COMMAND_COMMON_REWORD_SHOW"), null))
        assertTrue(ShadowLog.getLogsForTag(TechEventManager.TAG).isEmpty())
        AdProxy.transact(command("command_common_reword_show", "param_position" to "CIRCLE_VIDEO"), null)
        assertTrue(ShadowLog.getLogsForTag(TechEventManager.TAG).single().msg.startsWith("video_entrance_expose pos=CIRCLE_VIDEO"))
        // The treasure box command logs an exposure for its own fixed position without any extra.
        AdProxy.transact(command("COMMAND_TREASURE_BOX_BUTTON_SHOW"), null)
        assertTrue(ShadowLog.getLogsForTag(TechEventManager.TAG).last().msg.startsWith("video_entrance_expose pos=PLAY_CHEST_VIDEO_V2"))

        // Any other command goes to the default handler: back in the foreground, a reward video is pooled.
        AdProxy.transact(command("COMMAND_APP_FOREGROUND"), null)
        assertTrue(settle { CoreFactory.adCacheManager!!.findAdCachePool("GROUP_REWARD")!!.hasExpensiveAd(0) })
    }

    @Test
    fun bottomBannerRotatesEvery40sAndRetries10sAfterAFailure() {
        AdTestKit.startAds()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // The position comes from the Bundle's AD_POSITION. The manager adds its first banner to
        // the container once settled.
        val manager = AdProxy.getAdPosManager(activity, container, Bundle().apply { putString(IAdProvider.AD_POSITION, "BOTTOM_BANNER") }, null)!!
        assertTrue(settle { container.childCount == 1 })
        val first = container.getChildAt(0)
        // The strategy shows the call-to-action button.
        assertTrue((first as android.view.ViewGroup).getChildAt(1) is Button)

        // At 39 s the first banner is still in place, and the rotation replaces it only at 40 s.
        advance(39_000)
        assertSame(first, container.getChildAt(0))
        advance(1_000)
        assertTrue(settle { container.getChildAt(0) !== first })
        val second = container.getChildAt(0)

        // The networks stop filling: the next turn fails, and the one after comes 10 s later.
        val native = """{"GROUP_NATIVE":{"cachePoolDest":"native","adSources":[{"source":"csj","codeId":"native_1","price":300},{"source":"ks","codeId":"native_2","price":200}]}}"""
        // The only source left is one the networks do not fill, so the turn due at 80 s fails and
        // the second banner stays.
        CoreFactory.strategyManager!!.update("""{"GROUP_NATIVE":{"cachePoolDest":"native","adSources":[{"source":"off","codeId":"x","price":1}]}}""")
        advance(40_000)
        settle { false }
        assertSame(second, container.getChildAt(0))
        // With filling sources back, the retry comes 10 s after the failure. At 9 s nothing has
        // changed, and at 10 s a new banner replaces the second.
        CoreFactory.strategyManager!!.update(native)
        advance(9_000)
        settle { false }
        assertSame(second, container.getChildAt(0))
        advance(1_000)
        assertTrue(settle { container.getChildAt(0) !== second })
        assertNotSame(first, container.getChildAt(0))
        // Destroying the manager stops its rotation before the bare banner below is driven by the
        // same clock.
        manager.onDestroy()
        Log.i("AdPluginTest", "done")

        // Without a strategy manager the next turn still waits, it does not reload at once.
        var loads = 0
        val bare = BottomBannerAd(activity, "BOTTOM_BANNER", null, object : IAdListener {
            override fun onAdLoaded() { loads++ }
            override fun onAdLoadFail() {}
            override fun onAdLoadComplete() {}
            override fun onAdDismiss() {}
        })
        bare.loadAd(false, null)
        // One load completes. Five simulated seconds later the count is still 1, so the failure
        // path did not reload at once.
        assertTrue(settle { loads == 1 })
        advance(5_000)
        settle { false }
        assertEquals(1, loads)
        bare.onDestroy()
    }

    @Test
    fun bottomBannerPreloadsAt30sAndTheRotationTakesThePooledAd() {
        AdTestKit.startAds()
        val pool = CoreFactory.adCacheManager!!.findAdCachePool("GROUP_NATIVE")!!
        // Taking the pooled native ad empties GROUP_NATIVE first, so the later check sees the
        // preload refill it.
        pool.getAd<IAdEntity>(null, null, 100, null, null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val manager = AdProxy.getAdPosManager(activity, container, Bundle().apply { putString(IAdProvider.AD_POSITION, "BOTTOM_BANNER") }, null)!!
        assertTrue(settle { container.childCount == 1 })
        val first = container.getChildAt(0)
        // Showing the first banner does not refill the pool by itself.
        assertFalse(pool.hasExpensiveAd(0))

        // By 35 s the preload, due at 30 s, has put an ad in the pool. The rotation at 40 s shows
        // that pooled ad and leaves the pool empty again.
        advance(35_000)
        assertTrue(settle { pool.hasExpensiveAd(0) })
        advance(5_000)
        assertTrue(settle { container.getChildAt(0) !== first })
        assertFalse(pool.hasExpensiveAd(0))
        manager.onDestroy()
    }
}
