/*
 * Collects wall-clock timings for named steps in one shared, synchronized instance. start and end
 * bracket a step, while ignoreStart and ignoreEnd add up spans to subtract. The current-init
 * figures run from the very first start to the latest end, and nothing resets these values.
 */
package com.ss.union.game.sdk.common.util.executeTime.impl;

import com.ss.union.game.sdk.common.util.executeTime.in.IExecutorTimeLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named init steps. Ignored spans (waiting on the user) are kept apart, so a step's real
 * time is its total less its ignored time. The current init runs from the first start to the latest
 * end.
 */
public final class InitTime {
    private static final InitTime INSTANCE = new InitTime();
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Long> totals = new HashMap<>();
    private final Map<String, Long> ignoreStarts = new HashMap<>();
    private final Map<String, Long> ignores = new HashMap<>();
    private long firstStart = -1;
    private long lastEnd = -1;
    private IExecutorTimeLogger logger;

    public static InitTime getInstance() {
        return INSTANCE;
    }

    public void setLogger(IExecutorTimeLogger logger) {
        this.logger = logger;
    }

    public synchronized void start(String key) {
        long now = System.currentTimeMillis();
        starts.put(key, now);
        // Set only once, so later starts do not move it.
        if (firstStart < 0) {
            firstStart = now;
        }
    }

    public synchronized void end(String key) {
        Long start = starts.remove(key);
        // An end without a matching start, or a second end, is ignored and leaves lastEnd
        // unchanged.
        if (start == null) {
            return;
        }
        lastEnd = System.currentTimeMillis();
        // A repeated step overwrites its total rather than adding to it.
        totals.put(key, lastEnd - start);
        if (logger != null) {
            logger.log(key + " total " + totals.get(key) + "ms");
        }
    }

    public synchronized void ignoreStart(String key) {
        ignoreStarts.put(key, System.currentTimeMillis());
    }

    public synchronized void ignoreEnd(String key) {
        Long start = ignoreStarts.remove(key);
        if (start != null) {
            // Ignored spans accumulate per key: 100 ms plus 300 ms gives 400 ms.
            ignores.put(key, value(ignores, key) + System.currentTimeMillis() - start);
        }
    }

    private static long value(Map<String, Long> map, String key) {
        Long v = map.get(key);
        return v == null ? 0 : v;
    }

    public synchronized long totalTime(String key) {
        return value(totals, key);
    }

    public synchronized long ignoreTime(String key) {
        return value(ignores, key);
    }

    public synchronized long realTime(String key) {
        // For example, start at 0, ignore from 100 to 400 and end at 1000 give a total of 1000,
        // ignore of 300 and real time of 700.
        return totalTime(key) - ignoreTime(key);
    }

    public synchronized long currentInitTotalTime() {
        // Before any end, the span runs up to now, so the value keeps growing while steps are
        // open.
        return firstStart < 0 ? 0 : (lastEnd < 0 ? System.currentTimeMillis() : lastEnd) - firstStart;
    }

    public synchronized long currentInitIgnoreTime() {
        long sum = 0;
        for (long v : ignores.values()) sum += v;
        return sum;
    }

    public synchronized long currentInitRealTime() {
        return currentInitTotalTime() - currentInitIgnoreTime();
    }
}
