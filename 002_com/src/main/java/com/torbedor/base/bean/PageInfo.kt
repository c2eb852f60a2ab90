package com.torbedor.base.bean

/** Paging of a media list. */
data class PageInfo(val has_more: Boolean = false)
