/*
 * One in-memory list shared by all callers, replaced whole when set, null until then.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.PopDatas

/** The withdraw pops the server offers after videos, as last loaded. */
object PopUpManager {
    var popDatas: List<PopDatas>? = null
}
