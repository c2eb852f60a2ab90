// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder express (banner) ad: on screen it reports
// render success and its show, a tap reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTNativeExpressAd extends TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdDismiss();
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(context, slot, true, Color.rgb(0xef, 0x6c, 0x00));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, getInteractionType());
        });
        whenShown(view, () -> {
            if (listener == null) return;
            listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            listener.onAdShow(view, getInteractionType());
        });
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
    }
}
