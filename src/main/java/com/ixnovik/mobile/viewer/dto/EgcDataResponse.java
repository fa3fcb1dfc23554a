/*
 * Carries one page of EGC uploads with its start index, known record count and a flag for further
 * records, all stored as given.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class EgcDataResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int startIndex;
	private int knownRecords;
	private boolean moreRecords;
	/**
	 * Null until setData is called; the getter returns the stored array itself rather than a copy.
	 */
	private EgcUploadDTO[] data;
	
	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public int getKnownRecords() {
		return knownRecords;
	}
	public void setKnownRecords(int knownRecords) {
		this.knownRecords = knownRecords;
	}
	public boolean isMoreRecords() {
		return moreRecords;
	}
	public void setMoreRecords(boolean moreRecords) {
		this.moreRecords = moreRecords;
	}
	public EgcUploadDTO[] getData() {
		return data;
	}
	public void setData(EgcUploadDTO[] data) {
		this.data = data;
	}
	
	
}
