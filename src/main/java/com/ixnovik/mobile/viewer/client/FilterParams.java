/*
 * Wraps a search query as the single filter argument, under the fixed key ftsQuery.
 */
package com.ixnovik.mobile.viewer.client;

public class FilterParams {
    private final String filterKey;
    private Object[] filterArgs;
    
    public FilterParams( SearchQuery query )
    {
    	filterKey = "ftsQuery";
    	
        filterArgs = new Object[] { query };
    }

    public Object[] getFilterArgs() {
        return filterArgs;
    }
}
