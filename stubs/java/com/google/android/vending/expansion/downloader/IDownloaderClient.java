// Stand-in for the APK expansion downloader library's IDownloaderClient (the store's expansion-file download
// service, not rebuilt here): the client side of the download service, told of the connection, the state and the
// progress. The STATE_* values are the library's.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_FETCHING_URL = 2;
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;
    int STATE_FAILED = 19;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
