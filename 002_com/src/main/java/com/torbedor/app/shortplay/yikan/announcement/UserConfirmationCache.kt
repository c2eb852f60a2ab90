/*
 * Keeps one boolean per user in the key-value store named by KV_CONFIG_NAME, under the key
 * "announce_" followed by the user id.
 */
package com.torbedor.app.shortplay.yikan.announcement

import com.torbedor.mmkvstore.KVStorage

// 按用户记录是否已确认升级公告
object UserConfirmationCache : KVStorage() {

    /**
     * Returns def when nothing is stored for this user.
     */
    fun getUserConfirmationStatus(userId: String, def: Boolean): Boolean {
        return obtainSP(KV_CONFIG_NAME).getBoolean("announce_$userId", def)
    }

    fun saveUserConfirmationStatus(userId: String, status: Boolean) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        editor.putBoolean("announce_$userId", status)
        doCommit(editor)
    }

    const val KV_CONFIG_NAME = "user_confirmation_cache"
}
