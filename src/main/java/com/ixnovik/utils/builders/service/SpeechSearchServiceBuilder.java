/*
 * Dispatches a speech-search request to one of three search-manager queries chosen by its service
 * value, casting the request to the response type that query yields. Every query passes the
 * request's query text, threshold, pagination and response handler; the content query adds a
 * stream data identifier and asset id, and the program query adds a program id. Results reach the
 * caller only through that handler.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.search.IQUSearchManager;
import com.ixnovik.mobile.viewer.rest.search.QUSearchManager;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;
import com.ixnovik.utils.builders.request.SpeechSearchServiceRequest;

public class SpeechSearchServiceBuilder extends BaseBuilder {


    /**
     * getSpeechSearchResults maps to the manager's general getSearchResults call, not a per-item
     * one.
     */
    public enum SpeechSearchServiceMethods implements SDKRequestService {
        getSearchResultsForContentItem,
        getSpeechSearchResults,
        getSearchResultsForProgram
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // A service value from another enum type throws ClassCastException on this cast.
        SpeechSearchServiceMethods requestMethod = (SpeechSearchServiceMethods) sdkRequest
                .getRequestService();
        switch (requestMethod) {
            case getSearchResultsForContentItem:
                getSearchResultsForContentItem((SpeechSearchServiceRequest<QUContentSearchResponse>) sdkRequest);
                break;
            case getSpeechSearchResults:
                getSpeechSearchResults((SpeechSearchServiceRequest<QUFacetSearchResponse>) sdkRequest);
                break;
            case getSearchResultsForProgram:
                getSearchResultsForProgram((SpeechSearchServiceRequest<QUProgramSearchResponse>) sdkRequest);
                break;
        }
    }

    /*
		 * Get Speech search results
		 */
    private void getSpeechSearchResults(SpeechSearchServiceRequest<QUFacetSearchResponse> sdkRequest) {

        IQUSearchManager searchManager = QUSearchManager.getInstance(QumuApplication.getQumuApplication());
        searchManager.getSearchResults(sdkRequest.query,
                sdkRequest.threshold, sdkRequest.paginationParams,
                sdkRequest.getResponseHandler());
    }

    /*
     * Get searchresults for particular content
     */
    private void getSearchResultsForContentItem(
            SpeechSearchServiceRequest<QUContentSearchResponse> sdkRequest) {
        IQUSearchManager searchManager = QUSearchManager.getInstance(QumuApplication.getQumuApplication());
        // Argument order matters here: stream data identifier, then asset id, then the shared
        // query, threshold and paging.
        searchManager.getSpeechSearchResultsForContent(
                sdkRequest.streamDataIdentifier, sdkRequest.assetId,
                sdkRequest.query, sdkRequest.threshold,
                sdkRequest.paginationParams, sdkRequest.getResponseHandler());
    }

    /*
     * Get search results for particular program
     */
    private void getSearchResultsForProgram(
            SpeechSearchServiceRequest<QUProgramSearchResponse> sdkRequest) {
        IQUSearchManager  searchManager = QUSearchManager.getInstance(QumuApplication.getQumuApplication());

        // The program id scopes the search; query, threshold and paging are the same fields the
        // other two searches use.
        searchManager.getSpeechSearchResultsForProgram(
                sdkRequest.programId, sdkRequest.query,
                sdkRequest.threshold, sdkRequest.paginationParams,
                sdkRequest.getResponseHandler());
    }

}
