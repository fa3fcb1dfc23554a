/*
 * Stands in for ExoPlayer r1 (renderer stand-in): supplies the chunks of a segmented stream. The
 * stand-in loads no chunks; a chunk source only reports the duration of its manifest.
 */
package com.google.android.exoplayer.chunk;

/**
 * The chunks of one stream, as described by a manifest.
 */
public interface ChunkSource {

	/**
	 * The duration in microseconds, or TrackRenderer.UNKNOWN_TIME_US for a live stream.
	 */
	long getDurationUs();
}
