/*
 * Read-only view of a favorite program. Every field has only a getter, so its values come from
 * deserialization, with null, 0 or false wherever the source gave none.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A favorite program of the user.
 */
public class FavoriteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String title;
	private String description;
	private String thumbnailUrl;
	private String author;
	/**
	 * Duration in milliseconds; 0 when absent.
	 */
	private long durationMillis;
	private int liveStatus;
	private int commentCount;
	private int likeCount;
	/**
	 * Gson maps this flag to the JSON key "private", a Java keyword that cannot be a field name;
	 * isPrivate() returns it.
	 */
	@SerializedName("private")
	private boolean isPrivate;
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

	public long getDurationMillis() {
		return durationMillis;
	}

	public int getLiveStatus() {
		return liveStatus;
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

	public boolean isRequiresEULAAcceptance() {
		return requiresEULAAcceptance;
	}

	public boolean isRequiresPrivateCodeEntry() {
		return requiresPrivateCodeEntry;
	}
}
