package com.torbedor.shortplay.collect.ui.model

/** A row of the collect or history list: a drama, its episode counts, where watching stands, and whether it is on the shelf. */
data class PlayHistoryItem(
    var id: String?,
    var name: String?,
    var cover: String?,
    var status: Int,
    var totalChap: Int,
    var curChap: Int,
    var readChap: Int,
    var limitCount: Int,
    var inShelf: Boolean,
)
