/*
 * Response shape for short-play info, a nullable list of Body entries under BaseResponse. A Body's
 * limit is nullable, and limit_count is the only field that can be reassigned.
 */
package com.torbedor.shortplay.collect.ui.bean

import com.torbedor.readBasics.net.network.response.BaseResponse

data class ShortPlayInfoBean(val body:List<Body>?):BaseResponse(){
    data class Body(
        val complete_status:Int,
        val cover_url:String,
        val current_count:Int,
        val fee_mode:Int,
        val id:Int,
        val limit: Limit?,
        val name:String,
        val online_status:Int,
        val start_charge_point:Int,
        val target_count:Int
    ) {
        data class Limit(
            val date_type:Int,
            val hour:Int,
            var limit_count:Int,
            val limit_next:Int,
            val limit_pre:Int,
            val min:Int,
            val type:Int
        )
    }
}
