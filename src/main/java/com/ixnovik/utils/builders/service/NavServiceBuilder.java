package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.IQUViewerManager;
import com.ixnovik.mobile.viewer.rest.viewer.QUViewerManager;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategoryDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * deCODEfies request from client Apps for channels, programs, and categories. forwards the logical
 * call to appropriate Qumu SDK method invocation
 */
public class NavServiceBuilder extends BaseBuilder {


    /**
     * The switch in execute must name each constant added here. An unlisted constant is silently
     * ignored.
     */
    public enum NavServiceMethods implements SDKRequestService {
        fetchAllCategories, fetchCategoryDetailsById, fetchAllChannels, fetchAllPrograms, fetchProgramsByTag, fetchChannelDetailsById, fetchProgramsByChannelId, 
        fetchDownloadablePrograms
    }

    public NavServiceBuilder() {
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {

        // There is no default branch, so a constant without a case does nothing and the handler is
        // never called.
        switch ((NavServiceMethods) sdkRequest.getRequestService()) {

        case fetchAllCategories:
            fetchAllCategories((NavItemListRequest) sdkRequest);
            break;
        case fetchCategoryDetailsById:
            fetchCategoryDetailsById((NavItemListRequest) sdkRequest);
            break;
        case fetchAllChannels:
            fetchAllChannels((NavItemListRequest) sdkRequest);
            break;
        case fetchChannelDetailsById:
            fetchChannelDetailsById((NavItemListRequest) sdkRequest);
            break;
        case fetchAllPrograms:
            fetchAllPrograms((NavItemListRequest) sdkRequest);
            break;
        case fetchProgramsByTag:
            fetchProgramsByTag((NavItemListRequest) sdkRequest);
            break;
        case fetchProgramsByChannelId:
            fetchProgramsByChannelId((NavItemListRequest) sdkRequest);
            break;
        case fetchDownloadablePrograms:
            fetchDownloadablePrograms((NavItemListRequest) sdkRequest);
            break;
        }

    }

    /**
     * Only the paging parameters apply here. Search text, tag and paths are not read.
     */
    private void fetchDownloadablePrograms(NavItemListRequest<QUProgramSummaryDTO[]> sdkRequest) {
        IQUProgramManager viewerManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        viewerManager.getDownloadablePrograms(sdkRequest.paginationParams, sdkRequest.getResponseHandler());
    }

    /**
     * Executes the appropriate QUProgramManager method call for fetching programs by query
     * 
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the
     *            request
     */
    private void fetchProgramsByTag(NavItemListRequest<QUProgramSummaryDTO[]> sdkRequest) {
        // This reuses the query search, with paths as the query terms. Tag lookups and free-text
        // searches go through the same manager call.
        IQUProgramManager viewerManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        viewerManager.getAllProgramsByQuery(sdkRequest.paginationParams, sdkRequest.paths, sdkRequest.getResponseHandler());
    }

   /**
     * Executes the appropriate QUViewerManager method call for fetching categories
     *
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the request
     */
    private void fetchAllCategories(NavItemListRequest<QUCategorySummaryDTO[]> sdkRequest) {
        IQUViewerManager viewerManager = QUViewerManager.getInstance(QumuApplication.getQumuApplication());
        // searchQuery is passed through as given and may narrow the category list.
        viewerManager.getAllCategories(sdkRequest.paginationParams, sdkRequest.searchQuery, sdkRequest.getResponseHandler());
    }

    /**
     * Executes the appropriate QUViewerManager method call for fetching category details
     *
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the request
     */
    private void fetchCategoryDetailsById(NavItemListRequest<QUCategoryDetailsDTO> sdkRequest) {
        IQUViewerManager viewerManager = QUViewerManager.getInstance(QumuApplication.getQumuApplication());
        // tagIdentifier serves as the category id here.
        viewerManager.getCategoryDetailsById(sdkRequest.tagIdentifier, sdkRequest.getResponseHandler());
    }

    /**
     * Executes the appropriate QUViewerManager method call for fetching channels
     *
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the request
     */
    private void fetchAllChannels(NavItemListRequest<QUChannelSummaryDTO[]> sdkRequest) {
        IQUViewerManager viewerManager = QUViewerManager.getInstance(QumuApplication.getQumuApplication());
        // Both tagIdentifier and searchQuery are passed, so one call can filter channels by tag
        // and by text.
        viewerManager.getAllChannels(sdkRequest.paginationParams, sdkRequest.tagIdentifier, sdkRequest.searchQuery, sdkRequest.getResponseHandler());
    }

     /**
     * Executes the appropriate QUViewerManager method call for fetching channel details
     *
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the request
     */
    private void fetchChannelDetailsById(NavItemListRequest<QUChannelDetailsDTO> sdkRequest) {
        IQUViewerManager viewerManager = QUViewerManager.getInstance(QumuApplication.getQumuApplication());
        // tagIdentifier serves as the channel id here.
        viewerManager.getChannelDetailsById(sdkRequest.tagIdentifier, sdkRequest.getResponseHandler());
    }

    /**
     * Executes the appropriate QUProgramManager method call for fetching programs
     *
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the request
     */
    private void fetchAllPrograms(NavItemListRequest<QUProgramSummaryDTO[]> sdkRequest) {
        IQUProgramManager viewerManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // The query search is used only when both the query and its text are non-null. Otherwise
        // the unfiltered listing is fetched.
        if (sdkRequest.searchQuery != null && sdkRequest.searchQuery.getQueryText() != null) {
            // The text is wrapped in a one-element array, the same form that fetchProgramsByTag
            // passes as paths.
            viewerManager.getAllProgramsByQuery(sdkRequest.paginationParams, new String[] { sdkRequest.searchQuery.getQueryText() }, sdkRequest.getResponseHandler());
        } else {
            viewerManager.getAllPrograms(sdkRequest.paginationParams, sdkRequest.getResponseHandler());
        }
    }


    /**
     * Executes the appropriate QUProgramManager method call for fetching programs by channel ID
     *
     * @param sdkRequest - NavItemListRequest object that holds the necessary params to process the request
     */
    private void fetchProgramsByChannelId(NavItemListRequest<QUProgramSummaryDTO[]> sdkRequest) {
        IQUProgramManager viewerManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // Only paths[0] is read, as the channel id. paths must be non-null and non-empty, or this
        // throws before any request is made.
        viewerManager.getProgramsByChannelId(sdkRequest.paths[0], sdkRequest.paginationParams, sdkRequest.getResponseHandler());
    }

}
