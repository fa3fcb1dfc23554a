package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Contains a list of NavPathDTOs representing all the ancestor
 * nodes of the requested navigable item and a CurrentNavResultsDTO which contains the
 * navigation results for the item on-deck (for the current context).
 * 
 */
public class NavResponse implements Serializable {

	/**
	 * Both fields stay null until set. The getters return the stored array and object themselves,
	 * so changes made through them affect this response.
	 */
	private NavPathDTO[] navPathData;
	private CurrentNavResultsDTO currentResults;
	
	public NavPathDTO[] getNavPathData() {
		return navPathData;
	}
	public void setNavPathData(NavPathDTO[] navPathData) {
		this.navPathData = navPathData;
	}
	public CurrentNavResultsDTO getCurrentResults() {
		return currentResults;
	}
	public void setCurrentResults(CurrentNavResultsDTO currentResults) {
		this.currentResults = currentResults;
	}	
}
