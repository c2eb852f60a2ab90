/*
 * Wraps a Runnable and delegates to it; ThreadPoolTaskHandler sends it to the shared pool like any
 * non-database task.
 */
package com.torbedor.threadpool.task;

/** A short background task. */
public class ReaderShortTask implements Runnable {
    private final Runnable runnable;

    public ReaderShortTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
