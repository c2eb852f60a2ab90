/*
 * Keeps the balance numbers behind a RewardAnimView. The wx and rb totals persist in preferences,
 * while the piggy-bank amount lives only in this instance. Every change goes through show, so the
 * view always matches the fields.
 */
package com.torbedor.base.view.manager

import com.torbedor.base.view.RewardAnimView
import com.torbedor.utils.db.SPHelperTemp

/**
 * Drives a screen's balance view: the WeChat and red-package balances (stored as
 * sp_key_wx_reward_num / sp_key_rb_reward_num) and the piggy bank, and the fly-in of a reward.
 */
class RewardAnimaViewManager(val view: RewardAnimView) {
    /**
     * Loaded once at construction; a stored change made elsewhere is not seen until one of the
     * setters runs.
     */
    var wxRewardNum = SPHelperTemp.getInstance().getFloat(KEY_WX, 0f)
        private set
    var rbRewardNum = SPHelperTemp.getInstance().getFloat(KEY_RB, 0f)
        private set
    /**
     * Starts at 0 for every new manager.
     */
    var piggyBankRewardNum = 0f
        private set

    init {
        // Runs after the fields above are set, since initializers run in declaration order.
        show()
    }

    fun setWxRewardNum(num: Float) {
        wxRewardNum = num
        show()
    }

    fun setRbRewardNum(num: Float) {
        rbRewardNum = num
        show()
    }

    fun addPiggyBankRewardNum(num: Float) {
        piggyBankRewardNum += num
        show()
    }

    /** A granted reward reaches the balance: the stored totals grow and the view pulses. */
    fun startMoveAnim(wx: Float, rb: Float, piggyBank: Float) {
        val sp = SPHelperTemp.getInstance()
        // Adds to the stored total and reads it back: a stored 1.2 plus 0.3 shows 1.5. A zero or
        // negative amount changes nothing.
        if (wx > 0) sp.setFloat(KEY_WX, sp.getFloat(KEY_WX, 0f) + wx).also { setWxRewardNum(sp.getFloat(KEY_WX, 0f)) }
        if (rb > 0) sp.setFloat(KEY_RB, sp.getFloat(KEY_RB, 0f) + rb).also { setRbRewardNum(sp.getFloat(KEY_RB, 0f)) }
        // Unlike the stored totals, the piggy bank also takes negative amounts, which lower it.
        if (piggyBank != 0f) addPiggyBankRewardNum(piggyBank)
        // Grows to 1.3 times its size over 200 ms, then shrinks back over 200 ms.
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(200) }
    }

    private fun show() = view.showBalance(wxRewardNum, rbRewardNum, piggyBankRewardNum)

    private companion object {
        const val KEY_WX = "sp_key_wx_reward_num"
        const val KEY_RB = "sp_key_rb_reward_num"
    }
}
