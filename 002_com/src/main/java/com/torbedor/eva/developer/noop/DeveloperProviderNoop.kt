package com.torbedor.eva.developer.noop

import com.torbedor.eva.developer.api.IDeveloperProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/**
 * DeveloperProvider noop prod's impl
 */
@Module("developer")
@Route(path = IDeveloperProvider.PATH)
class DeveloperProviderNoop : IDeveloperProvider {
}
