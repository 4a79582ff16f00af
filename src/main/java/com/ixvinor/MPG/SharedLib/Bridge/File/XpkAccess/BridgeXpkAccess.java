/*
 * Connects native code to an XpkDataSource. The constructor stores the source and then calls
 * jniBridgeInit, and shutdown calls jniBridgeDone. Native code calls the private seed hook, which
 * logs the paths and asks the data source to copy an APK asset to a destination file.
 */
package com.ixvinor.MPG.SharedLib.Bridge.File.XpkAccess;

import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpkDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeXpkAccess {

	private final Logger logger=LoggerFactory.getLogger(getClass());
	private final XpkDataSource xpkData;

	public BridgeXpkAccess(final XpkDataSource dataSource) {
		xpkData=dataSource;
		
		// This runs after the assignment, so xpkData is set before native code can reach the hook.
		jniBridgeInit();
	}
	
	public void shutdown() {
		jniBridgeDone();
	}

	//////////////////////////////////////////////
	// java hooks for native code

	private boolean jniSeedDownloadFromApk(String assetFilename,String destinationFile) {
		logger.trace("jniSeedDownloadFromApk From: "+assetFilename+" To: "+destinationFile);
		// The data source's boolean result goes back unchanged to the native caller.
		return xpkData.seedDownloadFromApk(assetFilename,destinationFile);		
	}

	//////////////////////////////////////////////
	// bridgeInit / bridgeDone

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
}
