/*
 * Serializable value object for one publisher in a realm: its id, an enabled flag, display name
 * and title, a description, and two URLs. It holds data only, with no checks or derived values.
 */
package com.velvetix.signal.entity;

import java.io.Serializable;

public class Publisher implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
	 * changes; changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int realmId;
	private int publisherId;
	private boolean enabled;
	private String publisherName;
	private String publisherTitle;
	private String description;
	/**
	 * Both URLs are stored as plain strings; nothing checks their format.
	 */
	private String homepageURL;
	private String thumbnailImageURL;
	
	
	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public int getPublisherId() {
		return publisherId;
	}
	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getPublisherName() {
		return publisherName;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	public String getPublisherTitle() {
		return publisherTitle;
	}
	public void setPublisherTitle(String publisherTitle) {
		this.publisherTitle = publisherTitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getHomepageURL() {
		return homepageURL;
	}
	public void setHomepageURL(String homepageURL) {
		this.homepageURL = homepageURL;
	}
	public String getThumbnailImageURL() {
		return thumbnailImageURL;
	}
	public void setThumbnailImageURL(String thumbnailImageURL) {
		this.thumbnailImageURL = thumbnailImageURL;
	}
	@Override
	public String toString() {
		// Prints every field, including null strings as "null".
		return "Publisher [realmId=" + realmId + ", publisherId="
				+ publisherId + ", enabled=" + enabled + ", publisherName="
				+ publisherName + ", publisherTitle=" + publisherTitle
				+ ", description=" + description + ", homepageURL="
				+ homepageURL + ", thumbnailImageURL=" + thumbnailImageURL
				+ "]";
	}
	
	
}
