// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): express render events of a feed ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener {
    void onRenderSuccess(View view, float width, float height, boolean isExpress);
    void onRenderFail(View view, String msg, int code);
    void onAdShow();
    void onAdClick();
}
