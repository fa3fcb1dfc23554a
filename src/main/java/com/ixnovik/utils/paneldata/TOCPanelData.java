/*
 * Holds TOC markers, a selected index and an integer marker display type.
 */
package com.ixnovik.utils.paneldata;

import com.ixnovik.utils.mediaplayer.MarkerContent;

import java.util.ArrayList;
import java.util.List;

public class TOCPanelData {
	private List<MarkerContent> markerArray = new ArrayList<MarkerContent>();
	/**
	 * -1 is outside every valid list index until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	private int markerDisplayType;

	public TOCPanelData(int markerDisplayType, List<MarkerContent> markerArray) {
		this.markerDisplayType = markerDisplayType;
		// The given list is stored by reference, so an unmodifiable list passed here stays
		// unmodifiable.
		this.markerArray = markerArray;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getMarkerDisplayType() {
		return markerDisplayType;
	}

	public void setMarkerDisplayType(int markerDisplayType) {
		this.markerDisplayType = markerDisplayType;
	}

	public List<MarkerContent> getMarkerArray() {
		return markerArray;
	}

	public void setMarkerArray(ArrayList<MarkerContent> markerArray) {
		// The setter copies into a new ArrayList, so later changes to the caller's list do not
		// reach this object.
		this.markerArray = new ArrayList<MarkerContent>(markerArray);
	}
}
