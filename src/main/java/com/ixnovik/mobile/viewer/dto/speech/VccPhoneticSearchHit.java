package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

/**
 *  A search hit or termhit corresponds to an occurrance of a search term in the program at a specific offset.
 */
public class VccPhoneticSearchHit implements Serializable {
	private static final long serialVersionUID = -4339909613274100166L;

	int nexidiaMediaId;

	// The getters fall back to searchTermIndex, startOffset and endOffset when the newer fields are unset.
	int searchTermId = -1;
	int searchTermIndex = -1;

	float score;
	int startMs;
	int startOffset;

	int endMs;
	int endOffset;

	
	public int getNexidiaMediaId() {
		return nexidiaMediaId;
	}
	public void setNexidiaMediaId(int nexidiaMediaId) {
		this.nexidiaMediaId = nexidiaMediaId;
	}

	public int getSearchTermId() {
		// A searchTermId of 0 counts as set; only negative values fall back. For example, id -1
		// with index 3 returns 3.
		return searchTermId >= 0 ? searchTermId : searchTermIndex;
	}
	public void setSearchTermId(int searchTermId) {
		this.searchTermId = searchTermId;
	}


	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}

	public int getStartMs() {
		// Unlike the term id, a start of 0 counts as unset: startMs 0 with startOffset 1500
		// returns 1500.
		return startMs > 0 ? startMs : startOffset;
	}
	public void setStartMs(int startMs) {
		this.startMs = startMs;
	}

	public int getEndMs() {
		// Uses the same rule as getStartMs, so an endMs of 0 falls back to endOffset.
		return endMs > 0 ? endMs : endOffset;
	}
	public void setEndMs(int endMs) {
		this.endMs = endMs;
	}

	
}
