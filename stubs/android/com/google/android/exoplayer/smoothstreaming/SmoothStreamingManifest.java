/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a parsed Smooth Streaming manifest, reduced to
 * what the stand-in uses: duration, whether it is live, and whether the content is protected.
 */
package com.google.android.exoplayer.smoothstreaming;

/**
 * A Smooth Streaming manifest.
 */
public final class SmoothStreamingManifest {

	/** The duration in microseconds, or -1 when not given. */
	public final long durationUs;
	public final boolean isLive;
	/** True when the manifest has a Protection element. */
	public final boolean isProtected;

	public SmoothStreamingManifest(long durationUs, boolean isLive, boolean isProtected) {
		this.durationUs = durationUs;
		this.isLive = isLive;
		this.isProtected = isProtected;
	}
}
