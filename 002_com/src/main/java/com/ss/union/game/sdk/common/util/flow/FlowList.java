/*
 * Keeps an ordered list of steps and the index of the running one. Listeners hear each start, each
 * finish and the end of the whole list.
 */
package com.ss.union.game.sdk.common.util.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its items one after another: the next starts when the current one calls finish.
 */
public class FlowList {
    private final List<FlowItem> items = new ArrayList<>();
    private final List<FlowListenerAdapter> listeners = new ArrayList<>();
    private int index = -1;

    public static class FlowListenerAdapter {
        public void onItemStart(FlowItem item) {
        }

        public void onItemFinish(FlowItem item) {
        }

        public void onFinish() {
        }
    }

    public FlowList then(FlowItem item) {
        item.flowList = this;
        items.add(item);
        return this;
    }

    public FlowList register(FlowListenerAdapter listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        index = -1;
        // An empty list reports onFinish at once; calling start again restarts from the first
        // item.
        next();
    }

    synchronized void onItemFinish(FlowItem item) {
        // A step that finishes twice, or out of turn, does not move the flow again.
        if (index < 0 || index >= items.size() || items.get(index) != item) {
            return;
        }
        for (FlowListenerAdapter l : listeners) l.onItemFinish(item);
        next();
    }

    private void next() {
        index++;
        // After the last item, index equals the size, so any late finish is rejected by
        // onItemFinish.
        if (index >= items.size()) {
            for (FlowListenerAdapter l : listeners) l.onFinish();
            return;
        }
        FlowItem item = items.get(index);
        for (FlowListenerAdapter l : listeners) l.onItemStart(item);
        // doIt runs on the caller's thread. If it calls finish inside, the next step starts within
        // this same call.
        item.doIt();
    }
}
