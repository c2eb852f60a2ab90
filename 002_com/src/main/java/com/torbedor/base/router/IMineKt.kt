/*
 * Resolves the IMine provider registered under IMine.PATH through insWithNpe.
 */
package com.torbedor.base.router

import com.torbedor.router.api.insWithNpe

fun mine() = IMine.PATH.insWithNpe<IMine>()
