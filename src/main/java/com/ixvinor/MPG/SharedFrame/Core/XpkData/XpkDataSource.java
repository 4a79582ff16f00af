package com.ixvinor.MPG.SharedFrame.Core.XpkData;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expansion data source for BridgeXpkAccess: seeds a download by copying a file packaged in the
 * APK's assets to its destination path.
 */
public class XpkDataSource {

	private final AssetManager mgrAssets;
	private final Logger log = LoggerFactory.getLogger(getClass());

	public XpkDataSource(final Context context) {
		mgrAssets = context.getAssets();
	}

	/**
	 * Returns true when the asset was copied whole; false when it could not be read or written.
	 */
	public boolean seedDownloadFromApk(final String assetFilename, final String destinationFile) {
		try (InputStream inFile = mgrAssets.open(assetFilename);
				OutputStream outFile = new FileOutputStream(destinationFile)) {
			final byte[] buf = new byte[8192];
			int len;
			while ((len = inFile.read(buf)) > 0) {
				outFile.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			log.warn("Seeding " + destinationFile + " from " + assetFilename + " failed: " + e.getMessage());
			return false;
		}
	}
}
