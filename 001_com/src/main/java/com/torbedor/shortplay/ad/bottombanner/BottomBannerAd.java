/*
 * Keeps one bottom-banner native ad slot cycling. A request fetches a self-render ad through
 * CYAdSDK, renders it ahead of display into mPreloadAdRender and tells the IAdListener it is
 * loaded; getAdView then swaps that render in as mActiveRender. Each finished non-preload request,
 * success or failure, goes through nextAdShow, which posts one delayed message on the main-looper
 * handler. When that message fires, the class requests again if the page is resumed, or sets
 * needRequestAd so onPageResume requests instead. mShowTime is set from the strategy manager on
 * success and reset to 10 s on SDK failure, and it drives both the reload delay and the cache
 * pre-load timed from onAdShow. onDestroy releases both renders and nulls the handler, after which
 * the null-checked scheduling paths post nothing.
 */
package com.torbedor.shortplay.ad.bottombanner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cy.common.base.creative.selfrender.ISelfRenderEntity;
import com.cy.common.base.init.CYAdSDK;
import com.cy.common.base.load.FlowLoadParam;
import com.cy.common.base.load.IAdLoad;
import com.cy.common.base.load.IAdLoadListener;
import com.cy.common.base.load.LoadMode;
import com.torbedor.base.listener.Callback;
import com.torbedor.shortplay.ad.IStrategyManager;
import com.torbedor.shortplay.ad.Utils.AdUtil;
import com.torbedor.shortplay.ad.Utils.ViewUtil;
import com.torbedor.shortplay.ad.ad_pos.IAdPos;
import com.torbedor.shortplay.ad.ad_render.AbsAdRender;
import com.torbedor.shortplay.ad.ad_render.BottomBannerAdRender;
import com.torbedor.shortplay.ad.ad_render.IAdListener;
import com.torbedor.shortplay.ad.ad_render.IAdRenderListener;
import com.torbedor.shortplay.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.shortplay.ad.ad_render.entity.SSPAdEntity;
import com.torbedor.shortplay.ad.business.AdTrackReporter;
import com.torbedor.shortplay.ad.business.NativeAdPreloadManager;
import com.torbedor.shortplay.ad.business.SlotTrace;
import com.torbedor.shortplay.ad.middleepisode.MiddleEpisodeAd;
import com.torbedor.threadpool.ThreadPoolTaskHandler;
import com.torbedor.threadpool.task.ReaderShortTask;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;

import java.lang.ref.WeakReference;
import java.util.List;

public class BottomBannerAd implements IAdPos {

    private static final String TAG = "播放器底通广告_";
    /**
     * When false, nextAdShow posts no reload message, so the banner stops cycling once the current
     * request finishes.
     */
    private volatile boolean mCanPlay = true;
    private IStrategyManager mStrategyManager;

    /**
     * Rendered ad waiting to be shown. It is set only by a successful non-preload fetch and handed
     * over and cleared by getAdView, and while it is present tryLoadAdReal reports loaded without
     * a new request.
     */
    private volatile AbsAdRender<BaseAdEntity<ISelfRenderEntity>> mPreloadAdRender;

    // 当前显示中的视图渲染
    private volatile AbsAdRender<BaseAdEntity<ISelfRenderEntity>> mActiveRender;

    // 请求广告锁
    private volatile boolean mIsLoading;

    /**
     * Sent to the SDK as the expose position on non-preload requests, and used as the position in
     * every track report.
     */
    private final String mPosition;

    /**
     * Held weakly so this slot does not keep the Activity alive; each use re-reads it and stops
     * when it is gone or finishing.
     */
    private final WeakReference<Activity> mWrActivity;

    private final IAdListener mIAdListener;
    private MiddleEpisodeAd.IRenderListener mRenderListener;
    private String mBookId;

