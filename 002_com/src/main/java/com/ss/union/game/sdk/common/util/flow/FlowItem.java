/*
 * flowList is set by FlowList.then. An item that was never added has it null, so its finish does
 * nothing.
 */
package com.ss.union.game.sdk.common.util.flow;

/**
 * One step of a FlowList. doIt does the work and calls finish, at once or later.
 */
public abstract class FlowItem {
    FlowList flowList;

    public abstract void doIt();

    public void finish() {
        if (flowList != null) {
            flowList.onItemFinish(this);
        }
    }
}
