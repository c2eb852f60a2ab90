/*
 * Converts dp to pixels and enlarges a view's touch area through its parent's TouchDelegate, using
 * the display metrics of the stored context.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class UIUtils {

    public static int dip2Px(float dp) {
        // Adding 0.5 rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * GlobalApplicationUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return GlobalApplicationUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Widens the view's touch area by dp on each side.
     */
    public static void expandClickRegion(final View view, final int dp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout. A parent keeps only one delegate, so a call
        // for another child replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = dip2Px(dp);
                rect.inset(-px, -px);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
