package com.torbedor.shortplay.player.ui

/** Keys of the player's calls to the ad plugin. */
object Const {
    /** The command a transact bundle carries. */
    const val COMMAND = "transact_command"
}
