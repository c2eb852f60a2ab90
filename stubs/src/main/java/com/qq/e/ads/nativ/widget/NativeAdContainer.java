// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): the NativeAdContainer a native ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
