/*
 * Read-only search result for one program. Only getters exist, so fields hold what deserialization
 * set. Live programs also carry the nested LiveProgramInfo, whose public fields are read directly.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

/**
 * One program found by a facet search.
 */
public class FacetSearchDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String title;
	private String author;
	private String description;
	private String thumbnailUrl;
	private boolean live;
	/**
	 * Unlike the text dates of other DTOs, these are raw longs, and nothing here converts them.
	 */
	private long publishDate;
	private long duration;
	private int views;
	private int likes;
	private int comments;
	/**
	 * A plain int count; 0 both when absent and when nothing matched.
	 */
	private int speechMatches;
	private String[] tags;
	/**
	 * Set for live programs only.
	 */
	private LiveProgramInfo liveProgramInfo;

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public boolean isLive() {
		return live;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public long getDuration() {
		return duration;
	}

	public int getViews() {
		return views;
	}

	public int getLikes() {
		return likes;
	}

	public int getComments() {
		return comments;
	}

	public int getSpeechMatches() {
		return speechMatches;
	}

	public String[] getTags() {
		return tags;
	}

	public LiveProgramInfo getLiveProgramInfo() {
		return liveProgramInfo;
	}

	/**
	 * Live status (0 stopped, 1 started, 2 not started) and occurrence of a live program.
	 */
	public static class LiveProgramInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Public fields with no accessors, read directly. An absent status is 0, so it reads as
		 * "stopped".
		 */
		public int status;
		public String occurrenceId;
	}
}
