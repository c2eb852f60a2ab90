// Stand-in for the Pangle download library (com.ss.android.download*, part of the closed ad SDK): the downloader; it keeps the checker and the settings supplier.
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.downloadlib.addownload.GlobalInfo;

public final class TTDownloader {
    private static final TTDownloader INSTANCE = new TTDownloader();
    private final DownloadConfigure configure = new DownloadConfigure();

    public static TTDownloader inst(Context context) {
        return INSTANCE;
    }

    public DownloadConfigure getDownloadConfigure() {
        return configure;
    }

    public static final class DownloadConfigure {
        public DownloadConfigure setDownloadCustomChecker(IDownloadCustomChecker checker) {
            GlobalInfo.customChecker = checker;
            return this;
        }

        public DownloadConfigure setDownloadSettings(DownloadSettings settings) {
            GlobalInfo.settings = settings;
            return this;
        }
    }
}
