/*
 * Gives process-wide access to anti-addiction control: a lazily created singleton forwards reset
 * and result-callback registration to the one DeviceAntiAddiction it owns.
 */
package com.ss.union.game.sdk.core.antiAddiction;

import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionResultCallback;
import com.ss.union.game.sdk.core.antiAddiction.device.DeviceAntiAddiction;

/**
 * 防沉迷管理器
 */
public class AntiAddictionManager {
    public static volatile AntiAddictionManager instance;
    public DeviceAntiAddiction delegate = new DeviceAntiAddiction();

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance is
     * set, and the second null check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重置防沉迷状态
     */
    public void reset() {
        delegate.reset();
    }

    /**
     * 设置防沉迷结果回调
     */
    public void setResultCallback(LGAntiAddictionResultCallback callback) {
        delegate.setLGAntiAddictionGlobalCallback(callback);
    }
}
