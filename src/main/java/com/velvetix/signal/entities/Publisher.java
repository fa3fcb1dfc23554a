/*
 * Read-only view of a publisher: its ID, name, title and thumbnail image URL.
 */
package com.velvetix.signal.entities;

public interface Publisher {
	public long getID();
	public String getName();
	public String getTitle();
	public String getThumbnailImageURL();
}
