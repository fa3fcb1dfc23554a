/*
 * Display types for poll questions, each mapped by Gson to a lower-case wire name.
 */
package com.ixnovik.mobile.viewer.dto.polling;

import com.google.gson.annotations.SerializedName;

public enum QuestionDisplayType {

	@SerializedName("qt_select")
	QT_SELECT, @SerializedName("qt_multiselect")
	QT_MULTISELECT, @SerializedName("qt_radio")
	QT_RADIO, @SerializedName("qt_multitext")
	QT_MULTITEXT;

	/**
	 * Lower-cases the constant name, so QT_RADIO gives "qt_radio", which matches its serialized
	 * name.
	 */
	@Override
	public String toString() {
		return this.name().toLowerCase();
	}
}
