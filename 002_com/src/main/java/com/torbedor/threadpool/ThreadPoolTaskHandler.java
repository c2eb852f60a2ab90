/*
 * Sends each task to one of two executors. ReaderDBTask instances go to a single thread, so they
 * run one at a time in the order they were submitted. Every other Runnable goes to a cached pool.
 */
package com.torbedor.threadpool;

import com.torbedor.threadpool.task.ReaderDBTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs background tasks: database tasks one at a time in order, short tasks on a shared pool. */
public final class ThreadPoolTaskHandler {
    private static final ExecutorService DB = Executors.newSingleThreadExecutor(r -> new Thread(r, "reader-db"));
    /**
     * The cached pool adds threads as needed and reuses idle ones, so short tasks do not queue
     * behind each other.
     */
    private static final ExecutorService SHORT = Executors.newCachedThreadPool(r -> new Thread(r, "reader-short"));

    private ThreadPoolTaskHandler() {
    }

    public static void addTask(Runnable task) {
        (task instanceof ReaderDBTask ? DB : SHORT).execute(task);
    }
}
