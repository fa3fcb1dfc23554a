/*
 * Stands in for ExoPlayer r1 (renderer stand-in): loads a resource and parses it into an object,
 * as manifests and playlists are loaded.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the resource at a URL and parses it with a {@link Parser}.
 */
public final class UriLoadable<T> {

	/**
	 * Parses a loaded resource.
	 */
	public interface Parser<T> {

		/**
		 * @param connectionUrl the URL the stream was read from, for resolving relative URLs
		 */
		T parse(String connectionUrl, InputStream inputStream) throws IOException;
	}

	private final String url;
	private final DataSource dataSource;
	private final Parser<T> parser;
	private volatile T result;

	public UriLoadable(String url, DataSource dataSource, Parser<T> parser) {
		this.url = url;
		this.dataSource = dataSource;
		this.parser = parser;
	}

	/**
	 * Loads and parses the resource, blocking until done.
	 */
	public void load() throws IOException {
		InputStream inputStream = new DataSourceInputStream(dataSource, new DataSpec(Uri.parse(url)));
		try {
			result = parser.parse(url, inputStream);
		} finally {
			inputStream.close();
		}
	}

	public T getResult() {
		return result;
	}
}
