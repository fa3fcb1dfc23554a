package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A review as the older (VCC 6) review service takes it.
 */
public class Review implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String body;
	private String reviewedEntity;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setReviewedEntity(String reviewedEntity) {
		this.reviewedEntity = reviewedEntity;
	}
}
