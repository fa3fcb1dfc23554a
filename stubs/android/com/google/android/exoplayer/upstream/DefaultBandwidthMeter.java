/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the default bandwidth meter. Its estimate is the
 * bit rate of the last finished transfer; it sends no samples to the event listener.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Measures the bit rate of finished transfers.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {

	private long transferStartMs;
	private long bytesTransferred;
	private long bitrateEstimate = NO_ESTIMATE;

	public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
	}

	@Override
	public synchronized long getBitrateEstimate() {
		return bitrateEstimate;
	}

	@Override
	public synchronized void onTransferStart() {
		transferStartMs = SystemClock.elapsedRealtime();
		bytesTransferred = 0;
	}

	@Override
	public synchronized void onBytesTransferred(int bytes) {
		bytesTransferred += bytes;
	}

	@Override
	public synchronized void onTransferEnd() {
		long elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
		if (elapsedMs > 0) {
			bitrateEstimate = bytesTransferred * 8000 / elapsedMs;
		}
	}
}
