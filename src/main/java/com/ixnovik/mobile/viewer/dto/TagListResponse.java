/*
 * Wraps a tag list response: the tag items together with a displayed count that is stored
 * separately.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class TagListResponse  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Not derived from tags.length, so the two may differ, and tags may be null while the count is
	 * not 0.
	 */
	private int displayedTagCount;
	private TagListItemDTO[] tags;
	
	
	public int getDisplayedTagCount() {
		return displayedTagCount;
	}
	public void setDisplayedTagCount(int displayedTagCount) {
		this.displayedTagCount = displayedTagCount;
	}
	public TagListItemDTO[] getTags() {
		return tags;
	}
	public void setTags(TagListItemDTO[] tags) {
		this.tags = tags;
	}
	
	

}
