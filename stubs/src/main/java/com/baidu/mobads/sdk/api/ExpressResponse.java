// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a placeholder express native ad.
// render() renders its view at the requested size (320 x 180 when none); on screen it is exposed, a tap is a
// click.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import stub.ads.PlaceholderAds;

public class ExpressResponse extends BdAd {
    public interface ExpressInteractionListener {
        void onAdClick();
        void onAdExposed();
        void onAdRenderFail(View view, String reason, int code);
        void onAdRenderSuccess(View view, float width, float height);
        void onAdUnionClick();
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowClose();
        void adDownloadWindowShow();
        void onADFunctionClick();
        void onADPermissionClose();
        void onADPermissionShow();
        void onADPrivacyClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);
        void onDislikeWindowClose();
        void onDislikeWindowShow();
    }

    private final TextView view;
    private final int width, height;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context, String placementId, int width, int height) {
        super(placementId);
        loaded = true;
        this.width = width > 0 ? width : 320;
        this.height = height > 0 ? height : 180;
        view = PlaceholderAds.view(context, "百度信息流 " + placementId, Color.rgb(0x29, 0x32, 0xe1));
    }

    public void setInteractionListener(ExpressInteractionListener l) { listener = l; }
    public void setAdPrivacyListener(ExpressAdDownloadWindowListener l) { }
    public void setAdDislikeListener(ExpressDislikeListener l) { }
    /**
     * Fixed values in this stub; the Baidu SDK reports style and action type per loaded ad.
     */
    public int getStyleType() { return 28; }
    public int getAdActionType() { return 1; }
    public View getExpressAdView() { return view; }
    public ExpressAdData getAdData() { return new ExpressAdData("百度信息流 " + placementId, "placeholder ad"); }
    public boolean isAdAvailable() { return !shown; }

    public void render() {
        if (listener == null) return;
        view.setOnClickListener(v -> listener.onAdClick());
        PlaceholderAds.whenShown(view, () -> {
            shown = true;
            listener.onAdExposed();
        });
        PlaceholderAds.post(() -> listener.onAdRenderSuccess(view, width, height));
    }
}
