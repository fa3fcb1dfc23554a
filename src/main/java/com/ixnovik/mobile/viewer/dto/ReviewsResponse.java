/*
 * One page of comments, read only. reviews may be null when the payload had none, so check it
 * before iterating.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * One page of comments on a program.
 */
public class ReviewsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int startIndex;
	private int knownRecords;
	private ReviewDTO[] reviews;

	public int getStartIndex() {
		return startIndex;
	}

	public int getKnownRecords() {
		return knownRecords;
	}

	public ReviewDTO[] getReviews() {
		return reviews;
	}
}
