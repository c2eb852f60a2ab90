/*
 * Reads and writes typed values in one private preferences file through a single shared instance.
 * Every call looks the file up again through ContextUtils, so none of them may run before
 * ContextUtils.init.
 */
package com.torbedor.utils.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

/** The app's shared key-value preferences file. */
public class SPHelperTemp {
    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    public static SPHelperTemp getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return ContextUtils.getContext().getSharedPreferences("sp_helper_temp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) { return sp().getBoolean(key, def); }
    /**
     * apply() updates the in-memory value at once and writes it to disk in the background, so a
     * get right after a set already sees the new value.
     */
    public void setBoolean(String key, boolean value) { sp().edit().putBoolean(key, value).apply(); }
    public String getString(String key, String def) { return sp().getString(key, def); }
    public void setString(String key, String value) { sp().edit().putString(key, value).apply(); }
    public int getInt(String key, int def) { return sp().getInt(key, def); }
    public void setInt(String key, int value) { sp().edit().putInt(key, value).apply(); }
    public float getFloat(String key, float def) { return sp().getFloat(key, def); }
    public void setFloat(String key, float value) { sp().edit().putFloat(key, value).apply(); }
}
