/*
 * Stands in for ExoPlayer r1 (renderer stand-in): chooses decoders for the MediaCodec renderers.
 * The stand-in opens no decoder, so the selector only marks the choice.
 */
package com.google.android.exoplayer;

/**
 * Selects the decoder a MediaCodec renderer uses.
 */
public interface MediaCodecSelector {

	/**
	 * The platform's default decoders.
	 */
	MediaCodecSelector DEFAULT = new MediaCodecSelector() {
	};
}
