/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a parsed HLS playlist, either a master playlist
 * (its variant URLs) or a media playlist (its total segment duration, and whether it is live, that
 * is, has no #EXT-X-ENDLIST).
 */
package com.google.android.exoplayer.hls;

import java.util.List;

/**
 * An HLS master or media playlist.
 */
public final class HlsPlaylist {

	public static final int TYPE_MASTER = 0;
	public static final int TYPE_MEDIA = 1;

	public final int type;
	/** Absolute variant URLs of a master playlist; empty for a media playlist. */
	public final List<String> variantUrls;
	/** The sum of the segment durations of a media playlist, in microseconds. */
	public final long durationUs;
	/** True for a media playlist without #EXT-X-ENDLIST. */
	public final boolean live;

	public HlsPlaylist(int type, List<String> variantUrls, long durationUs, boolean live) {
		this.type = type;
		this.variantUrls = variantUrls;
		this.durationUs = durationUs;
		this.live = live;
	}
}
