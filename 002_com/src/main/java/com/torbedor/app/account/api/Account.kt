/*
 * Finds the account provider through the router and tests its sign-in state.
 */
package com.torbedor.app.account.api

import com.torbedor.router.api.Router

const val ACCOUNT_PATH = "/main/account/account/"

fun account(): IAccount = Router.getInstance().getProvider(ACCOUNT_PATH) as IAccount

/**
 * A null account counts as not signed in.
 */
fun isLogin(account: IAccount?): Boolean = account?.status == IAccount.AccountStatus.LOGIN
