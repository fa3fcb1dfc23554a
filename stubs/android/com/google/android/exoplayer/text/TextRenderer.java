/*
 * Stands in for ExoPlayer r1 (renderer stand-in): receives the cues to show.
 */
package com.google.android.exoplayer.text;

import java.util.List;

/**
 * Receives the current caption cues.
 */
public interface TextRenderer {
	void onCues(List<Cue> cues);
}
