package com.torbedor.app.shortvideo.main.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.ad.api.ISplashView;
import com.torbedor.app.shortvideo.main.splash.ad.SplashAdManager;
import com.torbedor.app.shortvideo.main.splash.ad.SplashTaskManager;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.ToastUtil;

import java.util.Set;

/**
 * <p><b>类名：</b>SplashHelper</p>
 */
public class SplashHelper {

    public static final String TAG = "SplashHelper";

    public SplashActionListener mSplashActionListener;

    public ISplashView mWelcomeAdView;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            handleSplashMessage(msg);
        }
    };

    public final SplashTaskManager mTaskManager = new SplashTaskManager();

    public final SplashAdManager mSplashAdManager = new SplashAdManager();

    public boolean mIsGotoMain;

    public static long lastTime;

    public static boolean isFirstLaunchAfterUpdate;

    /**
     * 如果需要显示广告，则启动热启动开屏页
     */
    public static void checkShowHotSplashActivity(final Activity activity) {

        // 栈顶已是 SplashHotActivity 时不再弹出
        if (ActivityStack.getInstance().getTopActivity() instanceof SplashHotActivity) {
            return;
        }

        // 距上次弹出不足1秒则不再弹出
        boolean needShowSplashAd = System.currentTimeMillis() - lastTime >= 1000;
        if (!needShowSplashAd) {
            return;
        }

        // 每次判断前先还原展示状态
        SplashAdManager.setIsShowingAd(false);

        boolean isWarmLaunchEnable = SplashAdManager.isWarmLaunchAdEnable();
        final boolean isShowAd = SplashAdManager.isShowAd();
        // 需要同时开启热启动广告且需要展示广告
        if (!isWarmLaunchEnable || !isShowAd) {
            return;
        }

        /*设置当前正在展示广告状态，进行标记*/
        SplashAdManager.setIsShowingAd(true);

        HandlerUtil.getCurrHandler().post(() -> {
            // 记录本次弹出时间
            lastTime = System.currentTimeMillis();
            // The intent is built from the top activity at run time but started through the passed
            // activity. Failures are only logged.
            Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), SplashHotActivity.class);
            try {
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                LOG.e(e);
            }
        });
    }

    public static boolean isLauncherFromDesktop(Intent intent) {

        // A null intent gives no action and no categories, so the result is false.
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();

        // True only for an ACTION_MAIN intent that also carries CATEGORY_LAUNCHER.
        return !STR.isEmptyNull(action) && action.equals(Intent.ACTION_MAIN)
                && categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    public static boolean isNeedShowColdSplashAd(Intent intent) {
        boolean isFromDesktop = isLauncherFromDesktop(intent);
        boolean isShowAd = SplashAdManager.isColdLaunchAdEnable();

        LOG.D(TAG, "检查是否需求要冷启动展示广告");
        LOG.D(TAG, "=========================================");
        LOG.D(TAG, "是否是从桌面进入   ： " + isFromDesktop);
        LOG.D(TAG, "是否符合广告冷启动策略   ： " + isShowAd);
        LOG.D(TAG, "=========================================");
        return isFromDesktop && isShowAd;
    }

    /**
     * 释放
     */
    public void destroy(){
        mHandler.removeCallbacksAndMessages(null);
        if(mWelcomeAdView != null){
            mWelcomeAdView.destroy();
            mWelcomeAdView = null;
        }
    }

    /**
     * 获取广告
     */
    public View getSplashAdView(Context context){
        View view = null;

        // Returns null when ads are off, and the caller must handle that. A non-null ISplashView
        // that is not a View throws ClassCastException on the cast.
        if(SplashAdManager.isShowAd()){
            LOG.D(TAG,"本次展示商业化开屏广告");
            mWelcomeAdView = mSplashAdManager.getSplashView(context, mHandler);
            view = (View)mWelcomeAdView;
        } else {
            LOG.D(TAG,"广告view 为 null ,本次展示默认图");
        }
        return view;
    }

    /**
     * @param msg 消息
     */
    public void handleSplashMessage(Message msg){
        // Codes: 2 toasts msg.obj, which must be a String. 15 goes to the main screen. 31 reports
        // render. 22 and a failed 24 finish task 2 and then send 15. 30 removes the ad view.
        switch (msg.what) {
            case 2: {
                ToastUtil.showShort((String) msg.obj);
                break;
            }
            case 15: {
                // 进入主界面
                if (mSplashActionListener != null && !mSplashActionListener.isActivityPause() && !mIsGotoMain) {
                    mIsGotoMain = true;
                    if (mSplashActionListener != null) {
                        mSplashActionListener.jumpToMain();
                    }
                }
                break;
            }
            case 31:
                // Cases 31 and 30 assume a listener has been set.
                mSplashActionListener.splashAdRender();
                break;
            case 22: {
                mTaskManager.finishTheTask(2);
                mHandler.sendEmptyMessage(15);
                break;
            }
            case 24: {
                if(mWelcomeAdView != null){
                    boolean loadSuc = mWelcomeAdView.loadAd();
                    // A failed load ends the task at once instead of waiting for a delayed 15.
                    if(!loadSuc){
                        mTaskManager.finishTheTask(2);
                        mHandler.sendEmptyMessage(15);
                    }
                }
                break;
            }
            case 30:
                mSplashActionListener.removeSplashAdView();
                break;
        }
    }

    /**
     * 初始化引擎
     * 需要延后初始化
     */
    public void initAdManager(){
        if (mWelcomeAdView != null) {
            mWelcomeAdView.initAdManager();
        }
    }

    /**
     * 展示了广告
     */
    public boolean isShowAd(){
        // mSplashAdManager is final and never null, so this always returns
        // SplashAdManager.isShowAd().
        return mSplashAdManager == null ? false : SplashAdManager.isShowAd();
    }

    /**
     * 加载广告
     */
    public boolean load(){
        // Task 2 is started before loading. Messages 22 and 24 finish it, and onStart checks it.
        mTaskManager.doTheTask(2);
        return mWelcomeAdView != null && mWelcomeAdView.loadAd();
    }

    public void onResume(){
        if(mWelcomeAdView != null){
            mWelcomeAdView.onResume();
        }
    }

    public void onStart(){
        // 任务已完成，则进入主界面
        if (mTaskManager.isFinishTheTask()) {
            mHandler.sendEmptyMessage(15);
        }
    }

    /**
     * 停止
     */
    public void onStop(){
        //退出处理事件
        sendMessage(15);
    }

    public void sendEmptyMessageDelayed(int what, int delay){
        if(mHandler!=null){
            mHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(Message msg){
        if(mHandler != null && msg!= null){
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(int msgType){
        if(mHandler != null){
            mHandler.sendEmptyMessage(msgType);
        }
    }

    /**
     * 设置交互监听器
     */
    public void setSplashActionListener(SplashActionListener listener) {
        mSplashActionListener = listener;
    }

    /**
     * 交互监听器
     */
    public interface SplashActionListener {
        boolean isActivityPause();

        void jumpToMain();

        void removeSplashAdView();

        void splashAdRender();
    }


}
