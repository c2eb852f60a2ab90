/*
 * Carries a single coin amount, the target a tip points the user toward.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

data class TipsToRewardData(
    /**
     * 提示需要到达的金币数量
     */
    val coinAmount: Int
) {
}
