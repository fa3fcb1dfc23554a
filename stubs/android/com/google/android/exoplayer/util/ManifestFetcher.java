/*
 * Stands in for ExoPlayer r1 (renderer stand-in): loads a manifest or playlist once, on a
 * background thread, and hands the parsed result or the error to a callback on the given looper.
 */
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;

/**
 * Fetches a manifest.
 */
public final class ManifestFetcher<T> {

	/**
	 * Receives the result of {@link #singleLoad}.
	 */
	public interface ManifestCallback<T> {

		void onSingleManifest(T manifest);

		void onSingleManifestError(IOException e);
	}

	private final String manifestUri;
	private final DataSource dataSource;
	private final UriLoadable.Parser<T> parser;

	public ManifestFetcher(String manifestUri, DataSource dataSource, UriLoadable.Parser<T> parser) {
		this.manifestUri = manifestUri;
		this.dataSource = dataSource;
		this.parser = parser;
	}

	/**
	 * Loads the manifest once and calls back on callbackLooper.
	 */
	public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
		final Handler callbackHandler = new Handler(callbackLooper);
		final UriLoadable<T> loadable = new UriLoadable<T>(manifestUri, dataSource, parser);
		new Thread("ManifestFetcher") {
			@Override
			public void run() {
				IOException error = null;
				try {
					loadable.load();
				} catch (IOException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new IOException(e);
				}
				final IOException loadError = error;
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadError != null) {
							callback.onSingleManifestError(loadError);
						} else {
							callback.onSingleManifest(loadable.getResult());
						}
					}
				});
			}
		}.start();
	}
}
