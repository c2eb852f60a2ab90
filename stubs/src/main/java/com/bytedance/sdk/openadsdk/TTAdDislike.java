// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the dislike dialog: showing it picks the first reason.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();
        void onSelected(int position, String value, boolean enforce);
        void onCancel();
    }

    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        // No dialog is drawn in this stub, unlike the SDK, which waits for the user to choose.
        if (callback != null) {
            callback.onShow();
            callback.onSelected(0, "不感兴趣", false);
        }
    }
}
