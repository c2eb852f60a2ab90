/*
 * Declares the contract for reading A/B experiment flags and raw experiment values, plus the key
 * constants needed to request them. getOrNull looks the implementation up through Router at PATH.
 * The companion builds comma-joined key lists in production and sandbox pairs. The CARRY_ON keys
 * are kept out of those lists and have their own getABKeyTF pair, and the AUTO_NEXT and POP names
 * are joined separately by getABId.
 */
package com.torbedor.eva.main.api

import com.torbedor.router.api.Router

/**
 * @description AB provider
 */
interface IABConfigProvider {
    fun isChannelFirst(): Boolean
    fun isChannelSecond(): Boolean
    fun isChannelThird(): Boolean

    fun isCarryFirst(): Boolean
    fun isCarrySecond(): Boolean
    fun isCarryThird(): Boolean

    fun isShowGoldGuideDialog(): Boolean

    fun isJumpToCollectPlayerExperiment(): Boolean

    fun isCarryCompare(): Boolean

    fun isCanShowPopFirstAndSecond(): Boolean

    fun isCanShowPopThirdAndFourth(): Boolean

    fun getABValue(key: String): String?

    fun isFeedBackExp():Boolean

    companion object {

        const val AUTO_NEXT = "auto_next"

        const val AUTO_NEXT_SANDBOX = "auto_next"

        const val POP = "video_pop"

        const val POP_SANDBOX = "video_pop"

        const val FEEDBACK = "f_7E7B829CD3BE4196824B20C9C8E22593"

        const val FEEDBACK_SANDBOX = "f_45E681DC373144E48162C4951E5C91C9"

        // 渠道AB
        const val CHANNEL = "f_44674D68E9CE489F80BE6F8F910B8A1C"

        const val CHANNEL_SANDBOX = "f_9043EF6BA03346D0A55128D012189A05"

        // 进账AB
        const val CARRY_ON = "f_504B363452C44A739C06F88F54DFC20D"

        const val CARRY_ON_SANDBOX = "f_373883E1777E443B8831DB35934DBF9C"

        // 播放链路优化实验
        const val PLAY_OPT = "f_5CF838B142494A5B9699B23B6ACBB415"

        // 播放地址优化
        const val PLAY_URL_OPT = "f_E4BBED52C91742BA8E8F858F43C3256C"

        // 关注页实验
        const val JUMP_TO_COLLECT_PLAYER = "f_E733A4D5C49047FDB4A8226398834DA1"

        const val JUMP_TO_COLLECT_PLAYER_SANDBOX = "f_328128B640DC411DB563A4A910789D75"

        // 漫剧观看金币优化实验
        const val GOLD_GUIDE_SANDBOX = "f_9D8294A7041D4D218FB4F394630B7B84"


        const val GOLD_GUIDE = "f_495E515D9A904052B03857A0691C2619"

        const val PATH = "/main/main/ab/"
        /**
         * The as? cast yields null instead of throwing when the object returned for PATH is null
         * or is not an IABConfigProvider, so callers must handle a null result.
         */
        fun getOrNull(): IABConfigProvider? {
            return Router.getInstance().getProvider(PATH) as? IABConfigProvider
        }

        fun getABKeySandBoxTF() = CARRY_ON_SANDBOX

        fun getABKeyTF() = CARRY_ON

        /**
         * Keeps the same six-slot order as getABKey, for example FEEDBACK_SANDBOX first where
         * getABKey has FEEDBACK. PLAY_OPT and PLAY_URL_OPT have no sandbox constants, so both
         * lists share them.
         */
        fun getABKeySandBox() = "$FEEDBACK_SANDBOX,$CHANNEL_SANDBOX,$PLAY_OPT,$PLAY_URL_OPT,$JUMP_TO_COLLECT_PLAYER_SANDBOX,$GOLD_GUIDE_SANDBOX"

        fun getABKey() = "$FEEDBACK,$CHANNEL,$PLAY_OPT,$PLAY_URL_OPT,$JUMP_TO_COLLECT_PLAYER,$GOLD_GUIDE"

        fun getABId() = "$AUTO_NEXT,$POP"

        fun getABIdSandBox() = "$AUTO_NEXT_SANDBOX,$POP_SANDBOX"
    }
}
