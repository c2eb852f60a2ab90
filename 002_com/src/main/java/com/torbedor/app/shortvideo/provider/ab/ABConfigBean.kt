/*
 * Gson model for the AB response; ab_results stays null if absent.
 */
package com.torbedor.app.shortvideo.provider.ab

data class ABConfigBean(
    val ab_results: ArrayList<Config>? = null,
)
