package com.ixnovik.utils;

import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the mobile link Data
 */
public class MobileLinkData {
	private String host = null;
	private String domain = null;
	private String scheme = "http";
	private String programIdentifier = null;
	private String associationId = null;
	private int startTime = 0;
	private int endTime = 0;

	/**
	 * The constructor of MobileLinkData.
	 */
	public MobileLinkData(String aURLString) throws UnsupportedEncodingException, URISyntaxException {
		URI aURL = new URI(aURLString);
		// The port is appended only when given explicitly, e.g. port 8443 gives "<host>:8443". A
		// URL without a port, where getPort is -1, yields the bare host.
		host = aURL.getHost() + ((aURL.getPort() > 0) ? ":" + aURL.getPort() : "");
		String[] pathFragments = aURL.getPath().split("/");
		// Splitting "/a/b/c" on "/" gives ["", "a", "b", "c"], so the domain is "b", the second
		// path segment. A path with fewer than two segments throws ArrayIndexOutOfBoundsException.
		domain = pathFragments[2];
		scheme = aURL.getScheme();
		Map<String, String> parameterMap = getUrlParameters(aURL);

		// programId takes precedence over resource, and contentAssocId over contentAssociationId.
		programIdentifier = parameterMap.get("programId");
		if (programIdentifier == null) {
			programIdentifier = parameterMap.get("resource");
		}

		associationId = parameterMap.get("contentAssocId");
		if (associationId == null) {
			associationId = parameterMap.get("contentAssociationId");
		}
		if (parameterMap.get("startTime") != null) {
			// startTime and duration must be integer strings, or NumberFormatException is thrown.
			// endTime is start plus duration, e.g. 30 and 60 give 90. Duration alone gives endTime
			// equal to duration; with neither, both stay 0.
			startTime = Integer.valueOf(parameterMap.get("startTime")).intValue();
		}
		if (parameterMap.get("duration") != null) {
			endTime = startTime + Integer.valueOf(parameterMap.get("duration")).intValue();
		}
		QumuCommonsLogger.infoLog("MobileLinkData", toString());
	}

	/**
	 * gets the host address
	 * 
	 * @return the host address
	 */
	public String getHost() {
		return host;
	}

	/**
	 * tells whether the scheme is https
	 * 
	 * @return true if the scheme is https
	 */
	public boolean getScheme() {
		// True only for "https", ignoring case.
		return scheme.equalsIgnoreCase("https");
	}

	/**
	 * gets the domain
	 * 
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * gets the Program Identifier
	 * 
	 * @return the programIdentifier
	 */
	public String getProgramIdentifier() {
		return programIdentifier;
	}

	/**
	 * gets the URL parameters
	 * 
	 * @return the decoded query parameters
	 */
	public static Map<String, String> getUrlParameters(URI aURL) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		String query = aURL.getRawQuery();
		// The URL must carry a query, since getRawQuery returns null without one.
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			// Each pair is split again on "?", so "a=1?b=2" yields two parameters. A key without
			// "=" maps to "". "k=a=b" keeps only "a", and a later duplicate key overwrites an
			// earlier one.
			String[] vars = pair.split("\\?");
			for (String aVar : vars) {
				String[] keyValuePair = aVar.split("=");
				String key = URLDecoder.decode(keyValuePair[0], "UTF-8");
				String value = "";
				if (keyValuePair.length > 1) {
					value = URLDecoder.decode(keyValuePair[1], "UTF-8");
				}

				params.put(new String(key), new String(value));
			}
		}

		return params;
	}

	/**
	 * gets the association Id
	 * 
	 * @return the associationId
	 */
	public String getAssociationId() {
		return associationId;
	}

	/**
	 * gets the start time
	 * 
	 * @return the startTime
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * gets end time
	 * 
	 * @return the endTime
	 */
	public int getEndTime() {
		return endTime;
	}

	/**
	 * to prints the mobile link data.
	 * 
	 * @return the string,readable mobile link data.
	 */
	@Override
	public String toString() {
		return "MobileLinkData [host=" + host + ", domain=" + domain + ", scheme=" + scheme + ", programIdentifier=" + programIdentifier + ", associationId=" + associationId + ", startTime="
				+ startTime + ", endTime=" + endTime + "]";
	}
}
