/*
 * Stand-in for RePlugin's start of each plugin's Application. The plugins that ship an
 * Application are started in the host's process, attached to the host's context.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

final class PluginApps {
    /** Plugin Application classes, by the plugin that ships them. */
    private static final String[] APPLICATIONS = {
            "com.torbedor.shortplay.feed.APP",
    };

    static void start(Application host) {
        for (String name : APPLICATIONS) {
            Application app;
            try {
                app = (Application) Class.forName(name, true, host.getClassLoader()).getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(app, host);
            } catch (ReflectiveOperationException e) {
                continue; // a plugin not in this build has nothing to start
            }
            app.onCreate();
        }
    }
}
