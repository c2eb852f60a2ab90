// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): the video view of a native ad. The
// placeholder ads have no video, so render() only starts the view's listener round when an item is set.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {
    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }

    private NativeResponse item;
    private INativeVideoListener videoListener;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse item) { this.item = item; }
    /**
     * Mute is ignored in this stub, where nothing plays, while the real view mutes its video.
     */
    public void setVideoMute(boolean mute) { }
    public void setNativeVideoListener(INativeVideoListener listener) { videoListener = listener; }
    public void setNativeViewClickListener(INativeViewClickListener listener) {
        setOnClickListener(v -> listener.onNativeViewClick(this));
    }

    public void render() {
        if (item != null && videoListener != null) {
            videoListener.onRenderingStart();
            videoListener.onCompletion();
        }
    }
}
