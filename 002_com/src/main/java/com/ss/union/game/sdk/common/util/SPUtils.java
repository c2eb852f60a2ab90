/*
 * Wraps one named SharedPreferences file. Each getInstance builds a new wrapper, but the platform
 * returns the same SharedPreferences object for a given name, so wrappers for one name share data.
 * Writes use apply: the value can be read at once and reaches disk in the background.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name; the default file is "lg_sdk_sp".
 */
public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name, int mode) {
        sp = GlobalApplicationUtils.getContext().getSharedPreferences(name, mode);
    }

    public static SPUtils getInstance() {
        return getInstance("lg_sdk_sp");
    }

    public static SPUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name, int mode) {
        return new SPUtils(name, mode);
    }

    public void put(String key, String value) {
        // Each put opens its own editor, so several puts are separate apply calls rather than one
        // batch.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    /**
     * Missing long keys read as -1 here and missing strings as an empty string, so callers cannot
     * tell a stored -1 from an absent key.
     */
    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void clear() {
        clear(false);
    }

    /**
     * isCommit writes at once instead of in the background.
     */
    public void clear(boolean isCommit) {
        if (isCommit) {
            sp.edit().clear().commit();
        } else {
            sp.edit().clear().apply();
        }
    }
}
