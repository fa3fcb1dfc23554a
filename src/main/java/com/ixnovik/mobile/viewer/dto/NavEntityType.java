/*
 * Kinds of navigable entity; Gson writes and reads them as lowercase names.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

public enum NavEntityType {

	@SerializedName("channel")
	CHANNEL,
	@SerializedName("category")
	CATEGORY,
	@SerializedName("program")
	PROGRAM;

	/**
	 * Yields the same lowercase text as the SerializedName values, e.g. PROGRAM gives "program".
	 */
	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
