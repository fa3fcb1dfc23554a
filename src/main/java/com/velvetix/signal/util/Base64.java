package com.velvetix.signal.util;

/**
 * Base64 with the standard alphabet and padding, on one line (no line breaks), over
 * java.util.Base64.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * Line breaks in the text are skipped, so wrapped Base64 decodes too.
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static byte[] decode(byte[] source) {
		return java.util.Base64.getMimeDecoder().decode(source);
	}
}
