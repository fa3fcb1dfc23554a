/*
 * Maps favorite operations onto the program manager singleton. execute casts the service to
 * FavoriteServiceMethods and the request to a FavoriteServiceRequest typed for the expected
 * result. The chosen helper then forwards the needed request fields with the request's response
 * handler, so results reach the caller only through that handler.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.FavoriteServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class FavoriteServiceBuilder extends BaseBuilder {

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // A service enum of another type throws ClassCastException here, and a null one makes the
        // switch throw NullPointerException.
        FavoriteServiceMethods serviceMethod = (FavoriteServiceMethods) sdkRequest.getRequestService();
        switch (serviceMethod) {
            case togglefavorite:
                togglefavorite((FavoriteServiceRequest<Boolean>) sdkRequest);
                break;
            case getAllFavorites:
                getAllFavorites((FavoriteServiceRequest<QUProgramSummaryDTO[]>) sdkRequest);
                break;
        }
    }

    private void getAllFavorites(FavoriteServiceRequest<QUProgramSummaryDTO[]> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // paginationParams is passed to the manager without any check here.
        programManager.getFavoritePrograms(sdkRequest.paginationParams, sdkRequest.getResponseHandler());

    }

    private void togglefavorite(FavoriteServiceRequest<Boolean> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // The helper reads no current state, so the caller must supply isFavorite along with
        // programId and privateAccessCode.
        programManager.toggleFavorite(sdkRequest.programId, sdkRequest.privateAccessCode,sdkRequest.isFavorite, sdkRequest.getResponseHandler());
    }

    /**
     * Both values have a case in execute.
     */
    public enum FavoriteServiceMethods implements SDKRequestService {
        togglefavorite,
        getAllFavorites
    }
}
