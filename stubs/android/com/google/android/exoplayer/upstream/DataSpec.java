/*
 * Stands in for ExoPlayer r1 (renderer stand-in): what a DataSource is asked to open. The stand-in
 * always reads a resource from its start to its end.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

/**
 * The resource a {@link DataSource} opens.
 */
public final class DataSpec {

	public final Uri uri;

	public DataSpec(Uri uri) {
		this.uri = uri;
	}
}
