/*
 * Stands in for ExoPlayer r1 (renderer stand-in): told of the data a DataSource transfers.
 */
package com.google.android.exoplayer.upstream;

/**
 * Receives the progress of data transfers.
 */
public interface TransferListener {

	void onTransferStart();

	void onBytesTransferred(int bytesTransferred);

	void onTransferEnd();
}
