// Stand-in for the APK expansion downloader library's IDownloaderService (the store's expansion-file download
// service, not rebuilt here): what a client asks of the service, here only to be sent its state and progress.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
