/*
 * Pre-renders short videos near the one being played, keeping at most one PreRenderController per
 * video id in a concurrent map. startPreRender filters sources by their distance in
 * manager.sourcesIndex from manager.playIndex, and the start runs as a task on a single background
 * thread. Engines come from engineFactory, which init must set up first. getPreRenderEngine hands
 * out an engine and records in manager.renderSuccess whether one existed. After each start, the
 * task drops controllers and engines that fell behind currentVid or moved too far ahead of it.
 * clear stops everything.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.preRender

import android.content.Context
import com.bytedance.playerkit.player.volcengine.preload.MyStrategyManager
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.preRender.PreRenderController
import com.ss.ttvideoengine.preRender.PreRenderListener
import com.ss.ttvideoengine.source.Source
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class PreRenderManager(private var manager: MyStrategyManager) {
    var onCreateEngine: DefaultEngineFactory.OnCreateEngineListener? = null

    private val controllers: ConcurrentHashMap<String, PreRenderController> =
            ConcurrentHashMap<String, PreRenderController>()
    /**
     * Largest allowed index distance between the playing item and a source for startPreRender to
     * pre-render it.
     */
    private var preRender = 2
    private var engineFactory: DefaultEngineFactory = DefaultEngineFactory()
    private var appContext: Context? = null
    var mExecutor: ScheduledExecutorService? = null


    /**
     * Read inside tasks on the worker thread, so it is volatile to make writes from other threads
     * visible there.
     */
    @Volatile
    var currentVid = ""
    fun updateSource() {
    }

    fun clear() {
        manager.renderSuccess.clear()
        if (engineFactory != null) {
            engineFactory.clear()
        }
        for (controller in controllers.values) {
            controller.stop()
        }
        controllers.clear()
    }

    /**
     * Marks vid in manager.renderSuccess as true when the factory had an engine and false
     * otherwise, so a miss is recorded as well as a hit.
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

    /**
     * The application context is kept rather than the caller's context, and the listener is also
     * used later by the cleanup loop to look up indexes.
     */
    fun init(context: Context, onCreateEngine: DefaultEngineFactory.OnCreateEngineListener) {
        appContext = context.applicationContext
        engineFactory.init(context, onCreateEngine)
        this.onCreateEngine = onCreateEngine
    }

    /**
     * Stops and drops the controller, then takes the engine out of the factory and returns it
     * without releasing it; the caller releases it, as the cleanup loop does with releaseAsync.
     */
    fun removeRenderEngine(vid: String): TTVideoEngine? {
        controllers.remove(vid)?.stop()

        engineFactory?.let {
            return it.removeEngine(vid)
        }

        return null
    }

    /**
     * Synchronized so the lazy executor is created once; its single thread runs tasks one at a
     * time, so a task's containsKey check and its later put cannot interleave with another task.
     */
    @Synchronized
    fun runOnWorkThread(task: Runnable?) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        mExecutor!!.execute(task)
    }

    fun startPreRender(source: Source) {
        // Without a source list in the manager, nothing is pre-rendered.
        if (manager.source == null) {
            return
        }
        val playIndex = manager.playIndex
        val sourceIndex = manager.sourcesIndex[source.vid()] ?: 0
        // Example with preRender 2: playIndex 5 and a source at index 7 gives 2, so it starts;
        // index 8 gives 3 and is skipped. A vid missing from sourcesIndex counts as index 0.
        if (Math.abs(playIndex - sourceIndex) <= preRender) {
            startPreRenderInner(source)
        }
    }

    fun startPreRenderInner(source: Source) {
        val index = (manager.sourcesIndex[source.vid()] ?: 0).toInt()
        // Captured when the call is made, so the cleanup below measures against the playing
        // position at queue time.
        val currentIndex = (manager.sourcesIndex[currentVid] ?: 0).toInt()
        // A vid that already has a controller is skipped, so repeated calls do not stack
        // controllers for one video. The task checks again, for one queued before it.
        if (controllers.containsKey(source.vid())) {
            return
        }
        runOnWorkThread(Runnable {
            if (controllers.containsKey(source.vid())) {
                return@Runnable
            }
            val index = (manager.sourcesIndex[source.vid()] ?: 0).toInt()
            val latestIndex = (manager.sourcesIndex[currentVid] ?: 0).toInt()

            val controller = PreRenderController(engineFactory)
            controller.setListener(object : PreRenderListener {
                override fun onPreRenderStart(engine: TTVideoEngine?, source: Source?) {
                }

                override fun onPreRenderSuccess(engine: TTVideoEngine?, source: Source?) {
                }

                // The failed engine is released and removed from the factory, then stop drops the
                // controller, so a later call for the same vid can try again.
                override fun onPreRenderError(
                        engine: TTVideoEngine?,
                        source: Source?,
                        errorType: Int,
                        error: com.ss.ttvideoengine.utils.Error?
                ) {
                    engine?.apply {
                        release()
                        engineFactory.removeEngine(source?.vid())
                    }
                    stop(source)
                }

            })
            controller.setSource(source)
            controller.start()
            // Stored only after start, and always on the worker thread.
            controllers.put(source.vid(), controller)

            engineFactory.checkIndex(currentVid)

            // Release pre-rendered items that are behind the playing one or too far ahead of it
            val it = controllers.iterator()
            while (it.hasNext()) {
                val controller = it.next()
                // Indexes come from the listener and fall back to 0 when no listener is set.
                val controllerIndex: Int = onCreateEngine?.getIndex(controller.key) ?: 0
                val playingIndex: Int = onCreateEngine?.getIndex(currentVid) ?: 0

                // Example: playing at 5, a controller at 3 is removed because 5 > 4, while one at
                // 4 is kept, so one item behind survives.
                if (playingIndex > controllerIndex + 1) {
                    removeRenderEngine(controller.key)?.releaseAsync()
                    controllers.remove(controller.key)?.stop()
                } else if (currentIndex < controllerIndex) {
                    // Example: the call was made at 5, so a controller at 9 is removed because the
                    // gap of 4 exceeds 3, while one at 8 is kept.
                    if (Math.abs(controllerIndex - currentIndex) > 3) {
                        removeRenderEngine(controller.key)?.releaseAsync()
                        controllers.remove(controller.key)?.stop()
                    }
                }
            }
        })
    }


    fun stop(source: Source?) {
        // A null source or vid does nothing.
        val vid = source?.vid() ?: return
        controllers.remove(vid)?.stop()
    }

}
