// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): a placeholder self-rendered native ad (a
// landing-page image ad). Bound to a container, it is exposed once the container is on screen; the click and
// creative views report clicks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.GdtAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.ads.PlaceholderAds;

public class NativeUnifiedADData extends GdtAd {
    private NativeADEventListener listener;

    NativeUnifiedADData(String placementId) {
        super(placementId);
        loaded = true;
    }

    public void setNativeAdEventListener(NativeADEventListener l) { listener = l; }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews, List<View> creativeViews) {
        Runnable click = () -> { if (listener != null) listener.onADClicked(); };
        PlaceholderAds.onClicks(clickViews, click);
        PlaceholderAds.onClicks(creativeViews, click);
        PlaceholderAds.whenShown(container, () -> {
            shown = true;
            if (listener != null) listener.onADExposed();
        });
    }

    /**
     * The body is empty here, so nothing plays in the MediaView and the media listener is never
     * called, unlike the Tencent SDK.
     */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener l) { }
    public void bindCTAViews(List<View> views) {
        PlaceholderAds.onClicks(views, () -> { if (listener != null) listener.onADClicked(); });
    }

    public String getTitle() { return "优量汇广告 " + placementId; }
    public String getDesc() { return "placeholder ad"; }
    public String getImgUrl() { return ""; }
    public List<String> getImgList() { return new ArrayList<>(); }
    public int getAdPatternType() { return 1; }
    public String getIconUrl() { return ""; }
    public boolean isAppAd() { return false; }
    public int getAppStatus() { return 0; }
    public int getPictureWidth() { return 0; }
    public int getPictureHeight() { return 0; }
    public String getCTAText() { return "查看详情"; }
    public int getAppScore() { return 0; }
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return null; }
    public void resume() { }
    public void pauseVideo() { }
    public void pauseAppDownload() { }
    public void resumeAppDownload() { }
    @Override
    public boolean isValid() { return !destroyed; }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        return map;
    }
}
