package com.velvetix.signal.download;

import java.io.Serializable;

/**
 * Serializable report for one content item. downloadPercent, errorCode and message stay at 0, 0
 * and null until they are set.
 */
public class DownloadUpdate implements Serializable {

	/**
	 * Must change whenever the serialized fields change in a way that older stored data cannot be
	 * read.
	 */
	private static final long serialVersionUID = 1L;
	private int realmId;
	private long contentId;
	private int eventType;
	private float downloadPercent;
	private int errorCode;
	private String message;

	public DownloadUpdate(int realmId, long contentId, int eventType) {
		this.realmId = realmId;
		this.contentId = contentId;
		this.eventType = eventType;
	}

	/**
	 * @return the realmId
	 */
	public int getRealmId() {
		return realmId;
	}

	/**
	 * @param realmId
	 *            the realmId to set
	 */
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	/**
	 * @return the contentId
	 */
	public long getContentId() {
		return contentId;
	}

	/**
	 * @param contentId
	 *            the contentId to set
	 */
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	/**
	 * @return the eventType
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * @param eventType
	 *            the eventType to set
	 */
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the downloadPercent
	 */
	public float getDownloadPercent() {
		return downloadPercent;
	}

	/**
	 * @param downloadPercent
	 *            the downloadPercent to set
	 */
	public void setDownloadPercent(float downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// For logging. An unset message prints as "null".
		return "DownloadUpdate [realmId=" + realmId + ", contentId="
				+ contentId + ", eventType=" + eventType + ", downloadPercent="
				+ downloadPercent + ", errorCode=" + errorCode + ", message="
				+ message + "]";
	}

}
