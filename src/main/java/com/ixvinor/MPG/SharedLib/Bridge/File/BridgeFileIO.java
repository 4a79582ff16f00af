/*
 * Copies a tree of assets bundled in the app package into a directory on the device filesystem
 * when native code calls jniSeedDownloadFromApk. The constructor takes the AssetManager from the
 * activity's resources and then calls jniBridgeInit, and Bridge_Dispose calls jniBridgeDone. The
 * copy walks the asset listing recursively: ensureDir prepares each destination folder, isSrcDir
 * decides whether an entry is a folder to descend into, and copyAsset streams a single file.
 * Failures are only logged at trace level, and nothing reports them back to the native caller.
 */
package com.ixvinor.MPG.SharedLib.Bridge.File;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeFileIO implements I_BridgeDisposal {

	// ===========================================================================================================
	// Instance Data Members
	// ===========================================================================================================
	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Set once in the constructor and read by every helper below, so it is in place before any
	 * copy can be requested.
	 */
	private AssetManager mgrAssetsRef;

	// ===========================================================================================================
	// Basic and Base Class Implementation Methods
	// ===========================================================================================================
	public BridgeFileIO(Activity act) {
		Resources res = act.getResources();
		mgrAssetsRef = res.getAssets();
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	/**
	 * Returns false only when the path exists as something other than a directory. When the
	 * directory is missing, it calls mkdirs and returns true whatever mkdirs reports.
	 */
	private boolean ensureDir(String dir) {
		boolean ok = true;
		File f = new File(dir);
		if (f.exists()) {
			if (!f.isDirectory()) {
				ok = false;
			}
		} else {
			f.mkdirs();
		}
		return ok;
	}

	// An asset path is treated as a directory when it lists any entries.
	private boolean isSrcDir(String assetSrcPath) {
		boolean isSrcDir = false;
		try {
			// An asset folder with no entries therefore counts as a file and is handed to
			// copyAsset, and an IOException from list leaves the result false.
			isSrcDir = mgrAssetsRef.list(assetSrcPath).length != 0;
		} catch (IOException e) {
		}
		return isSrcDir;
	}

	private void copyAsset(String assetSrcPath, String assetDestPath) {
		// Opening the file, then creating the destination file; both close however the copy ends.
		try (InputStream inFile = mgrAssetsRef.open(assetSrcPath);
			 OutputStream outFile = new FileOutputStream(assetDestPath)) {
			// Copies in 1024-byte chunks until read stops returning a positive count; a 2500-byte
			// asset goes across as 1024, 1024 and 452 bytes.
			byte[] buf = new byte[1024];
			int len;
			while ((len = inFile.read(buf)) > 0) {
				outFile.write(buf, 0, len);
			}
		} catch (IOException e) {
			// The input opens before the output, so a missing source creates no destination file,
			// but a failure during writing can leave a partial one.
			log.trace("copyAsset Failed!");
		}
	}


	// ===========================================================================================================
	// SPI (JNI)
	// ===========================================================================================================
	/*JNI-called METHOD
	 * Recursive with declared starting asset-path for the source and parallel structure for the destination.
	 */
	private void jniSeedDownloadFromApk(String srcRoot, String destRoot) {

		try {
			// If destRoot exists as a plain file, this whole level and everything below it are
			// skipped without a log entry.
			if (ensureDir(destRoot)) {
				String[] files = null;
				log.trace("Assets of " + srcRoot);
				files = mgrAssetsRef.list(srcRoot);
				for (int i = 0; i < files.length; i++) {
					// Destination paths mirror the source: with srcRoot "data" and an entry
					// "maps", the folder data/maps is copied to destRoot/maps by a recursive call.
					String assetSrcPath = srcRoot + "/" + files[i];
					String assetDestPath = destRoot + "/" + files[i];
					boolean isSrcDir = isSrcDir(assetSrcPath);
					if (isSrcDir) {
						jniSeedDownloadFromApk(assetSrcPath, assetDestPath);
					} else {
						copyAsset(assetSrcPath, assetDestPath);
					}
				}
			}
		} catch (IOException e) {
			// An IOException from listing stops only this level. Deeper calls catch their own
			// failures, and per-file copy errors are already caught inside copyAsset.
			log.trace("Failed!!");
		}
	}


	// ===========================================================================================================
	// JNI Declared Native Methods
	// ===========================================================================================================
	// Initialisation and Configuration
	private final native void jniBridgeInit();

	/**
	 * Called from Bridge_Dispose, pairing with the jniBridgeInit call made by the constructor.
	 */
	private final native void jniBridgeDone();
}// end
