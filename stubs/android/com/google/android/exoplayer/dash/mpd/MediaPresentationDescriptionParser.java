/*
 * Stands in for ExoPlayer r1 (renderer stand-in): parses a DASH manifest. It reads the MPD element's
 * type and mediaPresentationDuration (an xs:duration such as "PT1M30.5S", with a year taken as 365
 * days and a month as 30), and notes any ContentProtection element.
 */
package com.google.android.exoplayer.dash.mpd;

import android.util.Xml;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a DASH manifest into a {@link MediaPresentationDescription}.
 */
public final class MediaPresentationDescriptionParser
		implements UriLoadable.Parser<MediaPresentationDescription> {

	private static final Pattern XS_DURATION = Pattern.compile(
			"^(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?$");

	@Override
	public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream)
			throws IOException {
		// connectionUrl is not used here, and no periods, adaptation sets or representations are
		// built, unlike ExoPlayer's parser, which resolves the manifest's BaseURL elements against
		// that URL and parses those elements.
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(inputStream, null);
			if (xpp.nextTag() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
				throw new IOException("inputStream does not contain a valid media presentation description");
			}
			boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
			String durationText = xpp.getAttributeValue(null, "mediaPresentationDuration");
			long duration = durationText == null ? -1 : parseXsDuration(durationText);
			boolean contentProtected = false;
			for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && "ContentProtection".equals(xpp.getName())) {
					contentProtected = true;
				}
			}
			return new MediaPresentationDescription(duration, dynamic, contentProtected);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Returns the duration in milliseconds.
	 */
	private static long parseXsDuration(String value) throws IOException {
		Matcher matcher = XS_DURATION.matcher(value);
		if (!matcher.matches()) {
			throw new IOException("Invalid duration: " + value);
		}
		double seconds = 0;
		seconds += group(matcher, 2) * 365 * 24 * 3600;
		seconds += group(matcher, 3) * 30 * 24 * 3600;
		seconds += group(matcher, 4) * 24 * 3600;
		seconds += group(matcher, 5) * 3600;
		seconds += group(matcher, 6) * 60;
		seconds += group(matcher, 7);
		long durationMs = (long) (seconds * 1000);
		return matcher.group(1) != null ? -durationMs : durationMs;
	}

	private static double group(Matcher matcher, int group) {
		String text = matcher.group(group);
		return text == null ? 0 : Double.parseDouble(text);
	}
}
