/*
 * Small helpers: the shield flag reads a stored boolean that is false when never written, the
 * broadcast is dropped when no app context is available, and removing a view does nothing unless
 * its parent is a ViewGroup.
 */
package com.torbedor.shortplay.ad.Utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.db.SPHelperTemp

object AdUtil {
    /** Set when the app's server asks for ads to be shielded. */
    const val SP_KEY_SHIELD_AD = "sp_key_shield_ad"

    @JvmStatic
    fun shieldAdFromSp(): Boolean = SPHelperTemp.getInstance().getBoolean(SP_KEY_SHIELD_AD, false)

    @JvmStatic
    fun sendLocalBroadCast(intent: Intent) {
        val context = ContextUtils.getContext() ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}

object ViewUtil {
    @JvmStatic
    fun removeViewFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
