/*
 * Returns the video view provider at its PATH, resolved through insWithNpe rather than insOrNull.
 */
package com.torbedor.base.router

import com.torbedor.router.api.insWithNpe

fun playerVideoViewProvider() = insWithNpe(IPlayerVideoViewProvider::class, IPlayerVideoViewProvider.PATH)
