/*
 * Shows a BaseFragment by adding it to whichever activity ActivityUtils reports as on top, after
 * moving to the main thread. cancelable may be set beforehand and is written straight onto the
 * page.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

/**
 * Shows a page as a dialog on the top activity (or the next one to appear), on the main thread.
 */
public class OperationBuilder {
    private final BaseFragment<?, ?> fragment;

    public OperationBuilder(BaseFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    public OperationBuilder cancelable(boolean cancelable) {
        // Written directly onto the page, which reads it whenever the back key is pressed.
        fragment.cancelable = cancelable;
        return this;
    }

    public void show() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.runOnTopActivity(new ActivityUtils.TopActivityAction() {
                    @Override
                    public void run(Activity activity) {
                        // The class's simple name serves as the fragment tag, and
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state.
                        activity.getFragmentManager().beginTransaction()
                                .add(fragment, fragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                    }
                });
            }
        });
    }
}
