/*
 * Stands in for ExoPlayer r1 (renderer stand-in): parses an HLS playlist. A playlist with
 * #EXT-X-STREAM-INF tags is a master playlist, whose variant URLs are resolved against the
 * playlist's URL; otherwise the #EXTINF durations are summed.
 */
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses HLS playlists.
 */
public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

	private static final String PLAYLIST_HEADER = "#EXTM3U";
	private static final String STREAM_INF_TAG = "#EXT-X-STREAM-INF";
	private static final String MEDIA_DURATION_TAG = "#EXTINF";
	private static final String ENDLIST_TAG = "#EXT-X-ENDLIST";

	@Override
	public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		String line = reader.readLine();
		if (line == null || !line.trim().startsWith(PLAYLIST_HEADER)) {
			throw new IOException("Input does not start with the #EXTM3U header");
		}
		List<String> variantUrls = new ArrayList<String>();
		boolean expectVariantUrl = false;
		boolean master = false;
		boolean ended = false;
		double durationSeconds = 0;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			// Attributes on the #EXT-X-STREAM-INF line, such as BANDWIDTH, are ignored in this
			// stub, unlike ExoPlayer, which reads them into each variant.
			if (line.startsWith(STREAM_INF_TAG)) {
				master = true;
				expectVariantUrl = true;
			} else if (line.startsWith(MEDIA_DURATION_TAG + ":")) {
				String value = line.substring(MEDIA_DURATION_TAG.length() + 1);
				int comma = value.indexOf(',');
				try {
					durationSeconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
				} catch (NumberFormatException e) {
					throw new IOException("Invalid segment duration: " + line);
				}
			} else if (line.startsWith(ENDLIST_TAG)) {
				ended = true;
			} else if (!line.startsWith("#") && expectVariantUrl) {
				variantUrls.add(resolve(connectionUrl, line));
				expectVariantUrl = false;
			}
		}
		if (master) {
			return new HlsPlaylist(HlsPlaylist.TYPE_MASTER, variantUrls, -1, false);
		}
		// Only the summed duration is kept, with no per-segment list, unlike ExoPlayer's media
		// playlist, which holds each segment.
		return new HlsPlaylist(HlsPlaylist.TYPE_MEDIA, variantUrls, (long) (durationSeconds * 1000000), !ended);
	}

	private static String resolve(String baseUrl, String url) throws IOException {
		if (Uri.parse(url).isAbsolute()) {
			return url;
		}
		try {
			return new URI(baseUrl).resolve(url).toString();
		} catch (Exception e) {
			throw new IOException("Cannot resolve " + url + " against " + baseUrl);
		}
	}
}
