/*
 * Two static executors shared by all the adapters: a Handler on the main looper, and a cached
 * thread pool with no size limit that creates threads as needed and reuses idle ones.
 */
package com.ss.union.game.sdk.ad.client_bidding.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Threads of the client-bidding adapters: loads run on a pool, SDK views and results on the UI thread.
 */
public final class CBThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private CBThreadUtils() {
    }

    /** Runs now when called on the UI thread, else posts there. */
    public static void runOnUIThread(Runnable runnable) {
        // Comparing loopers detects the UI thread; running inline there keeps the work in order
        // with the caller's own UI work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        // Returns the Future so the caller can wait for the result or cancel it.
        return POOL.submit(callable);
    }

    /** Goes through the pool first, so the UI work runs after the caller's current UI task. */
    public static void runOnUIThreadByThreadPool(final Runnable runnable) {
        runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                MAIN.post(runnable);
            }
        });
    }
}
