/*
 * Phase values for an integrated search: no search, not started, scope selection, two
 * phonetic-search steps, COMPLETE, ERROR and CANCELLED. Each Gson name is identical to its
 * constant name.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  enum IntegratedSearchPhase implements Serializable {
	@SerializedName("NOSEARCH")
	NOSEARCH,
	
	@SerializedName("NOTSTARTED")
	NOTSTARTED,
	
	@SerializedName("SELECTING_SCOPE")
	SELECTING_SCOPE,
	
	@SerializedName("PHONETIC_SEARCH_STARTED")
	PHONETIC_SEARCH_STARTED,
	
	@SerializedName("PHONETIC_SEARCH_COLLECTINGRESULTS")
	PHONETIC_SEARCH_COLLECTINGRESULTS,
	
	@SerializedName("COMPLETE")
	COMPLETE,
	
	@SerializedName("ERROR")
	ERROR,
	
	@SerializedName("CANCELLED")
	CANCELLED,
}
