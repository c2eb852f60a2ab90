/*
 * Plays looping debug background music through one IAudioControl held by a lazily created
 * singleton. Each play call stops and discards the current control before creating a new one. The
 * listener attached to each control releases it on error, completion or stop, so a finished or
 * failed track leaves no control behind.
 */
package com.ss.union.game.sdk.core.base.debug.music;

import com.ss.union.game.sdk.common.audio.core.LGAudioPlayer;
import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;

/**
 * 调试用的背景音乐播放类
 */
public class DebugMusicPlayer {

    public static volatile DebugMusicPlayer instance;
    public IAudioControl audioControl;

    public void playBgm() {
        // A track that is already playing is left alone, so repeated calls do not restart it; a
        // stopped control is replaced.
        if (audioControl != null && audioControl.isPlaying()) {
            return;
        }
        release();
        audioControl = createAudioControl();
        audioControl.playAsset("music_suwei.mp3");
    }

    public void playUrl(String url) {
        // Skips only when the same url is already playing; a different url replaces the current
        // track.
        if (audioControl != null && audioControl.isPlaying() && audioControl.getPlayUrl().equals(url)) {
            return;
        }
        release();
        audioControl = createAudioControl();
        audioControl.play(url);
    }

    public void stopMusic() {
        release();
    }

    private IAudioControl createAudioControl() {
        return LGAudioPlayer.newAudioPlayer()
                .setLooping(true)
                .registerPlayListener(new AudioPlayListenerAdapter() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        reset(DebugMusicPlayer.this);
                    }

                    @Override
                    public void onPlayCompletion() {
                        super.onPlayCompletion();
                        reset(DebugMusicPlayer.this);
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        reset(DebugMusicPlayer.this);
                    }
                });
    }

    private void release() {
        if (audioControl != null) {
            audioControl.stop();
        }
        // The field is cleared even when there was nothing to stop, so release can be called
        // repeatedly.
        audioControl = null;
    }

    public static void reset(DebugMusicPlayer that) {
        that.release();
    }

    //获取单例
    public static DebugMusicPlayer getInstance() {
        // Double-checked locking: instance is volatile, so a thread that skips the lock still sees
        // a fully constructed object.
        if (instance == null) {
            synchronized (DebugMusicPlayer.class) {
                if (instance == null) {
                    instance = new DebugMusicPlayer();
                }
            }
        }
        return instance;
    }
}
