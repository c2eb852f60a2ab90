package com.torbedor.shortplay.player.bean

/** The episode on screen: the drama's id and the episode's number. */
data class VideoItem(val playId: String, val episodeId: Int)
