/*
 * Answers experiment checks by comparing a group string against one experiment result. Most checks
 * go through getABValue, which maps the key for the sandbox environment before reading from
 * ABConfig. The carry checks read their key through ABConfigWithLogic instead.
 */
package com.torbedor.app.shortvideo.provider.ab

import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.DgConfig
import com.torbedor.eva.main.api.IABConfigProvider

object ABConfigProviderObj : IABConfigProvider {
    /**
     * This may start the fetch in ABConfig, so the result is null until results are loaded.
     */
    override fun getABValue(key: String): String? {
        return ABConfig.getABValue(getRealKey(key))
    }
    /** 是否显示第一版和第二版一直唤起弹窗 */
    override fun isCanShowPopFirstAndSecond(): Boolean {
        // popAbValue is read on each check. "video_pop" maps to itself, and ABConfig answers it
        // with "exp-1", so this check and the one below both return true.
        return "exp-1" == popAbValue || "exp-2" == popAbValue
    }
    /** 是否显示第三版和第四版的 一直唤起弹窗 */
    override fun isCanShowPopThirdAndFourth(): Boolean {
        return "exp-1" == popAbValue || "exp-3" == popAbValue
    }
    /** 携带唤起对照组 "bt0" */
    override fun isCarryCompare(): Boolean {
        // All four carry checks read the same key against different groups, so at most one of them
        // is true at a time.
        return "bt0" == ABConfigWithLogic.getABValue(
            ABConfigWithLogic.getRealKey("f_504B363452C44A739C06F88F54DFC20D"))
    }
    /** 0右下角消息 是不是进行携带唤起*/
    override fun isCarryFirst(): Boolean {
        return "bt1" == ABConfigWithLogic.getABValue(
            ABConfigWithLogic.getRealKey("f_504B363452C44A739C06F88F54DFC20D"))
    }
    /** 1右下角兼职 是不是进行携带唤起*/
    override fun isCarrySecond(): Boolean {
        return "bt2" == ABConfigWithLogic.getABValue(ABConfigWithLogic.getRealKey("f_504B363452C44A739C06F88F54DFC20D"))
    }

    /** 3右下角红点 是不是进行携带唤起*/
    override fun isCarryThird(): Boolean {
        return "bt3" == ABConfigWithLogic.getABValue(ABConfigWithLogic.getRealKey("f_504B363452C44A739C06F88F54DFC20D"))
    }

    override fun isChannelFirst(): Boolean {
        return "1" == getABValue("f_44674D68E9CE489F80BE6F8F910B8A1C")
    }

    override fun isChannelSecond(): Boolean {
        return "2" == getABValue("f_44674D68E9CE489F80BE6F8F910B8A1C")
    }

    override fun isChannelThird(): Boolean {
        val channel =
            getABValue("f_44674D68E9CE489F80BE6F8F910B8A1C")
        // A missing result counts as the third channel. Before results load, this returns true
        // while the first and second channel checks return false.
        return "0" == channel || null == channel
    }

    override fun isJumpToCollectPlayerExperiment(): Boolean {
        //去收藏栏跳播放器的实验
        return getABValue("f_E733A4D5C49047FDB4A8226398834DA1") == "1"
    }

    override fun isShowGoldGuideDialog(): Boolean {
        return getABValue("f_495E515D9A904052B03857A0691C2619") == "bt1"
    }

    override fun isFeedBackExp(): Boolean {
        return "exp-1" == getABValue("f_7E7B829CD3BE4196824B20C9C8E22593")
    }


    /**
     * dg 不为 3 时映射为对应的实验 key，未映射的返回空串
     * @param key
     */
    fun getRealKey(key: String): String {
        // In formal mode the key is returned unchanged, while "video_pop" and "auto_next" map to
        // themselves in both modes.
        if (host().dg != DgConfig.FORMAL) {
            return when (key) {
                "f_44674D68E9CE489F80BE6F8F910B8A1C" -> "f_9043EF6BA03346D0A55128D012189A05"
                "f_495E515D9A904052B03857A0691C2619" -> "f_9D8294A7041D4D218FB4F394630B7B84"
                "f_7E7B829CD3BE4196824B20C9C8E22593" -> "f_45E681DC373144E48162C4951E5C91C9"
                "f_E733A4D5C49047FDB4A8226398834DA1" -> "f_328128B640DC411DB563A4A910789D75"
                "video_pop" -> "video_pop"
                "auto_next" -> "auto_next"
                else -> ""
            }
        }
        return key
    }

    /**
     * Read fresh on each access with no caching here.
     */
    private val popAbValue: String?
        get() = getABValue("video_pop")

}
