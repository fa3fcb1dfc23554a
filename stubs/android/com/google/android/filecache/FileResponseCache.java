/*
 * Stands in for com.google.android.filecache.FileResponseCache from Google's "libs-for-android"
 * (no Maven Central artifact): a java.net.ResponseCache that keeps responses in files, the file for
 * each request being chosen by the subclass through getFile (QumuApplication names them by the
 * SHA-256 of the URI inside the app's cache directory). Written here from that one caller.
 *
 * It keeps and serves only what HTTP allows to be reused: plain-http GET responses with status 200
 * whose Cache-Control max-age or Expires header gives them a lifetime, served again while that
 * lifetime lasts and unless the request asks for no-cache. Everything else goes to the network as
 * if no cache were installed. https responses are not kept, since a java.net cache must hand them
 * back as SecureCacheResponse with the TLS session details, which are not stored.
 */
package com.google.android.filecache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileResponseCache extends ResponseCache {

	/**
	 * The file that holds the response to this request. cookie is always null here.
	 */
	protected abstract File getFile(URI uri, String requestMethod, Map<String, List<String>> requestHeaders,
			Object cookie);

	@Override
	public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders)
			throws IOException {
		if (!isCacheable(uri, requestMethod) || asksNoCache(requestHeaders)) {
			return null;
		}
		final File file = getFile(uri, requestMethod, requestHeaders, null);
		if (file == null || !file.isFile()) {
			return null;
		}
		final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			long expiresAt = in.readLong();
			if (System.currentTimeMillis() >= expiresAt) {
				in.close();
				file.delete();
				return null;
			}
			final Map<String, List<String>> headers = readHeaders(in);
			return new CacheResponse() {
				@Override
				public Map<String, List<String>> getHeaders() {
					return headers;
				}

				@Override
				public InputStream getBody() {
					return in;
				}
			};
		} catch (IOException e) {
			// A file cut short is useless; the response comes from the network again.
			in.close();
			file.delete();
			return null;
		}
	}

	@Override
	public CacheRequest put(URI uri, URLConnection conn) throws IOException {
		if (!(conn instanceof HttpURLConnection)
				|| !isCacheable(uri, ((HttpURLConnection) conn).getRequestMethod())) {
			return null;
		}
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (statusCode(headers) != HttpURLConnection.HTTP_OK) {
			return null;
		}
		final long expiresAt = expiresAt(conn, headers);
		if (expiresAt <= System.currentTimeMillis()) {
			return null;
		}
		// The request headers cannot be read once the connection is open.
		final File file = getFile(uri, "GET", Collections.<String, List<String>>emptyMap(), null);
		if (file == null) {
			return null;
		}
		final File tempFile = new File(file.getPath() + ".part");
		final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
		out.writeLong(expiresAt);
		writeHeaders(out, headers);
		return new CacheRequest() {
			private boolean finished = false;

			@Override
			public OutputStream getBody() {
				return new FilterOutputStream(out) {
					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
					}

					/**
					 * The body is complete: the file takes the place of any older one.
					 */
					@Override
					public void close() throws IOException {
						if (finished) {
							return;
						}
						finished = true;
						out.close();
						if (!tempFile.renameTo(file)) {
							tempFile.delete();
						}
					}
				};
			}

			@Override
			public void abort() {
				if (finished) {
					return;
				}
				finished = true;
				try {
					out.close();
				} catch (IOException e) {
					// the partial file is deleted below either way
				}
				tempFile.delete();
			}
		};
	}

	private static boolean isCacheable(URI uri, String requestMethod) {
		return "GET".equals(requestMethod) && "http".equalsIgnoreCase(uri.getScheme());
	}

	private static boolean asksNoCache(Map<String, List<String>> requestHeaders) {
		if (requestHeaders == null) {
			return false;
		}
		for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
			if (entry.getKey() != null
					&& (entry.getKey().equalsIgnoreCase("Cache-Control") || entry.getKey().equalsIgnoreCase("Pragma"))) {
				for (String value : entry.getValue()) {
					if (value != null && value.toLowerCase().contains("no-cache")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The status code from the status line, which java.net keeps under the null key.
	 */
	private static int statusCode(Map<String, List<String>> headers) {
		List<String> statusLine = headers.get(null);
		if (statusLine == null || statusLine.isEmpty()) {
			return -1;
		}
		String[] parts = statusLine.get(0).split(" ");
		try {
			return parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * When the response stops being fresh: Cache-Control max-age wins over Expires; no-store,
	 * no-cache and private responses, and those with neither header, are never fresh.
	 */
	private static long expiresAt(URLConnection conn, Map<String, List<String>> headers) {
		long now = System.currentTimeMillis();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Cache-Control")) {
				continue;
			}
			for (String value : entry.getValue()) {
				for (String directive : value.toLowerCase().split(",")) {
					directive = directive.trim();
					if (directive.equals("no-store") || directive.equals("no-cache") || directive.equals("private")) {
						return 0;
					}
					if (directive.startsWith("max-age=")) {
						try {
							return now + Long.parseLong(directive.substring("max-age=".length()).trim()) * 1000;
						} catch (NumberFormatException e) {
							return 0;
						}
					}
				}
			}
		}
		return conn.getHeaderFieldDate("Expires", 0);
	}

	private static void writeHeaders(DataOutputStream out, Map<String, List<String>> headers) throws IOException {
		out.writeInt(headers.size());
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			out.writeBoolean(entry.getKey() != null);
			if (entry.getKey() != null) {
				out.writeUTF(entry.getKey());
			}
			out.writeInt(entry.getValue().size());
			for (String value : entry.getValue()) {
				out.writeUTF(value == null ? "" : value);
			}
		}
	}

	private static Map<String, List<String>> readHeaders(DataInputStream in) throws IOException {
		int count = in.readInt();
		Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i < count; i++) {
			String key = in.readBoolean() ? in.readUTF() : null;
			int valueCount = in.readInt();
			List<String> values = new ArrayList<String>(valueCount);
			for (int j = 0; j < valueCount; j++) {
				values.add(in.readUTF());
			}
			headers.put(key, values);
		}
		return headers;
	}
}
