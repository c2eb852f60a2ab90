/*
 * Posts a "recently viewed" notification for the last watched video when the app moves to the
 * background or the screen turns off, and shows a permission guide dialog on foreground or
 * screen-on when notifications are blocked. The lifecycle callback and the screen observer both
 * check hasNotifyPermission, then call actualNotify, which finds the last video on an IO
 * coroutine, loads its cover through Glide and only then calls showVideoHistoryNotify.
 * showVideoHistoryNotify builds the RemoteViews and registers a handler for the notification's
 * click events. init starts a sticky LiveDataBus observer that dismisses the notification for
 * whichever video starts playing, and destroy removes it along with the screen observers and
 * receiver handlers.
 */
package com.torbedor.base.notify

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.app.vod.scene.data.model.getExtraData
import com.torbedor.base.LibBusinessBase
import com.torbedor.base.os.Screen
import com.torbedor.eva.base.R
import com.torbedor.imageloader.util.dip2px
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.AppLifecycleManager
import com.torbedor.utils.livedatabus.LiveDataBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Singleton, so notifyType and the observer instances are shared by every caller.
 */
object VideoHistoryNotification {
    private val TAG = "VideoHistoryNotify"
    private val notifyType = NotificationType.RECENTLY_VIEWED

    /**
     * Two paths: on foreground it prompts for permission or clears the notification, and on
     * background it posts the notification when permitted.
     */
    val appLifecycleCallBack: AppLifecycleManager.Callback = object :
        AppLifecycleManager.Callback {
        override fun onForeground() {
            // With no top activity there is nothing to check, so foreground handling is skipped.
            val activity = ActivityStack.getInstance().topActivity ?: return

            // 根据包名进行判断, 排除包名不以 com.torbedor 开头的页面
            val className = activity.javaClass.name
            // Screens whose class name lacks the package prefix are ignored, so other SDK pages in
            // the process never trigger the dialog or the dismissal.
            if (!className.startsWith("com.torbedor")) {
                // 非接入短视频SDK的页面
                return
            }

            shortVideoAppOnForeground()
        }

        // Missing permission leads only to the guide dialog; with permission, the history
        // notification is removed and the shade collapsed, because the user is back in the app.
        fun shortVideoAppOnForeground() {
            // 1. 首先判断是否有通知权限 , 若没有则显示权限引导弹窗
            if (!hasNotifyPermission()) {
                permissionTip()
                return
            }

            // 2. 若有权限, 则关闭通知栏即可
            NotificationUtil.dismissAndCollapseNotifyBar(notifyType.notifyId)
        }

        // Background is the point where the user may want to resume the video, so the notification
        // is posted here, but only with both app and channel permission.
        override fun onBackground() {
            if (!hasNotifyPermission()) {
                // 没有通知权限, 不发通知
                return
            }
            actualNotify()
        }
    }

    /**
     * Receives the id of the video that starts playing and dismisses any notification tied to that
     * id, so a notification never points to a video already on screen.
     */
    private val observerCurPlayingVideoId: Observer<String> = Observer {
        NotificationUtil.dismissByVideoId(it)
    }

    // 真实的显示"视频历史" 通知
    private fun actualNotify() = GlobalScope.launch(Dispatchers.IO) {
        // Runs on the IO dispatcher and gives up quietly if the application or a last video is
        // missing; the lookup is limited to collection type 1.
        val context = LibBusinessBase.impl()?.application ?: return@launch
        // 1. 找到上次的观看记录
        val lastVideoItem =
            LibBusinessBase.impl()
                ?.findLastVideoByCollectionType(mutableListOf(1))
                ?: return@launch

        // The cover is requested first at 40x52 dp with 4 dp corners; the result is ignored and
        // only signals success, so a failed load never posts a notification, since onLoadFailed is
        // not overridden.
        getBitmap(lastVideoItem.cover, context, 40, 52, 4) {
            showVideoHistoryNotify(lastVideoItem)
        }
    }


    @Deprecated("此能力目前未启用 , 启用前需要注意下 LiveDataBus.get().destory() 的调用时机对当前业务的影响 ")
    private fun curPlayerListenerDestroy() {
        // The key must match the producer's key character for character, or the observer never
        // fires.
        LiveDataBus.get().withSticky("当前正在播放的VideoID", String::class.java)
            .removeObserver(observerCurPlayingVideoId)
    }