    /**
     * Both message codes trigger the same reload. tryLoadAdReal checks only
     * MSG_LOAD_AFTER_SUCCESS, so a queued failure retry does not hold off an earlier request.
     */
    private static final int MSG_LOAD_AFTER_SUCCESS = 1000;
    private static final int MSG_LOAD_AFTER_FAIL = 1002;
    // 失败
    private static final long FAIL_SHOW_TIME = 10 * 1000L;
    // 成功，预期显示时长
    private static final long DEFAULT_SHOW_TIME = 40 * 1000L;
    // 下次展示广告的间隔：展示时长
    private long mShowTime = FAIL_SHOW_TIME;
    /**
     * Bound to the main looper, so delayed reloads and the isResume/needRequestAd checks run on
     * the UI thread whatever thread called nextAdShow.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            LOG.V(TAG,"BottomBannerAd#handleMessage()    msg.what: " + what + "     isResume: " + isResume);
            if (what == MSG_LOAD_AFTER_SUCCESS || what == MSG_LOAD_AFTER_FAIL) {
                // A hidden page sends no request; the flag defers it to onPageResume.
                if(isResume){
                    tryLoadAd();
                } else {
                    needRequestAd = true;
                }
            }
        }
    };

    public void setRenderListener(MiddleEpisodeAd.IRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    /**
     * Starts true, so a reload that comes due before any pause callback requests at once.
     */
    private boolean isResume = true;

    // 是否需要再重新请求广告
    private boolean needRequestAd = false;

    public void onPagePause() {
        LOG.V(TAG,"BottomBannerAd#IPauseResumeListener#pause()    页面隐藏");
        isResume = false;
    }

    public void onPageResume() {
        LOG.V(TAG,"BottomBannerAd#IPauseResumeListener#resume()    页面展示    needRequestAd: " + needRequestAd);
        isResume = true;

        // Only a reload that came due while hidden is replayed. Resuming without one sends
        // nothing, so returning to the page adds no extra request.
        if(needRequestAd){
            tryLoadAd();
        }

    }

    // 广告渲染监听
    private final IAdRenderListener mAdRenderListener = new IAdRenderListener() {
        @Override
        public void onAdRegister(String adSource, String reqId, Bundle bundle, View view) {
            LOG.V(TAG,"BottomBannerAd#IAdRenderListener#onAdRegister()       adSource: " + adSource + "   adSourceId: " + reqId + "   bundle: " + bundle);
        }

        @Override
        public void onAdShow(String adSource, String reqId, Bundle bundle) {
            LOG.V(TAG,"BottomBannerAd#IAdRenderListener#onAdShow()   广告展示    adSource: " + adSource + "   adSourceId: " + reqId + "   bundle: " + bundle);
        }

        @Override
        public void onAdExpose(String adSource, String reqId, Bundle bundle) {
            LOG.V(TAG,"BottomBannerAd#IAdRenderListener#onAdExpose()   广告曝光    adSource: " + adSource + "   adSourceId: " + reqId + "   bundle: " + bundle);
        }

        @Override
        public void onAdClick(String adSource, String reqId, Bundle bundle) {
            LOG.V(TAG,"BottomBannerAd#IAdRenderListener#onAdClick()   广告点击    adSource: " + adSource + "   adSourceId: " + reqId + "   bundle: " + bundle);
        }

        @Override
        public void onAdDismissed(String adSource, String reqId, Bundle bundle) {
            LOG.V(TAG,"BottomBannerAd#IAdRenderListener#onAdDismissed()   广告消失    adSource: " + adSource + "   adSourceId: " + reqId + "   bundle: " + bundle);
            // Also reached from dismissAd, so both render-side and explicit dismissals end in
            // IAdListener.onAdDismiss.
            if (mIAdListener != null) {
                mIAdListener.onAdDismiss();
            }
        }

        @Override
        public void onCustomEvent(String eventId, Bundle bundle, Object... objects) {
            LOG.V(TAG,"BottomBannerAd#IAdRenderListener#onCustomEvent()       eventId: " + eventId + "   bundle: " + bundle);

            if (mRenderListener != null) {
                mRenderListener.onCustomEvent(eventId, bundle, objects);
            }
        }
    };


