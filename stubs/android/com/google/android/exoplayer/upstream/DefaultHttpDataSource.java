/*
 * Stands in for ExoPlayer r1 (renderer stand-in): reads a resource over HTTP(S) with
 * HttpURLConnection, sending the request properties that were set and, as ExoPlayer does, the user
 * agent it was made with. A response outside 2xx, or a content type the predicate refuses, fails
 * the open.
 */
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link DataSource} for http and https resources.
 */
public class DefaultHttpDataSource implements DataSource {

	private static final int CONNECT_TIMEOUT_MILLIS = 8 * 1000;
	private static final int READ_TIMEOUT_MILLIS = 8 * 1000;

	private final String userAgent;
	private final Predicate<String> contentTypePredicate;
	private final TransferListener listener;
	private final HashMap<String, String> requestProperties = new HashMap<String, String>();
	private HttpURLConnection connection;
	private InputStream inputStream;

	public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
			TransferListener listener) {
		this.userAgent = userAgent;
		this.contentTypePredicate = contentTypePredicate;
		this.listener = listener;
	}

	public void setRequestProperty(String name, String value) {
		synchronized (requestProperties) {
			requestProperties.put(name, value);
		}
	}

	@Override
	public long open(DataSpec dataSpec) throws IOException {
		// No Range header is sent, because this stub's DataSpec holds only a URI, while ExoPlayer
		// requests the spec's position and length.
		connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		connection.setReadTimeout(READ_TIMEOUT_MILLIS);
		synchronized (requestProperties) {
			for (Map.Entry<String, String> property : requestProperties.entrySet()) {
				connection.setRequestProperty(property.getKey(), property.getValue());
			}
		}
		connection.setRequestProperty("User-Agent", userAgent);
		int responseCode;
		try {
			connection.connect();
			responseCode = connection.getResponseCode();
		} catch (IOException e) {
			closeConnection();
			throw new IOException("Unable to connect to " + dataSpec.uri, e);
		}
		// This stub throws a plain IOException, where ExoPlayer throws subclasses carrying the
		// response code or content type.
		if (responseCode < 200 || responseCode > 299) {
			closeConnection();
			throw new IOException("Response code: " + responseCode + " for " + dataSpec.uri);
		}
		String contentType = connection.getContentType();
		if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
			closeConnection();
			throw new IOException("Invalid content type: " + contentType);
		}
		inputStream = connection.getInputStream();
		if (listener != null) {
			listener.onTransferStart();
		}
		// ExoPlayer reads Content-Length and Content-Range as longs; this stub returns the int
		// length that HttpURLConnection reports.
		return connection.getContentLength();
	}

	@Override
	public int read(byte[] buffer, int offset, int readLength) throws IOException {
		int read = inputStream.read(buffer, offset, readLength);
		if (read > 0 && listener != null) {
			listener.onBytesTransferred(read);
		}
		return read;
	}

	@Override
	public void close() throws IOException {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} finally {
			inputStream = null;
			if (connection != null) {
				closeConnection();
				if (listener != null) {
					listener.onTransferEnd();
				}
			}
		}
	}

	private void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
