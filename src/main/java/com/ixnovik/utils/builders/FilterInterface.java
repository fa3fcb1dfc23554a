package com.ixnovik.utils.builders;

import com.ixnovik.mobile.viewer.client.SearchQuery;

/**
 * Interface to show the filters in the Fragments
 */
public interface FilterInterface 
{
	/**
	 * The filter path arrives as separate items, not one joined string.
	 */
	public void setFilterPath(String[] filterItems);
	public void setQuery(SearchQuery query);
}
