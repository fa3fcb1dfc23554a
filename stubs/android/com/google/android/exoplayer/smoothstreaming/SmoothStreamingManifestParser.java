/*
 * Stands in for ExoPlayer r1 (renderer stand-in): parses a Smooth Streaming manifest. It reads the
 * SmoothStreamingMedia element's Duration, TimeScale (10,000,000 when absent) and IsLive, and notes
 * a Protection element.
 */
package com.google.android.exoplayer.smoothstreaming;

import android.util.Xml;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a Smooth Streaming manifest into a {@link SmoothStreamingManifest}.
 */
public final class SmoothStreamingManifestParser implements UriLoadable.Parser<SmoothStreamingManifest> {

	private static final long DEFAULT_TIMESCALE = 10000000L;

	@Override
	public SmoothStreamingManifest parse(String connectionUrl, InputStream inputStream)
			throws IOException {
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(inputStream, null);
			if (xpp.nextTag() != XmlPullParser.START_TAG || !"SmoothStreamingMedia".equals(xpp.getName())) {
				throw new IOException("inputStream does not contain a valid Smooth Streaming manifest");
			}
			String timescaleText = xpp.getAttributeValue(null, "TimeScale");
			long timescale = timescaleText == null ? DEFAULT_TIMESCALE : Long.parseLong(timescaleText);
			String durationText = xpp.getAttributeValue(null, "Duration");
			long durationUs = durationText == null || timescale == 0 ? -1
					: Long.parseLong(durationText) * 1000000L / timescale;
			boolean isLive = "TRUE".equalsIgnoreCase(xpp.getAttributeValue(null, "IsLive"));
			boolean isProtected = false;
			// StreamIndex elements are skipped and a Protection element is only noted in this
			// stub, unlike ExoPlayer, which builds stream elements and keeps the protection
			// header.
			for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && "Protection".equals(xpp.getName())) {
					isProtected = true;
				}
			}
			return new SmoothStreamingManifest(durationUs, isLive, isProtected);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} catch (NumberFormatException e) {
			throw new IOException(e);
		}
	}
}
