/*
 * Base for a client-bidding network's express native ad. The subclass renders its own view, then
 * reports the outcome with callNativeRenderSuccess or callNativeRenderFail, and the rendered view
 * is what gets handed to the mediation. isExpressAd always returns true, binding to a layout is a
 * no-op, and dislike choices only reach the log.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;

import java.util.List;
import java.util.Map;

/**
 * An express native ad of a client-bidding network: it renders its own view (renderInUIThread, then
 * callNativeRenderSuccess) and the mediation places getExpressView().
 */
public abstract class CBLGNativeExpressAdView extends MediationCustomNativeAd {

    public enum AdImageMode {
        IMAGE_MODE_UNKNOWN(-1), IMAGE_MODE_SMALL_IMG(2), IMAGE_MODE_LARGE_IMG(3), IMAGE_MODE_GROUP_IMG(4),
        /**
         * Adds IMAGE_MODE_VIDEO_VERTICAL (15), which the self-rendered enum lacks.
         */
        IMAGE_MODE_VIDEO(5), IMAGE_MODE_VIDEO_VERTICAL(15);

        public final int value;

        AdImageMode(int value) {
            this.value = value;
        }
    }

    /**
     * Carries no numeric value, unlike AdImageMode, so callers compare the constants themselves.
     */
    public enum InteractionType {
        INTERACTION_TYPE_UNKNOWN, INTERACTION_TYPE_LANDING_PAGE, INTERACTION_TYPE_DOWNLOAD
    }

    public abstract boolean hasDislike();
    public abstract AdImageMode getAdImageMode();
    public abstract InteractionType getInteractionType();
    public abstract String getLGCustomRitId();
    public abstract boolean isReadyStatus();
    public abstract void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra);

    @Override
    public boolean isExpressAd() {
        // Always true; CBLGNativeAdView does not override this method, and that is the difference
        // between the two bases.
        return true;
    }

    /** An express ad is not bound to a layout. */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder) {
    }

    public void callNativeAdShow() { callShow(); }
    public void callNativeAdClick() { callClick(); }
    public void callNativeRenderFail(View view, String msg, int code) { callRenderFail(view, msg, code); }
    /**
     * Passes getExpressView() as the rendered view, so the subclass's view must already exist when
     * this is called; width and height go through unchanged.
     */
    public void callNativeRenderSuccess(float width, float height) { callRenderSuccess(getExpressView(), width, height); }

    // The mediation's feed ad has no dislike listener for custom networks: the choice is logged.
    public void callNativeAdDislikeClick(String reason) { AdLogger.log("native " + getLGCustomRitId() + " dislike " + reason); }
    /**
     * Logs the position and the reason together; nothing else happens.
     */
    public void callNativeAdDislikeOnSelect(int position, String reason) { AdLogger.log("native " + getLGCustomRitId() + " dislike " + position + " " + reason); }
}
