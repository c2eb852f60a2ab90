/*
 * Keeps one IBusinessBase implementation for the process and links video history notifications to
 * app lifecycle events while it is set. init stores the implementation, starts the notification,
 * gives the application to the lifecycle manager and registers the notification's callback.
 * destroy undoes these steps in reverse order and clears the implementation.
 * initSmartRefreshLayout works apart from both and installs global pull-to-refresh defaults.
 */
package com.torbedor.base

import android.content.Context
import android.widget.ImageView
import com.torbedor.base.notify.VideoHistoryNotification
import com.torbedor.eva.base.R
import com.torbedor.ui.smartrefresh.SmartRefreshLayout
import com.torbedor.ui.smartrefresh.footer.classics.ClassicsAbstract
import com.torbedor.ui.smartrefresh.footer.common.CommonRefreshFooter
import com.torbedor.ui.smartrefresh.header.material.ClassicsHeader
import com.torbedor.utils.AppLifecycleManager
import com.torbedor.utils.extension.resToDrawable

object LibBusinessBase {

    const val TAG: String = "LibBusinessBase"

    /**
     * Null before init and after destroy; impl returns it unchanged, so callers must handle null.
     */
    private var iBusinessBase: IBusinessBase? = null

    /**
     * The lifecycle manager gets the application before the callback is registered with it;
     * returns this so calls can be chained.
     */
    fun init(impl: IBusinessBase): LibBusinessBase {
        this.iBusinessBase = impl
        VideoHistoryNotification.init()
        AppLifecycleManager.getInstance().init(impl.application)
        AppLifecycleManager.getInstance().register(VideoHistoryNotification.appLifecycleCallBack)
        return this
    }

    /**
     * Unregisters the callback before destroying the notification, the reverse of init's order.
     */
    fun destroy(): LibBusinessBase {
        AppLifecycleManager.getInstance().unregister(VideoHistoryNotification.appLifecycleCallBack)
        VideoHistoryNotification.destroy()
        iBusinessBase = null
        return this
    }

    fun impl(): IBusinessBase? {
        return iBusinessBase
    }

    fun initSmartRefreshLayout() {
        SmartRefreshLayout.setDefaultRefreshInitializer { context: Context, layout ->
            layout.setEnableAutoLoadMore(true);
            layout.setEnableOverScrollDrag(false)
            layout.setEnableOverScrollBounce(true)
            layout.setEnableLoadMoreWhenContentNotFull(true)
            layout.setEnableScrollContentWhenRefreshed(true)

            layout.setPrimaryColorsId(
                R.color.lib_business_base_colorPrimary,
                R.color.lib_business_base_white
            )
            // The footer may be dragged up to four times its height of 45.
            layout.setFooterMaxDragRate(4f)
            layout.setFooterHeight(45f)
        }

        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
            val header = ClassicsHeader(context)
            // The arrow gets a translucent background, and one loading drawable serves as both the
            // arrow and the progress icon.
            header.findViewById<ImageView>(ClassicsAbstract.ID_IMAGE_ARROW)
                .setBackgroundResource(R.color.lib_business_base_translucent)
            val drawable =
                R.drawable.lib_business_base_ic_loading_36dp.resToDrawable(context)
            header.setArrowDrawable(drawable);
            header.setProgressDrawable(drawable);
            return@setDefaultRefreshHeaderCreator header
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            return@setDefaultRefreshFooterCreator CommonRefreshFooter(context)
        }
    }
}
