package com.torbedor.app.shortvideo.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.shortvideo.R
import com.torbedor.eva.main.impl.page.MainViewModel

/** The launcher: hosts the main tabs and switches them as its intent and callers ask. */
class MainActivity : FragmentActivity() {

    /** The bottom tabs, by position. */
    enum class NavBottom(val value: Int) { HOME(0), MINE(1), BENEFITS(2) }

    /** Inner tabs of the home tab an intent may ask for. */
    enum class NavHomeTop { toTheater }

    companion object {
        const val EXTRA_NAV_POSITION = "navPosition"
        const val EXTRA_RED_OPEN = "redOpen"
        const val EXTRA_HOME_TOP = "homeTop"

        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context, nav: Int, homeTop: String? = null): Intent =
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_NAV_POSITION, nav)
                .putExtra(EXTRA_HOME_TOP, homeTop)
    }

    private val viewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.main_container })
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val nav = intent.getIntExtra(EXTRA_NAV_POSITION, -1)
        if (nav >= 0) changeTab(nav)
    }

    fun changeTab(tabIndex: Int) {
        viewModel.currentTab.value = tabIndex
    }
}
