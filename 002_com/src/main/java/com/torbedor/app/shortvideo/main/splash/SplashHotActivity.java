package com.torbedor.app.shortvideo.main.splash;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.shortvideo.main.splash.ad.SplashAdManager;
import com.torbedor.base.ActivityBase;
import com.torbedor.utils.LOG;

/**
 * <p><b>类名：</b>SplashHotActivity</p>
 * <p>热启动展示广告专用</p>
 */
public class SplashHotActivity extends ActivityBase implements SplashHelper.SplashActionListener {
	public static final String TAG = "开屏";

	public long mStartTime;
	public SplashHelper mSplashHelper;

	private void init(){
		if(mSplashHelper == null){
			return;
		}
		mSplashHelper.initAdManager();
		boolean loadSuc = mSplashHelper.load();
		if(!loadSuc){
			// Example: the timeout is 3000 ms, so with no data the main screen is requested after
			// 3 seconds.
			mSplashHelper.sendEmptyMessageDelayed(15,3000);//如果3秒后还没请求到数据，则进入主界面，防止开屏Activity卡死
		}
	}

	private void initSplashHelper(){
		mSplashHelper = new SplashHelper();
		mSplashHelper.setSplashActionListener(this);
	}

	private void setContentView(){
		// With no ad view, the activity finishes without content and clears the showing flag set
		// by checkShowHotSplashActivity.
		View splashView = mSplashHelper.getSplashAdView(this);

		if(splashView != null){
			setContentView(splashView);
			SplashAdManager.setIsShowingAd(true);
		}else{
			LOG.D(TAG,"广告插件没有安装好，或者 没有配置广告策略，本次展示默认图");
			SplashAdManager.setIsShowingAd(false);
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is swallowed, so this screen closes only through jumpToMain, removeSplashAdView or
		// another finish call.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Paired with the zero transition used when starting this activity, so closing is not
		// animated either.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean isActivityPause() {
		// Reports the stopped flag set in onStop and cleared in onStart, not the paused state.
		return getStatusStop();
	}

	@Override
	public void jumpToMain() {
		// Clears the showing flag and releases the ad view before finishing.
		SplashAdManager.setIsShowingAd(false);
		if(mSplashHelper != null){
			mSplashHelper.destroy();
		}
		finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Ad loading waits until the window is attached.
		init();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartTime = System.currentTimeMillis();
		// 初始化开屏助手类
		initSplashHelper();

		// 加载展示开屏广告
		setContentView();

		updateLifecycleTime();

		ImmersionBar.with(this)
				.fullScreen(true)  // 是否同时隐藏状态栏和导航栏
				.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)  // 隐藏状态栏
				.statusBarColorInt(Color.TRANSPARENT)
				.navigationBarColorInt(Color.TRANSPARENT)
				.navigationBarDarkIcon(true)
				.init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the helper's pending messages, so none reaches this closed screen.
		if(mSplashHelper != null){
			mSplashHelper.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLifecycleTime();
		if(mSplashHelper != null){
			LOG.D(TAG,"已经进入广告详情页，关闭当前页面");
			mSplashHelper.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Acts only on a restart after a stop. It clears the flag first so that a 15 sent by
		// onStart is not skipped.
		if(getStatusStop()){
			setStatusStop(false);
			if(mSplashHelper != null){
				mSplashHelper.onStart();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The stopped flag is set before 15 is queued. If still stopped when 15 is handled, the
		// jump is skipped.
		setStatusStop(true);
		if(mSplashHelper != null){
			mSplashHelper.sendMessage(15);
		}
		updateLifecycleTime();
	}

	@Override
	public void removeSplashAdView(){
		SplashAdManager.setIsShowingAd(false);
		finish();
	}

	@Override
	public void splashAdRender() {
	}
}
