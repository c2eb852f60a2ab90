/*
 * Local name for the library's SimpleComponent base for refresh parts.
 */
package com.torbedor.ui.smartrefresh.simple

typealias SimpleComponent = com.scwang.smart.refresh.layout.simple.SimpleComponent
