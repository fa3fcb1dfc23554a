package com.velvetix.network;

import java.util.Arrays;

/**
 * Encoding helpers for the network layer.
 */
public class Util {

	private Util() {
	}

	/**
	 * Returns the Base64 text (standard alphabet, padded, no line breaks) of len bytes of data
	 * starting at off, as ASCII bytes.
	 */
	public static byte[] encodeBase64(byte[] data, int off, int len) {
		return java.util.Base64.getEncoder().encode(Arrays.copyOfRange(data, off, off + len));
	}
}
