package com.torbedor.shortplay.player.preRender

import com.bytedance.playerkit.player.volcengine.daishu.preload.DsStrategyManager
import com.bytedance.playerkit.player.volcengine.preload.MyStrategyManager
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.preRender.PreRenderController
import com.ss.ttvideoengine.preRender.PreRenderListener
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.utils.Error
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.preRender.DefaultEngineFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Keeps at most one PreRenderController per vid in sControllers. Each vid's outcome is recorded as
 * true or false in manager.renderSuccess.
 */
class DsPreRenderManager(
    private var manager: DsStrategyManager,
    var pageName: String
) {
    // 在子线程执行
    var mExecutor: ScheduledExecutorService? = null

    /**
     * Stops every controller before the map is emptied, so no cleared controller keeps rendering.
     */
    fun clear() {
        manager.renderSuccess.clear()
        sEngineFactory.clear()
        sControllers.values.forEach {
            it.stop()
        }
        sControllers.clear()
    }


    private val sControllers = ConcurrentHashMap<String, PreRenderController>()

    private var sEngineFactory: DefaultEngineFactory = DefaultEngineFactory()

    /**
     * Whether the factory holds an engine for this vid is written into renderSuccess, as true or
     * false.
     */
    fun getPreRenderEngine(vid: String): TTVideoEngine? {
        val tTVideoEngine = sEngineFactory.getEngine(vid)
        "getPreRenderEngine：vid=${vid}tTVideoEngine=$tTVideoEngine"
        if (tTVideoEngine != null) {
            manager.renderSuccess[vid] = true
        } else {
            manager.renderSuccess[vid] = false
        }
        return tTVideoEngine
    }

    var onCreateEngine: DefaultEngineFactory.OnCreateEngineListener? = null

    fun init(onCreateEngine: DefaultEngineFactory.OnCreateEngineListener) {
        sEngineFactory.init(null, onCreateEngine)
        this.onCreateEngine = onCreateEngine;
    }

    fun removeRenderEngine(vid: String): TTVideoEngine? {
        "removeRenderEngine：vid=$vid"
        sControllers.remove(vid)?.stop()
        val tTVideoEngine = sEngineFactory.removeEngine(vid)
        if (tTVideoEngine != null) {
            manager.renderSuccess[vid] = true
        } else {
            manager.renderSuccess[vid] = false
        }
        return tTVideoEngine;
    }


    /**
     * Synchronized so concurrent first calls create only one executor. All tasks then run in order
     * on that single thread.
     */
    @Synchronized
    fun runOnWorkThread(r: Runnable?) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        mExecutor!!.execute(r)
    }

    /**
     * Acts only for the current page and for a vid found in the source list. Example: playIndex 5,
     * sourceIndex 3, renderCount 2 gives a gap of 2, so it renders. The earlier item is skipped
     * unless isRenderPrevious() is true.
     */
    fun startPreRender(source: Source) {
        if (pageName != this.manager.currentPage) {
            return
        }
        if (this.manager.source == null) return;
        var playIndex = this.manager.playIndex
        var sourceIndex = this.manager.getSourceIndex(source.vid(), pageName)

        if (-1 == sourceIndex) return
        "想要预渲染：" + source.vid() + ",playIndex:" + playIndex + ",sourceIndex=" + sourceIndex;


        if (!MyStrategyManager.isRenderPrevious() && (playIndex - sourceIndex) > 0) {
            return
        }
        var abs = Math.abs(playIndex - sourceIndex)

        if (abs <= MyStrategyManager.renderCount) {
            // 预渲染
            startPreRenderInner(source);
        }
    }

    fun startPreRenderInner(source: Source) {
        var currentVid = manager.currentVid
        // This is the index of the current vid, taken on the caller thread before the task runs.
        val sourceIndex = this.manager.getSourceIndex(currentVid, pageName)
        // This check runs before the task is queued; the controller is only registered later, on
        // the worker thread, so the task checks again for one queued before it.
        if (sControllers.containsKey(source.vid())) return

        runOnWorkThread {
            if (sControllers.containsKey(source.vid())) return@runOnWorkThread
            val controller = PreRenderController(sEngineFactory)
            controller.setListener(object : PreRenderListener {
                override fun onPreRenderStart(engine: TTVideoEngine?, st: Source?) {
                    "onPreRenderStart==================================================:${st?.vid()}"
                }

                override fun onPreRenderSuccess(engine: TTVideoEngine?, st: Source) {
                    "预渲染成功了==================================================:${st.vid()}"
                    manager.renderSuccess[st.vid()] = true

                }

                override fun onPreRenderError(
                    engine: TTVideoEngine?,
                    st: Source,
                    i: Int,
                    error: Error?
                ) {
                    "onPreRenderError==================================================:${st.vid()},error=$error"
                    // A failed engine is released and dropped from the factory, then its
                    // controller is stopped.
                    engine?.let {
                        engine.release();
                        sEngineFactory.removeEngine(st.vid())
                    }
                    stop(st)
                    manager.renderSuccess[st.vid()] = false
                }
            })
            controller.source = source;

            controller.start()
            "sControllers heyanadd :${source.vid()}"
            sControllers[source.vid()] = controller;

            // 检测之前的
            sEngineFactory.checkIndex(manager.currentVid);
            // Prunes controllers. A key is removed when the current index is more than one past
            // it, e.g. current 7 and key 5. It is also removed when it lies more than 3 ahead of
            // sourceIndex, e.g. sourceIndex 2 and key 6. With no listener set, both indices fall
            // back to 0.
            sControllers.entries.forEach {
                val index1 = onCreateEngine?.getIndex(it.key) ?: 0;
                val index2 = onCreateEngine?.getIndex(manager.currentVid) ?: 0;
                if (index2 > index1 + 1) {
                    removeRenderEngine(it.key)?.releaseAsync();
                    sControllers.remove(it.key)?.stop();
                } else {
                    if (sourceIndex < index1 && Math.abs(index1 - sourceIndex) > 3) {
                        removeRenderEngine(it.key)?.releaseAsync();
                        sControllers.remove(it.key)?.stop();
                    }
                }
            }


        }

    }

    fun stop(source: Source) {
        sControllers.remove(source.vid())?.stop()
    }


}
