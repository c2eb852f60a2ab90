/*
 * Draws three equal-width text tabs in a row and restyles them from two fields, the selected index
 * and dark mode, with each setter calling refresh(). Clicks only notify the listener with the
 * tab's index; the selection changes only through selectTab, so the owner decides whether a click
 * switches tabs.
 */
package com.torbedor.eva.main.impl.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torbedor.eva.main.impl.R

/** The main screen's bottom bar: home, mine and welfare tabs. */
class BottomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface BottomTabClickListener {
        fun onIndex0Click()
        fun onIndex1Click()
        fun onIndex2Click()
    }

    private var listener: BottomTabClickListener? = null
    private var darkMode = false
    /**
     * Index of the highlighted tab, from 0 to 2; an out-of-range value highlights no tab.
     */
    private var selected = 0

    /**
     * The label order fixes the index: home 0, mine 1, welfare 2. Each view is added as it is
     * built, with weight 1, so the three share the width.
     */
    private val tabs = listOf(R.string.main_impl_tab_home, R.string.main_impl_tab_mine, R.string.main_impl_tab_welfare)
        .mapIndexed { index, label ->
            TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setText(label)
                setOnClickListener { onTabClick(index) }
                addView(this, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
        }

    /**
     * Runs after the property initializers above, so tabs already exist when refresh() styles
     * them.
     */
    init {
        orientation = HORIZONTAL
        refresh()
    }

    fun setOnBottomTabClickListener(listener: BottomTabClickListener?) {
        this.listener = listener
    }

    /** Dark bar with light text (over the home tab's black pages), else light bar with dark text. */
    fun setDarkMode(dark: Boolean) {
        darkMode = dark
        refresh()
    }

    fun selectTab(index: Int) {
        selected = index
        refresh()
    }

    private fun onTabClick(index: Int) {
        // Any index other than 0 or 1 goes to onIndex2Click.
        when (index) {
            0 -> listener?.onIndex0Click()
            1 -> listener?.onIndex1Click()
            else -> listener?.onIndex2Click()
        }
    }

    private fun refresh() {
        setBackgroundColor(color(if (darkMode) R.color.main_impl_tab_bar_dark else R.color.main_impl_tab_bar_light))
        val selectedColor = color(if (darkMode) R.color.main_impl_tab_text_selected_dark else R.color.main_impl_tab_text_selected_light)
        tabs.forEachIndexed { index, tab ->
            tab.isSelected = index == selected
            // Unselected text uses one colour in both modes; only the bar colour and the selected
            // colour change with darkMode.
            tab.setTextColor(if (index == selected) selectedColor else color(R.color.main_impl_tab_text))
            tab.typeface = if (index == selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    private fun color(id: Int) = ContextCompat.getColor(context, id)
}
