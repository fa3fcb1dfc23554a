/*
 * Stands in for ExoPlayer r1 (renderer stand-in): decoder queries. The stand-in queries no decoder;
 * only the exception type that callers test for is here.
 */
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Decoder lookup helpers.
 */
public final class MediaCodecUtil {

	/**
	 * Thrown when the device's decoders cannot be queried.
	 */
	public static class DecoderQueryException extends IOException {
	}

	private MediaCodecUtil() {
	}
}
