/*
 * Plays one sound at a time through an Android MediaPlayer, from either a URL or an app asset, and
 * reports errors, completion and stop to a replaceable listener. play and playAsset record the
 * source and hand off to start. start builds a new player, sets looping and the listeners, and
 * prepares it asynchronously, so playback begins in the prepared callback. setLooping must be
 * called before play to take effect, and stop detaches and releases the current player.
 */
package com.ss.union.game.sdk.common.audio.core;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * One MediaPlayer for one sound, from a URL or an asset. stop releases it and reports onStop
 * once; stopping a stopped player does nothing.
 */
public class LGAudioPlayer implements IAudioControl {
    private MediaPlayer player;
    private boolean looping;
    private String playUrl;
    /**
     * Defaults to the no-op adapter so callbacks can be invoked without null checks;
     * registerPlayListener ignores null, which keeps this true.
     */
    private AudioPlayListenerAdapter listener = new AudioPlayListenerAdapter();

    public static LGAudioPlayer newAudioPlayer() {
        return new LGAudioPlayer();
    }

    public LGAudioPlayer setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public LGAudioPlayer registerPlayListener(AudioPlayListenerAdapter listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void play(String url) {
        playUrl = url;
        start(null, url);
    }

    @Override
    public void playAsset(String assetName) {
        playUrl = assetName;
        try {
            // An asset that cannot be opened reports onError with code -1 and the exception's
            // message.
            start(GlobalApplicationUtils.getContext().getAssets().openFd(assetName), null);
        } catch (Exception e) {
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * One source is used: the asset descriptor when present, otherwise the URL. Each call creates
     * a new MediaPlayer and overwrites the field.
     */
    private void start(AssetFileDescriptor afd, String url) {
        try {
            player = new MediaPlayer();
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed as soon as it has been handed to the player.
                afd.close();
            } else {
                player.setDataSource(url);
            }
            player.setLooping(looping);
            // Playback starts only when asynchronous preparation finishes, so isPlaying stays
            // false until then.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> listener.onPlayCompletion());
            player.setOnErrorListener((mp, what, extra) -> {
                listener.onError(what, "media error " + what + "/" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public void stop() {
        MediaPlayer old = player;
        if (old == null) {
            return;
        }
        // Cleared before stopping, so a second stop returns early and onStop fires only once per
        // player.
        player = null;
        try {
            old.stop();
        } catch (IllegalStateException ignore) {
            // not started yet
        }
        old.release();
        listener.onStop();
    }
}
