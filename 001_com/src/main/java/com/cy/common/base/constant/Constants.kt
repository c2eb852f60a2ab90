/*
 * Defines the load errors and the network source strings.
 */
package com.cy.common.base.constant

/** Why a load gave no ad. */
open class Error(val code: Int, val message: String) {
    object Load {
        @JvmField val NoFindCachePool = Error(1001, "no cache pool for the position")
        @JvmField val NoStrategy = Error(1002, "no strategy for the position")
        @JvmField val NoFill = Error(1003, "no ad filled")
        @JvmField val UnsupportedMode = Error(1004, "load mode not supported")
    }

    override fun toString() = "Error($code, $message)"
}

/** The ad networks the SDK mediates, by the source string their strategies and app ids use. */
enum class SDK(val source: String) {
    CSJ("csj"), GDT("gdt"), KS("ks"), BD("bd"), FL("fl"), ADX("adx"), QM("qm")
}

class SDKAppInfo(val appId: String)
