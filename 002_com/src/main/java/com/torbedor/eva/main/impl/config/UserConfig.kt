/*
 * Persists three boolean flags in the KVStorage store named by KV_CONFIG_NAME: privacy consent,
 * privacy refusal and mobile-network permission. Each public getter reads through a private
 * getOrDefault that falls back to false, so a key that was never written reads as no consent and
 * no network permission. Each setter goes through a private save, which takes an editor, writes
 * one value and passes it to doCommit. The var properties wrap these same functions, so property
 * access and function calls read and write the same stored value.
 */
package com.torbedor.eva.main.impl.config

import com.torbedor.mmkvstore.KVStorage

object UserConfig: KVStorage() {
    const val KV_CONFIG_NAME = "main_user_config"

    /**@第一次启动App获取隐私协议同意键值*/
    const val KEY_PRIVACY_AGREED = "key_privacy_agreed"

    /**@是否允许App使用移动网络键值*/
    const val KEY_NETWORK_ALLOWED = "key_network_allowed"

    /**@用户主动取消*/
    const val KEY_PRIVACY_DISAGREED = "key_privacy_disallowed"


    fun isNetworkAllowed(): Boolean {
        return getOrDefault(KEY_NETWORK_ALLOWED, false)
    }

    fun isPrivacyAgreed(): Boolean {
        return getOrDefault(KEY_PRIVACY_AGREED, false)
    }

    fun isPrivacyDisagreed(): Boolean {
        return getOrDefault(KEY_PRIVACY_DISAGREED, false)
    }

    fun setNetworkAllowed(value: Boolean) = save(KEY_NETWORK_ALLOWED, value)
    fun setPrivacyAgreed(value: Boolean) = save(KEY_PRIVACY_AGREED, value)
    fun setPrivacyDisagreed(value: Boolean) = save(KEY_PRIVACY_DISAGREED, value)

    // The same flags as properties, in the two forms callers read and assign them.
    var isPrivacyAgreed: Boolean
        /**
         * The JvmName annotations give each accessor its own JVM name, which keeps these property
         * accessors from clashing with the isX() and setX() functions that have the same
         * signatures.
         */
        @JvmName("isPrivacyAgreedValue") get() = isPrivacyAgreed()
        @JvmName("setIsPrivacyAgreed") set(value) = setPrivacyAgreed(value)
    var privacyAgreed: Boolean
        @JvmName("getPrivacyAgreedValue") get() = isPrivacyAgreed()
        @JvmName("setPrivacyAgreedValue") set(value) = setPrivacyAgreed(value)
    var isPrivacyDisagreed: Boolean
        @JvmName("isPrivacyDisagreedValue") get() = isPrivacyDisagreed()
        @JvmName("setIsPrivacyDisagreed") set(value) = setPrivacyDisagreed(value)
    var privacyDisagreed: Boolean
        @JvmName("getPrivacyDisagreedValue") get() = isPrivacyDisagreed()
        @JvmName("setPrivacyDisagreedValue") set(value) = setPrivacyDisagreed(value)
    var isNetworkAllowed: Boolean
        @JvmName("isNetworkAllowedValue") get() = isNetworkAllowed()
        @JvmName("setIsNetworkAllowed") set(value) = setNetworkAllowed(value)
    var networkAllowed: Boolean
        @JvmName("getNetworkAllowedValue") get() = isNetworkAllowed()
        @JvmName("setNetworkAllowedValue") set(value) = setNetworkAllowed(value)
    // 以下是工具类，供关键键值进行存取的方法

    private fun getOrDefault(key: String, def: Boolean): Boolean {
        return obtainSP(KV_CONFIG_NAME).getBoolean(key, def)
    }

    private fun getOrDefault(key: String, def: String): String {
        // The elvis operator turns a null from getString into an empty string, so this overload
        // never returns null.
        return  obtainSP(KV_CONFIG_NAME).getString(key, def)?: ""
    }

    private fun save(key: String, value: String) {
        // A new editor is obtained on every call, and doCommit finishes the write for this single
        // key.
        val editor = obtainEditor(KV_CONFIG_NAME)
        editor.putString(key, value)
        doCommit(editor)
    }

    private fun save(key: String, value: Boolean) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        editor.putBoolean(key, value)
        doCommit(editor)
    }
}
