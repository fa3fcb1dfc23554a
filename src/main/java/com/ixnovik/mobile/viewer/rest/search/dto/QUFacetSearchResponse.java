/*
 * Holds a cross-program speech search result as mapped from JSON: the query, a completion flag
 * that the search manager checks before it stops requesting, the program hits, facet results,
 * server messages and the threshold used.
 */
package com.ixnovik.mobile.viewer.rest.search.dto;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.speech.FacetSearchFacetResult;

import java.io.Serializable;

public class QUFacetSearchResponse implements Serializable {

    private static final long serialVersionUID = -3695457609800907998L;

    private String messages[];

    private String query;
    /**
     * Defaults to false, so a response that lacks the field counts as unfinished and is requested
     * again.
     */
    private boolean searchComplete = false;

    /**
     * Empty by default, so a response without displayedResults gives an empty array rather than
     * null, unless null is mapped in explicitly.
     */
    private QUFacetSearchDTO[] displayedResults = new QUFacetSearchDTO[] {};
    private FacetSearchFacetResult[] facetResults;

    /**
     * Mapped from the JSON key phoneticThreshold.
     */
    @SerializedName("phoneticThreshold")
    private float threshold;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean isSearchComplete() {
        return searchComplete;
    }

    public void setSearchComplete(boolean searchComplete) {
        this.searchComplete = searchComplete;
    }

    public QUFacetSearchDTO[] getDisplayedResults() {
        return displayedResults;
    }

    public void setDisplayedResults(QUFacetSearchDTO[] displayedResults) {
        this.displayedResults = displayedResults;
    }

    public FacetSearchFacetResult[] getFacetResults() {
        return facetResults;
    }

    public void setFacetResults(FacetSearchFacetResult[] facetResults) {
        this.facetResults = facetResults;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

}
