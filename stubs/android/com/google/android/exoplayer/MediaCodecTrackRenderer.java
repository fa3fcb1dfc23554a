/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the base of the MediaCodec renderers. The
 * stand-in opens no codec, so it never throws its DecoderInitializationException; the type is here
 * for the callers that test for it.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec.CryptoException;

/**
 * Base of the renderers that would decode through MediaCodec.
 */
public abstract class MediaCodecTrackRenderer extends SampleSourceTrackRenderer {

	/**
	 * Receives the errors of a decoder. The stand-in opens no decoder and sends none.
	 */
	public interface EventListener {

		void onDecoderInitializationError(DecoderInitializationException e);

		void onCryptoError(CryptoException e);
	}

	/**
	 * Thrown when a decoder cannot be created.
	 */
	public static class DecoderInitializationException extends Exception {

		/** The mime type the decoder was needed for. */
		public final String mimeType;
		/** Whether a secure decoder was needed. */
		public final boolean secureDecoderRequired;
		/** The decoder that failed, or null when none was found. */
		public final String decoderName;

		public DecoderInitializationException(String mimeType, Throwable cause,
				boolean secureDecoderRequired, String decoderName) {
			super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
			this.mimeType = mimeType;
			this.secureDecoderRequired = secureDecoderRequired;
			this.decoderName = decoderName;
		}
	}

	/**
	 * The stand-in decodes nothing, so the counters stay as made.
	 */
	public final CodecCounters codecCounters = new CodecCounters();

	protected MediaCodecTrackRenderer(SampleSource source) {
		super(source);
	}
}
