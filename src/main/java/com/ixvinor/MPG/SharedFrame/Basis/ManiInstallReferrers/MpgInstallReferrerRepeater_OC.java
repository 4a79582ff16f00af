/*
 * Relays every incoming install-referrer broadcast, unchanged, first to the Adjust SDK's
 * ReferrerReceiver and then to InstallReferrerReceiver, so one receiver entry serves both
 * consumers.
 */
package com.ixvinor.MPG.SharedFrame.Basis.ManiInstallReferrers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.ReferrerReceiver;
import com.referrer.InstallReferrerReceiver;

public class MpgInstallReferrerRepeater_OC extends BroadcastReceiver
{
	public MpgInstallReferrerRepeater_OC() { }

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// Each call builds fresh receivers and runs them in sequence, so an exception from the
		// first stops the second.
		ReferrerReceiver referrerReceiver=new com.adjust.sdk.ReferrerReceiver();
		referrerReceiver.onReceive(context,intent);

		InstallReferrerReceiver installReferrerReceiver=new InstallReferrerReceiver();
		installReferrerReceiver.onReceive(context,intent);
	}
}
