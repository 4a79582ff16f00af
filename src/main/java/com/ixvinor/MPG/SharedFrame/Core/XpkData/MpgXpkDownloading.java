package com.ixvinor.MPG.SharedFrame.Core.XpkData;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpkDownload.MpgGplayXPKDownloadService;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The downloader library's client for MpgGplayXPKDownloadService: starts the service when a
 * download is required, stays connected to it while the app is resumed, and relays its state and
 * progress to the callbacks given to BeginDownload. The library fetches what the licence names,
 * so the file details given to BeginDownload are only logged.
 */
public class MpgXpkDownloading implements I_MWorker<ModuleManager>, IDownloaderClient
{
    public static final int MOD_TAG = HashUtils.GenHash(MpgXpkDownloading.class.getName());

    private Activity                        actOwner;
    /**
     * Null until BeginDownload has started a download.
     */
    private volatile IStub                  stubDownloaderClient = null;
    private I_XpkDownloadCallbacks          cbDownload;
    /**
     * Written on the main thread by the service's messages, read by the startup ticks.
     */
    private volatile boolean                flagServiceConnected = false;
    private volatile int                    stateDownload = 0;

    private final Logger                    log = LoggerFactory.getLogger(getClass());


    //--------------------------------------------------------------------------------------------
    //	I_MWorker Contract
    //--------------------------------------------------------------------------------------------
    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
        actOwner = mgrOwner.GetOwningActivity();
    }

    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {
        if (stubDownloaderClient != null) {
            stubDownloaderClient.disconnect(actOwner);
            flagServiceConnected = false;
        }
    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {
        if (stubDownloaderClient != null) {
            stubDownloaderClient.connect(actOwner);
        }
    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {
        // The service's messages arrive on the main thread; nothing to do per tick.
    }


    //--------------------------------------------------------------------------------------------
    //	Downloading
    //--------------------------------------------------------------------------------------------
    public boolean isServiceConnected() {
        return flagServiceConnected;
    }

    /**
     * The downloader library's STATE_* value last reported, 0 before the service has told any.
     */
    public int getDownloadState() {
        return stateDownload;
    }

    public void BeginDownload(URL urlXpk, String strFileName, long numFileSize, I_XpkDownloadCallbacks callbacks) {
        log.trace("XPK download: " + strFileName + " (" + numFileSize + " bytes) from " + urlXpk);
        cbDownload = callbacks;

        // The download notification brings the player back to this activity
        Intent intentNotifier = new Intent(actOwner, actOwner.getClass());
        int startResult;
        try {
            startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(actOwner, intentNotifier, MpgGplayXPKDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            log.warn("Cannot start the XPK download service", e);
            onDownloadStateChanged(IDownloaderClient.STATE_FAILED);
            return;
        }

        if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
            onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
            return;
        }

        callbacks.onBeginDownload();
        IStub stub = DownloaderClientMarshaller.CreateStub(this, MpgGplayXPKDownloadService.class);
        stubDownloaderClient = stub;
        stub.connect(actOwner);
    }


    //--------------------------------------------------------------------------------------------
    //	IDownloaderClient (main thread)
    //--------------------------------------------------------------------------------------------
    @Override
    public void onServiceConnected(Messenger m) {
        IDownloaderService remoteService = DownloaderServiceMarshaller.CreateProxy(m);
        remoteService.onClientUpdated(stubDownloaderClient.getMessenger());
        flagServiceConnected = true;
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        log.trace("XPK download state: " + newState);
        stateDownload = newState;
        cbDownload.onDownloadStateChanged(newState);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        cbDownload.onDownloadProgress(progress);
    }
}
