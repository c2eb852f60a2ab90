/*
 * Key names and one source value used within the hoist implementation to pass toufang data.
 */
package com.torbedor.eva.hoist.impl

const val KEY_TOUFANG_SOURCE = "KEY_TOUFANG_SOURCE"//投放来源
const val KEY_TOUFANG_TO_TAB = "KEY_TOUFANG_TO_TAB"//投放跳转到哪一个 tab
/**
 * SOURCE_THEATER is a value, not a key; its comment pairs it with KEY_TOUFANG_SOURCE.
 */
const val SOURCE_THEATER = "theater"//广告的短剧来源
/**
 * Every EXTRA_ key's value equals its own constant name, so the keys stay distinct as long as the
 * names do.
 */
const val EXTRA_TOUFANG = "EXTRA_TOUFANG"
const val EXTRA_TOUFANGCLICKTIME = "EXTRA_TOUFANGCLICKTIME"
const val EXTRA_BASEINFO = "EXTRA_BASEINFO"
const val EXTRA_PLAYID = "EXTRA_PLAYID"
const val EXTRA_PLAYNAME = "EXTRA_PLAYNAME"
const val EXTRA_EPISODEID = "EXTRA_EPISODEID"
const val EXTRA_EPISODENAME = "EXTRA_EPISODENAME"
const val EXTRA_PLAYCOVER = "EXTRA_PLAYCOVER"
const val EXTRA_COMPLETESTATUS = "EXTRA_COMPLETESTATUS"
const val EXTRA_TOTALCOUNT = "EXTRA_TOTALCOUNT"
const val EXTRA_EPISODENO = "EXTRA_EPISODENO"
const val EXTRA_LAUNCHTIME = "EXTRA_LAUNCHTIME"
const val EXTRA_PLAY_VIDEO_ID = "EXTRA_PLAY_VIDEO_ID"
