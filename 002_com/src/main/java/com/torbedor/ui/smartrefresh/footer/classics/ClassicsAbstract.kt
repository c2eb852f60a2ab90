/*
 * Local name for the library's ClassicsAbstract base, keeping its type parameter.
 */
package com.torbedor.ui.smartrefresh.footer.classics

typealias ClassicsAbstract<T> = com.scwang.smart.refresh.classics.ClassicsAbstract<T>