    /**
     * Only stores collaborators; no request starts until loadAd or a delayed reload calls
     * tryLoadAd.
     */
    public BottomBannerAd(Activity activity, String position, IStrategyManager strategyManager, IAdListener listener) {
        mPosition = position;
        mWrActivity = new WeakReference<>(activity);
        mStrategyManager = strategyManager;
        mIAdListener = listener;
    }

    // ---------------------------------------------------------IAdPos begin-----------------------------------------------------------

    @Override
    public Bundle needShowAd(Bundle args) {
        return null;
    }

    @Override
    public void loadAd(boolean needLoading, ILoadAdInterceptListener listener) {
        // Both arguments are ignored. The call only queues tryLoadAd, which may answer from a
        // waiting render instead of requesting.
        tryLoadAd();
    }

    @Override
    public View getAdView(Activity activity, Bundle callBackBundle) {
        // Hands the waiting render over once: the previous active render is destroyed before the
        // swap, and a second call without a new load returns null.
        LOG.V(TAG, "BottomBannerAd#getAdView()    获取广告View    mPreloadAdRender != null : " + (mPreloadAdRender != null));

        // 有待展示的广告，返回
        if (mPreloadAdRender != null && mPreloadAdRender.getAdView() != null) {
            if (mActiveRender != null) {
                mActiveRender.onDestroy();
            }
            mActiveRender = mPreloadAdRender;
            mPreloadAdRender = null;
            return mActiveRender.getAdView();
        }

        // 走到这里mPreloadAdRender可能是null，也可能不为null，直接都置为null作废
        mPreloadAdRender = null;
        LOG.E(TAG, "BottomBannerAd#getAdView()    获取广告View    mPreloadAdRender 不可用，作废");
        return null;
    }

    @Override
    public void onAdShow(Activity activity, Bundle bundle) {
        LOG.V(TAG, "BottomBannerAd#onAdShow()   广告展示    activity:" + activity + ",bundle: " + bundle + "   mActiveRender != null: " + (mActiveRender != null));


        // The show event goes to the active render, but the pre-load below is scheduled even when
        // no render is active.
        if (mActiveRender != null) {
            mActiveRender.onAdShow(activity, bundle);
        }

        // 曝光倒计时结束后发起预请求
        if (activity != null && mHandler != null) {
            // Start the cache preload 10 s before the next load is due, e.g. mShowTime 40000 gives
            // a 30000 ms delay. When mShowTime is 10 s or less, including the 10 s it holds
            // before any fetch, the delay is a flat 10000 ms.
            long delayMillis = mShowTime > FAIL_SHOW_TIME ? (mShowTime - FAIL_SHOW_TIME) : FAIL_SHOW_TIME;
            LOG.I("信息流广告预加载", "BottomBannerAd#onAdShow()   底通预加载-曝光倒计时，曝光时间：" + ((mShowTime)/1000L) + "秒，" + (delayMillis/1000L) + "秒后发起预请求");
            // The runnable sits on mHandler, so it is cancelled if it has not run yet when
            // nextAdShow or a non-preload loadReal clears all handler callbacks.
            mHandler.postDelayed(() -> {
                // bundleParam is built when the runnable runs, so it carries the book id current
                // at that moment.
                NativeAdPreloadManager.INSTANCE.tryPreloadNativeAd("底通曝光倒计时", bundleParam(), null);

            }, delayMillis);
        }
    }

    @Override
    public void onAdHide() {
        LOG.V(TAG, "BottomBannerAd#onAdHide()   广告隐藏    bundle: "  + "   mActiveRender != null: " + (mActiveRender != null));
        // Hiding only pauses video; the render and its view stay for onAdResume.
        if (mActiveRender != null) {
            mActiveRender.onVideoPause();
        }
    }

    @Override
    public void onAdDismiss() {
        LOG.V(TAG, "BottomBannerAd#onAdDismiss()   广告消失    bundle: "  + "   mActiveRender != null: " + (mActiveRender != null));
        // mActiveRender is not cleared here, so getECPM and isShowCTR keep reading its entity
        // until getAdView replaces it.
        if (mActiveRender != null) {
            mActiveRender.onDestroy();
        }
    }

