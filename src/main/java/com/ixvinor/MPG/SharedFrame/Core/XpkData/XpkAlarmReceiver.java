/*
 * Receives a broadcast and asks the expansion downloader library to start
 * MpgGplayXPKDownloadService if a download is still required, passing on the received intent.
 */
package com.ixvinor.MPG.SharedFrame.Core.XpkData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpkDownload.MpgGplayXPKDownloadService;

public class XpkAlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive( Context context, Intent intent ) {
        try {

            DownloaderClientMarshaller.startDownloadServiceIfRequired( context, intent
                        , MpgGplayXPKDownloadService.class );

        } catch ( PackageManager.NameNotFoundException e ) {
            // A missing package is only printed, and the receiver returns without starting the
            // service.
            e.printStackTrace();
        }
    }

}
