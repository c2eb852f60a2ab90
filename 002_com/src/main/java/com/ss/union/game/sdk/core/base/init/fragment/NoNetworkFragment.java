/*
 * A page that cannot be cancelled and tells the player there is no network; the retry button asks
 * the callback whether the page may close.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

/**
 * Tells the player there is no network; retry closes it once the retry goes through.
 */
public class NoNetworkFragment extends BaseFragment {
    /**
     * Set by show before the page opens; when it is null, retry closes the page at once.
     */
    public RetryCallback retryCallback;

    public interface RetryCallback {
        /**
         * True when the retry went ahead.
         */
        boolean onRetry();
    }

    public static void show(RetryCallback callback) {
        NoNetworkFragment fragment = new NoNetworkFragment();
        fragment.retryCallback = callback;
        new OperationBuilder(fragment).cancelable(false).show();
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_no_network";
    }

    @Override
    public void initListener() {
        findViewById("lg_no_network_retry").setOnClickListener(v -> {
            // When onRetry returns false the page stays up, so the player can try again.
            if (retryCallback == null || retryCallback.onRetry()) {
                back();
            }
        });
    }

    /**
     * Every back press is reported as handled, so the retry button is the only path in this page
     * that reaches back().
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
