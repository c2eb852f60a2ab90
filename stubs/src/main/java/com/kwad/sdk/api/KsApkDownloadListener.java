// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): download states of an app ad.
package com.kwad.sdk.api;

public interface KsApkDownloadListener {
    void onIdle();
    void onDownloadStarted();
    void onProgressUpdate(int progress);
    void onDownloadFinished();
    void onInstalled();
    void onDownloadFailed();
    void onPaused(int progress);
}
