// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder express (banner) ad: on screen it reports
// render success and its show, a tap reports a click. A custom network's winning banner gives its own view;
// its show reports render success and the show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;

public class TTNativeExpressAd extends TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdDismiss();
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    static final int ECPM = 800;
    private AdInteractionListener listener;
    private final MediationCustomLoader custom;

    TTNativeExpressAd(Context context, AdSlot slot, MediationCustomLoader custom, double price) {
        super(context, slot, true, Color.rgb(0xef, 0x6c, 0x00), custom == null ? null : Placeholder.ecpm(slot, custom, price, ECPM));
        this.custom = custom;
        if (custom != null) {
            custom.setListener(new CustomEvents() {
                @Override
                public void onAdEvent(int event) {
                    View v = custom.getAdView();
                    if (listener == null) return;
                    if (event == MediationCustomLoader.EVENT_SHOW) {
                        manager.markShown();
                        listener.onRenderSuccess(v, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                        listener.onAdShow(v, getInteractionType());
                    } else if (event == MediationCustomLoader.EVENT_CLICK) {
                        listener.onAdClicked(v, getInteractionType());
                    } else if (event == MediationCustomLoader.EVENT_CLOSE) {
                        listener.onAdDismiss();
                    }
                }
            });
            return;
        }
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
        return custom != null ? custom.getAdView() : view;
    }

    /**
     * Empty in this stub: render success comes when the view is attached, unlike the SDK, where
     * render() starts rendering and reports the result to the listener.
     */
    public void render() {
    }
}
