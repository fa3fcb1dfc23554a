/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the renderer that fills an unused renderer slot.
 */
package com.google.android.exoplayer;

/**
 * Renders nothing and takes the duration of the other renderers.
 */
public final class DummyTrackRenderer extends TrackRenderer {

	@Override
	protected void doPrepare(long positionUs) {
	}

	@Override
	protected long getDurationUs() {
		return MATCH_LONGEST_US;
	}
}
