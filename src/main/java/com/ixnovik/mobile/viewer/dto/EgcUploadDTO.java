/*
 * Carries one user-uploaded program in both directions. Callers fill the descriptive text,
 * channel, uploaded file ids, flags, tags and attributes through setters. The date and the nested
 * UploadStatus have getters only, so they hold just what deserialization supplied, or null.
 * Getters and setters are not paired for every field, so some values can be written but not read
 * back here.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A program a user uploads (EGC): what is saved with the uploaded files and, in lists of
 * uploads, how far its processing has come.
 */
public class EgcUploadDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String programId;
	private String title;
	private String description;
	private String publisher;
	/**
	 * No setter exists, so this stays null on instances built in code and is only filled when an
	 * instance is deserialized.
	 */
	private String date;
	private String keywords;
	private String channelId;
	/**
	 * The two file ids have setters but no getters, so code that reads this object cannot see
	 * them.
	 */
	private String thumbnailFileId;
	private String videoFileId;
	/**
	 * The three flags default to false until a setter or deserialization changes them.
	 */
	private boolean active;
	private boolean downloadAllowed;
	private boolean downloadSecured;
	/**
	 * Each array setter keeps the caller's array itself rather than a copy, so later changes to
	 * that array show through this object.
	 */
	private String[] selectedTags;
	private String[] newTags;
	/**
	 * The attribute ids and attribute values are two separate arrays, and nothing here keeps their
	 * lengths or order matched.
	 */
	private String[] selectedAttributeIds;
	private String[] selectedAttributes;
	/**
	 * Set in lists of uploads only.
	 */
	private UploadStatus status;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getDate() {
		return date;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setThumbnailFileId(String thumbnailFileId) {
		this.thumbnailFileId = thumbnailFileId;
	}

	public void setVideoFileId(String videoFileId) {
		this.videoFileId = videoFileId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDownloadAllowed() {
		return downloadAllowed;
	}

	public void setDownloadAllowed(boolean downloadAllowed) {
		this.downloadAllowed = downloadAllowed;
	}

	public boolean isDownloadSecured() {
		return downloadSecured;
	}

	public void setDownloadSecured(boolean downloadSecured) {
		this.downloadSecured = downloadSecured;
	}

	public String[] getSelectedTags() {
		return selectedTags;
	}

	public void setSelectedTags(String[] selectedTags) {
		this.selectedTags = selectedTags;
	}

	public void setNewTags(String[] newTags) {
		this.newTags = newTags;
	}

	public String[] getSelectedAttributeIds() {
		return selectedAttributeIds;
	}

	public void setSelectedAttributeIds(String[] selectedAttributeIds) {
		this.selectedAttributeIds = selectedAttributeIds;
	}

	public String[] getSelectedAttributes() {
		return selectedAttributes;
	}

	public void setSelectedAttributes(String[] selectedAttributes) {
		this.selectedAttributes = selectedAttributes;
	}

	/**
	 * Returns null when no status was deserialized, so callers must check it before reading the
	 * nested string.
	 */
	public UploadStatus getStatus() {
		return status;
	}

	/**
	 * Processing state of an upload: FINISHED, TIMEOUT, ERROR, QUEUED, INITIATED or another step.
	 */
	public static class UploadStatus implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A plain String rather than an enum, and possibly null, so compare with a constant on the
		 * left, e.g. "FINISHED".equals(getStatus()).
		 */
		private String status;

		public String getStatus() {
			return status;
		}
	}
}
