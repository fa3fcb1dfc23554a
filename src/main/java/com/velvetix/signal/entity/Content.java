/*
 * Carries the state of a single content item: its ids within realm and channel, size, version,
 * error counters, flags for enabled, key, viewed and favourite, file placement, hash details,
 * status, descriptive text, several date strings and an external content id. Each field is set and
 * read through its own accessor. Only setTargetFolder does more than assign, because it replaces
 * null with the platform path separator. The class is Serializable, and toString lists all fields.
 */
package com.velvetix.signal.entity;

import java.io.File;
import java.io.Serializable;

public class Content implements Serializable {

	/**
	 * Pinned stream version: while it stays fixed, adding a field still lets older serialized
	 * Content objects load, with the new field left at its default value.
	 */
	private static final long serialVersionUID = 1L;

	private int realmId;
	private long contentId;
	private long channelId;
	private long sizeInBytes;
	private int version;
	private int publisherId;
	/**
	 * Both counters are plain ints with no bound or reset logic here, so callers decide when to
	 * increment or clear them.
	 */
	private int errorCount;
	private int md5ErrorCount;
	private boolean enabled;
	private boolean requiresKey;
	/**
	 * The field is named isViewed, but the accessors are isViewed and setViewed, so bean-style
	 * tools see a boolean property called viewed.
	 */
	private boolean isViewed;
	private boolean favourite;
	private String targetFileName;
	/**
	 * This field is null only until setTargetFolder first runs, because that setter never stores
	 * null.
	 */
	private String targetFolder;
	private String description;
	/**
	 * Hash type and value are stored verbatim; nothing in this class computes or compares a
	 * digest.
	 */
	private String hashType;
	private String hashValue;
	private String statusCode;
	private String title;
	private String contentThumbnailImageURL;
	private String channelName;
	private String realmURL;
	private String contentType;
	/**
	 * Every date field is a string in whatever format the caller supplies, and none is parsed
	 * here.
	 */
	private String createDate;
	private String updateDate;
	private String statusDate;
	private String deleteDate;
	private String duration;
	private String publishedDate;
	private String downloadDate;
	/**
	 * A long that defaults to 0 when never set, so 0 cannot be told apart from an unassigned id.
	 */
	private long extContentId;
	
	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public boolean isRequiresKey() {
		return requiresKey;
	}

	public void setRequiresKey(boolean requiresKey) {
		this.requiresKey = requiresKey;
	}

	public boolean isViewed() {
		return isViewed;
	}

	public void setViewed(boolean isViewed) {
		this.isViewed = isViewed;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getMd5ErrorCount() {
		return md5ErrorCount;
	}

	public void setMd5ErrorCount(int md5ErrorCount) {
		this.md5ErrorCount = md5ErrorCount;
	}

	public String getTargetFileName() {
		return targetFileName;
	}

	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	/**
	 * A null argument is stored as File.separator, for example "/" on Unix-like systems or "\" on
	 * Windows, so getTargetFolder returns a non-null string once this has run. An empty string is
	 * kept as given.
	 */
	public void setTargetFolder(String targetFolder) {

		if (targetFolder == null) {
			this.targetFolder = File.separator;
		} else {
			this.targetFolder = targetFolder;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHashType() {
		return hashType;
	}

	public void setHashType(String hashType) {
		this.hashType = hashType;
	}

	public String getHashValue() {
		return hashValue;
	}

	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentThumbnailImageURL() {
		return contentThumbnailImageURL;
	}

	public void setContentThumbnailImageURL(String contentThumbnailImageURL) {
		this.contentThumbnailImageURL = contentThumbnailImageURL;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getRealmURL() {
		return realmURL;
	}

	public void setRealmURL(String realmURL) {
		this.realmURL = realmURL;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getStatusDate() {
		return statusDate;
	}

	public void setStatusDate(String statusDate) {
		this.statusDate = statusDate;
	}

	public String getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public long getExtContentId() {
		return extContentId;
	}

	public void setExtContentId(long extContentId) {
		this.extContentId = extContentId;
	}

	@Override
	public String toString() {
		// Dumps every field, including the full description and hash value, so the output can be
		// long for large text fields.
		return "Content [realmId=" + realmId + ", contentId=" + contentId
				+ ", channelId=" + channelId + ", sizeInBytes=" + sizeInBytes
				+ ", version=" + version + ", publisherId=" + publisherId
				+ ", errorCount=" + errorCount + ", md5ErrorCount="
				+ md5ErrorCount + ", enabled=" + enabled + ", requiresKey="
				+ requiresKey + ", isViewed=" + isViewed + ", favourite="
				+ favourite + ", targetFileName=" + targetFileName
				+ ", targetFolder=" + targetFolder + ", description="
				+ description + ", hashType=" + hashType + ", hashValue="
				+ hashValue + ", statusCode=" + statusCode + ", title="
				+ title + ", contentThumbnailImageURL="
				+ contentThumbnailImageURL + ", channelName=" + channelName
				+ ", realmURL=" + realmURL + ", contentType=" + contentType
				+ ", createDate=" + createDate + ", updateDate=" + updateDate
				+ ", statusDate=" + statusDate + ", deleteDate=" + deleteDate
				+ ", duration=" + duration + ", publishedDate=" + publishedDate
				+ ", downloadDate=" + downloadDate + ", extContentId="
				+ extContentId + "]";
	}

}
