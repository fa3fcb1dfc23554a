/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the chunk source of an HLS stream. It loads no
 * segments. For a master playlist it loads the first variant's media playlist, which gives the
 * duration; ExoPlayer would choose variants by bandwidth.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;

/**
 * The segments of an HLS stream.
 */
public final class HlsChunkSource {

	private final DataSource dataSource;
	private final HlsPlaylist playlist;

	public HlsChunkSource(DataSource dataSource, HlsPlaylist playlist) {
		this.dataSource = dataSource;
		this.playlist = playlist;
	}

	/**
	 * The media playlist to play, loading the first variant of a master playlist. Blocks on the
	 * network for a master playlist.
	 */
	HlsPlaylist loadMediaPlaylist() throws IOException {
		if (playlist.type == HlsPlaylist.TYPE_MEDIA) {
			return playlist;
		}
		if (playlist.variantUrls.isEmpty()) {
			throw new IOException("The master playlist has no variants");
		}
		UriLoadable<HlsPlaylist> loadable = new UriLoadable<HlsPlaylist>(playlist.variantUrls.get(0),
				dataSource, new HlsPlaylistParser());
		loadable.load();
		return loadable.getResult();
	}
}
