/*
 * A progress snapshot of a phonetic search. It holds the status URI, completion and error flags,
 * counts of media processed and of media with hits, the processed duration and the estimated
 * remaining time in milliseconds, and the batch result URIs. Accessors only store or return
 * fields, with no checks between them.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

public class VccPhoneticSearchStatus implements Serializable {
	private static final long serialVersionUID = 8652117031137342938L;
	
	String searchStatusUri;
	
	
	/**
	 * The two flags are independent and both start false, so a status can be completed with
	 * errorsOccurred also true.
	 */
	boolean completed;
	boolean errorsOccurred;
	
	/**
	 * Nothing enforces that mediaCountWithHits stays at or below mediaCountProcessed.
	 */
	int mediaCountProcessed;
	int mediaCountWithHits;
	/**
	 * The processed duration is a long, while estimatedTimeRemainingMs is an int, whose maximum of
	 * 2,147,483,647 ms is about 24.8 days.
	 */
	long mediaDurationProcessedMs;
	
	int estimatedTimeRemainingMs;
	
	/**
	 * Null until set; the getter returns the stored array itself, not a copy.
	 */
	String[] batchResultUris;
	
	
	
	public String getSearchStatusUri() {
		return searchStatusUri;
	}
	public void setSearchStatusUri(String searchStatusUri) {
		this.searchStatusUri = searchStatusUri;
	}


	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}


	public boolean isErrorsOccurred() {
		return errorsOccurred;
	}
	public void setErrorsOccurred(boolean errorsOccurred) {
		this.errorsOccurred = errorsOccurred;
	}


	public int getMediaCountProcessed() {
		return mediaCountProcessed;
	}
	public void setMediaCountProcessed(int mediaCountProcessed) {
		this.mediaCountProcessed = mediaCountProcessed;
	}


	public int getMediaCountWithHits() {
		return mediaCountWithHits;
	}
	public void setMediaCountWithHits(int mediaCountWithHits) {
		this.mediaCountWithHits = mediaCountWithHits;
	}


	public long getMediaDurationProcessedMs() {
		return mediaDurationProcessedMs;
	}
	public void setMediaDurationProcessedMs(long mediaDurationProcessedMs) {
		this.mediaDurationProcessedMs = mediaDurationProcessedMs;
	}


	public int getEstimatedTimeRemainingMs() {
		return estimatedTimeRemainingMs;
	}
	public void setEstimatedTimeRemainingMs(int estimatedTimeRemainingMs) {
		this.estimatedTimeRemainingMs = estimatedTimeRemainingMs;
	}


	public String[] getBatchResultUris() {
		return batchResultUris;
	}
	public void setBatchResultUris(String[] batchResultUris) {
		this.batchResultUris = batchResultUris;
	}
	
	
	
	
}
