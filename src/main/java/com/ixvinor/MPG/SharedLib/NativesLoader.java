/*
 * Loads the native library that matches a product SKU through System.loadLibrary; this must happen
 * before any bridge calls a native method.
 */
package com.ixvinor.MPG.SharedLib;

import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativesLoader
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public void LoadLibraries(I_SkuQueryCallbacks.enSkuProduct skuCode)
	{
		log.trace("Loading native libraries");

		switch (skuCode) {
		case SKU_OC_GOOGLE:
			System.loadLibrary("cards");
			break;
		case SKU_NAMOC_GOOGLE:
			System.loadLibrary("cards");
			break;
		case SKU_C4_GOOGLE:
		case SKU_C4_TENCENT:
			System.loadLibrary("war");
			break;
		default:
			// An unknown SKU loads nothing, so later native calls throw UnsatisfiedLinkError.
			log.warn("Unrecognized SKU");
			break;
		}
	}

	public void WaitForNativeDebugger()
	{
	}
}
