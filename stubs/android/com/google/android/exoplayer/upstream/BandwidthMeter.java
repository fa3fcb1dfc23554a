/*
 * Stands in for ExoPlayer r1 (renderer stand-in): estimates the bandwidth from the transfers it is
 * told of.
 */
package com.google.android.exoplayer.upstream;

/**
 * Estimates the available bandwidth.
 */
public interface BandwidthMeter extends TransferListener {

	/**
	 * Returned while there is no estimate yet.
	 */
	long NO_ESTIMATE = -1;

	/**
	 * Receives bandwidth samples. The stand-in sends none.
	 */
	interface EventListener {
	}

	/**
	 * The estimated bandwidth in bits per second, or {@link #NO_ESTIMATE}.
	 */
	long getBitrateEstimate();
}
