/*
 * Shared state and threads for the SDK's HTTP requests: a map of common parameters and a pool of
 * worker threads. post creates a request, which copies the common parameters when it runs and
 * executes on the worker pool.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: common params sent with every request, and POST requests.
 */
public final class CoreNetClient {
    /**
     * Insertion order is kept, so common params appear in the query in the order they were first
     * set.
     */
    private static final Map<String, String> COMMON = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /**
     * Daemon threads never keep the process alive; the cached pool adds threads as concurrent
     * requests need them.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "lg-net");
        t.setDaemon(true);
        return t;
    });

    public static void init(Context context, String aid) {
        commonParam("aid", aid);
    }

    public static void commonParam(String key, String value) {
        if (key != null) {
            // Null keys are ignored, and a null value is stored as an empty string.
            COMMON.put(key, value == null ? "" : value);
        }
    }

    public static Map<String, String> commonUrlParams() {
        // Copying while holding the map's own lock keeps the copy consistent while other threads
        // call put.
        synchronized (COMMON) {
            return new LinkedHashMap<>(COMMON);
        }
    }

    public static ICoreNetRequest post(String url) {
        return new ACoreRequestPost(url);
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
