/*
 * Stores a teen-mode flag under one key in SPHelperTemp and checks the "p2" URL parameter from
 * http() against a fixed channel list. The flag reads false until enterTeenagerMode writes true,
 * and each query reads storage afresh.
 */
package com.torbedor.eva.main.impl.teenager

import com.torbedor.app.net.api.http
import com.torbedor.utils.db.SPHelperTemp

object TeenagerManager {

    const val SP_TEENAGER_MODE = "sp_teenager_mode"

    // Channel ids (url param "p2") that are whitelisted
    @JvmField
    val whiteList: MutableList<String> = ArrayList()

    init {
        whiteList.add("339010")
        whiteList.add("703006")
    }

    fun isInTeenagerMode(): Boolean {
        return SPHelperTemp.getInstance().getBoolean(SP_TEENAGER_MODE, false)
    }

    fun isInWhiteChannelList(): Boolean {
        return whiteList.contains(http().getUrlParam("p2"))
    }

    // The same answers as properties, the form some callers read.
    val isInTeenagerMode: Boolean
        @JvmName("isInTeenagerModeValue") get() = isInTeenagerMode()
    val isInWhiteChannelList: Boolean
        @JvmName("isInWhiteChannelListValue") get() = isInWhiteChannelList()

    fun enterTeenagerMode() {
        SPHelperTemp.getInstance().setBoolean(SP_TEENAGER_MODE, true)
    }

    fun exitTeenagerMode() {
        SPHelperTemp.getInstance().setBoolean(SP_TEENAGER_MODE, false)
    }
}
