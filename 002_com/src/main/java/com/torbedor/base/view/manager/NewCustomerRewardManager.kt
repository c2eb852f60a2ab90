/*
 * After a reward, shows the new-customer tip once per install, remembered through a preference
 * flag. onDone runs in every case.
 */
package com.torbedor.base.view.manager

import android.app.Activity
import com.torbedor.eva.base.R
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.db.SPHelperTemp

/**
 * After a reward has reached the balance: a new customer is told once, at the first reward, where
 * the balance is kept; [onDone] runs after.
 */
object NewCustomerRewardManager {
    private const val KEY_REWARDED = "sp_key_new_customer_rewarded"

    fun handleNewCustomerProcess(activity: Activity?, animManager: RewardAnimaViewManager?, onDone: (() -> Unit)?) {
        val sp = SPHelperTemp.getInstance()
        // With no live activity the flag stays unset, so the tip waits for a later reward.
        if (activity != null && !activity.isFinishing && !sp.getBoolean(KEY_REWARDED, false)) {
            // The flag is set before the toast, so the tip shows at most once.
            sp.setBoolean(KEY_REWARDED, true)
            ToastUtil.centerShow(activity.getString(R.string.reward_new_customer_tip))
        }
        onDone?.invoke()
    }
}
