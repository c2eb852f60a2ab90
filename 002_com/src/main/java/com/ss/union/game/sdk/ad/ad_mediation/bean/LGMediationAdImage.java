/*
 * Wraps an SDK `TTImage` so callers get 0, an empty string or false when no image was given,
 * instead of a null dereference.
 */
package com.ss.union.game.sdk.ad.ad_mediation.bean;

import com.bytedance.sdk.openadsdk.TTImage;

public class LGMediationAdImage {

    /**
     * May be null; every getter checks it first.
     */
    public TTImage ttImage;

    public LGMediationAdImage(TTImage image) {
        ttImage = image;
    }

    public int getHeight() {
        if (ttImage == null) return 0;
        return ttImage.getHeight();
    }

    public String getImageUrl() {
        if (ttImage == null) return "";
        return ttImage.getImageUrl();
    }

    public int getWidth() {
        if (ttImage == null) return 0;
        return ttImage.getWidth();
    }

    public boolean isValid() {
        if (ttImage == null) return false;
        return ttImage.isValid();
    }
}
