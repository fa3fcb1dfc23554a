/*
 * The response to a facet search. It carries the hit array, the total count, the facet results,
 * and an echo of the request: query, drills, paging, sorting, threshold, filters and client flags.
 * It also holds the phonetic-search phase and any messages. All accessors only store or return
 * fields, and the array getters return the stored array itself, so changing a returned array
 * changes this response.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SortParams;

import java.io.Serializable;

public class FacetSearchResponse implements Serializable {
	private static final long serialVersionUID = -3695457609800907998L;
	
	
    /**
     * Starts true, so a response reads as deferred until setResultsDeferred(false) is called.
     */
    private boolean resultsDeferred = true;

	/**
	 * Starts as a zero-length array, so getResults is non-null until a caller stores null. By
	 * contrast, facetResults, drills, filters and messages start null, so callers must check
	 * those.
	 */
	private FacetSearchDTO[] results = new FacetSearchDTO[0];
    /**
     * Set separately from results, and nothing ties it to results.length.
     */
    private int totalCount = 0;
	private FacetSearchFacetResult[] facetResults;
	private String query;	
	private String[] drills;
	private PagingParams paging;
	private SortParams sorting;
	/**
	 * Defaults to 0.0f, unlike SearchOptions, whose phoneticThreshold defaults to -1.
	 */
	private float threshold;
	/**
	 * Null until set; otherwise one of the IntegratedSearchPhase values.
	 */
	private IntegratedSearchPhase phoneticSearchStatus;
	private Object[] filters;
	private String clientFlags;
	private String[] messages;
	public boolean isResultsDeferred() {
		return resultsDeferred;
	}
	public void setResultsDeferred(boolean resultsDeferred) {
		this.resultsDeferred = resultsDeferred;
	}
	public FacetSearchDTO[] getResults() {
		return results;
	}
	public void setResults(FacetSearchDTO[] results) {
		this.results = results;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public FacetSearchFacetResult[] getFacetResults() {
		return facetResults;
	}
	public void setFacetResults(FacetSearchFacetResult[] facetResults) {
		this.facetResults = facetResults;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public String[] getDrills() {
		return drills;
	}
	public void setDrills(String[] facetDrills) {
		this.drills = facetDrills;
	}
	public PagingParams getPaging() {
		return paging;
	}
	public void setPaging(PagingParams paging) {
		this.paging = paging;
	}
	public SortParams getSorting() {
		return sorting;
	}
	public void setSorting(SortParams sorting) {
		this.sorting = sorting;
	}
	public float getThreshold() {
		return threshold;
	}
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
	public IntegratedSearchPhase getPhoneticSearchStatus() {
		return phoneticSearchStatus;
	}
	public void setPhoneticSearchStatus(IntegratedSearchPhase phoneticSearchStatus) {
		this.phoneticSearchStatus = phoneticSearchStatus;
	}
	public Object[] getFilters() {
		return filters;
	}
	public void setFilters(Object[] filters) {
		this.filters = filters;
	}
	public String getClientFlags() {
		return clientFlags;
	}
	public void setClientFlags(String clientFlags) {
		this.clientFlags = clientFlags;
	}
	public String[] getMessages() {
		return messages;
	}
	public void setMessages(String[] messages) {
		this.messages = messages;
	}
	
	
	

	
	
}
