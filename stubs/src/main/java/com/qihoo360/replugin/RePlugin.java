/*
 * Stand-in for the RePlugin plugin framework (com.qihoo360.replugin). Here every plugin is
 * compiled into the host, so a plugin's context is the host's own context and its class loader
 * the host's.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePlugin {
    private static Application host;

    /** The host's side of the framework: set-up in attachBaseContext, start in onCreate. */
    public static class App {
        public static void attachBaseContext(Application application, RePluginConfig config) {
            host = application;
        }

        public static void onCreate() {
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
