/*
 * Stands in for ExoPlayer r1 (renderer stand-in): picks the tracks of a DASH manifest that a chunk
 * source exposes. The stand-in loads no segments, so nothing asks a selector for its tracks.
 */
package com.google.android.exoplayer.dash;

/**
 * Selects tracks from a DASH manifest.
 */
public interface DashTrackSelector {
}
