// Stand-in for the APK expansion downloader library's DownloadProgressInfo (the store's expansion-file download
// service, not rebuilt here): one progress snapshot, bytes fetched of the bytes to fetch.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
