/*
 * Holds one channel record as plain mutable state: realm, publisher and subscription numbers,
 * enabled and active flags, display text, two URLs and two date strings, each read and written
 * through a matching getter and setter with no checks. It implements Serializable, so instances
 * can go through Java object streams, and toString prints every field for logging.
 */
package com.velvetix.signal.entity;

import java.io.Serializable;

public class Channel implements Serializable { 

	/**
	 * Pinned stream version; changing it makes Channel objects serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int realmId;
	/**
	 * The only long identifier here; the realm, publisher and subscription numbers are int.
	 */
	private long channelId;
	private int publisherId;
	private int subscription;
	private boolean enabled;
	private boolean active;
	private String name;
	private String title;
	private String description;
	private String thumbnailImageURL;
	private String storeURL;
	/**
	 * Both dates are raw strings, so any text, including null, is accepted and no format is parsed
	 * or checked in this class.
	 */
	private String createDate;
	private String contentUpdateDate;
	
	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	
	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long inChannelId) {
		this.channelId = inChannelId;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public int getSubscription() {
		return subscription;
	}

	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getThumbnailImageURL() {
		return thumbnailImageURL;
	}

	public void setThumbnailImageURL(String thumbnailImageURL) {
		this.thumbnailImageURL = thumbnailImageURL;
	}

	public String getStoreURL() {
		return storeURL;
	}

	public void setStoreURL(String storeURL) {
		this.storeURL = storeURL;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getContentUpdateDate() {
		return contentUpdateDate;
	}

	public void setContentUpdateDate(String contentUpdateDate) {
		this.contentUpdateDate = contentUpdateDate;
	}

	@Override
	public String toString() {
		// String concatenation prints unset string fields as the word null, so toString works on a
		// partly filled object.
		return "Channel [realmId=" + realmId + ", channelId=" + channelId
				+ ", publisherId=" + publisherId + ", subscription="
				+ subscription + ", enabled=" + enabled + ", active=" + active
				+ ", name=" + name + ", title=" + title + ", description="
				+ description + ", thumbnailImageURL=" + thumbnailImageURL
				+ ", storeURL=" + storeURL + ", createDate=" + createDate
				+ ", contentUpdateDate=" + contentUpdateDate + "]";
	}

}
