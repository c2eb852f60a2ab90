/*
 * A text view showing the three balances that hides itself while a reward dialog is up. It uses
 * INVISIBLE, so it keeps its space. Events travel on a LiveDataBus channel: sendEvent posts a
 * string, and every attached view observes it. Each view registers when attached and unregisters
 * when detached, so the bus does not hold on to a detached view.
 */
package com.torbedor.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.torbedor.eva.base.R
import com.torbedor.utils.livedatabus.LiveDataBus
import java.util.Locale

/** An amount as the reward views show it: at most two decimals, no trailing zeros (12.5, 0.3). */
fun Float.toRewardString(): String =
    String.format(Locale.US, "%.2f", this).trimEnd('0').trimEnd('.')

/**
 * The balance a reward flies to (driven by RewardAnimaViewManager). It steps aside while a reward
 * dialog is up: the dialogs send "show"/"dismiss" ("…_in_activity" from a screen's own manager).
 */
class RewardAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    companion object {
        const val EVENT_KEY = "reward_anim_view_event"

        fun sendEvent(event: String) {
            // postValue delivers on the main thread. If several values are posted before delivery,
            // only the last one is seen.
            LiveDataBus.get().with(EVENT_KEY, String::class.java).postValue(event)
        }
    }

    init {
        setTextColor(ContextCompat.getColor(context, R.color.reward_gold))
    }

    private val observer = Observer<String> {
        // Any event starting with show hides the view, so show_in_activity also hides it. Any
        // other event, dismiss included, shows it again.
        visibility = if (it.startsWith("show")) INVISIBLE else VISIBLE
    }

    /** Shows the balances: WeChat and red-package yuan, and the piggy bank. */
    fun showBalance(wx: Float, rb: Float, piggyBank: Float) {
        // For example, 1.5, 0.3 and 2.0 display as 1.5 / 0.3 / 2.
        text = "${wx.toRewardString()} / ${rb.toRewardString()} / ${piggyBank.toRewardString()}"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the matching removal in
        // onDetachedFromWindow is required.
        LiveDataBus.get().with(EVENT_KEY, String::class.java).observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        LiveDataBus.get().with(EVENT_KEY, String::class.java).removeObserver(observer)
        super.onDetachedFromWindow()
    }
}
