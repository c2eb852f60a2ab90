/*
 * Implements the debug service as a lazily created singleton held in a nested holder class. It
 * exposes the SDK version string, a version screen and debug background music.
 */
package com.ss.union.game.sdk.core.base.debug;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;

/**
 * 开发模式下测试用的
 */
public class DebugServiceImpl implements IDebugService {
    public static class DebugServiceHolder {
        public static final IDebugService INSTANCE = new DebugServiceImpl();

        public static IDebugService getInstance() {
            return INSTANCE;
        }
    }

    public static IDebugService getInstance() {
        return DebugServiceHolder.getInstance();
    }

    @Override
    public String getSdkVersion() {
        // Uses the integer version code, not the dotted name, giving for example "1042 - "
        // followed by the ad component's version.
        return "" + SDKVersion.LG_SDK_VERSION_CODE + " - " + TTAdComponent.getSDKVersion();
    }

    @Override
    public void showSdkVersion() {
        // The version screen appears only after SDK initialization has succeeded; before that the
        // call silently does nothing.
        if (!LGSDKCore.isSdkInitSuccess()) {
            return;
        }
        SdkVersionFragment.show();
    }

    @Override
    public void playBackgroundMusic() {
        com.ss.union.game.sdk.core.base.debug.music.DebugMusicPlayer.getInstance().playBgm();
    }

    @Override
    public void stopBackgroundMusic() {
        //直接停止音乐播放
        com.ss.union.game.sdk.core.base.debug.music.DebugMusicPlayer.getInstance().stopMusic();
    }
}
