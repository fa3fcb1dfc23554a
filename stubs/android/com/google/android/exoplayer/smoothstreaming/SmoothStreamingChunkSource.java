/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the chunk source of a Smooth Streaming stream. It
 * loads no fragments; its duration is the manifest's, unknown for a live manifest.
 */
package com.google.android.exoplayer.smoothstreaming;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.upstream.DataSource;

/**
 * A {@link ChunkSource} for Smooth Streaming.
 */
public final class SmoothStreamingChunkSource implements ChunkSource {

	private final SmoothStreamingManifest manifest;

	/**
	 * The stand-in loads no fragments, so the track selector, data source and evaluator are not
	 * kept.
	 */
	public SmoothStreamingChunkSource(SmoothStreamingManifest manifest,
			SmoothStreamingTrackSelector trackSelector, DataSource dataSource,
			FormatEvaluator adaptiveFormatEvaluator) {
		this.manifest = manifest;
	}

	@Override
	public long getDurationUs() {
		return manifest.isLive || manifest.durationUs < 0 ? TrackRenderer.UNKNOWN_TIME_US
				: manifest.durationUs;
	}
}
