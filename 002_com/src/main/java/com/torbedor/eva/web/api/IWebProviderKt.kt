@file:JvmName("IWebProviderKt")

package com.torbedor.eva.web.api

import com.torbedor.router.api.insWithNpe

/** The web provider; throws when nothing is registered at its path. */
fun webProvider() = IWebProvider.PATH.insWithNpe<IWebProvider>()
