/*
 * Resolves resource names to ids with getIdentifier in the context's own package and reads typed
 * values. It returns the caller's default whenever the id is 0, which covers both "not found" and
 * null input. Overloads without a context use the one from GlobalApplicationUtils.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public final class ResourceUtils {

    public static int getId(Context context, String name, String type) {
        if (context == null || name == null) {
            // 0 is never a valid resource id, so every caller treats it as not found.
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getId(String name, String type) {
        return getId(GlobalApplicationUtils.getContext(), name, type);
    }

    public static String getString(String name) {
        return getString(name, "");
    }

    public static String getString(String name, String def) {
        return getString(GlobalApplicationUtils.getContext(), name, def);
    }

    public static String getString(Context context, String name, String def) {
        int id = getId(context, name, "string");
        // getString(ctx, "app_name", "x") returns "x" when no string resource has that name.
        return id == 0 ? def : context.getString(id);
    }

    public static boolean getBoolean(String name, boolean def) {
        int id = getId(name, "bool");
        return id == 0 ? def : GlobalApplicationUtils.getContext().getResources().getBoolean(id);
    }

    public static String[] getStringArray(String name, String[] def) {
        int id = getId(name, "array");
        // String arrays and integer arrays share the array type, so a name resolves to the same
        // resource either way.
        return id == 0 ? def : GlobalApplicationUtils.getContext().getResources().getStringArray(id);
    }

    public static int[] getIntegerArray(String name, int[] def) {
        int id = getId(name, "array");
        return id == 0 ? def : GlobalApplicationUtils.getContext().getResources().getIntArray(id);
    }

    public static int getDrawableIdByName(String name) {
        return getId(name, "drawable");
    }

    public static int getLayoutIdByName(String name) {
        return getId(name, "layout");
    }

    public static int getViewIdByName(String name) {
        return getId(name, "id");
    }
}
