/*
 * A retention dialog shown when the player closes verification. The exit button reports manual
 * close code CODE_MANUAL_CLOSE to RealNameManager's callback, calls the link dialog's listener so
 * that dialog closes, and dismisses this one. The continue button dismisses this dialog and
 * reopens either the real-name form or a fresh RealNameLinkFragment, depending on the static
 * retentionAction that the last showFragment call set. A back press only dismisses, with no
 * report.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.antiAddiction.d.AuthErrorCodes;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameTracker;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;

/**
 * 实名认证挽留弹窗
 */

public class RealNameRetentionFragment extends BaseFragment {
    public TextView titleView;
    public TextView exitButton, notExitButton;

    /**
     * Filled from RealNameManager when exit is clicked. The static get and set helpers below also
     * reach it.
     */
    public LGRealNameCallback callback;
    public RealNameFragment.VerifyListener listener;
    public static final String KEY_CONTENT = "key_content";

    public static final int LANDSCAPE_HEIGHT_DP = 178;
    public static final int PORTRAIT_HEIGHT_DP = 420;

    /**
     * Set through showFragment. These decide which dialog "continue" reopens.
     */
    public static final int TO_CERT = 0;
    public static final int TO_LINK = 1;

    /**
     * Static, so the most recent showFragment call decides the action for every instance.
     */
    public static int retentionAction = 0;

    public static int getRetentionAction() {
        return retentionAction;
    }

    /**
     * Static accessors that take an instance and read its field. They add no logic.
     */
    public static RealNameFragment.VerifyListener getListener(RealNameRetentionFragment fragment) {
        return fragment.listener;
    }

    @Override
    public boolean initArgument(Bundle argument) {

        return true;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListener() {
        // This copies the listener that RealNameLinkFragment stored last. It is null if no link
        // dialog is open.
        listener = RealNameLinkFragment.getListener();

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameEvents.logRetentionCloseSelect();
                // The callback is fetched at click time, so whichever callback is currently
                // registered with RealNameManager receives the manual-close failure.
                callback = RealNameManager.getInstance().getRealNameCallback();
                RealNameEvents.logRealNameFail(AuthErrorCodes.CODE_MANUAL_CLOSE);
                callback.onFail(AuthErrorCodes.CODE_MANUAL_CLOSE, "认证失败，手动关闭认证窗口");
                // With the listener set by RealNameLinkFragment, onSuccess closes that dialog.
                if (listener != null) listener.onSuccess(false,false);
                dismissPage(RealNameRetentionFragment.this);

            }
        });
        notExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameEvents.logRetentionRealnameSelect();

                dismissPage(RealNameRetentionFragment.this);
                // The action is read at click time. A value other than TO_CERT or TO_LINK
                // dismisses the dialog and opens nothing.
                if (getRetentionAction() == TO_CERT) {
                    // This callback has empty bodies, so the result of the reopened form is not
                    // handled here.
                    RealNameTracker.showRealName(RealNameTracker.CODE_UNVERIFIED, new LGRealNameCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(int code, String error) {

                        }
                    });

                } else if (getRetentionAction() == TO_LINK) {
                    // A new link dialog installs its own listener in initListener, which replaces
                    // the one copied earlier.
                    RealNameLinkFragment.showFragment();
                }
            }
        });

    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById("lg_real_name_retention_title");
        exitButton = (TextView) findViewById("lg_real_name_exit");
        notExitButton = (TextView) findViewById("lg_real_name_not_exit");
        RealNameEvents.logRetentionWindow();
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_retention";
    }

    @Override
    public boolean onBackPressed() {
        // Unlike exit, a back press reports no failure and does not call the listener, so an open
        // link dialog stays open.
        finishPage();
        return false;
    }

    public static void showFragment(int action) {
        // The action is stored in the static field before the instance exists, so it also changes
        // the action for any retention dialog already showing.
        RealNameRetentionFragment.retentionAction = action;
        RealNameRetentionFragment fragment = new RealNameRetentionFragment();
        OperationBuilder builder = new OperationBuilder(fragment);
        builder.show();
    }

    private void finishPage() {
        back();
    }

    public static void dismissPage(RealNameRetentionFragment fragment) {
        fragment.finishPage();
    }

    public static LGRealNameCallback getRetentionCallback(RealNameRetentionFragment fragment) {
        return fragment.callback;
    }

    /**
     * Returns the callback it was given, after storing it on the instance.
     */
    public static LGRealNameCallback setRetentionCallback(RealNameRetentionFragment fragment,LGRealNameCallback callback) {
        fragment.callback = callback;
        return callback;
    }
}
