/*
 * A frame layout that holds a banner and remembers the left and top offsets it was given.
 */
package com.ss.union.game.sdk.ad.ad_mediation.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a banner is shown in; it keeps the offsets it was placed at.
 */
public class BannerContainerView extends FrameLayout {
    public int offsetLeft;
    public int offsetTop;

    public BannerContainerView(Context context) {
        super(context);
    }

    /**
     * Returns this, so the offsets can be set inline while the view is created and added.
     */
    public BannerContainerView withOffset(int left, int top) {
        offsetLeft = left;
        offsetTop = top;
        return this;
    }
}
