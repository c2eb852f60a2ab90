// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): the MediaView a native ad is bound to.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
