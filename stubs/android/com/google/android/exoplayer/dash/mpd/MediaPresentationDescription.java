/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a parsed DASH manifest, reduced to what the
 * stand-in uses: duration, whether it is live, and whether any content is protected.
 */
package com.google.android.exoplayer.dash.mpd;

/**
 * A DASH media presentation description.
 */
public final class MediaPresentationDescription {

	/** The duration in milliseconds, or -1 when not given (as for a live presentation). */
	public final long duration;
	/** True for a live (type="dynamic") presentation. */
	public final boolean dynamic;
	/** True when the manifest declares a ContentProtection scheme. */
	public final boolean contentProtected;

	public MediaPresentationDescription(long duration, boolean dynamic, boolean contentProtected) {
		this.duration = duration;
		this.dynamic = dynamic;
		this.contentProtected = contentProtected;
	}
}
