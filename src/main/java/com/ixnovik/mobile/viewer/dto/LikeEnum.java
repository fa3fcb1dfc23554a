/*
 * Two-valued like state, each constant carrying the integer code used when it is stored or sent
 * (NO_OPINION is 0, LIKE is 1).
 */
package com.ixnovik.mobile.viewer.dto;

public enum LikeEnum {

	NO_OPINION(0), LIKE(1);
	
	private int value;
	private LikeEnum(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Only 1 maps to LIKE; null, 0 and any other number, such as 5 or -1, fall back to NO_OPINION.
	 */
	public static LikeEnum valueOf(Integer likes) {

		if (likes == null) {
			return NO_OPINION;
		}
		
		final LikeEnum like;
		switch (likes.intValue()) {
			
			case 0:
				like = NO_OPINION;
				break;
			case 1:
				like = LIKE;
				break;
			default:
				like = NO_OPINION;
		}
		
		return like;
	}
}
