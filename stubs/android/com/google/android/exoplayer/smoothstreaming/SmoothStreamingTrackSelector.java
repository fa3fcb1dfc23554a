/*
 * Stands in for ExoPlayer r1 (renderer stand-in): picks the tracks of a Smooth Streaming manifest
 * that a chunk source exposes. The stand-in loads no fragments, so nothing asks a selector for its
 * tracks.
 */
package com.google.android.exoplayer.smoothstreaming;

/**
 * Selects tracks from a Smooth Streaming manifest.
 */
public interface SmoothStreamingTrackSelector {
}
