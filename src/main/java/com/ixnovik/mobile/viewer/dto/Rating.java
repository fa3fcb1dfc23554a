/*
 * Carries a rating for one rated entity: a numeric score held as a double plus a like value, with
 * no check here that the two agree.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class Rating implements Serializable {

	private static final long serialVersionUID = 1L;

	private double rating;
	private String ratedEntity;
	private LikeEnum likes;
	
	
	public double getRating() {
		return rating;
	}
	
	public void setRating(double rating) {
		this.rating = rating;
	}
	
	public String getRatedEntity() {
		return ratedEntity;
	}
	
	public void setRatedEntity(String ratedEntity) {
		this.ratedEntity = ratedEntity;
	}
	
	public LikeEnum getLikes() {
		return likes;
	}
	
	public void setLikes(LikeEnum likes) {
		this.likes = likes;
	}

	
	
}
