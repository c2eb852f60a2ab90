/*
 * Passes the drama id and the episode on, with a null third argument.
 */
package com.torbedor.shortplay.collect.ui

import com.torbedor.base.router.IPlayerProvider

/** Opens the player plugin at a drama's episode; nothing happens while the player is absent. */
fun gotoPlay(playId: Int, chapter: Int) {
    IPlayerProvider.insOrNull()?.gotoPlayPage(playId, chapter, null)
}
