/*
 * Stands in for ExoPlayer r1 (renderer stand-in): selects the video or the audio adaptation sets of
 * a DASH manifest. The stand-in loads no segments, so the choice is kept by nothing.
 */
package com.google.android.exoplayer.dash;

import android.content.Context;

/**
 * The default {@link DashTrackSelector}.
 */
public final class DefaultDashTrackSelector implements DashTrackSelector {

	private DefaultDashTrackSelector() {
	}

	public static DefaultDashTrackSelector newVideoInstance(Context context,
			boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
		return new DefaultDashTrackSelector();
	}

	public static DefaultDashTrackSelector newAudioInstance() {
		return new DefaultDashTrackSelector();
	}
}
