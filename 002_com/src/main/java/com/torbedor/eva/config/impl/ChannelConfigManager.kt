/*
 * Returns one of two agreement page addresses for each of four documents. The choice depends on
 * whether the "p2" URL parameter from http() equals one of two fixed values. Each chosen address
 * goes through onH5Host() before it is returned.
 */
package com.torbedor.eva.config.impl

import com.torbedor.app.net.api.http
import com.torbedor.base.web.onH5Host

object ChannelConfigManager {

    /**
     * Simply forwards to isReviewChannel, so both names give the same answer.
     */
    val isInReviewing: Boolean
        get() = isReviewChannel

    // 审核渠道判断
    val isReviewChannel: Boolean
        get() {
            // Read again on every access, with nothing cached, so a change to the parameter shows
            // up on the next call.
            val supportChannel = http().getUrlParam("p2")
            if (supportChannel == "341215" || supportChannel == "341211") {
                return true
            }
            return false
        }

    /**
     * SDK 信息链接
     */
    fun getInfoSDK(): String {
        return if (isInReviewing) {
            "https://ah2.example/agreement-service/formal/sukan/f66b4c0a-b2ec-4afc-8695-d3f5faae7b25.html".onH5Host()
        } else {
            "https://ah2.example/agreement-service/formal/sukan/14ea64b4-45ec-436a-8132-f96f4c52b28d.html".onH5Host()
        }
    }


    /**
     * 《隐私政策隐私及未成年人隐私政策》政策链接：
     */
    fun getPrivacyAgreement(): String {

        return if (isInReviewing) {
            "https://ah2.example/agreement-service/formal/sukan/a3b0491b-e923-497f-a5f6-ca24a4eb1dca.html".onH5Host()
        } else {
            "https://ah2.example/agreement-service/formal/sukan/e23cf1eb-3cdc-45e7-b44d-da668e5595cc.html".onH5Host()
        }
    }

    /**
     * 《用户协议》链接地址：
     */
    fun getUseProtocal(): String {
        return if (isInReviewing) {
            "https://ah2.example/agreement-service/formal/sukan/58759567-07f1-432b-a852-0a0e31add3fe.html".onH5Host()
        } else {
            "https://ah2.example/agreement-service/formal/sukan/2aa36653-793a-4160-b31e-2986901b3b33.html".onH5Host()
        }
    }

    /**
     * 未成年人协议链接地址：
     */
    fun getTeenagerProtocal(): String {
        return if (isInReviewing) {
            "https://ah2.example/agreement-service/formal/sukan/6bf06013-f2cd-437b-8ed0-3f11086e091e.html".onH5Host()
        } else {
            "https://ah2.example/agreement-service/formal/sukan/63e83ac4-99a7-42cd-b313-7bb2c2254d76.html".onH5Host()
        }
    }


}
