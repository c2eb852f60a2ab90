/*
 * The protocol page puts its link into the arguments bundle and loads it in the browser page that
 * has JavaScript off.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

/**
 * The protocol window: a protocol link shown in a plain browser page.
 */
public class ProtocolFragment extends BrowserNoJsFragment {

    /**
     * Each call opens a new page for the link.
     */
    public static void show(String link) {
        new OperationBuilder(newInstance(new ProtocolFragment(), link)).show();
    }
}
