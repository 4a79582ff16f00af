/*
 * Restarts MpgGplayXPKDownloadService when an alarm broadcast arrives and the downloader library
 * decides a download is still needed.
 */
package com.ixvinor.MPG.SharedFrame.Core.XpkData.XpkDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class XpkAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context,final Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, MpgGplayXPKDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
