/*
 * The image-loading entry point, which returns Glide's RequestManager for the given context.
 */
package com.ss.union.game.sdk.core.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

/**
 * The SDK's image loader; it hands on to Glide.
 */
public final class Glide {

    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
