/*
 * Collects the timeline markers for one search term, together with the term and its hit count.
 * SpeechUtils creates one entry per parsed term, appends markers to it and then sets the count.
 */
package com.ixnovik.utils;

import com.ixnovik.utils.mediaplayer.MarkerContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpeechMatchesData implements Serializable{
	private static final long serialVersionUID = -7925604198066412976L;
	private String searchId = null;
	private int searchCount = 0;
	/**
	 * Starts empty so markers can be appended right after the two-argument constructor; the
	 * three-argument constructor stores the caller's list as given instead.
	 */
	private List<MarkerContent> markerContentList = new ArrayList<MarkerContent>(); 
	
	public SpeechMatchesData(String searchId, int searchCount)
	{
		this.searchId = searchId;
		this.searchCount = searchCount;
	}
	
	public SpeechMatchesData(String searchId, int searchCount, List<MarkerContent> markerContentList)
	{
		this.searchId = searchId;
		this.searchCount = searchCount;
		this.markerContentList = markerContentList;
	}

	public int getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public List<MarkerContent> getMarkerContentList() {
		return markerContentList;
	}

	public void setMarkerContentList(List<MarkerContent> markerContentList) {
		this.markerContentList = markerContentList;
	}

}
