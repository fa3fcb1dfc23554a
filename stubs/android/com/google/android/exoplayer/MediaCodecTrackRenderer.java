/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the base of the MediaCodec renderers. The
 * stand-in opens no codec, so it never throws its DecoderInitializationException; the type is here
 * for the callers that test for it.
 */
package com.google.android.exoplayer;

/**
 * Base of the renderers that would decode through MediaCodec.
 */
public abstract class MediaCodecTrackRenderer extends SampleSourceTrackRenderer {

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

	protected MediaCodecTrackRenderer(SampleSource source) {
		super(source);
	}
}
