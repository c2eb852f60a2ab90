/*
 * Both fields stay null until init runs, and init needs GlobalApplicationUtils to be initialised
 * first. init("a", "b") creates filesDir/a/b, making both levels.
 */
package com.ss.union.game.sdk.common.util;

import java.io.File;

/**
 * The SDK's folders under the app's files dir.
 */
public final class FileUtils {
    public static File rootDir;
    public static File sysDir;

    public static void init(String root, String sys) {
        rootDir = new File(GlobalApplicationUtils.getContext().getFilesDir(), root);
        sysDir = new File(rootDir, sys);
        sysDir.mkdirs();
    }
}