    private fun curPlayerListenerInit() {
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // curPlayerListenerDestroy removes it.
        LiveDataBus.get().withSticky("当前正在播放的VideoID", String::class.java)
            .observeForever(observerCurPlayingVideoId)
    }

    // 当前顶层 Activity是否是短视频 详情页
    private fun curTopIsEpisodesActivity(): Boolean {
        // A destroyed activity counts as not being the episode page.
        val topActivity = AppLifecycleManager.mCurrentActivity
        if (topActivity.isDestroyed) {
            return false
        }

        val className = topActivity.javaClass.name

        // Matches by substring, so any class whose name contains this text counts.
        return className.contains("EpisodesSetPlayActivity")
    }

    /**
     * Sizes and radius are given in dp and converted with dip2px. CenterCrop runs before
     * RoundedCorners so the corners are cut on the cropped edges. The callback runs only on
     * success.
     */
    private fun getBitmap(
        cover: String,
        context: Context,
        width: Int,
        height: Int,
        cornerRadius: Int,
        loadBitmapDone: (bitmap: Bitmap?) -> Unit
    ) = Glide.with(context)
        .asBitmap()
        .load(cover)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .apply(
            RequestOptions().transform(
                CenterCrop(),
                RoundedCorners(dip2px(cornerRadius, context))
            )
        )
        .into(object : CustomTarget<Bitmap>(dip2px(width, context), dip2px(height, context)) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                loadBitmapDone(resource)
            }

            // Nothing holds the bitmap, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })


    /**
     * Both the app-wide switch and this type's channel must be enabled; the "== true" comparison
     * turns a null result into false.
     */
    private fun hasNotifyPermission(): Boolean {
        return NotificationUtil.appHasNotifyPermission() == true &&
                NotificationUtil.channelHasNotifyPermission(notifyType) == true
    }


    /**
     * Registers on the shared Screen.Observable and returns the observer; destroy removes it with
     * deleteObservers.
     */
    private fun initForBroadcast(): Screen.Observer {
        val observer = object : Screen.Observer() {
            override fun update(observable: Screen.Observable, state: Screen.State) {
                when (state) {
                    // 程序启动时默认状态
                    Screen.State.UNKNOW -> {
                        // The start state posts the notification without a permission check.
                        actualNotify()
                    }
                    // 用户手动关闭屏幕
                    Screen.State.SCREEN_OFF -> {
                        // Turning the screen off is treated like going to the background.
                        if (hasNotifyPermission()) {
                            actualNotify()
                        }
                    }
                    // 锁屏电话/闹钟/用户按电源键
                    Screen.State.SCREEN_ON -> {
                        // 没开启权限 , 并且当前是锁屏, 才需要弹通知
                        if (!hasNotifyPermission()) {
                            permissionTip()
                        }
                    }
                    Screen.State.SCREEN_UNLOCKED_ON -> {
                        // 用户解锁屏幕
                        if (!hasNotifyPermission()) {
                            permissionTip()
                        }
                    }
                    else -> {}
                }
            }
        }
        Screen.Observable.addObserver(observer)
        return observer
    }

    /**
     * Only the style-based guide dialog is used for permission prompts.
     */
    private fun permissionTip() {
        NotifyPermission.showStylePermissionGuideDialog()
    }


