/*
 * One comment on a program. Callers can set its identifier, parent id, reviewed entity, body and
 * millisecond date. Reviewer name, date text and approval state have getters only and come from
 * deserialization.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A comment on a program.
 */
public class ReviewDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	/**
	 * Null unless a setter or deserialization assigns it.
	 */
	private String parentId;
	private String reviewedEntity;
	private String body;
	private String reviewerName;
	/**
	 * The text date and dateMillis are independent, so setDateMillis leaves date unchanged.
	 */
	private String date;
	private long dateMillis;
	/**
	 * 1 pending, 2 approved, 3 flagged.
	 */
	private int approvalState;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getReviewedEntity() {
		return reviewedEntity;
	}

	public void setReviewedEntity(String reviewedEntity) {
		this.reviewedEntity = reviewedEntity;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getReviewerName() {
		return reviewerName;
	}

	public String getDate() {
		return date;
	}

	public long getDateMillis() {
		return dateMillis;
	}

	public void setDateMillis(long dateMillis) {
		this.dateMillis = dateMillis;
	}

	/**
	 * Returns 0 when the state was absent, which is none of the listed states.
	 */
	public int getApprovalState() {
		return approvalState;
	}
}
