/*
 * Runs core SDK setup as a flow step: the full GameSdkCoreInit.init only when needInit is true,
 * while delayInit runs every time, and the step then finishes synchronously.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;

public class CoreBaseInitItem extends FlowItem {
    public final Context context;
    public final boolean needInit;

    public CoreBaseInitItem(Context context, boolean needInit) {
        this.context = context;
        this.needInit = needInit;
    }

    @Override
    public void doIt() {
        if (needInit) {
            GameSdkCoreInit.init(context);
        }
        GameSdkCoreInit.delayInit(context);
        finish();
    }

    @Override
    public String toString() {
        return "CoreBaseInit";
    }
}
