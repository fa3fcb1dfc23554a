/*
 * Read-only navigation entry that can describe a program, channel or category, told apart by
 * entityType. Apart from thumbnailUrl, which can be replaced, every field has only a getter and
 * holds what deserialization set, or null, 0 or false otherwise.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One program, channel or category in navigation results.
 */
public class NavItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	/**
	 * Null when the source named no type, so switch on it only after a null check.
	 */
	private NavEntityType entityType;
	private String title;
	private String longDescription;
	private String shortDescription;
	private String author;
	/**
	 * Four thumbnail URLs are held independently. setThumbnailUrl changes only the general one and
	 * leaves the small, medium and large ones as they were.
	 */
	private String thumbnailUrl;
	private String smallThumbnailUrl;
	private String mediumThumbnailUrl;
	private String largeThumbnailUrl;
	private String publicationDate;
	private long durationMillis;
	private int viewCount;
	private int commentCount;
	private int likeCount;
	/**
	 * Gson maps this flag to the JSON key "private", which is a Java keyword and cannot be used as
	 * the field name.
	 */
	@SerializedName("private")
	private boolean isPrivate;
	private boolean live;
	private boolean active;
	private boolean requiresEULAAcceptance;
	private boolean requiresPrivateCodeEntry;
	/**
	 * 1 rejected, 2 approved, 3 flagged, 4 requested, 5 pending.
	 */
	private int approvedStatus;
	/**
	 * Null when the item has no active occurrence; read it together with the occurrence status
	 * below.
	 */
	private String activeOccurrenceId;
	/**
	 * Live status of the active occurrence: 0 stopped, 1 started, 2 not started.
	 */
	private int activeOccurrenceStatus;

	public String getIdentifier() {
		return identifier;
	}

	public NavEntityType getEntityType() {
		return entityType;
	}

	public String getTitle() {
		return title;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getAuthor() {
		return author;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getSmallThumbnailUrl() {
		return smallThumbnailUrl;
	}

	public String getMediumThumbnailUrl() {
		return mediumThumbnailUrl;
	}

	public String getLargeThumbnailUrl() {
		return largeThumbnailUrl;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public int getViewCount() {
		return viewCount;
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

	public boolean isActive() {
		return active;
	}

	public boolean isRequiresEULAAcceptance() {
		return requiresEULAAcceptance;
	}

	public boolean isRequiresPrivateCodeEntry() {
		return requiresPrivateCodeEntry;
	}

	/**
	 * An absent value reads as 0, which matches none of the listed states.
	 */
	public int getApprovedStatus() {
		return approvedStatus;
	}

	public String getActiveOccurrenceId() {
		return activeOccurrenceId;
	}

	/**
	 * An absent value also reads as 0, so a missing status looks the same as "stopped".
	 */
	public int getActiveOccurrenceStatus() {
		return activeOccurrenceStatus;
	}
}
