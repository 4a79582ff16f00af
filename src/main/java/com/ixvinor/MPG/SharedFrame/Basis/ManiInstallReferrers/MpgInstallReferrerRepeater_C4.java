/*
 * Forwards each install-referrer broadcast to two receivers in turn, the Adjust SDK's
 * ReferrerReceiver and then InstallReferrerReceiver, so that one registered receiver can feed both
 * with the same context and intent.
 */
package com.ixvinor.MPG.SharedFrame.Basis.ManiInstallReferrers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.ReferrerReceiver;
import com.referrer.InstallReferrerReceiver;

public class MpgInstallReferrerRepeater_C4 extends BroadcastReceiver
{
	public MpgInstallReferrerRepeater_C4() { }

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// New instances are built for every broadcast, and the Adjust one runs first; if it
		// throws, the second never sees the intent.
		ReferrerReceiver referrerReceiver=new com.adjust.sdk.ReferrerReceiver();
		referrerReceiver.onReceive(context,intent);

		InstallReferrerReceiver installReferrerReceiver=new InstallReferrerReceiver();
		installReferrerReceiver.onReceive(context,intent);
	}
}
