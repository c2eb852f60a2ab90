/*
 * Base class for a main-thread countdown that a subclass finishes through onCountdownExpired.
 * startCountdown loads the seconds and posts tickRunnable at once. Each run subtracts 59 and
 * reposts itself 59 seconds later, while a foreground listener registered in the constructor keeps
 * the foreground flag current. Expiry needs both the budget spent and the app in front; it then
 * reports and clears every pending handler message.
 */
package com.ss.union.game.sdk.core.antiAddiction.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.core.antiAddiction.event.AntiAddictionEvents;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

/**
 * 防沉迷倒计时器
 */
public abstract class AntiAddictionCountdown {

    public static final String TAG = "AntiAddiction";

    public abstract void onCountdownStart();

    /**
     * 倒计时结束时调用
     */
    public abstract void onCountdownExpired();

    public int remainingSeconds = 0;

    public final int intervalMillis = 59000;

    /**
     * Example: startCountdown(120) runs at once (120 to 61), at 59 s (61 to 2), at 118 s (2 to
     * -57), and at 177 s sees a non-positive value and expires. In the background it keeps
     * subtracting and reposting, so expiry waits for the first tick after the app returns.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (foreground && remainingSeconds <= 0) {
                onCountdownExpired();
                AntiAddictionEvents.reportInformCp();
                stopAllCountdowns();
                return;
            }
            // 减少倒计时时间
            remainingSeconds -= 59;

            // 继续倒计时
            postTick(this, intervalMillis);
        }
    };


    public Handler handler = new Handler(Looper.getMainLooper());

    public boolean foreground = true;

    public AntiAddictionCountdown() {
        foreground = ProcessUtils.appIsForeground();
        ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onBackground() {
                foreground = false;
            }

            @Override
            public void onForeground(Activity activity) {
                foreground = true;
            }
        });
    }

    /**
     * 停止所有防沉迷相关任务
     */
    public void stopAllCountdowns() {
        // Passing null removes all callbacks and messages on this handler, not only tickRunnable.
        handler.removeCallbacksAndMessages(null);
        LogCoreUtils.logAntiAddiction("stopAllAntiAddictionCountdown " + this.getClass().getSimpleName());
    }

    /**
     * 启动倒计时
     *
     * @param time 倒计时时间（秒）
     */
    public void startCountdown(int time) {
        LogCoreUtils.logAntiAddiction("startAntiAddiction time = " + time);
        remainingSeconds = time;
        // Removing a pending tick first keeps a restart from running two chains of ticks.
        cancelTick();
        postTick(tickRunnable, 0);
    }

    private void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    private void postTick(final Runnable runnable, final long delay) {
        if (runnable == null)
            return;
        final Handler uiHandler = handler;
        if (delay <= 0) {
            uiHandler.post(runnable);
        } else {
            uiHandler.postDelayed(runnable, delay);
        }
    }
}