    @Override
    public void onAdResume() {
        LOG.V(TAG, "BottomBannerAd#onAdResume()   广告出现    bundle: "  + "   mActiveRender != null: " + (mActiveRender != null));
        if (mActiveRender != null) {
            mActiveRender.onVideoResume();
        }
    }

    @Override
    public void onAdPause() {
        if (mActiveRender != null) {
            mActiveRender.onVideoPause();
        }
    }

    /**
     * Price of the ad on screen, not of the waiting one; -1 means there is no active entity.
     */
    public double getECPM() {
        if(mActiveRender != null && mActiveRender.getAdEntity() != null){
            return mActiveRender.getAdEntity().getPrice();
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        LOG.V(TAG, "BottomBannerAd#onDestroy()   销毁    ");
        // Both renders are destroyed, since a fetched ad may still be waiting unshown.
        if (mActiveRender != null) {
            mActiveRender.onDestroy();
        }
        if (mPreloadAdRender != null) {
            mPreloadAdRender.onDestroy();
        }
        mActiveRender = null;
        mPreloadAdRender = null;
        // Pending reloads and pre-load runnables are dropped first. The handler is then nulled, so
        // every later path that checks it posts nothing.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Once this is null, a later fetch skips the config step and leaves mShowTime at its last
        // value.
        if (mStrategyManager != null) {
            mStrategyManager.destroy();
        }
        mStrategyManager = null;
    }

    /**
     * Read whenever a request bundle, report bundle or ad entity is built. Until it is set,
     * book_id and item_id carry null.
     */
    @Override
    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    // ---------------------------------------------------------IAdPos end-----------------------------------------------------------

    @Override
    public void setExtras(Bundle bundle) {

    }

    @Override
    public Bundle transact(Bundle callBackArgs, Callback callback) {
        return null;
    }

    /**
     * Returns the entity of the waiting ad that has not been shown yet, or null once getAdView has
     * taken it.
     */
    public BaseAdEntity getAdEntity() {
        if (mPreloadAdRender != null && mPreloadAdRender.getAdEntity() != null) {
            return mPreloadAdRender.getAdEntity();
        }
        return null;
    }

    /**
     * Destroys the shown banner, detaches its view and reports a dismiss with an empty request id
     * and a null bundle. Clearing the handler then cancels any queued reload and pre-load, so
     * nothing further is scheduled from here.
     */
    public void dismissAd() {
        LOG.V(TAG, "BottomBannerAd#dismissAd()         mActiveRender != null: " + (mActiveRender != null) + "    mHandler != null: " + (mHandler != null));
        if (mActiveRender != null) {
            mActiveRender.onDestroy();
            ViewUtil.removeViewFromParent(mActiveRender.getAdView());
            if (mAdRenderListener != null) {
                BaseAdEntity<ISelfRenderEntity> adEntity = mActiveRender.getAdEntity();
                // An empty source is reported when the render has no entity.
                mAdRenderListener.onAdDismissed(adEntity != null ? adEntity.getAdSource() : "", "", null);
            }
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void tryLoadAd() {
        // Cleared for every caller (loadAd, handleMessage, onPageResume), so a deferred request is
        // replayed only once.
        needRequestAd = false;
        // Moves the work off the calling thread. tryLoadAdReal is synchronized, so concurrent
        // tasks run its guard checks one at a time.
        ThreadPoolTaskHandler.addTask(new ReaderShortTask(() -> tryLoadAdReal()));

    }

    /**
     * The guards run in order: a waiting render, a queued success reload, an in-flight load, then
     * a missing or finishing activity. Only when all pass does loadReal start a real request.
     */
    private synchronized void tryLoadAdReal() {
        LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()    页面隐藏");

        // 有预加载的广告，直接走展示
        if (mPreloadAdRender != null) {
            LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()    mPreloadAdRender != null    有缓存广告，暂不请求广告   return");
            // On the UI thread the listener hears that an ad is ready, so it can call getAdView to
            // take the waiting render. No reload is scheduled in this branch.
            HandlerUtil.runOnUiThread(() -> {
                if (mIAdListener != null) {
                    mIAdListener.onAdLoaded();
                    mIAdListener.onAdLoadComplete();
                }
            });
            return;
        }

        // 加载已在延迟队列中，直接返回
        if (mHandler != null && mHandler.hasMessages(MSG_LOAD_AFTER_SUCCESS)) {
            // Only the success code is checked. A pending MSG_LOAD_AFTER_FAIL does not stop this
            // request, and loadReal then removes it.
            LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()    延迟队列中有消息，不再请求广告   return");
            return;
        }

        // 广告加载中
        if (mIsLoading) {
            // A pre-load through loadReal sets this flag too, so a pre-load in flight also holds
            // off a normal request.
            LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()    加载中，暂不请求广告   return");
            return;
        }

        // A fresh trace id ties this attempt's ready, request, fetched, rendered and fail reports
        // together. Ready is reported before the activity check, so an attempt that stops there
        // still shows its fail reason.
        SlotTrace trace = new SlotTrace(AdTrackReporter.createTraceId());
        AdTrackReporter.reportAdReady(trace, mPosition, "GROUP_NATIVE", reporterBundle());
        Activity activity = mWrActivity.get();
        if (activity == null || activity.isFinishing()) {
            LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()    activity == null || activity.isFinishing()   return");
            AdTrackReporter.reportAdFail(trace, null, mPosition, "GROUP_NATIVE",
                    AdTrackReporter.activityIsNullOrFinishing, AdTrackReporter.INSTANCE.reporterBundle(mBookId));
            return;
        }

        LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()    发起广告请求.....    ");
        loadReal(activity, false, trace);
    }

    private Bundle bundleParam() {
        Bundle bundle = new Bundle();
        bundle.putString("book_id", mBookId);

        return bundle;
    }

    /**
     * Starts one SDK request for one ad. With isPreload false it takes a cached ad or loads one,
     * renders it and schedules the next reload. With isPreload true it loads into the SDK cache
     * under an empty expose position, and its result only clears mIsLoading.
     */
    public void loadReal(Activity activity, boolean isPreload, SlotTrace slotTrace) {
        LOG.V(TAG, "BottomBannerAd#loadReal()    发起广告请求.....    mPosition: " + mPosition + "     isPreload: " + isPreload);
        mIsLoading = true;
        // A real request drops any queued reload and pre-load, because its own outcome schedules
        // the next one; a pre-load leaves them in place.
        if(mHandler != null && !isPreload) {
            mHandler.removeCallbacksAndMessages(null);
        }

        Bundle extraParam = bundleParam();

        // May be null; that case is handled after the listener is built.
        IAdLoad<List<ISelfRenderEntity>, IAdLoadListener<List<ISelfRenderEntity>>> selfRenderLoad = CYAdSDK.getSelfRenderLoad();

        LoadMode loadMode = LoadMode.GetCacheOrLoadToCacheTryReturn.INSTANCE;
        if (isPreload) {
            loadMode = LoadMode.LoadToCache.INSTANCE;
        }
        FlowLoadParam param = new FlowLoadParam.Builder(loadMode)
                .setContext(activity)
                .setLoadCount(1)
                .setRequestPos("GROUP_NATIVE")
                .setExposePos(isPreload ? "" : mPosition)
                .setExtraParam(extraParam)
                .build();

        IAdLoadListener<List<ISelfRenderEntity>> listener = new IAdLoadListener<List<ISelfRenderEntity>>() {
            @Override
            public void onAdFetched(List<ISelfRenderEntity> effectiveList) {
                LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    广告请求返回    list.size() : " + ((effectiveList != null) ? effectiveList.size() : null));
                // Cleared before any early return, so the next tryLoadAdReal is not blocked
                // whatever this callback finds.
                mIsLoading = false;

                if (isPreload) {
                    LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    广告预请求成功    ");
                    return;
                }

                // Read in finally to choose the reload message code and whether onAdLoadFail is
                // sent; every early return below leaves it false.
                boolean isSuccess = false;
                try {
                    // Only the first entry is used, matching the load count of 1.
                    if (effectiveList == null || effectiveList.isEmpty() || effectiveList.get(0) == null) {
                        LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()   请求到广告但是没内容");
                        AdTrackReporter.reportAdFail(slotTrace, null, mPosition, "GROUP_NATIVE",
                                AdTrackReporter.notFill, reporterBundle());
                        return;
                    }
                    ISelfRenderEntity entity = effectiveList.get(0);
                    AdTrackReporter.reportAdFetched(slotTrace, entity, reporterBundle());
                    LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    from: " + entity.getAdSource() + "   reqId: " + entity.getScheduleId());

                    // The activity may have gone while the request was in flight; the fetched ad
                    // is then reported as failed and not rendered.
                    if (mWrActivity.get() == null || mWrActivity.get().isFinishing()) {
                        AdTrackReporter.reportAdFail(slotTrace, entity, mPosition, "GROUP_NATIVE",
                                AdTrackReporter.activityIsNullOrFinishing, reporterBundle());
                        LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    Activity 已经销毁，不渲染  return");
                        return;
                    }

                    BaseAdEntity<ISelfRenderEntity> adEntity = new SSPAdEntity(entity, TAG);
                    adEntity.setBookId(mBookId);
                    adEntity.setSlotTrace(slotTrace);

                    AbsAdRender<BaseAdEntity<ISelfRenderEntity>> adRender = new BottomBannerAdRender();

                    if (mStrategyManager != null) {
                        mStrategyManager.applyConfigBeforeRender(adEntity);
                        LOG.V("视频蒙层广告_",
                                "BottomBannerAd#tryLoadAdReal()#IAdLoadListener#onAdFetched()  底通Banner广告  isShowCTR: " + adEntity.isShowCTR());
                        // Seconds until the next reload: for example, 25 gives mShowTime 25000 ms,
                        // and zero or a negative value falls back to 40000 ms. Without a strategy
                        // manager, mShowTime keeps its previous value.
                        int nextAdTime = mStrategyManager.getNextAdTime(entity);
                        if (nextAdTime > 0) {
                            mShowTime = nextAdTime * 1000L;
                            LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    底通Banner广告 设置新的展示时长： " + mShowTime);
                        } else {
                            mShowTime = DEFAULT_SHOW_TIME;
                            LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    底通Banner广告 展示时长数据异常, 走默认：" + mShowTime);
                        }
                    }

                    // Rendering happens here, before display, so getAdView can return a ready
                    // view; a null view counts as a render failure.
                    View view = adRender.render(mWrActivity.get(), adEntity, mAdRenderListener, null, null);
                    if (view != null) {
                        AdTrackReporter.reportAdRendered(slotTrace, entity, reporterBundle());
                        isSuccess = true;
                        LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    底通Banner广告  预渲染完成");
                        mPreloadAdRender = adRender;
                        if (mIAdListener != null) {
                            // Posted, so the show (and the pre-load it schedules) comes after nextAdShow below.
                            HandlerUtil.postDelay(0, mIAdListener::onAdLoaded);
                        }
                    } else {
                        LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    底通Banner广告   请求到广告但是渲染失败");
                        // Destroyed at once, since nothing else holds this render.
                        adRender.onDestroy();
                        AdTrackReporter.reportAdFail(slotTrace, entity, mPosition, "GROUP_NATIVE",
                                AdTrackReporter.renderFail, reporterBundle());
                    }
                } finally {
                    // Each outcome of a non-preload fetch reaches this call, including the early
                    // returns. Only the SDK failure path resets mShowTime, so after a 30000 ms
                    // success an empty fetch retries 30 s later.
                    nextAdShow(isSuccess);
                    // When sent, load-fail is queued before load-complete, both on the UI thread.
                    if (mIAdListener != null) {
                        if (!isSuccess) {
                            HandlerUtil.runOnUiThread(mIAdListener::onAdLoadFail);
                        }
                        HandlerUtil.runOnUiThread(mIAdListener::onAdLoadComplete);
                    }
                }
            }

            @Override
            public void onFail(com.cy.common.base.constant.Error error) {
                LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onFail()    code: " + error.getCode() + "  msg: " + error.getMessage());
                mIsLoading = false;

                if (isPreload) {
                    LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onAdFetched()    广告预请求失败    ");
                    return;
                }

                // An SDK failure retries after 10000 ms. An empty or unrenderable fetch in
                // onAdFetched keeps the previous mShowTime instead.
                mShowTime = FAIL_SHOW_TIME;
                LOG.E(TAG, "BottomBannerAd#tryLoadAdReal()#onFail()    底通填充失败,时长走默认：" + mShowTime);
                nextAdShow(false);
                if (mIAdListener != null) {
                    HandlerUtil.runOnUiThread(() -> {
                        mIAdListener.onAdLoadFail();
                        mIAdListener.onAdLoadComplete();
                    });
                }

                LOG.V(TAG, "BottomBannerAd#tryLoadAdReal()#onFail()    填充失败,发起预请求");
                // Reuses this request's extraParam bundle for the pre-load request.
                NativeAdPreloadManager.INSTANCE.tryPreloadNativeAd("底通填充失败", extraParam, null);
                AdTrackReporter.reportAdFail(slotTrace, null, mPosition, "GROUP_NATIVE", error,
                        reporterBundle());
            }
        };

        if (selfRenderLoad != null) {
            if (!isPreload) {
                AdTrackReporter.reportRequestAd(slotTrace, mPosition, "GROUP_NATIVE", reporterBundle());
            }
            selfRenderLoad.loadAd(param, listener);
        } else {
            // No callback will come without a loader, so the flag is reset here. Nothing is
            // scheduled and the listener is not called, so the next attempt needs another
            // tryLoadAd trigger.
            mIsLoading = false;
            if (!isPreload) {
                AdTrackReporter.reportAdFail(slotTrace, null, mPosition, "GROUP_NATIVE",
                        AdTrackReporter.sdkNotInit, reporterBundle());
            }
        }
    }


    /**
     * Track reports use item_id, while bundleParam uses book_id for the SDK; both carry mBookId
     * and are built fresh on each call.
     */
    private Bundle reporterBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", mBookId);
        return bundle;
    }

    /**
     * Keeps at most one reload pending by clearing every handler post, including a queued pre-load
     * runnable, before sending the new message. For example, after a success with mShowTime 30000,
     * MSG_LOAD_AFTER_SUCCESS fires 30 s later and handleMessage calls tryLoadAd.
     */
    private void nextAdShow(boolean isSuccess) {
        LOG.E(TAG, "BottomBannerAd#nextAdShow()  ");
        if (!mCanPlay) {
            LOG.E(TAG, "BottomBannerAd#nextAdShow()  非播放页，不发延时消息   return");
            return;
        }
        // When AdUtil.shieldAdFromSp() is true, the shown banner is torn down and no reload is
        // queued.
        if (AdUtil.shieldAdFromSp()) {
            LOG.V(TAG, "BottomBannerAd#nextAdShow()    接口屏蔽广告，不发延时消息   return");
            dismissAd();
            return;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            Message message = mHandler.obtainMessage(isSuccess ? MSG_LOAD_AFTER_SUCCESS : MSG_LOAD_AFTER_FAIL);
            LOG.V(TAG, "BottomBannerAd#nextAdShow()    发延迟请求消息     mShowTime: " + mShowTime);
            mHandler.sendMessageDelayed(message, mShowTime);
        }
    }

    /**
     * Only nextAdShow reads this, so turning it back on takes effect at the next request outcome;
     * no reload is restarted here.
     */
    public void canPlay(boolean canPlay) {
        mCanPlay = canPlay;
    }

    /**
     * Describes the shown ad; returns false when nothing is active.
     */
    public boolean isShowCTR() {
        if (mActiveRender != null && mActiveRender.getAdEntity() != null) {
            return mActiveRender.getAdEntity().isShowCTR();
        }
        return false;
    }

    public void performClickCTR() {
        // instanceof also rejects null, so without an active banner the call does nothing.
        if (mActiveRender instanceof BottomBannerAdRender) {
            ((BottomBannerAdRender)mActiveRender).performClickCTR();
        }
    }
}
