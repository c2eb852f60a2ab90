// Shared by the Baidu, Kuaishou and Tencent ad SDK stand-ins (closed ad SDKs): what their placeholder ads
// have in common: main-thread delivery, a solid coloured view naming the placement, a show when the view is
// on screen, clicks from the views an app registers, and each network's placeholder price in cents.
package stub.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public final class PlaceholderAds {
    /** Placeholder eCPMs (cents per thousand shows) of each network. */
    public static final int BAIDU_ECPM = 3600;
    public static final int TENCENT_ECPM = 3300;
    public static final int KUAISHOU_ECPM = 3100;
    /** How long a placeholder splash stays before it closes itself. */
    public static final long SPLASH_MS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    /** A placement id must be given for a network to fill it. */
    public static boolean fills(String placementId) {
        return placementId != null && !placementId.trim().isEmpty();
    }

    public static TextView view(Context context, String label, int color) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }

    /** Runs once the view is on screen (posted to its thread, if it already is). */
    public static void whenShown(View view, final Runnable r) {
        if (view.isAttachedToWindow()) {
            // An exposure is told after the bind returns, as an SDK's visibility check does: the
            // caller may set its listener after binding.
            view.post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void onClicks(List<View> views, final Runnable r) {
        if (views == null) return;
        for (View v : views) {
            if (v != null) v.setOnClickListener(c -> r.run());
        }
    }
}
