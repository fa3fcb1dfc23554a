/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the chunk source of a Smooth Streaming stream. It
 * loads no fragments; its duration is the manifest's, unknown for a live manifest.
 */
package com.google.android.exoplayer.smoothstreaming;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSource;

/**
 * A {@link ChunkSource} for Smooth Streaming.
 */
public final class SmoothStreamingChunkSource implements ChunkSource {

	private final SmoothStreamingManifest manifest;

	public SmoothStreamingChunkSource(SmoothStreamingManifest manifest) {
		this.manifest = manifest;
	}

	@Override
	public long getDurationUs() {
		return manifest.isLive || manifest.durationUs < 0 ? TrackRenderer.UNKNOWN_TIME_US
				: manifest.durationUs;
	}
}
