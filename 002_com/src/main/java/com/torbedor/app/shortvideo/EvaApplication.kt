/*
 * Sets up the app process: attachBaseContext wires the plugin framework, the router and a
 * main-thread message handler. onCreate then registers business callbacks and runs the remaining
 * initializers in a fixed order. Launch timestamps and the application instance are kept in
 * companion fields for other module code. The memory callbacks forward to Glide so its image
 * caches shrink when the system asks.
 */
package com.torbedor.app.shortvideo

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message

import com.bumptech.glide.Glide
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.RePluginConfig
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.torbedor.app.shortvideo.android.internal.spHook.SpBlockedOpt
import com.torbedor.app.shortvideo.init.AppInitializer
import com.torbedor.app.shortvideo.init.VodInit
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.app.shortvideo.provider.EvaFragmentProvider
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.IBusinessBase
import com.torbedor.base.LibBusinessBase
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.base.router.mine
import com.torbedor.eva.hoist.api.IHoistProvider
import com.torbedor.incentive.redpackage.floatView.utils.APPImpl
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Modules
import com.torbedor.router.api.Router
import com.torbedor.router.api.RouterPluginCallBack
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG

import kotlinx.coroutines.runBlocking

@Module("eva")
@Modules("eva",
    "net",
    "dns",
    "image",
    "developer",
    "hoist",
    "task",
    "apm","web")
class EvaApplication : Application() {

    companion object {
        /**
         * Starts true for a fresh process, and nothing in this class resets it.
         */
        internal var isColdLaunch = true

        /**
         * Both times are epoch milliseconds recorded in attachBaseContext and onCreate, and stay 0
         * until those callbacks run.
         */
        internal var applicationAttachTime: Long = 0L
        internal var applicationOnCreateTime: Long = 0L
        /**
         * Set in attachBaseContext, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var instance: Application
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        applicationAttachTime = System.currentTimeMillis()
        instance = this
        RePlugin.App.attachBaseContext(
            this,
            RePluginConfig().apply {
                x(true)
            }
        )
        // The router resolves plugin class loaders through RePlugin contexts, so this must follow
        // the RePlugin attach above; an unknown plugin name gives a null class loader.
        Router.getInstance().init(this, object : RouterPluginCallBack {
            override fun fetchClassLoaderByName(name: String?): ClassLoader? {
                return RePlugin.fetchContext(name)?.classLoader
            }

            override fun onSavePluginPage(className: String, path: String) {
                EvaFragmentProvider.savePath(className, path)
            }
        })
        //记录 Application 创建时间
        IHoistProvider.insOrNull()?.setApplicationTime(applicationAttachTime)
        // The no-argument Handler binds to the calling thread's Looper, which here is the main
        // thread.
        HandlerUtil.setCurrentHandler(IreaderApplicationHandler())
    }

    override fun onCreate() {
        super.onCreate()

        applicationOnCreateTime = System.currentTimeMillis()
        // Completes the RePlugin setup started in attachBaseContext.
        RePlugin.App.onCreate()
        LibBusinessBase.init(object : IBusinessBase {
            private val TAG: String = "IBusinessBase"
            override val application: Application
                get() = this@EvaApplication

            override val logoResId: Int
                get() = R.mipmap.icon

            override suspend fun findLastVideoByCollectionType(collectionType: List<Int>): VideoModel? {
                return mine().findLastVideoByCollectionType(collectionType)
            }

            override fun goBenefitsPageIntent(): Intent {
                return MainActivity.getIntent(
                    application,
                    MainActivity.NavBottom.BENEFITS.value
                )
            }

            override fun isHarmonyOS(): Boolean {
                return DeviceConfig.isHarmony(this@EvaApplication)
            }

            // Returns null without navigating when no player provider is registered.
            override fun directGoEpisodesPlay(
                collectionCode: String, videoSort: Int?, watchProgress: Long
            ): Unit? = IPlayerProvider.insOrNull()?.run {
                goEpisodesPlay(collectionCode, videoSort, watchProgress, 1)
            }
        })
        // Called before the initializers below, so logging is already off while they run.
        LOG.setDebuggable(false)
        // Blocks the main thread until the suspend initializer finishes, so its work is done
        // before the steps below run.
        runBlocking {
            AppInitializer.init(this@EvaApplication)
        }
        SpBlockedOpt.builder(this).build().work()
        // 视频 Sdk 初始化
        VodInit.init(this)
        this.tryLoadAdStrategy()
        APPImpl.init()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        LibBusinessBase.destroy()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // When the UI is hidden, the whole Glide memory cache is dropped, and Glide still receives
        // the level for its own trimming.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).onTrimMemory(level)
    }


    private fun tryLoadAdStrategy() {
    }



    class IreaderApplicationHandler : Handler() {

        override fun handleMessage(msg: Message) {
            HandlerUtil.handleMessage(msg)
        }
    }

}
