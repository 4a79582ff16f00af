// Stand-in for the APK expansion downloader library's DownloaderService (the store's expansion-file download
// service, not rebuilt here). The service first asks the store's licence server where the expansion files are; that
// server always refuses here, so its state goes from STATE_FETCHING_URL to STATE_FAILED_UNLICENSED when the refusal
// arrives, a round trip (LICENCE_REPLY_MS on the main looper) after the service is created, and nothing is fetched.
// Each connected client is sent the progress (0 of 0 bytes: the sizes come with the licence) and every state.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public abstract class DownloaderService extends Service implements IDownloaderService {
    public static final long LICENCE_REPLY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IStub stubService = DownloaderServiceMarshaller.CreateStub(this);
    private final Runnable runLicenceRefused = this::licenceRefused;
    private IDownloaderClient proxyClient;
    private int stateDownload;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public void onCreate() {
        super.onCreate();
        stateDownload = IDownloaderClient.STATE_FETCHING_URL;
        handler.postDelayed(runLicenceRefused, LICENCE_REPLY_MS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stubService.getMessenger().getBinder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runLicenceRefused);
        super.onDestroy();
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        proxyClient = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        proxyClient.onDownloadProgress(new DownloadProgressInfo(0, 0));
        proxyClient.onDownloadStateChanged(stateDownload);
    }

    private void licenceRefused() {
        stateDownload = IDownloaderClient.STATE_FAILED_UNLICENSED;
        if (proxyClient != null) {
            proxyClient.onDownloadStateChanged(stateDownload);
        }
        stopSelf();
    }
}
