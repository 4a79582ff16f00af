/*
 * Configures the expansion-file downloader service from the Play downloader library. The library
 * calls the three overrides to get the licensing public key, the salt and the class name that its
 * alarms should target.
 */
package com.ixvinor.MPG.SharedFrame.Core.XpkData.XpkDownload;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgGplayXPKDownloadService extends DownloaderService
{

	///////////////////////////////////////////////////////////
	// You must use the public key belonging to your publisher account
	public static String publicKey=null;
	// You should also modify this salt
	public static final byte[] salt=new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	///////////////////////////////////////////////////////////

	protected final Logger log=LoggerFactory.getLogger(getClass());

	@Override
	public String getPublicKey()
	{
		return publicKey;
	}

	@Override
	public byte[] getSALT()
	{
		return salt;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		// Alarms go to XpkAlarmReceiver, which can restart this service when a download is still
		// due.
		return XpkAlarmReceiver.class.getName();
	}

}
