/*
 * Pre-renders videos near the playing position on one worker thread, using a shared engine factory
 * whose engines callers can later take through getPreRenderEngine or removeRenderEngine.
 * startPreRender filters by page, by the manager's source list and by distance from
 * manager.playIndex, then startPreRenderInner queues the controller creation. Once a controller is
 * started, the same task prunes controllers that have fallen behind the playing item or run too
 * far ahead. init hands the listener to the factory and keeps it for index lookups during pruning.
 */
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
 * Keeps at most one PreRenderController per vid in controllers. Each vid's outcome is recorded as
 * true or false in manager.renderSuccess.
 */
class DsPreRenderManager(
    private var manager: DsStrategyManager,
    var pageName: String
) {
    // 在子线程执行
    var mExecutor: ScheduledExecutorService? = null

    /**
     * Stops every controller and empties both the recorded results and the factory; mExecutor is
     * kept, so queued tasks still run.
     */
    fun clear() {
        manager.renderSuccess.clear()
        engineFactory.clear()
        controllers.values.forEach {
            it.stop()
        }
        controllers.clear()
    }


    /**
     * Keyed by vid. It is written on the worker thread and read from caller threads, hence the
     * concurrent map.
     */
    private val controllers = ConcurrentHashMap<String, PreRenderController>()

    private var engineFactory: DefaultEngineFactory = DefaultEngineFactory()

    /**
     * The controller for vid stays registered; only the outcome is recorded, true when the factory
     * still held an engine.
     */
    fun getPreRenderEngine(vid: String): TTVideoEngine? {
        val engine = engineFactory.getEngine(vid)
        if (engine != null) {
            manager.renderSuccess[vid] = true
        } else {
            manager.renderSuccess[vid] = false
        }
        return engine
    }

    var onCreateEngine: DefaultEngineFactory.OnCreateEngineListener? = null

    fun init(onCreateEngine: DefaultEngineFactory.OnCreateEngineListener) {
        engineFactory.init(null, onCreateEngine)
        this.onCreateEngine = onCreateEngine;
    }

    /**
     * Stops and drops the controller first, then takes the engine out of the factory;
     * renderSuccess is true only if an engine came back.
     */
    fun removeRenderEngine(vid: String): TTVideoEngine? {
        controllers.remove(vid)?.stop()
        val engine = engineFactory.removeEngine(vid)
        if (engine != null) {
            manager.renderSuccess[vid] = true
        } else {
            manager.renderSuccess[vid] = false
        }
        return engine;
    }


    /**
     * Synchronized so two callers cannot each create an executor. The single thread runs tasks in
     * queue order, which the second containsKey check in startPreRenderInner relies on.
     */
    @Synchronized
    fun runOnWorkThread(task: Runnable?) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        mExecutor!!.execute(task)
    }

    fun startPreRender(source: Source) {
        // Only the page the manager reports as current may pre-render.
        if (pageName != this.manager.currentPage) {
            return
        }
        if (this.manager.source == null) return;
        var playIndex = this.manager.playIndex
        var sourceIndex = this.manager.getSourceIndex(source.vid(), pageName)

        // -1 means the vid is not in this page's list.
        if (-1 == sourceIndex) return


        // When rendering previous items is off, items before the playing one are skipped:
        // playIndex 5 and sourceIndex 4 give 1 > 0, so it returns.
        if (!MyStrategyManager.isRenderPrevious() && (playIndex - sourceIndex) > 0) {
            return
        }
        var abs = Math.abs(playIndex - sourceIndex)

        // With playIndex 5 and renderCount 2, sourceIndex 7 gives abs 2 and is pre-rendered, while
        // sourceIndex 8 gives 3 and is skipped.
        if (abs <= MyStrategyManager.renderCount) {
            // 预渲染
            startPreRenderInner(source);
        }
    }

    fun startPreRenderInner(source: Source) {
        var currentVid = manager.currentVid
        // Index of the playing vid, taken when the task is queued and used later for the far-ahead
        // pruning.
        val sourceIndex = this.manager.getSourceIndex(currentVid, pageName)
        // This check runs before the task is queued; the controller is only registered later, on
        // the worker thread, so the task checks again for one queued before it.
        if (controllers.containsKey(source.vid())) return

        runOnWorkThread {
            if (controllers.containsKey(source.vid())) return@runOnWorkThread
            val controller = PreRenderController(engineFactory)
            controller.setListener(object : PreRenderListener {
                override fun onPreRenderStart(engine: TTVideoEngine?, st: Source?) {
                }

                override fun onPreRenderSuccess(engine: TTVideoEngine?, st: Source) {
                    manager.renderSuccess[st.vid()] = true

                }

                override fun onPreRenderError(
                    engine: TTVideoEngine?,
                    st: Source,
                    errorType: Int,
                    error: Error?
                ) {
                    // On error the engine is released and taken out of the factory, the controller
                    // is stopped, and the outcome is recorded as false.
                    engine?.let {
                        engine.release();
                        engineFactory.removeEngine(st.vid())
                    }
                    stop(st)
                    manager.renderSuccess[st.vid()] = false
                }
            })
            controller.source = source;

            controller.start()
            // Registered so later calls for this vid return early.
            controllers[source.vid()] = controller;

            // 检测之前的
            engineFactory.checkIndex(manager.currentVid);
            // Removing entries while iterating is allowed on ConcurrentHashMap. Indices default to
            // 0 when no listener was set. With playing index 6, a controller at 4 is dropped (6 >
            // 5) and one at 5 is kept. With sourceIndex 2, a controller at 6 is dropped because it
            // lies 4 > 3 ahead.
            controllers.entries.forEach {
                val controllerIndex = onCreateEngine?.getIndex(it.key) ?: 0;
                val playingIndex = onCreateEngine?.getIndex(manager.currentVid) ?: 0;
                if (playingIndex > controllerIndex + 1) {
                    removeRenderEngine(it.key)?.releaseAsync();
                    controllers.remove(it.key)?.stop();
                } else {
                    if (sourceIndex < controllerIndex && Math.abs(controllerIndex - sourceIndex) > 3) {
                        removeRenderEngine(it.key)?.releaseAsync();
                        controllers.remove(it.key)?.stop();
                    }
                }
            }


        }

    }

    /**
     * Only the controller is stopped; any engine it produced stays in the factory.
     */
    fun stop(source: Source) {
        controllers.remove(source.vid())?.stop()
    }


}
