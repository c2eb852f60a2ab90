// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder feed ad rendered as an express view: render()
// reports its size, the view reports its show when on screen and a click when tapped. A custom network's
// winning native ad renders itself (express) or is bound to a plain template (title and action text).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay(TTFeedAd ad);
        void onVideoAdPaused(TTFeedAd ad);
        void onVideoAdContinuePlay(TTFeedAd ad);
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete(TTFeedAd ad);
    }

    private MediationExpressRenderListener renderListener;
    VideoAdListener videoListener;

    static final int ECPM = 800;
    private final MediationCustomNativeAd custom;
    private View customView;

    TTFeedAd(Context context, AdSlot slot, MediationCustomLoader loader, MediationCustomNativeAd custom) {
        super(context, slot, true, color(), custom == null ? null : Placeholder.ecpm(slot, loader, custom.getECPM(), ECPM));
        this.custom = custom;
    }

    @Override
    public String getTitle() {
        return custom != null ? custom.getTitle() : super.getTitle();
    }

    @Override
    public String getDescription() {
        return custom != null ? custom.getDescription() : super.getDescription();
    }

    @Override
    public View getAdView() {
        return custom != null ? customView : view;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void render() {
        if (renderListener == null) return;
        MediationExpressRenderListener l = renderListener;
        float w = slot.getExpressViewAcceptedWidth() > 0 ? slot.getExpressViewAcceptedWidth() : 320;
        float h = slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight() : 180;
        if (custom != null) {
            renderCustom(l, w, h);
            return;
        }
        view.setOnClickListener(v -> l.onAdClick());
        whenShown(view, l::onAdShow);
        PlaceholderAds.post(() -> l.onRenderSuccess(view, w, h, true));
    }

    private void renderCustom(MediationExpressRenderListener l, float w, float h) {
        custom.setNativeListener(new MediationCustomNativeAd.Listener() {
            @Override
            public void onShow() {
                manager.markShown();
                l.onAdShow();
            }

            @Override
            public void onClick() {
                l.onAdClick();
            }

            @Override
            public void onRenderSuccess(View v, float width, float height) {
                customView = v;
                l.onRenderSuccess(v, width, height, true);
            }

            @Override
            public void onRenderFail(View v, String msg, int code) {
                l.onRenderFail(v, msg, code);
            }
        });
        if (custom.isExpressAd()) {
            custom.renderInUIThread();
            return;
        }
        Context context = view.getContext();
        FrameLayout template = new FrameLayout(context);
        TextView title = PlaceholderAds.view(context, custom.getTitle(), color());
        TextView action = PlaceholderAds.view(context, "查看详情", android.graphics.Color.rgb(0x1b, 0x5e, 0x20));
        template.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        template.addView(action, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(title);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(action);
        customView = template;
        custom.registerViewForInteraction(template, clickViews, creativeViews, new MediationViewBinder());
        PlaceholderAds.post(() -> l.onRenderSuccess(template, w, h, true));
    }
}
