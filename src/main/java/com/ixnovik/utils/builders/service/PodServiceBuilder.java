package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.viewer.IQUViewerManager;
import com.ixnovik.mobile.viewer.rest.viewer.QUViewerManager;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.PODDataRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * Routes the client Apps logical call to use the appropriate SDK manager method and populate with
 * the appropriate params
 */
public class PodServiceBuilder extends BaseBuilder {


    /**
     * Each constant needs a case in execute. Both route to QUViewerManager page calls.
     */
    public enum PodServiceMethods implements SDKRequestService {
        getHomePodData, getChannelPodData
    }

    public PodServiceBuilder() {
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {

        // An unlisted constant does nothing, and a null service throws a NullPointerException.
        switch ((PodServiceMethods) sdkRequest.getRequestService()) {

        case getHomePodData:
            getHomePodData((PODDataRequest) sdkRequest);
            break;
        case getChannelPodData:
            getChannelPodData((PODDataRequest) sdkRequest);
            break;

        }

    }

    /**
     * Executes the appropriate QUViewerManager method call for fetching the Channel's POD data
     *
     * @param sdkRequest - PODDataRequest object that holds the necessary params to process the request
     */
    private void getChannelPodData(PODDataRequest<QUPageDTO[]> sdkRequest) {
        IQUViewerManager viewerManager = QUViewerManager.getInstance(QumuApplication.getQumuApplication());
        // The flag is fixed to true here, the same as for the home page.
        viewerManager.getChannelsPage(sdkRequest.channelIdentifier, true, sdkRequest.getResponseHandler());
    }

    /**
     * Executes the appropriate QUViewerManager method call for fetching the Home POD data
     *
     * @param sdkRequest - PODDataRequest object that holds the necessary params to process the request
     */
    private void getHomePodData(PODDataRequest<QUPageDTO[]> sdkRequest) {
        IQUViewerManager viewerManager = QUViewerManager.getInstance(QumuApplication.getQumuApplication());
        // No request field other than the handler is read for the home page.
        viewerManager.getHomePage(true, sdkRequest.getResponseHandler());
    }

}
