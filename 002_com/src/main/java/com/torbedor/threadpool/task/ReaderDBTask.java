/*
 * Wraps a Runnable so ThreadPoolTaskHandler sends it to its single database thread; run() only
 * delegates.
 */
package com.torbedor.threadpool.task;

/** A database task: ThreadPoolTaskHandler runs these one at a time, in order. */
public class ReaderDBTask implements Runnable {
    private final Runnable runnable;

    public ReaderDBTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
