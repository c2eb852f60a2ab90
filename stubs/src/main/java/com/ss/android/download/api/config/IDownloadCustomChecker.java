// Stand-in for the Pangle download library (com.ss.android.download*, part of the closed ad SDK): the upgrade-check switch.
package com.ss.android.download.api.config;

public interface IDownloadCustomChecker {
    boolean isOpenUpgradeChecker();
}
