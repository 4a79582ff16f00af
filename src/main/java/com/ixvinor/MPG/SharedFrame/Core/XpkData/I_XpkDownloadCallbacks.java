package com.ixvinor.MPG.SharedFrame.Core.XpkData;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

/**
 * Told by MpgXpkDownloading how a download goes. What the service reports arrives on the main thread.
 */
public interface I_XpkDownloadCallbacks
{
    /**
     * The download service has been started; state and progress follow once it is connected.
     */
    void onBeginDownload();
    void onDownloadProgress(DownloadProgressInfo progress);
    /**
     * The downloader library's STATE_* values: 5 completed, 15..19 failed.
     */
    void onDownloadStateChanged(int newState);
}
