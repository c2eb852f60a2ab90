/*
 * Stand-in for the RePlugin plugin framework (com.qihoo360.replugin), under the names the app's
 * code writes. Here every plugin is compiled into the host, so a plugin's context is the host's
 * own context and its class loader the host's.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

import e2.i;

public class RePlugin {
    private static Application host;

    /** The host's side of the framework: set-up in attachBaseContext, start in onCreate. */
    public static class a_2 {
        public static void c(Application application, i config) {
            host = application;
        }

        public static void e() {
            PluginApps.start(host);
        }
    }

    /** A plugin's context; all plugins live in the host here. Null before set-up. */
    public static Context fetchContext(String pluginName) {
        return host;
    }

    /** The plugin-side entry: the calling plugin's context, the host's here. */
    public static Context getPluginContext() {
        return host;
    }
}
