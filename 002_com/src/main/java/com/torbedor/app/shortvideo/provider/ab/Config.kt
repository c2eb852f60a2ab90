/*
 * An immutable string key and result pair, compared by value.
 */
package com.torbedor.app.shortvideo.provider.ab

data class Config(val key: String, val result: String)
