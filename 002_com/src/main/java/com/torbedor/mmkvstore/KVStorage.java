/*
 * Hands stores a private SharedPreferences file by name and an editor for it, and writes edits
 * through apply.
 */
package com.torbedor.mmkvstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

/**
 * The app's key-value store: one named file per store. Kept in SharedPreferences (MMKV's native
 * library cannot load on every host this app runs on). Stores extend it and call the helpers.
 */
public class KVStorage {

    public static SharedPreferences obtainSP(String name) {
        Context context = ContextUtils.getContext();
        // Fails at once when no context is set yet, rather than handing back a store.
        if (context == null) throw new IllegalStateException("KVStorage used before ContextUtils.init");
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor obtainEditor(String name) {
        return obtainSP(name).edit();
    }

    public static void doCommit(SharedPreferences.Editor editor) {
        // apply writes in the background and reports no error, so a return here does not mean the
        // data is on disk.
        editor.apply();
    }
}
