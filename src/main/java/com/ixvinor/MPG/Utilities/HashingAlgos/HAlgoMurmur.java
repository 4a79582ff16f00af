package com.ixvinor.MPG.Utilities.HashingAlgos;

import java.nio.charset.StandardCharsets;

/**
 * MurmurHash3 (x86, 32-bit) of a string's UTF-8 bytes with a fixed seed, so a given string always
 * gives the same int over the full 32-bit range.
 */
public class HAlgoMurmur {

	private static final int SEED = 0;
	private static final int C1 = 0xcc9e2d51;
	private static final int C2 = 0x1b873593;

	public static int hash32(final String strInput) {
		final byte[] data = strInput.getBytes(StandardCharsets.UTF_8);
		final int len = data.length;
		final int lenBlocks = len & ~3;
		int h1 = SEED;

		// Body: 4-byte blocks read little-endian.
		for (int i = 0; i < lenBlocks; i += 4) {
			int k1 = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16) | (data[i + 3] << 24);
			h1 ^= mixK1(k1);
			h1 = Integer.rotateLeft(h1, 13);
			h1 = h1 * 5 + 0xe6546b64;
		}

		// Tail: the last 1 to 3 bytes.
		int k1 = 0;
		switch (len & 3) {
			case 3:
				k1 ^= (data[lenBlocks + 2] & 0xff) << 16;
			case 2:
				k1 ^= (data[lenBlocks + 1] & 0xff) << 8;
			case 1:
				k1 ^= (data[lenBlocks] & 0xff);
				h1 ^= mixK1(k1);
		}

		// Finalization: fold in the length, then avalanche.
		h1 ^= len;
		h1 ^= h1 >>> 16;
		h1 *= 0x85ebca6b;
		h1 ^= h1 >>> 13;
		h1 *= 0xc2b2ae35;
		h1 ^= h1 >>> 16;
		return h1;
	}

	private static int mixK1(int k1) {
		k1 *= C1;
		k1 = Integer.rotateLeft(k1, 15);
		return k1 * C2;
	}
}
