/*
 * Three outcomes: rewarded, and rewarded or not when the video closes.
 */
package com.torbedor.incentive.redpackage

/** What a rewarded video reports back to its caller. */
interface IIncentiveAdCallBack {
    fun onRewardSuccess()
    fun onRewardSuccessAtClose()
    fun onRewardFailAtClose()
}
