/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the chunk source of a DASH stream. It loads no
 * segments; its duration is the manifest's, unknown for a live manifest.
 */
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;

/**
 * A {@link ChunkSource} for DASH.
 */
public final class DashChunkSource implements ChunkSource {

	private final MediaPresentationDescription manifest;

	/**
	 * The stand-in loads no segments, so the track selector, data source and evaluator are not kept.
	 */
	public DashChunkSource(MediaPresentationDescription manifest, DashTrackSelector trackSelector,
			DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator) {
		this.manifest = manifest;
	}

	@Override
	public long getDurationUs() {
		return manifest.dynamic || manifest.duration < 0 ? TrackRenderer.UNKNOWN_TIME_US
				: manifest.duration * 1000;
	}
}
