/*
 * Carries one page of navigation results: the start index of the page, the number of known
 * records, whether more records follow, and the items themselves.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class CurrentNavResultsDTO implements Serializable {
	private int startIndex;
	private int knownRecords;
	private boolean moreRecords;
	/**
	 * Null until setData is called, unlike an empty array.
	 */
	private NavItemDTO[] data;
	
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
	public NavItemDTO[] getData() {
		return data;
	}
	public void setData(NavItemDTO[] data) {
		this.data = data;
	}
	

}
