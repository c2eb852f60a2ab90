/*
 * Every initialized network fills each load with at least one ad, at the price the caller passes,
 * and its only error is a missing init; real networks can return no fill and set their own bid.
 */
package com.cy.network;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad networks the CY ad SDK mediates (CSJ, GDT, KS, BD, FL, ADX, QM), which cannot
 * be reached here. A network answers only after its init; a load gives placeholder ads at the price
 * of the strategy layer that asked. A full-screen ad (reward video, splash) shows as a placeholder
 * dialog whose close button ends it with the reward verified; a native ad reports its show when its
 * view is attached to a window and its clicks.
 */
public final class PlaceholderAdNetwork {

    public interface LoadListener {
        void onLoaded(List<Ad> ads);

        void onError(int code, String message);
    }

    public interface ShowListener {
        void onShow();

        void onClick();

        void onReward(boolean verified);

        void onClose();
    }

    /** One placeholder ad. */
    public static final class Ad {
        public final String source;
        public final String codeId;
        public final String requestId = UUID.randomUUID().toString();
        public final int priceCent;

        Ad(String source, String codeId, int priceCent) {
            this.source = source;
            this.codeId = codeId;
            this.priceCent = priceCent;
        }
    }

    public static final int ERROR_NOT_INIT = 40000;
    private static final Map<String, String> APP_IDS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAdNetwork() {
    }

    public static void init(String source, String appId) {
        APP_IDS.put(source, appId);
    }

    public static boolean isInit(String source) {
        return source != null && APP_IDS.containsKey(source);
    }

    /** Answers on the main thread, as the networks do. */
    public static void load(String source, String codeId, int priceCent, int count, LoadListener listener) {
        MAIN.post(() -> {
            if (!isInit(source)) {
                listener.onError(ERROR_NOT_INIT, source + " is not initialized");
                return;
            }
            List<Ad> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new Ad(source, codeId, priceCent));
            }
            listener.onLoaded(ads);
        });
    }

    public static void showFullScreen(Activity activity, Ad ad, ShowListener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(30, 60, 120));
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText("广告 " + ad.source);
        text.setOnClickListener(v -> listener.onClick());
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(text);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnShowListener(d -> listener.onShow());
        dialog.setOnDismissListener(d -> {
            // Any dismissal counts as a verified reward here, even one right after the show; real
            // reward networks grant it only after enough of the ad has played.
            listener.onReward(true);
            listener.onClose();
        });
        dialog.show();
    }

    public static void bindNative(View view, Ad ad, ShowListener listener) {
        view.setOnClickListener(v -> listener.onClick());
        if (view.isAttachedToWindow()) {
            listener.onShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
