package com.torbedor.ui.smartrefresh

/** The refresh layout is the served SmartRefreshLayout library. */
typealias SmartRefreshLayout = com.scwang.smart.refresh.layout.SmartRefreshLayout
