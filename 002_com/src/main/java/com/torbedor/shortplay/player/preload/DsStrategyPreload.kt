/*
 * Preloads the items around the playing index of the manager's source list: up to mCount following
 * items plus the one before it. Items whose vid is in mPreloadedList are skipped, as is any item
 * that is not a DirectUrlSource or whose first URL is the placeholder. Each run builds a new
 * DsPreloadSync. A result of 2 from it adds the vid to mPreloadedList and is passed on to the
 * listener. mEnable is cleared only by stop, while mEnablePreload is cleared by stopPreload and
 * set again by start, updateSource or onCacheEnd for the playing engine.
 */
package com.torbedor.shortplay.player.preload

import android.text.TextUtils
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsPreloadListener
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsPreloadSync
import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.strategy.StrategySettings
import com.ss.ttvideoengine.strategy.source.StrategySource
import com.ss.ttvideoengine.utils.TTVideoEngineLog
import java.util.ArrayList
import java.util.HashSet

class DsStrategyPreload(pageName: String, manager: DsStrategyManager, scene: Int,listener: DsPreloadListener?) {

    private var manager: DsStrategyManager;

    private val TAG = "Strategy Preload"

    private val COUNT = "count"
    private val SIZE = "size"
    private val START_BUFFER_LIMIT = "start_buffer_limit"
    private val STOP_BUFFER_LIMIT = "stop_buffer_limit"

    /**
     * Defaults; updateConfig replaces mCount and mSize with 3 and 800 whenever the scene has
     * preload settings.
     */
    private var mCount = 3
    private var mSize = 3000
    private var mStartBufferLimitInS = 14
    private var mStopBufferLimitInS  = 5

    private var mEnable         = true
    private var mEnablePreload  = true

    /**
     * Filled from results of 2 and never cleared here, so a vid preloaded once is not queued
     * again, even after a source update.
     */
    private val mPreloadedList  = HashSet<String>()
    private var mPreloadSync    : DsPreloadSync?     = null
    private var mScene          : Int
    private var mListener       : DsPreloadListener? = null

    var pageName = ""
    /**
     * updateConfig only needs mScene, so it runs after mScene is assigned; pageName is set
     * afterwards.
     */
    init {
        mScene   = scene
        mListener= listener
        this.manager = manager
        updateConfig()
        this.pageName = pageName
    }

    private fun getPlayingEngine(): TTVideoEngine? {
        return this.manager.playEngine
    }

    private fun isPlayingEngine(engine : TTVideoEngine): Boolean {
        // Reference comparison with the manager's current play engine.
        return engine === getPlayingEngine()
    }

