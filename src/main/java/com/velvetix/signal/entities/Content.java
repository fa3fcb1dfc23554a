/*
 * Read-only view of one content item: its display text, media type and size, owning publisher and
 * channel, hash, status, version, ID and where its file lives. Implementations supply every value,
 * and the interface itself adds only the BAD_CONTENT_ID constant.
 */
package com.velvetix.signal.entities;

public interface Content {
	public static final int BAD_CONTENT_ID = 0;
	
	public String getTitle();
	public String getDescription();
	public String getThumbnailImageURL();
	public String getContentType();
	public long getContentSize();	

	public String getPublisherName();	
	public Publisher getPublisher();
	public String getChannelName();
	public String getHashType();
	public String getHashValue();
	public String getStatusCode();
	public long   getStatusDate();
	public boolean isKeyRequired();
	public boolean isEnabled();
	public int getVersion();
	public int getContentID();
	public String getFileName();
	public String getSubPathName();
	public String getTargetFolder();
	public long  getCreationDate();
}
