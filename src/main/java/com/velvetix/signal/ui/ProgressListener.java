package com.velvetix.signal.ui;

/**
 * Receives download progress as a position out of a total length.
 */
public interface ProgressListener {
	
	/**
	 * The client gets the progress status of downloading.
	 * @param updatedIndex  the updated index which is downloaded 
	 * @param totalLength  the total length of the file which downloads
	 */
	public void updateProgress(long updatedIndex, long totalLength);
	
}
