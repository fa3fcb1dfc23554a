/*
 * Stands in for ExoPlayer r1 (renderer stand-in): chooses the format of the next chunk. The stand-in
 * loads no chunks, so an evaluator has nothing to choose and keeps nothing.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

/**
 * Selects from the formats of an adaptive track.
 */
public interface FormatEvaluator {

	/**
	 * Switches formats by the bandwidth estimate.
	 */
	final class AdaptiveEvaluator implements FormatEvaluator {

		public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
		}
	}
}
