/*
 * Caches the system DownloadManager service taken from the application; calling init with a null
 * application leaves any earlier value in place.
 */
package com.ss.union.game.sdk.common.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

/**
 * Holds the system DownloadManager for the game's downloads.
 */
public final class GameDownloadManager {
    private static DownloadManager downloadManager;

    public static void init(Application application) {
        if (application != null) {
            downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        }
    }

}
