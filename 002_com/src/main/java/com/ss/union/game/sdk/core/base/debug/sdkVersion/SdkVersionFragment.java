/*
 * A debug page that shows the version text from DebugServiceImpl and has a close button.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.debug.DebugServiceImpl;

/**
 * Shows the SDK's version and the ad SDK's version.
 */
public class SdkVersionFragment extends BaseFragment {

    /**
     * Each call builds a new page and opens it through OperationBuilder.
     */
    public static void show() {
        new OperationBuilder(new SdkVersionFragment()).show();
    }

    /**
     * The layout and its views are looked up by resource-name strings, so renaming a resource
     * breaks the lookup.
     */
    @Override
    public String getLayoutId() {
        return "lg_fragment_sdk_version";
    }

    @Override
    public void initView() {
        ((TextView) findViewById("lg_sdk_version_text")).setText(DebugServiceImpl.getInstance().getSdkVersion());
    }

    @Override
    public void initListener() {
        // The close button leaves through back(), the BaseFragment exit.
        findViewById("lg_sdk_version_close").setOnClickListener(v -> back());
    }
}
