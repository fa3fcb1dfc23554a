/*
 * Mutable record of one viewing of a content item in a realm: the metric and content ids, open and
 * close dates as strings, a playing indicator and a dirty marker. It stores values only.
 */
package com.velvetix.signal.entity;

public class ViewMetric {

	private int realmId;
	private long metricId;
	private long contentId;
	
	/**
	 * Both dates stay as caller-supplied strings; a missing close date is simply null.
	 */
	private String openDate;
	private String closeDate;
	/**
	 * An int rather than a boolean, so any value a caller stores is kept; no range is set.
	 */
	private int currentlyPlaying;
	/**
	 * Also an int with no set range.
	 */
	private int dirtyBit;

	
	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public long getMetricId() {
		return metricId;
	}
	public void setMetricId(long metricId) {
		this.metricId = metricId;
	}
	public long getContentId() {
		return contentId;
	}
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
	public String getOpenDate() {
		return openDate;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
	public String getCloseDate() {
		return closeDate;
	}
	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}
	public int getCurrentlyPlaying() {
		return currentlyPlaying;
	}
	public void setCurrentlyPlaying(int currentlyPlaying) {
		this.currentlyPlaying = currentlyPlaying;
	}
	public int getDirtyBit() {
		return dirtyBit;
	}
	public void setDirtyBit(int dirtyBit) {
		this.dirtyBit = dirtyBit;
	}

	
	@Override
	public String toString() {
		return "ViewMetric [realmId=" + realmId + ", metricId=" + metricId
				+ ", contentId=" + contentId + ", openDate=" + openDate
				+ ", closeDate=" + closeDate + ", currentlyPlaying="
				+ currentlyPlaying + ", dirtyBit=" + dirtyBit + "]";
	}
	
}
