/*
 * Mutable holder for one SlideDeckType; DataStripData seeds it with the video-only deck type.
 */
package com.ixnovik.utils.paneldata;

import com.ixnovik.utils.CodeConstants.SlideDeckType;

public class SlidePanelData {
	private SlideDeckType slideDeckType;

	public SlidePanelData(SlideDeckType slideDeckType) {
		this.slideDeckType = slideDeckType;
	}

	public SlideDeckType getSlideDeckType() {
		return slideDeckType;
	}

	public void setSlideDeckType(SlideDeckType slideDeckType) {
		this.slideDeckType = slideDeckType;
	}
}
