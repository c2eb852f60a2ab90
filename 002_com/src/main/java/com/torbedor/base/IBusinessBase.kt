/*
 * Contract through which base code reaches the application module: the Application, an OS check, a
 * lookup of the last video for given collection types, and navigation to benefits and episode
 * playback.
 */
package com.torbedor.base

import android.app.Application
import android.content.Intent
import com.torbedor.app.vod.scene.data.model.VideoModel

/**
 * application module 基类抽象
 * */
interface IBusinessBase {
    val application: Application

    fun isHarmonyOS(): Boolean

    /**
     * Suspends, so callers must be in a coroutine; the result is nullable.
     */
    suspend fun findLastVideoByCollectionType(collectionType: List<Int>): VideoModel?

    fun goBenefitsPageIntent(): Intent

    val logoResId: Int
    fun directGoEpisodesPlay(
        collectionCode: String,
        videoSort: Int?,
        watchProgress: Long
    ): Unit?

}
