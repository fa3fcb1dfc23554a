/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a renderer fed by a SampleSource. Preparing it
 * prepares the source, which opens the stream; the duration is the source's.
 */
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Base of the renderers that read from a {@link SampleSource}.
 */
public abstract class SampleSourceTrackRenderer extends TrackRenderer {

	private final SampleSource source;
	private long durationUs = UNKNOWN_TIME_US;

	public SampleSourceTrackRenderer(SampleSource source) {
		this.source = source;
	}

	@Override
	protected void doPrepare(long positionUs) throws ExoPlaybackException {
		try {
			source.prepare(positionUs);
		} catch (IOException e) {
			throw new ExoPlaybackException(e);
		}
		durationUs = source.getDurationUs();
	}

	@Override
	protected long getDurationUs() {
		return durationUs;
	}
}
