/*
 * Local names for the SmartRefreshLayout library's header and layout interfaces.
 */
package com.torbedor.ui.smartrefresh.api

typealias RefreshHeader = com.scwang.smart.refresh.layout.api.RefreshHeader
typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
