/*
 * Callbacks a facet search list uses to start playback, report an error, search a tag or request
 * speech matches.
 */
package com.ixnovik.utils.adapters;

import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;

public interface ICallBackAdapter {
	
	public void invokePlayer(QUFacetSearchDTO facetSearchDTO, int position, String associatedStreamId, String searchId);
	
	public void updateError(String errorMsg);
	
	public void searchTag(String searchText);
	
	public void fetchSpeechMatches(String programId);
}
