/*
 * Integer codes shared with GoldGuideManager: UI_STATUS values are the stored task display state,
 * and FINISH_TYPE values tell finish listeners which timer ended.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

const val UI_STATUS_INIT = 0
const val UI_STATUS_COUNTDOWN_ING = 1
const val UI_STATUS_REWARDING = 2
const val UI_STATUS_REWARDED = 3
const val UI_STATUS_REWARD_FAILED = 4

const val FINISH_TYPE_INIT_TIPS = 1
const val FINISH_TYPE_INIT_COUNT_DOWN = 2
const val FINISH_TYPE_REWARDED = 3
