// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder native ad: a large-image ad whose registered
// views report clicks and whose container reports the show once it is on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ads.PlaceholderAds;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }

    final AdSlot slot;
    final TextView view;
    final MediationNativeManager manager;
    private final TTAdDislike dislike = new TTAdDislike();
    TTAppDownloadListener downloadListener;

    TTNativeAd(Context context, AdSlot slot, boolean express, int color, com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo ecpm) {
        this.slot = slot;
        this.manager = new MediationNativeManager(ecpm != null ? ecpm : Placeholder.ecpm(slot, express ? 800 : 1000), express);
        this.view = PlaceholderAds.view(context, "广告 " + slot.getCodeId(), color);
    }

    public MediationNativeManager getMediationManager() { return manager; }
    public Map<String, Object> getMediaExtraInfo() { return Placeholder.extra(slot, manager.getBestEcpm()); }
    public String getTitle() { return "广告 " + slot.getCodeId(); }
    public String getDescription() { return "placeholder ad"; }
    public String getButtonText() { return "查看详情"; }
    public String getSource() { return Placeholder.NETWORK; }
    public TTImage getIcon() { return null; }
    public List<TTImage> getImageList() { return new ArrayList<>(); }
    public int getImageMode() { return TTAdConstant.IMAGE_MODE_LARGE_IMG; }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }
    public int getAdViewWidth() { return slot.getImgAcceptedWidth(); }
    public int getAdViewHeight() { return slot.getImgAcceptedHeight(); }
    public View getAdView() { return view; }
    public ComplianceInfo getComplianceInfo() { return null; }
    public TTAdDislike getDislikeDialog(Activity activity) { return dislike; }
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { dislike.setDislikeInteractionCallback(callback); }
    public void setDownloadListener(TTAppDownloadListener listener) { downloadListener = listener; }
    public void destroy() { manager.destroy(); }

    /**
     * The activity, directDownloadViews and binder are ignored in this stub, whereas the SDK uses
     * the direct-download views to start the app's download on a tap.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder) {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(c -> listener.onAdClicked(c, this));
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
        whenShown(container, () -> listener.onAdShow(this));
    }

    /** Runs once the view is attached to a window (now, if it already is), and marks the ad shown. */
    void whenShown(View v, Runnable r) {
        Runnable shown = () -> {
            manager.markShown();
            r.run();
        };
        if (v.isAttachedToWindow()) {
            shown.run();
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    static int color() {
        return Color.rgb(0x2e, 0x7d, 0x32);
    }
}
