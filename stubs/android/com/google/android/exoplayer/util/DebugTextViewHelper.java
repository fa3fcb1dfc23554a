/*
 * Stands in for ExoPlayer r1 (renderer stand-in): keeps a TextView showing the player's position
 * and bandwidth estimate, refreshed every second while started. The stand-in has no formats or
 * codec counters to show.
 */
package com.google.android.exoplayer.util;

import android.widget.TextView;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/**
 * Shows debug information about a player in a {@link TextView}.
 */
public final class DebugTextViewHelper implements Runnable {

	/**
	 * The player the information comes from.
	 */
	public interface Provider {

		long getCurrentPosition();

		/**
		 * May return null; the stand-in shows no format.
		 */
		Format getFormat();

		/**
		 * May return null before the renderers are built.
		 */
		BandwidthMeter getBandwidthMeter();

		/**
		 * May return null; the stand-in shows no counters.
		 */
		CodecCounters getCodecCounters();
	}

	private static final int REFRESH_INTERVAL_MS = 1000;

	private final Provider debuggable;
	private final TextView textView;

	public DebugTextViewHelper(Provider debuggable, TextView textView) {
		this.debuggable = debuggable;
		this.textView = textView;
	}

	public void start() {
		stop();
		run();
	}

	public void stop() {
		textView.removeCallbacks(this);
	}

	@Override
	public void run() {
		BandwidthMeter bandwidthMeter = debuggable.getBandwidthMeter();
		long bitrate = bandwidthMeter == null ? BandwidthMeter.NO_ESTIMATE
				: bandwidthMeter.getBitrateEstimate();
		textView.setText("ms(" + debuggable.getCurrentPosition() + "), bw("
				+ (bitrate == BandwidthMeter.NO_ESTIMATE ? "?" : String.valueOf(bitrate / 1000)) + ")");
		textView.postDelayed(this, REFRESH_INTERVAL_MS);
	}
}
