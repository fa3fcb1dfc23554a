/*
 * Stands in for ExoPlayer r1 (renderer stand-in): selects the video or the audio stream elements of
 * a Smooth Streaming manifest. The stand-in loads no fragments, so the choice is kept by nothing.
 */
package com.google.android.exoplayer.smoothstreaming;

import android.content.Context;

/**
 * The default {@link SmoothStreamingTrackSelector}.
 */
public final class DefaultSmoothStreamingTrackSelector implements SmoothStreamingTrackSelector {

	private DefaultSmoothStreamingTrackSelector() {
	}

	public static DefaultSmoothStreamingTrackSelector newVideoInstance(Context context,
			boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
		return new DefaultSmoothStreamingTrackSelector();
	}

	public static DefaultSmoothStreamingTrackSelector newAudioInstance() {
		return new DefaultSmoothStreamingTrackSelector();
	}
}
