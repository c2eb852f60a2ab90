/*
 * Builds its layout in code: a FrameLayout container holding MainFragment under a tag. Tab
 * selection goes through MainViewModel.currentTab, which changeTab sets. Intents pick the tab in
 * onPostCreate and onNewIntent. A stored OPEN_RED marker, or the KEY_TOUFANG_START bus event, can
 * redirect the tab. Back presses go to the fragment first.
 */
package com.torbedor.app.shortvideo.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.shortvideo.R
import com.torbedor.base.ActivityBase
import com.torbedor.base.reload.ReloadViewModel
import com.torbedor.base.router.ICollectProvider
import com.torbedor.eva.hoist.impl.KEY_TOUFANG_TO_TAB
import com.torbedor.eva.hoist.impl.SOURCE_THEATER
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.eva.main.impl.page.MainFragment
import com.torbedor.eva.main.impl.page.MainViewModel
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.livedatabus.LiveDataBus

/**
 * The launcher: hosts the main tabs (MainFragment), asks for privacy consent on first launch and
 * switches tabs as its intent and callers ask.
 */
class MainActivity : ActivityBase() {

    /** The bottom tabs, by position. */
    enum class NavBottom(val value: Int) { HOME(0), MINE(1), BENEFITS(2) }

    /** Inner tabs of the home tab an intent may ask for. */
    enum class NavHomeTop { toTheater }

    companion object {
        const val EXTRA_NAV_POSITION = "navPosition"
        const val EXTRA_RED_OPEN = "redOpen"
        const val EXTRA_HOME_TOP = "homeTop"

        /** Written before a restart (NewUserTaskView) to name the tab the next launch opens. */
        const val KEY_OPEN_POSITION = "KEY_OPEN_POSITION"
        private const val OPEN_RED = "OPEN_RED"
        private const val TAG_MAIN = "main"

        /**
         * CLEAR_TOP with SINGLE_TOP brings a running instance forward and delivers the intent to
         * onNewIntent instead of making a new one; homeTop may be null.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context, nav: Int, homeTop: String? = null): Intent =
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_NAV_POSITION, nav)
                .putExtra(EXTRA_HOME_TOP, homeTop)
    }

    private val viewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }

    val mainFragment: MainFragment?
        get() = supportFragmentManager.findFragmentByTag(TAG_MAIN) as? MainFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.main_container })
        // After recreation the fragment manager restores the tagged fragment, and adding another
        // would stack a second copy; commitNow makes it present before the steps below.
        if (mainFragment == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, MainFragment(), TAG_MAIN).commitNow()
        }
        // A one-shot marker, cleared before use so the next launch opens normally. It rewrites
        // this intent, so handleIntent later opens the benefits tab and its red panel.
        if (SPHelperTemp.getInstance().getString(KEY_OPEN_POSITION, "") == OPEN_RED) {
            SPHelperTemp.getInstance().setString(KEY_OPEN_POSITION, "")
            intent.putExtra(EXTRA_NAV_POSITION, NavBottom.BENEFITS.value).putExtra(EXTRA_RED_OPEN, true)
        }
        // Bound to this activity's lifecycle, so it stops observing when the activity is
        // destroyed.
        LiveDataBus.get().with("KEY_TOUFANG_START", String::class.java).observe(this) { openDeliveredTab() }
        askPrivacyConsent()
        // With consent given, the recommend feed is reloaded now (its first video preloaded), for
        // the short-play page to start from.
        if (UserConfig.isPrivacyAgreed()) ReloadViewModel.getViewModel(this)?.request()
    }

    /**
     * An ad delivery from the theater names the tab to open in KEY_TOUFANG_TO_TAB: the home tab's
     * short-play page, which plays the delivered drama. Read once.
     */
    private fun openDeliveredTab() {
        // Cleared before switching, so a repeated bus event does nothing.
        if (SPHelperTemp.getInstance().getString(KEY_TOUFANG_TO_TAB, "") != SOURCE_THEATER) return
        SPHelperTemp.getInstance().setString(KEY_TOUFANG_TO_TAB, "")
        changeTab(NavBottom.HOME.value)
        ICollectProvider.insOrNull()?.toTabByName("SHORT_PLAY")
    }

    /** The tabs exist from onStart on, so the intent's tab is applied here. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // By now, the OPEN_RED marker has already rewritten the intent in onCreate.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first, so later reads of intent see the newest request.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Consent already given: the steps that wait for it and the launch report run now. Not yet
     * answered: the consent dialog (its answer starts them). Refused: visitor mode, no dialog.
     */
    private fun askPrivacyConsent() {
        // With no main provider, nothing is asked or started.
        val main = IMainProvider.insOrNull() ?: return
        when {
            main.isPrivacyAgreed() -> {
                main.init()
                main.getVisitorId()
            }
            !main.isVisitorMode() -> main.showPrivacyDialog(this)
        }
    }

    private fun handleIntent(intent: Intent) {
        // -1 when the extra is absent, so only an explicit position changes the tab.
        val nav = intent.getIntExtra(EXTRA_NAV_POSITION, -1)
        if (nav >= 0) changeTab(nav)
        if (intent.getBooleanExtra(EXTRA_RED_OPEN, false)) {
            // Removed so that reading the same intent again does not reopen the panel.
            intent.removeExtra(EXTRA_RED_OPEN)
            mainFragment?.openRed(NavBottom.BENEFITS.value)
        }
    }

    fun changeTab(tabIndex: Int) {
        // LiveData.setValue must be called on the main thread.
        viewModel.currentTab.value = tabIndex
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fragment consumes the press by returning true; false or no fragment falls back to
        // the default.
        if (mainFragment?.onBackPressed() != true) super.onBackPressed()
    }
}
