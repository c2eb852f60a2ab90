/*
 * Holds a shared key string for the channel configuration rule.
 */
package com.torbedor.eva.config.impl

object ConfigConst {
    const val CHANNEL_CONFIG = "match_market_check_rule"
}
