/*
 * A fragment whose two text rows show the user's name and the state of the calendar reminder.
 * Tapping the user row starts sign-in only when signed out and redraws the name in the callback.
 * Tapping the reminder row adds the reminder only if it is not already there. onResume redraws
 * both rows, so changes made elsewhere show when the tab returns.
 */
package com.torbedor.shortplay.mine.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.base.FragmentBase
import com.torbedor.base.helper.CalenderReminderHelper
import com.torbedor.base.router.mine
import com.torbedor.shortplay.mine.impl.R

/** The main screen's mine tab: the user (a tap signs in) and the daily reward reminder in the calendar. */
class MineFragment : FragmentBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mine_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_mine_user).setOnClickListener {
            if (!mine().isLogin()) mine().jumpToLogin(Bundle(), false) { showUser() }
        }
        view.findViewById<TextView>(R.id.tv_mine_reminder).setOnClickListener {
            // takeUnless yields null when the reminder is already added, and activity is null once
            // detached; either way nothing is added.
            activity?.takeUnless { CalenderReminderHelper.checkAdded(it) }?.let { CalenderReminderHelper.addReminder(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        showUser()
        view?.findViewById<TextView>(R.id.tv_mine_reminder)?.setText(
            if (CalenderReminderHelper.checkAdded(requireContext())) R.string.mine_reminder_on else R.string.mine_reminder_off
        )
    }

    private fun showUser() {
        val user = mine().getUserInfo().optString("name")
        // An empty name, as before any account name is stored, shows the sign-in prompt instead.
        view?.findViewById<TextView>(R.id.tv_mine_user)?.text = user.ifEmpty { getString(R.string.mine_login) }
    }
}
