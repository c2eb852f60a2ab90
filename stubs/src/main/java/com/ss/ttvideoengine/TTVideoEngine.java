/*
 * Stand-in for the Volcengine video engine (com.ss.ttvideoengine.TTVideoEngine). It decodes
 * nothing: a prepared source shows its "first frame" after a short start-up, and playing advances
 * the position with the clock, reporting progress and completion to the callback. Preloading
 * marks a source's data as cached after a short delay.
 */
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.ttvideoengine.source.DirectUrlSource;
import com.ss.ttvideoengine.strategy.source.StrategySource;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;
    /** The length of a video whose source does not give one. */
    public static final int DEFAULT_DURATION_MS = 60_000;
    static final long START_UP_MS = 100;
    static final long TICK_MS = 250;
    static final long PRELOAD_MS = 200;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> CACHED = Collections.synchronizedSet(new HashSet<>());
    private static final List<Runnable> PRELOADS = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private VideoEngineCallback callback;
    private StrategySource source;
    private int startTimeMs;
    private int positionMs;
    private int state = PLAYBACK_STATE_STOPPED;
    private boolean preparing, prepared, released;
    private long lastTick;

    public TTVideoEngine(Context context) {
        this.context = context;
    }

    public void setVideoEngineCallback(VideoEngineCallback callback) { this.callback = callback; }
    public void setStrategySource(StrategySource source) { this.source = source; }
    public StrategySource getStrategySource() { return source; }
    public void setStartTime(int ms) { startTimeMs = ms; }
    public int getPlaybackState() { return state; }
    public boolean isPrepared() { return prepared; }
    public int getCurrentPlaybackTime() { return positionMs; }

    public int getDuration() {
        long d = source instanceof DirectUrlSource ? ((DirectUrlSource) source).getDurationMs() : 0;
        return d > 0 ? (int) d : DEFAULT_DURATION_MS;
    }

    /** Opens the source and shows its first frame without playing (what pre-rendering uses). */
    public void prepare() {
        if (preparing || prepared || released) return;
        String url = firstUrl(source);
        if (TextUtils.isEmpty(url) || "place_holder_url".equals(url)) {
            fail(new Error(-1, "no play url for " + (source == null ? null : source.vid())));
            return;
        }
        preparing = true;
        positionMs = Math.max(0, Math.min(startTimeMs, getDuration()));
        MAIN.postDelayed(() -> {
            if (released) return;
            preparing = false;
            prepared = true;
            if (callback != null) callback.onPrepared(this);
            if (callback != null) callback.onRenderStart(this);
            if (state == PLAYBACK_STATE_PLAYING) startTicking();
        }, CACHED.contains(source.vid()) ? 0 : START_UP_MS);
    }

    public void play() {
        if (released || state == PLAYBACK_STATE_PLAYING || state == PLAYBACK_STATE_ERROR) return;
        setState(PLAYBACK_STATE_PLAYING);
        if (prepared) startTicking(); else prepare();
    }

    public void pause() {
        if (state != PLAYBACK_STATE_PLAYING) return;
        advance();
        MAIN.removeCallbacks(tick);
        setState(PLAYBACK_STATE_PAUSED);
    }

    public void stop() {
        MAIN.removeCallbacks(tick);
        if (state != PLAYBACK_STATE_ERROR) setState(PLAYBACK_STATE_STOPPED);
    }

    public void seekTo(int ms) {
        positionMs = Math.max(0, Math.min(ms, getDuration()));
        lastTick = SystemClock.uptimeMillis();
    }

    public void release() {
        released = true;
        MAIN.removeCallbacks(tick);
        callback = null;
    }

    public void releaseAsync() { MAIN.post(this::release); }

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            advance();
            if (callback != null) callback.onProgress(TTVideoEngine.this, positionMs);
            if (positionMs >= getDuration()) {
                setState(PLAYBACK_STATE_STOPPED);
                if (callback != null) callback.onCompletion(TTVideoEngine.this);
            } else {
                MAIN.postDelayed(this, TICK_MS);
            }
        }
    };

    private void startTicking() {
        lastTick = SystemClock.uptimeMillis();
        MAIN.removeCallbacks(tick);
        MAIN.postDelayed(tick, TICK_MS);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (state == PLAYBACK_STATE_PLAYING && prepared) {
            positionMs = (int) Math.min(getDuration(), positionMs + (now - lastTick));
        }
        lastTick = now;
    }

    private void setState(int s) {
        state = s;
        if (callback != null) callback.onPlaybackStateChanged(this, s);
    }

    private void fail(Error error) {
        setState(PLAYBACK_STATE_ERROR);
        if (callback != null) callback.onError(this, error);
    }

    static String firstUrl(StrategySource source) {
        if (!(source instanceof DirectUrlSource)) return null;
        DirectUrlSource.UrlItem item = ((DirectUrlSource) source).firstItem();
        return item == null || item.getUrls().isEmpty() ? null : item.getUrls().get(0);
    }

    /** Whether a source's start is cached by an earlier preload. */
    public static boolean isCached(String vid) { return CACHED.contains(vid); }

    /** Preloads a source's start; done(true) once cached, done(false) if it has no usable URL. */
    public static void preload(StrategySource source, long sizeKb, PreloadDone done) {
        String url = firstUrl(source);
        if (TextUtils.isEmpty(url) || "place_holder_url".equals(url)) {
            MAIN.post(() -> done.onDone(false));
            return;
        }
        Runnable task = new Runnable() {
            @Override public void run() {
                if (!PRELOADS.remove(this)) return;
                CACHED.add(source.vid());
                done.onDone(true);
            }
        };
        PRELOADS.add(task);
        MAIN.postDelayed(task, PRELOAD_MS);
    }

    public static void cancelAllPreloadTasks() {
        synchronized (PRELOADS) {
            for (Runnable r : PRELOADS) MAIN.removeCallbacks(r);
            PRELOADS.clear();
        }
    }

    public interface PreloadDone {
        void onDone(boolean cached);
    }
}
