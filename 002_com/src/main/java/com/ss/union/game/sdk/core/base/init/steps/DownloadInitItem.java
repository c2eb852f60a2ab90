/*
 * Initializes the game download manager with the global application object and finishes the step
 * at once, so nothing later in the flow waits on downloads.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;

public class DownloadInitItem extends FlowItem {


    @Override
    public void doIt() {
        GameDownloadManager.init(GlobalApplicationUtils.getApplication());
        finish();
    }

    @Override
    public String toString() {
        return "DownloadInit";
    }
}
