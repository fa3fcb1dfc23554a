/*
 * Speech search parameters: program, asset and stream data ids, a query text, a float threshold
 * and search options, plus paging that the constructor presets.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;

/**
 * Speech Search service request parameter objects are stored in this class.
 */
public class SpeechSearchServiceRequest<T> extends AbstractSDKRequest<T> 
{
	public String programId;
	
	public String assetId;
	
	public String streamDataIdentifier;
	
	public QUPaginationParams paginationParams;
	
	public String query;
	
	/**
	 * Stays 0 unless a caller sets it.
	 */
	public float threshold;
	
	public SearchOptions searchOptions;
	
	public SpeechSearchServiceRequest()
	{
		paginationParams = new QUPaginationParams();
		// Default paging sorts by viewCount in descending order using one sort key; a caller that
		// replaces paginationParams drops this sort.
		Sort sort = new Sort();
		sort.setKey("viewCount");
		sort.setDirection(Sort.ORDER_DESC);
		SortParams sortParams = new SortParams();
		sortParams.setSorts(new Sort[]{sort});
		paginationParams.setSortParams(sortParams);
	}
}
