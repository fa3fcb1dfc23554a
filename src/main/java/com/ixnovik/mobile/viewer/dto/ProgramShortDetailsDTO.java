/*
 * Read-only summary of one program in lists. Only getters exist, so each field holds what
 * deserialization set, or null, 0 or false. Live programs also carry a schedule occurrence id and
 * a numeric live status.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Short details of a program in featured, upcoming and similar program lists.
 */
public class ProgramShortDetailsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String title;
	private String description;
	private String thumbnailUrl;
	private String author;
	private String publicationDate;
	private long durationMillis;
	/**
	 * Named views here, unlike viewCount in NavItemDTO, so under Gson's default naming the JSON
	 * key is "views".
	 */
	private int views;
	private int commentCount;
	private int likeCount;
	/**
	 * Mapped to the JSON key "private", which cannot be a Java field name.
	 */
	@SerializedName("private")
	private boolean isPrivate;
	private boolean live;
	/**
	 * For a non-live program these stay null and 0, and nothing here ties them to the live flag.
	 */
	private String scheduleOccurrenceId;
	private int liveStatus;
	private boolean requiresEULAAcceptance;
	private boolean requiresPrivateCodeEntry;

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public int getViews() {
		return views;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public boolean isLive() {
		return live;
	}

	public String getScheduleOccurrenceId() {
		return scheduleOccurrenceId;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public boolean isRequiresEULAAcceptance() {
		return requiresEULAAcceptance;
	}

	public boolean isRequiresPrivateCodeEntry() {
		return requiresPrivateCodeEntry;
	}
}
