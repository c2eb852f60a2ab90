/*
 * Moves a URL onto the configured H5 host, keeping its path and query.
 */
package com.torbedor.base.web

/**
 * The page at the H5 host a run points at this machine (the setting "eva.backend.h5" or
 * "eva.backend", as for http().getHostPath): same path and query, that host. With no setting the
 * URL stays as the code names it.
 */
fun String.onH5Host(): String {
    val host = System.getProperty("eva.backend.h5") ?: System.getProperty("eva.backend") ?: return this
    val path = indexOf('/', indexOf("://") + 3)
    return host + if (path < 0) "" else substring(path)
}
