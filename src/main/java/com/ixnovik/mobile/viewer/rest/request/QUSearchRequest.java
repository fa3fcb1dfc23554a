/*
 * Request for search calls that forwards the URL, parameters and response class to QURequest. It
 * carries the search inputs as mutable fields: program, stream data and asset ids, search terms, a
 * threshold and SearchOptions. Construction sets none of these, so callers fill in the ones their
 * search needs through the setters.
 */
package com.ixnovik.mobile.viewer.rest.request;

import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;

/**
 * Description: Sub Class extends from QURequest of Search calls requests
 */
public class QUSearchRequest<T> extends QURequest<T>
{
    private static final long serialVersionUID = 1L;
    private String programId;
    private String streamDataId;
    private String assetId;
    private String searchTerms;
    /**
     * This is a primitive float, so an unset threshold reads as 0.0f rather than null, and a value
     * that was never set cannot be told apart from an explicit zero.
     */
    private float threshold;
    /**
     * Stays null until setSearchOptions is called.
     */
    private SearchOptions searchOptions;

    public QUSearchRequest(String requestURL, QUParams params, Class<?> respType)
    {
        super(requestURL, params, respType);
    }

    public String getProgramId()
    {
        return programId;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public String getSearchTerms()
    {
        return searchTerms;
    }

    public void setSearchTerms(String searchTerms)
    {
        this.searchTerms = searchTerms;
    }

    public float getThreshold()
    {
        return threshold;
    }

    public void setThreshold(float threshold)
    {
        this.threshold = threshold;
    }

    public SearchOptions getSearchOptions()
    {
        return searchOptions;
    }

    public void setSearchOptions(SearchOptions searchOptions)
    {
        this.searchOptions = searchOptions;
    }

    public String getStreamDataId()
    {
        return streamDataId;
    }

    public void setStreamDataId(String streamDataId)
    {
        this.streamDataId = streamDataId;
    }

    public String getAssetId()
    {
        return assetId;
    }

    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

}
