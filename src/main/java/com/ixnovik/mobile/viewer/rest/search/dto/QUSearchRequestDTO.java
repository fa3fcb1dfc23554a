/*
 * Forms the body of the first POST of each speech search: the query, the highlight switches and
 * the threshold, which is written into two fields.
 */
package com.ixnovik.mobile.viewer.rest.search.dto;

import java.io.Serializable;

public class QUSearchRequestDTO implements Serializable {
	private static final long serialVersionUID = -5862194143834555979L;

	private String query;

	private boolean highLight = false;
        private String highlightCssClass = null;

	/**
	 * Stays -1 when no threshold is set, so both threshold fields then go out as -1.
	 */
	private float phoneticThreshold = -1;
        //Use for speech search since score threshold is same as phonetic threshold
	private float threshold = -1;

	public boolean isHighLight() {
		return highLight;
	}

	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}

	public String getHighlightCssClass() {
		return highlightCssClass;
	}

	public void setHighlightCssClass(String highlightCssClass) {
		this.highlightCssClass = highlightCssClass;
	}

	public float getPhoneticThreshold() {
		return phoneticThreshold;
	}

	/**
	 * Also writes threshold, which has no setter of its own, so the two values always match.
	 */
	public void setPhoneticThreshold(float phoneticThreshold) {
		this.phoneticThreshold = phoneticThreshold;
                this.threshold = phoneticThreshold;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
