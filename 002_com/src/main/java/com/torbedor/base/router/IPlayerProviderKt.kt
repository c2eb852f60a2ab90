/*
 * Returns the IPlayerProvider at its PATH, resolved through insWithNpe rather than insOrNull.
 */
package com.torbedor.base.router

import com.torbedor.router.api.insWithNpe

fun playerProvider() = insWithNpe(IPlayerProvider::class, IPlayerProvider.PATH)
