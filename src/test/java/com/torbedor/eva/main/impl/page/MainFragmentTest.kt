/*
 * Launches MainActivity under Robolectric and inspects its main fragment's ViewPager2. It checks
 * the page count, the page a launch intent or changeTab selects, and the fragment on the home page
 * when consent was refused or teenager mode is on. It also checks that an idle preload fills the
 * reward ad pool after launch. launch() idles the main looper after setup, so posted tab changes
 * and page creation finish before the checks.
 */
package com.torbedor.eva.main.impl.page

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.factory.CoreFactory
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.shortplay.ad.AdTestKit
import com.torbedor.eva.main.impl.R
import com.torbedor.eva.main.impl.adapter.MainPagerAdapter
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.eva.main.impl.teenager.TeenagerManager
import com.torbedor.shortplay.player.ui.PlayFeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher's main tabs: three pages, the tab an intent asks for, the visitor and teenager variants. */
@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    private fun launch(intent: Intent? = null): MainActivity {
        val i = intent ?: Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Reads the pager from the main fragment's view; mainFragment must already exist, so this is
     * used only after launch().
     */
    private val MainActivity.pager get() = mainFragment!!.requireView().findViewById<ViewPager2>(R.id.main_view_pager)

    @Test
    fun launcherShowsThreeTabsAndTheIntentsTab() {
        val intent = MainActivity.getIntent(RuntimeEnvironment.getApplication(), MainActivity.NavBottom.MINE.value)
        val main = launch(intent)
        assertEquals(3, main.pager.adapter!!.itemCount)
        // MINE is page 1, the middle one of three; HOME is page 0.
        assertEquals(1, main.pager.currentItem)
        main.changeTab(MainActivity.NavBottom.HOME.value)
        assertEquals(0, main.pager.currentItem)
    }

    @Test
    fun visitorAndTeenagerModesShowTheFeedOnTheHomeTab() {
        UserConfig.privacyDisagreed = true
        assertTrue((launch().pager.adapter as MainPagerAdapter).getFragment(0) is PlayFeedFragment)
        // privacyDisagreed is a stored setting, so it is set back to false before the teenager
        // case.
        UserConfig.privacyDisagreed = false
        TeenagerManager.enterTeenagerMode()
        // The home fragment is taken while teenager mode is on and checked after leaving it.
        val home = (launch().pager.adapter as MainPagerAdapter).getFragment(0)
        // The store outlives the test: later launches are not in teenager mode.
        TeenagerManager.exitTeenagerMode()
        assertTrue(home is PlayFeedFragment)
    }

    @Test
    fun afterConsentTheIdlePreloadFillsTheRewardPool() {
        AdTestKit.startAds()
        val pool = CoreFactory.adCacheManager!!.findAdCachePool("GROUP_REWARD")!!
        pool.getAd<IAdEntity>(null, null, 100, null, null)
        launch()
        // settle returns true once the pool reports an expensive ad, false if it never does.
        assertTrue(AdTestKit.settle { pool.hasExpensiveAd(0) })
    }
}
