/*
 * Caches one TTVideoEngine per vid, so an engine made to pre-render a nearby video can later be
 * taken over by the player. create fills the map, and getEngine and removeEngine hand engines out.
 * checkIndex uses the listener set in init to release engines whose list position is more than
 * RANGE away from the current vid. clear releases every engine.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.preRender

import android.content.Context
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.preRender.EngineFactory
import com.ss.ttvideoengine.source.Source
import com.torbedor.utils.ContextUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Makes and keeps one engine per vid for pre-rendering; the player takes a kept engine by vid.
 * checkIndex releases the engines more than RANGE places from the playing one.
 */
class DefaultEngineFactory : EngineFactory {

    /** Where a vid stands in the play list. */
    interface OnCreateEngineListener {
        fun getIndex(vid: String?): Int
    }

    companion object {
        /**
         * Example: while index 5 plays, engines for indexes 3 to 7 stay and the one for index 8 is
         * released.
         */
        const val RANGE = 2
    }

    private val engines = ConcurrentHashMap<String, TTVideoEngine>()
    private var context: Context? = null
    private var listener: OnCreateEngineListener? = null

    /**
     * Must run before checkIndex can do anything, because without a listener it returns at once.
     * Only the application context is kept, never the caller's own context.
     */
    fun init(context: Context?, listener: OnCreateEngineListener) {
        this.context = context?.applicationContext
        this.listener = listener
    }

    /**
     * A second create for the same vid returns the cached engine instead of making a new one.
     * Without init, the global context is used.
     */
    override fun create(source: Source): TTVideoEngine =
        engines.getOrPut(source.vid()) { TTVideoEngine(context ?: ContextUtils.getContext()) }

    fun getEngine(vid: String?): TTVideoEngine? = vid?.let { engines[it] }

    /**
     * The caller owns the removed engine from then on: neither clear nor checkIndex will release
     * it.
     */
    fun removeEngine(vid: String?): TTVideoEngine? = vid?.let { engines.remove(it) }

    fun clear() {
        engines.values.forEach { it.releaseAsync() }
        engines.clear()
    }

    fun checkIndex(currentVid: String?) {
        val l = listener ?: return
        val current = l.getIndex(currentVid)
        // Each cached vid is mapped to a position through the listener, and that index alone
        // decides whether its engine is kept.
        engines.keys.filter { Math.abs(l.getIndex(it) - current) > RANGE }
            .forEach { engines.remove(it)?.releaseAsync() }
    }
}