    private fun showVideoHistoryNotify(videoItem: VideoModel) {
        // 拿到观看记录后 1: 判断 playId 是否为空
        val collectionInfo = videoItem.collectionInfo
        // Without a non-empty playId the continue-play intent cannot be built, so no notification
        // is shown.
        val playId = collectionInfo?.playId ?: return
        if (playId.isEmpty()) return

        val impl = LibBusinessBase.impl() ?: return
        val context = impl.application ?: return
        // 定义点击事件
        val packageName = context.packageName
        val type_continue_play = context.getString(R.string.lib_business_base_continue_play)
        val type_get_gold_coins = context.getString(R.string.lib_business_base_get_gold_coins)
        // This literal is both the event description passed to pendingIntent below and the value
        // matched in callBack, so the two must stay the same.
        val type_close_notify = "关闭通知"

        NotificationUtil.show(notifyType,
            object : NotifyEventHandle {
                // Returns false for other notification ids so other handlers can take the event;
                // it returns true for this id even if no description matches.
                override fun callBack(intent: Intent, notifyId: Int, eventDesc: String?): Boolean {
                    if (notifyId != notifyType.notifyId) {
                        return false
                    }

                    // Both branches rebuild the same continue-play intent as the tvContinuePlay
                    // PendingIntent, including whether the episode page is on top at click time.
                    if (eventDesc == type_continue_play) {
                        TranslucentActivity.intent(
                            context,
                            playId,
                            videoItem.collectionInfo?.order,
                            videoItem.getExtraData("watch_progress ", 0L),
                            curTopIsEpisodesActivity()
                        ).also { context.startActivity(it) }
                    } else if (eventDesc == type_get_gold_coins) {
                        // The benefits intent may be null, in which case the click does nothing.
                        val benefitsPageIntent =
                            LibBusinessBase.impl()?.goBenefitsPageIntent()
                        if (benefitsPageIntent != null) {
                            context.startActivity(benefitsPageIntent)
                        }

                    } else if (eventDesc == type_close_notify) {
                        NotificationUtil.dismissAndCollapseNotifyBar(notifyId)
                    }
                    return true
                }

                override val notifyId: Int
                    get() = notifyType.notifyId
                override val vid: String
                    get() = videoItem.vid
            }
        ) { notifyBuilder, notificationType ->
            val impl = LibBusinessBase.impl() ?: return@show
            // Uses the type passed in by show, which also serves as the request scope for the
            // close-button PendingIntent.
            val notifyId = notificationType.notifyId

            // 2. 设置点击效果
            val contentView = RemoteViews(packageName, R.layout.lib_business_base_notification_layout_for_continue_play)
            // 设置封面
            getBitmap(videoItem.cover, context, 40, 52, 4) {
                // The cover is set in an async callback, after the RemoteViews may already be
                // attached.
                contentView.setImageViewBitmap(R.id.ivVideoCover, it)
            }
            contentView.setTextViewText(
                R.id.notification_title,
                videoItem.collectionInfo?.playName
            )

            // The episode line is set only for collection type 1; for example, order 5 fills the
            // format string with "5", and a null order fills it with "-".
            if (videoItem.collectionInfo?.collectionType == 1) {
                var order = videoItem.collectionInfo?.order
                contentView.setTextViewText(
                    R.id.notification_body,
                    String.format(
                        context.getString(R.string.lib_business_base_play_to_x_index),
                        order?.toString() ?: "-"
                    )
                )
            }
            // Request codes 4097, 4098 and 4099 are distinct, so FLAG_UPDATE_CURRENT does not
            // overwrite one button's intent with another's. FLAG_ONE_SHOT allows one use, and
            // FLAG_IMMUTABLE meets the mutability flag required on newer Android.
            contentView.setOnClickPendingIntent(
                R.id.tvContinuePlay,
                PendingIntent.getActivity(
                    context,
                    4097,
                    TranslucentActivity.intent(
                        context,
                        playId,
                        videoItem.collectionInfo?.order,
                        videoItem.getExtraData("watch_progress ", 0L),
                        curTopIsEpisodesActivity()
                    ),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            contentView.setOnClickPendingIntent(
                R.id.tvGetGoldCoins,
                PendingIntent.getActivity(
                    context,
                    4098,
                    impl.goBenefitsPageIntent(),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )

            contentView.setOnClickPendingIntent(
                R.id.ivCloseNotify,
                NotificationUtil.pendingIntent(notifyId, 4099, type_close_notify)
            )

            // The same RemoteViews serves every layout slot. PRIORITY_MAX asks for heads-up
            // display before notification channels existed, and autoCancel removes the
            // notification on tap.
            notifyBuilder.setSmallIcon(impl.logoResId)
                .setContent(contentView)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentView)
                .setCustomHeadsUpContentView(contentView)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
        }
    }


    /**
     * Only the playing-video listener starts here; the screen observer is set up separately.
     */
    fun init() {
        curPlayerListenerInit()
    }

    /**
     * deleteObservers clears every observer on Screen.Observable, not only the one this object
     * added.
     */
    fun destroy() {
        Screen.Observable.deleteObservers()
        curPlayerListenerDestroy()
        NotifyBroadcastReceiver.clearEventHandle()
    }

}
