/*
 * Fetches the IRedPackageProvider registered at its PATH from the router, throwing
 * NullPointerException when none is found or it has another type.
 */
@file:JvmName("IRedPackageProviderKt")

package com.torbedor.incentive.redpackage.floatView.base.api

import com.torbedor.router.api.Router

inline fun redPackageProvider(): IRedPackageProvider {
    return Router.getInstance().getProvider(IRedPackageProvider.PATH) as? IRedPackageProvider
        ?: throw NullPointerException("通过路由【${IRedPackageProvider.PATH}】获取IRedPackageProvider失败")
}
