// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder splash ad. Shown in a container it reports
// its show, a tap reports a click, and it closes itself when its countdown ends (close type 2). A custom
// network's winning splash is shown by its adapter instead, whose events are relayed (a skip closes with type 1).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;

import stub.ads.PlaceholderAds;

public class CSJSplashAd {
    public static final long COUNTDOWN_MS = 3000;
    static final int ECPM = 1500;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);
        void onSplashAdClick(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final AdSlot slot;
    private final TextView view;
    private final MediationBaseManager manager;
    private final MediationCustomLoader custom;
    private SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot slot, MediationCustomLoader custom, double price) {
        this.slot = slot;
        this.custom = custom;
        this.manager = new MediationBaseManager(Placeholder.ecpm(slot, custom, price, ECPM));
        this.view = PlaceholderAds.view(context, "开屏广告 " + slot.getCodeId(), Color.rgb(0x1e, 0x6f, 0xd9));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        if (custom != null) {
            if (container == null || !manager.isReady()) return;
            manager.markShown();
            custom.setListener(new CustomEvents() {
                @Override
                public void onAdEvent(int event) {
                    if (listener == null) return;
                    if (event == MediationCustomLoader.EVENT_SHOW) listener.onSplashAdShow(CSJSplashAd.this);
                    else if (event == MediationCustomLoader.EVENT_CLICK) listener.onSplashAdClick(CSJSplashAd.this);
                    else if (event == MediationCustomLoader.EVENT_SKIP) listener.onSplashAdClose(CSJSplashAd.this, 1);
                    else if (event == MediationCustomLoader.EVENT_CLOSE) listener.onSplashAdClose(CSJSplashAd.this, 2);
                }
            });
            custom.show(null, container);
            return;
        }
        if (view.getParent() != null || container == null) return;
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        manager.markShown();
        if (listener != null) listener.onSplashAdShow(this);
        view.postDelayed(() -> {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            if (listener != null) listener.onSplashAdClose(this, 2);
        }, COUNTDOWN_MS);
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return Placeholder.extra(slot, manager.getBestEcpm());
    }
}
