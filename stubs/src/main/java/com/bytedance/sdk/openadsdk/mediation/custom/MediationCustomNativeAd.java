// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): one native ad of a custom network.
// An express ad renders its own view; a self-rendered one is bound to the mediation's template.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;

public abstract class MediationCustomNativeAd {
    public interface Listener {
        void onShow();
        void onClick();
        void onRenderSuccess(View view, float width, float height);
        void onRenderFail(View view, String msg, int code);
    }

    private volatile Listener listener;

    public final void setNativeListener(Listener listener) { this.listener = listener; }

    public boolean isExpressAd() { return false; }
    public abstract double getECPM();
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract View getExpressView();
    public abstract void renderInUIThread();
    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder);

    protected final void callShow() {
        Listener l = listener;
        if (l != null) l.onShow();
    }

    protected final void callClick() {
        Listener l = listener;
        if (l != null) l.onClick();
    }

    protected final void callRenderSuccess(View view, float width, float height) {
        Listener l = listener;
        if (l != null) l.onRenderSuccess(view, width, height);
    }

    protected final void callRenderFail(View view, String msg, int code) {
        Listener l = listener;
        if (l != null) l.onRenderFail(view, msg, code);
    }
}
