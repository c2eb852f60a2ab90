/*
 * Starts app logging, then refreshes its common headers, in that order, and finishes the step at
 * once without waiting for either.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.AppLogHelper;

public class AppLogInitItem extends FlowItem {
    @Override
    public void doIt() {
        AppLogHelper.initAppLog();
        AppLogHelper.refreshCommonHeaders();
        finish();
    }

    @Override
    public String toString() {
        return "AppLogInit";
    }
}
