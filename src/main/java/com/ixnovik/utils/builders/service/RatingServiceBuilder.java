/*
 * Routes rating requests to the program manager: execute casts the request's service to
 * RatingServiceMethods and forwards the like request with the request's own response handler.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.RatingServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * deCODE and route client App calls to like program using appropriate SDK method
 */
public class RatingServiceBuilder extends BaseBuilder {

    public enum RatingServiceMethods implements SDKRequestService {
        likeOrUnlikeEntity, addRating
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        switch ((RatingServiceMethods) sdkRequest.getRequestService()) {
        case likeOrUnlikeEntity:
            likeOrUnlikeEntity((RatingServiceRequest) sdkRequest);
            break;
        }

    }

    /**
     * Like or unlike the Program
     */
    private void likeOrUnlikeEntity(RatingServiceRequest<Boolean> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // The like flag sets the direction, so one manager call serves both liking and unliking,
        // with the access code passed along for private programs.
        programManager.likeProgram(sdkRequest.programId, sdkRequest.privateAccessCode, sdkRequest.like, sdkRequest.getResponseHandler());
    }


}
