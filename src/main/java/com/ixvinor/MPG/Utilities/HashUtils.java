/*
 * Routes string hashing to HAlgoMurmur's 32-bit hash, returned as int.
 */
package com.ixvinor.MPG.Utilities;

import com.ixvinor.MPG.Utilities.HashingAlgos.HAlgoMurmur;

public class HashUtils {

	public final static int GenHash(String strInput) {
		return HAlgoMurmur.hash32(strInput);
	}

}
