/*
 * Shows one centred grey text taken from the fragment's arguments. newInstance stores the text in
 * a Bundle so it survives the system recreating the fragment.
 */
package com.torbedor.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A page that only shows a text: what a tab shows when its route has no page. */
class BlankFragment : FragmentBase() {

    companion object {
        private const val ARG_TEXT = "text"

        @JvmStatic
        fun newInstance(text: String): BlankFragment =
            BlankFragment().apply { arguments = Bundle().apply { putString(ARG_TEXT, text) } }
    }

    /**
     * Builds the view in code rather than from a layout; with no argument the text is null and the
     * page shows nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.GRAY)
            text = arguments?.getString(ARG_TEXT)
        }
}
