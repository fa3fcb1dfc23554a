package com.ixnovik.mobile.viewer.rest.search;

import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;

/**
 * Contains methods for handling search requests.
 */
public interface IQUSearchManager
{
    /**
     * Gets search results for video search criteria.
     *
     * @param searchTerms     The search terms to be used.
     * @param threshold       The search threshold.
     * @param paginationParam Pagination parameter object.
     * @param responseHandler A callback handler for when facet search results are available.
     */
    public void getSearchResults(String searchTerms, float threshold,
            QUPaginationParams paginationParam, QUSDKResponseHandler<QUFacetSearchResponse> responseHandler);

    /**
     * Gets speech search results for search criteria within a program.
     *
     * @param programId       The program id.
     * @param searchTerms     The search terms to be used.
     * @param threshold       The search threshold.
     * @param pagingParams    Pagination parameter object.
     * @param responseHandler A callback handler for when program search results are available.
     */
    public void getSpeechSearchResultsForProgram(String programId, String searchTerms, float threshold,
            QUPaginationParams pagingParams, QUSDKResponseHandler<QUProgramSearchResponse> responseHandler);

    /**
     * Gets speech search results for search criteria within specific content.
     *
     * @param streamDataId    The stream data id.
     * @param assetId         The asset id to get data for.
     * @param searchTerms     The search terms to be used.
     * @param threshold       The search threshold.
     * @param pagingParams    Pagination parameter object.
     * @param responseHandler A callback handler for when content search results are available.
     */
    public void getSpeechSearchResultsForContent(String streamDataId, String assetId, String searchTerms,
            float threshold, QUPaginationParams pagingParams,
            QUSDKResponseHandler<QUContentSearchResponse> responseHandler);

}
