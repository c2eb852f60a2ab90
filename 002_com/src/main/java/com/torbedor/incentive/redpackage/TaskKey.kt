package com.torbedor.incentive.redpackage

import com.torbedor.app.host.api.host

object TaskKey {
    /**
     * Evaluated on each access, so the key follows host().DG at call time.
     */
    val KEY_GOLD: String
        get() = if (host().DG == 3) "act_89eecef6" else "act_a497d96e"

    val KEY_AD: String
        get() = if (host().DG == 3) "act_9382d764" else "act_38b74978"

    /** Sent as is_play_webview with the ad tasks: "0", the videos play in the app, not in a web page. */
    const val KEY_WALK = "0"
}