    /**
     * Only a DirectUrlSource with a first item whose first URL is not the placeholder qualifies;
     * any other StrategySource is never queued by startPreload.
     */
    private fun isUrlLegal(source : StrategySource) : Boolean{
        return if (source is DirectUrlSource) {
            if (source.firstItem() != null) {
                !TextUtils.equals(source.firstItem()?.urls?.get(0), "place_holder_url")
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun startPreload(playEngine: TTVideoEngine?) {
        if (!mEnable) {
            return
        }
        if (!mEnablePreload) {
            return
        }
        val playIndex = this.manager.playIndex // 当前的播放index
        val source = this.manager.source
        if (source == null) {
            return
        }
        TTVideoEngineLog.d(TAG, "startPreload play index $playIndex")
        // Needs at least one item after the playing one. With size 10, playIndex 7 and mCount 3:
        // startIndex 8 and endIndex min(9, 10) = 9, so items 8 and 9 are queued, plus item 6.
        // playIndex 9 queues nothing.
        if (playIndex >= 0 && playIndex < source.size - 1) {
            val startIndex = playIndex + 1
            val endIndex = Math.min(source.size - 1, startIndex + mCount - 1)
            val preloadList = ArrayList<StrategySource>()
            for (i in startIndex..endIndex) {
                val st = source[i]

                val preloaded = mPreloadedList.contains(st.vid())
                // An item already preloaded is reported to the listener again instead of being
                // queued.
                if (preloaded) {
                    mListener?.onResult(2, st.vid(), st, pageName)
                }
                if (!preloaded&&isUrlLegal(st)) {
                    preloadList.add(st)
                }
            }
            // At playIndex 0 this is -1, which is outside the indices, so no previous item is
            // added.
            val index = playIndex - 1
            if (index in source.indices) {
                val st = source[index]
                val preloaded = mPreloadedList.contains(st.vid())
                if (preloaded) {
                    mListener?.onResult(2, st.vid(), st, pageName)
                }
                if (!preloaded&&isUrlLegal(st)) {
                    preloadList.add(st)
                }
            }
            // The field holds only the latest sync, and stopPreload stops that one.
            mPreloadSync = DsPreloadSync(ArrayList<StrategySource>(preloadList), mSize, this.pageName)
            mPreloadSync?.setListener { result, vid, source, pageName ->
                if (result == 2) {
                    mPreloadedList.add(vid)
                    mListener?.onResult(result, vid, source, pageName)
                }
            }
            mPreloadSync?.start()
        }
    }

    private fun stopPreload() {
        // The guard makes repeated calls no-ops until mEnablePreload is set again.
        // cancelAllPreloadTasks is a static engine call, so it also cancels tasks started outside
        // this instance.
        if (mEnablePreload) {
            TTVideoEngineLog.d(TAG, "stopPreload")
            mEnablePreload = false
            if (mPreloadSync != null) {
                mPreloadSync?.stop()
                mPreloadSync = null
            }
            TTVideoEngine.cancelAllPreloadTasks()
        }
    }

    /**
     * Restarts preload only for the playing engine, and only after preload was stopped, not after
     * stop().
     */
    fun onCacheEnd(engine : TTVideoEngine) {
        if (!isPlayingEngine(engine)) {
            return
        }
        if (mEnablePreload) {
            return
        }

        TTVideoEngineLog.d(TAG, "onCacheEnd start preload")
        mEnablePreload = true
        startPreload(engine)
    }


    /**
     * Queues the one source with the given size, with no check of mEnable, the URL or
     * mPreloadedList, and replaces mPreloadSync.
     */
    fun preload(strategySource: StrategySource,preloadSize: Int) {
        val preloadList = ArrayList<StrategySource>()
        preloadList.add(strategySource);
        mPreloadSync = DsPreloadSync(ArrayList<StrategySource>(preloadList), preloadSize, this.pageName)
        mPreloadSync?.setListener { result, vid, source, pageName ->
            if (result == 2) {
                mPreloadedList.add(vid)
                mListener?.onResult(result, vid, source, pageName)
            }
        }
        mPreloadSync?.start()
    }


    /**
     * Sets both flags again, so preloading resumes even after stop().
     */
    fun start() {
        TTVideoEngineLog.d(TAG, "start")
        mEnable = true
        mEnablePreload = true
        startPreload(getPlayingEngine())
    }

    fun stop() {
        TTVideoEngineLog.d(TAG, "stop")
        mEnable = false
        stopPreload()
    }

    /**
     * Only the two buffer limits come from the settings; mCount and mSize are fixed when settings
     * exist and are left at their defaults when none exist.
     */
    fun updateConfig() {
        val preload = StrategySettings.getInstance().getPreload(mScene)
        TTVideoEngineLog.d(TAG, "updateConfig $preload")
        if (preload != null) {
            mCount              = 3
            mSize               = 800
            mStartBufferLimitInS= preload.optInt(START_BUFFER_LIMIT, 14)
            mStopBufferLimitInS = preload.optInt(STOP_BUFFER_LIMIT, 5)

        }
    }

    fun updateEngine() {
        // Stops only; preloading resumes once onCacheEnd arrives for the playing engine or start
        // is called.
        stopPreload()
    }
    /**
     * Restarts against the manager's current source and playIndex after stopping the previous run.
     */
    fun updateSource() {
        stopPreload()
        mEnable         = true
        mEnablePreload  = true
        startPreload(getPlayingEngine())
    }

}
