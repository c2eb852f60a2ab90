// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): loads placeholder self-rendered native ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAd;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class NativeUnifiedAD {
    private final String placementId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String placementId, NativeADUnifiedListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdError error = new GdtAd(placementId).refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            // This stub always returns max(1, count) ads, so a count of 0 still gives one; the
            // Tencent SDK returns at most count and may return fewer.
            for (int i = 0; i < Math.max(1, count); i++) list.add(new NativeUnifiedADData(placementId));
            listener.onADLoaded(list);
        });
    }
}
