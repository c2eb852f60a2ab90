/*
 * Keeps coin-task and ad data for the float view in one process-wide object, pairing in-memory
 * fields with an MMKV store opened under MMKV_CONFIG_NAME. Ad data lives only in memory, so it is
 * gone after the process restarts until a save call sets it again. Most task getters read their
 * field first and fall back to decoding the MMKV entry, caching what they find, while their save
 * methods write both field and disk. Slide-up and gold-guide data keep memory and disk apart, so
 * callers choose which side to read or write. Flags, tip text and timestamps go straight to MMKV
 * with no cache.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.FullScreenTaskData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.FullscreenAdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldTaskData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.InsertRewardVideoAdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SlideUpTaskDatas

object VideoTaskKVStorage {

    /**
     * Every MMKV call in this object opens the store with this ID, so all the keys below share one
     * store.
     */
    const val MMKV_CONFIG_NAME = "video_task"
    const val SINGLE_TASK_NAME = "single_video_task"
    const val ALL_TASK_NAME = "all_video_task"
    const val FEED_TASK_NAME = "feed_task"
    const val GOLD_NAME = "gold_task"
    const val INSERT_VIDEO_TASK_NAME = "insert_video_task"
    const val UNLOCK_VIDEO_TASK_NAME = "unlock_video_task"
    const val GOLD_VIDEO_TASK_NAME = "gold_video_task"
    const val FULL_SCREEN_TASK_NAME = "full_screen_task"
    const val SLIDE_UP_TASK = "slide_up_task"
    const val GOLD_GUIDE_TASK = "gold_guide_task"
    const val LOAD_TASK_TIME = "load_task_time"
    const val SLIDE_UP_CAN_SHOW_TIPS = "slide_up_can_show_tips"
    const val SLIDE_UP_SHOW_TIPS = "slide_up_show_tips_new"
    const val AWARD_TIPS_DIALOG_CAN_NOT_SHOW_FOREVER = "award_tips_dialog_can_not_show_forever"
    const val AWARD_TIPS_DIALOG_SHOW_TIME = "award_tips_dialog_show_time"
    const val POP_TASK_CAN_WITHDRAW = "pop_task_can_withdraw"
    const val POP_TASK_WITHDRAW_LATER = "pop_task_withdraw_later"
    const val GOLD_AD_NAME = "gold_ad_data"

    /**
     * Ad fields have no MMKV backing: a getter returns only what a save call put here during this
     * process, or null.
     */
    private var goldVideoAd: AdData? = null
    private var insertVideoAd: AdData? = null
    private var unlockVideoAd: AdData? = null
    private var videoAgainAd: AdData? = null
    private var feedAdData: AdData? = null
    private var adFullscreenUnlock: FullscreenAdData? = null
    private var adInsertRewardVideo: InsertRewardVideoAdData? = null
    private var goldAd: AdData? = null
    /**
     * Task fields cache decoded MMKV entries and are filled lazily by the getters; while one stays
     * null, each get call decodes from MMKV again.
     */
    private var goldTask: GoldTaskData? = null
    private var unlockVideoTask: GoldTaskData? = null
    private var goldVideoTask: GoldTaskData? = null
    private var insertVideoTask: GoldTaskData? = null
    private var feedTask: GoldTaskData? = null
    private var fullscreenTask: FullScreenTaskData? = null
    private var allVideoTaskDatas: AllVideoTaskDatas? = null
    private var slideUpTaskDatas: SlideUpTaskDatas? = null
    /**
     * Null means the value has not yet been read from MMKV in this process.
     */
    private var loadTaskTime: Long? = null
    private var goldGuideData: GoldGuideTaskData? = null

    fun saveGoldVideoAdData(adData: AdData?) {
        this.goldVideoAd = adData
    }

    fun getGoldVideoAdData(): AdData? {
        return goldVideoAd
    }

    fun saveInsertVideoAdData(adData: AdData?) {
        this.insertVideoAd = adData
    }

    fun getInsertVideoAdData(): AdData? {
        return insertVideoAd
    }

    fun saveUnlockVideoAdData(adData: AdData?) {
        this.unlockVideoAd = adData
    }

    fun getUnlockVideoAdData(): AdData? {
        return unlockVideoAd
    }

    fun saveVideoAgainAdData(adData: AdData?) {
        this.videoAgainAd = adData
    }

    fun getVideoAgainAdData(): AdData? {
        return videoAgainAd
    }

    fun saveFeedAdData(adData: AdData?) {
        this.feedAdData = adData
    }

    fun getFeedAdData(): AdData? {
        return feedAdData
    }

    fun saveFullscreenUnlockAdData(adData: FullscreenAdData?) {
        this.adFullscreenUnlock = adData
    }

    fun getFullscreenUnlockAdData(): FullscreenAdData? {
        return adFullscreenUnlock
    }

    fun saveGoldAdData(adData: AdData?) {
        this.goldAd = adData
    }

    fun getGoldAdData(): AdData? {
        return goldAd
    }

    fun saveInsertRewardVideoAdData(adData: InsertRewardVideoAdData?) {
        this.adInsertRewardVideo = adData
    }

    fun getInsertRewardVideoAdData(): InsertRewardVideoAdData? {
        return adInsertRewardVideo
    }

    /**
     * The field keeps the reference passed in, so later changes to that object show through
     * getGoldTaskData but reach MMKV only when it is saved again.
     */
    fun saveGoldTaskData(value: GoldTaskData?) {
        this.goldTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(GOLD_NAME, value)
    }

    /**
     * The elvis branch touches MMKV only when the cache is null; also() then stores whatever was
     * decoded, null included, so a missing key is looked up again on the next call.
     */
    fun getGoldTaskData(): GoldTaskData? {
        return goldTask
            ?: MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(
                GOLD_NAME,
                GoldTaskData::class.java
            )
                .also {
                    // Once cached, a value written to GOLD_NAME by any route other than
                    // saveGoldTaskData is not seen by this getter.
                    goldTask = it
                }
    }

    fun saveUnlockVideoTaskData(value: GoldTaskData?) {
        this.unlockVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(UNLOCK_VIDEO_TASK_NAME, value)
    }

    /**
     * Same cache-then-MMKV lookup as getGoldTaskData, keyed by GOLD_VIDEO_TASK_NAME.
     */
    fun getGoldVideoTaskData(): GoldTaskData? {
        return goldVideoTask
            ?: MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(
                GOLD_VIDEO_TASK_NAME,
                GoldTaskData::class.java
            )
                .also {
                    goldVideoTask = it
                }
    }

    fun saveGoldVideoTaskData(value: GoldTaskData?) {
        this.goldVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(GOLD_VIDEO_TASK_NAME, value)
    }

    fun getInsertRewardVideoTaskData(): GoldTaskData? {
        return insertVideoTask
            ?: MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(
                INSERT_VIDEO_TASK_NAME,
                GoldTaskData::class.java
            )
                .also {
                    insertVideoTask = it
                }
    }

    /**
     * This method and saveInsertVideoTaskData write the same field and key, so
     * getInsertRewardVideoTaskData returns whichever of them ran last.
     */
    fun saveInsertRewardVideoTaskData(insertVideoTask: GoldTaskData?) {
        this.insertVideoTask = insertVideoTask
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(INSERT_VIDEO_TASK_NAME, insertVideoTask)
    }

    fun saveInsertVideoTaskData(value: GoldTaskData?) {
        this.insertVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(INSERT_VIDEO_TASK_NAME, value)
    }

    fun saveFeedTaskData(value: GoldTaskData?) {
        this.feedTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(FEED_TASK_NAME, value)
    }

    fun getFullscreenTaskData(): FullScreenTaskData? {
        return fullscreenTask
            ?: MMKV.mmkvWithID(
                MMKV_CONFIG_NAME, 0
            ).decodeParcelable(
                FULL_SCREEN_TASK_NAME,
                FullScreenTaskData::class.java
            ).also {
                fullscreenTask = it
            }
    }

    fun saveFullscreenTaskData(fullScreenTaskData: FullScreenTaskData?) {
        this.fullscreenTask = fullScreenTaskData
        // Encodes the field just assigned, which holds the argument, so cache and disk agree.
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(FULL_SCREEN_TASK_NAME, fullscreenTask)
    }


    /**
     * Same lazy pattern, under ALL_TASK_NAME.
     */
    fun getAllVideoTaskData(): AllVideoTaskDatas? {
        return allVideoTaskDatas
            ?: MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(
                ALL_TASK_NAME,
                AllVideoTaskDatas::class.java
            ).also {
                allVideoTaskDatas = it
            }
    }

    fun saveAllVideoTaskData(value: AllVideoTaskDatas?) {
        this.allVideoTaskDatas = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(ALL_TASK_NAME, value)
    }

    /**
     * Writes both memory and MMKV, yet getSlideUpTaskDatas reads only memory, so after a restart
     * the saved data is reachable only through getSlideUpTaskDatasFromMMKV.
     */
    fun saveSlideUpTaskDatas(slideUpTaskData: SlideUpTaskDatas?) {
        this.slideUpTaskDatas = slideUpTaskData
        this.saveSlideUpTaskDatasToMMKV(slideUpTaskData)
    }

    fun getSlideUpTaskDatas(): SlideUpTaskDatas? {
        return this.slideUpTaskDatas
    }

    fun clearSlideUpTaskDatas() {
        this.slideUpTaskDatas = null
        this.clearSlideUpTaskDatasFromMMKV()
    }

    /**
     * Reads disk directly and leaves the slideUpTaskDatas field untouched, so getSlideUpTaskDatas
     * still returns null after this call unless something saves the result.
     */
    fun getSlideUpTaskDatasFromMMKV(): SlideUpTaskDatas? {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(
            SLIDE_UP_TASK,
            SlideUpTaskDatas::class.java
        )
    }

    fun clearSlideUpTaskDatasFromMMKV() {
        // Casting null to Parcelable? selects the Parcelable overload of encode, since a bare null
        // would match several overloads.
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SLIDE_UP_TASK, null as Parcelable?)
    }

    fun saveSlideUpTaskDatasToMMKV(slideUpTaskData: SlideUpTaskDatas?) {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SLIDE_UP_TASK, slideUpTaskData)
    }

    /**
     * Memory only: persisting takes a separate saveGoldGuideTaskDatasToMMKV call, and no method
     * here reads GOLD_GUIDE_TASK back from MMKV.
     */
    fun saveGoldGuideTaskDatas(goldGuideData: GoldGuideTaskData?) {
        this.goldGuideData = goldGuideData
    }

    fun getGoldGuideTaskDatas(): GoldGuideTaskData? {
        return goldGuideData
    }



    /**
     * Clears both sides, unlike the save path, which touches only one side per call.
     */
    fun clearGoldGuideTaskDatas() {
        this.goldGuideData = null
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(GOLD_GUIDE_TASK, null as Parcelable?)
    }

    fun saveGoldGuideTaskDatasToMMKV(goldGuideData: GoldGuideTaskData?) {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(GOLD_GUIDE_TASK, goldGuideData)
    }



    /**
     * decodeLong without a default yields 0 for a missing key, so after the first call the field
     * holds 0 rather than null. For example, before any setLoadTaskTime this returns 0, not null,
     * and keeps returning the cached 0.
     */
    fun getLoadTaskTime(): Long? {
        if (loadTaskTime != null) {
            return loadTaskTime
        } else {
            MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeLong(LOAD_TASK_TIME)
                .also {
                    loadTaskTime = it
                }
            return loadTaskTime
        }
    }

    /**
     * Updates the cache as well, so a later getLoadTaskTime returns this value without reading
     * MMKV.
     */
    fun setLoadTaskTime(loadTaskTime: Long) {
        this.loadTaskTime = loadTaskTime
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(LOAD_TASK_TIME, loadTaskTime)
    }

    /**
     * Defaults to true, so tips are allowed until setSlideUpTisHasShow stores false; no method
     * here writes true back.
     */
    fun canShowSlideTaskTips(): Boolean {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeBool(SLIDE_UP_CAN_SHOW_TIPS, true)
    }

    fun setSlideUpTisHasShow() {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SLIDE_UP_CAN_SHOW_TIPS, false)
    }

    fun setSlideUpTips(tipsMsg: String) {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SLIDE_UP_SHOW_TIPS, tipsMsg)
    }

    /**
     * Returns null when no tip text has been stored, because null is the default passed to
     * decodeString.
     */
    fun getSlideUpTips(): String? {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeString(SLIDE_UP_SHOW_TIPS, null)
    }

    /**
     * False by default; setAwardNotShowForever turns it true, and nothing here writes false.
     */
    fun getAwardNotShowForever(): Boolean {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeBool(AWARD_TIPS_DIALOG_CAN_NOT_SHOW_FOREVER, false)
    }

    fun setAwardNotShowForever() {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(AWARD_TIPS_DIALOG_CAN_NOT_SHOW_FOREVER, true)
    }

    /**
     * Stores wall-clock milliseconds from System.currentTimeMillis, so readers must compare it
     * against the same clock.
     */
    fun setLastAwardShowTime() {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(AWARD_TIPS_DIALOG_SHOW_TIME, System.currentTimeMillis())
    }

    /**
     * A never-set value reads as 0, so subtracting it from the current time gives the whole time
     * since the epoch.
     */
    fun getLastAwardShowTime(): Long {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeLong(AWARD_TIPS_DIALOG_SHOW_TIME, 0)
    }

    fun setPopTaskCanWithdraw(value: String?) {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(POP_TASK_CAN_WITHDRAW, value)
    }

    /**
     * A missing key yields the non-null default passed here rather than null, though the return
     * type still allows null; getPopTaskWithdrawLater behaves the same way.
     */
    fun getPopTaskCanWithdraw(): String? {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeString(POP_TASK_CAN_WITHDRAW, "")
    }

    fun setPopTaskWithdrawLater(value: String?) {
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(POP_TASK_WITHDRAW_LATER, value)
    }

    fun getPopTaskWithdrawLater(): String? {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeString(POP_TASK_WITHDRAW_LATER, "")
    }
}
