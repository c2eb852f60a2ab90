/*
 * Registers a router entry for the main provider, and every call on it goes to MainProviderObj.
 */
package com.torbedor.app.shortvideo.main

import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Route(path = "/main/main/main/")
@Module("eva")
class MainProvider : IMainProvider by MainProviderObj
