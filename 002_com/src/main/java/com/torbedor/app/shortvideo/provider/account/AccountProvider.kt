/*
 * Exposes the Account object's IAccount implementation as a routable provider.
 */
package com.torbedor.app.shortvideo.provider.account

import com.torbedor.app.account.api.IAccount
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

/**
 * Registered under this path and module. Every IAccount call is delegated to Account.
 */
@Route(path="/main/account/account/")
@Module("eva")
class AccountProvider : IProvider, IAccount by Account {

}
