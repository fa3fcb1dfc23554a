package com.ixnovik.utils;

/**
 * One row of an options list: a string resource for the text and a drawable resource for the
 * image beside it.
 */
public class OptionsItem {

	private final int textResId;
	private final int imgResId;

	public OptionsItem(int textResId, int imgResId) {
		this.textResId = textResId;
		this.imgResId = imgResId;
	}

	public int getTextResId() {
		return textResId;
	}

	public int getImgResId() {
		return imgResId;
	}
}
