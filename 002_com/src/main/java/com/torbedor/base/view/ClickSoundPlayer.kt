/*
 * Plays the system key-click effect through AudioManager with the global context. Nothing plays if
 * the service is missing or the system's touch sounds are off.
 */
package com.torbedor.base.view

import android.content.Context
import android.media.AudioManager
import com.torbedor.utils.ContextUtils

/** The click of the reward dialogs' buttons: the system's key click. */
object ClickSoundPlayer {
    fun playClick() {
        (ContextUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
            ?.playSoundEffect(AudioManager.FX_KEY_CLICK)
    }
}
