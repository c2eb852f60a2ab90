/*
 * Stand-in for RePlugin's plugin-side entry (com.qihoo360.replugin.c under the obfuscated name the
 * plugins call): a plugin's context. All plugins live in the host here, so it is the host's.
 */
package com.qihoo360.replugin;

import android.content.Context;

public class c {
    public static Context getPluginContext() {
        return RePlugin.fetchContext(null);
    }
}
