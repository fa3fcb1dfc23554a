/*
 * A serializable full-text query made of the search text and a parameter map.
 */
package com.ixnovik.mobile.viewer.client;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class SearchQuery implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String queryText;
    private final String javaClass;
    private final Map<String, Object> params;

    public SearchQuery(String queryText, Map<String, Object> params) {
        javaClass = "com.ixnovik.vp.services.dto.search.FTSQuery";
        this.queryText = queryText;
        // A null map becomes the shared empty map, so getParams never returns null, but the map it
        // returns then cannot be added to.
        this.params = params == null ? Collections.<String, Object> emptyMap() : params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getQueryText() {
        return queryText;
    }
}
