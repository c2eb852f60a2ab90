/*
 * Declares the top-level initAppConfig function, whose body runs no statements.
 */
package com.torbedor.eva.config.impl

fun initAppConfig() {
}
