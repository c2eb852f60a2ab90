/*
 * Only body.gift_info is mapped; each gift keeps its JSON field names, and any field is null when
 * the reply leaves it out.
 */
package com.torbedor.model

import com.google.gson.annotations.SerializedName

/** A drawn ad reward as the task API answers it: the envelope's body lists the gifts (Gson bean). */
class RewardAdBean(val body: Body? = null) {
    class Body(@SerializedName("gift_info") val giftInfoList: List<GiftInfo>? = null)

    /** gold_sub_type 9 is paid to WeChat, 2 to the red-package balance; rmb is in yuan. */
    class GiftInfo(val gift_type: String? = null, val gold_sub_type: Int? = null, val rmb: Double? = null)
}
