/*
 * A Robolectric lifecycle plugin whose onSetupApplicationState runs as each test's application
 * state is set up: it tears Glide down and clears Glide's private isInitializing field by
 * reflection.
 */
package com.torbedor.imageloader;

import com.bumptech.glide.Glide;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test is a fresh process, Glide included. A background image load that a test leaves
 * running may start Glide after that test's app is gone; Glide then stays half-started (its
 * isInitializing flag set) for the rest of the JVM. Each test starts Glide over.
 */
public class FreshGlidePerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Glide.tearDown();
            java.lang.reflect.Field initializing = Glide.class.getDeclaredField("isInitializing");
            initializing.setAccessible(true);
            initializing.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the setup instead of leaving Glide stuck.
            throw new IllegalStateException(e);
        }
    }
}
