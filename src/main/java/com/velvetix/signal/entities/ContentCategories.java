/*
 * Collects the categories for one content item identified by its content ID.
 */
package com.velvetix.signal.entities;

public interface ContentCategories {
	void add(Category category);
	void setContentId( int contentId );
}
