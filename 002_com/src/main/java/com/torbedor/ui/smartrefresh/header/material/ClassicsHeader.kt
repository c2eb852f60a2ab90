/*
 * Local name in this package for the library's classic refresh header.
 */
package com.torbedor.ui.smartrefresh.header.material

typealias ClassicsHeader = com.scwang.smart.refresh.header.ClassicsHeader
