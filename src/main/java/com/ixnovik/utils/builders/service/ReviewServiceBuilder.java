/*
 * Routes a review request to one of five comment operations on the program manager, picked by the
 * request's service value. execute casts that value to the enum, and each branch casts the request
 * to the generic type matching its result: a comment array for fetching, one comment for adding,
 * and Boolean for flag, update and delete. Every operation sends the program id and passes the
 * request's own response handler, so results arrive through that handler rather than a return
 * value.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.ReviewServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class ReviewServiceBuilder extends BaseBuilder {

    /**
     * Each constant names the private method execute calls for it; a request meant for this
     * builder must carry one of these as its service.
     */
    public enum ReviewServiceMethods implements SDKRequestService {
        fetchComments,
        flagComment,
        addComment,
        updateComment,
        deleteComment

    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // A service value from another enum type throws ClassCastException here, and a null one
        // throws NullPointerException at the switch.
        ReviewServiceMethods requestMethod = (ReviewServiceMethods) sdkRequest.getRequestService();
        switch (requestMethod) {
            case fetchComments:
                fetchComments((ReviewServiceRequest<QUCommentDTO[]>) sdkRequest);
                break;

            case flagComment:
                flagComment((ReviewServiceRequest<Boolean>) sdkRequest);
                break;

            case addComment:
                addComment((ReviewServiceRequest<QUCommentDTO>) sdkRequest);
                break;

            case updateComment:
                updateComment((ReviewServiceRequest<Boolean>) sdkRequest);
                break;

            case deleteComment:
                deleteComment((ReviewServiceRequest<Boolean>) sdkRequest);
                break;

            default:break;
        }

    }

    /**
     * Only the comment id is sent, so commentDTO must be non-null though its other fields are not
     * used; flagComment follows the same rule.
     */
    private void deleteComment(ReviewServiceRequest<Boolean> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        programManager.deleteComment(sdkRequest.programId ,
                sdkRequest.commentDTO.getCommentId(), sdkRequest.getResponseHandler());

    }

    private void updateComment(ReviewServiceRequest<Boolean> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        programManager.updateComment(sdkRequest.programId , sdkRequest.commentDTO ,
                sdkRequest.getResponseHandler());
    }




    /**
     * Adding sends the whole DTO plus privateAccessCode, and its handler is typed for the created
     * comment rather than a Boolean.
     */
    private void addComment(ReviewServiceRequest<QUCommentDTO> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        programManager.addComment(sdkRequest.programId , sdkRequest.commentDTO ,
                sdkRequest.privateAccessCode, sdkRequest.getResponseHandler());
    }


    private void flagComment(ReviewServiceRequest<Boolean> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        programManager.flagComment(sdkRequest.programId , sdkRequest.commentDTO.getCommentId() ,
                sdkRequest.getResponseHandler());
    }

    /**
     * Fetching goes through getAllComments with paginationParams, so which page comes back depends
     * on the request, not on this builder.
     */
    private void fetchComments(ReviewServiceRequest<QUCommentDTO[]> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        programManager.getAllComments(sdkRequest.programId , sdkRequest.privateAccessCode,
                sdkRequest.paginationParams, sdkRequest.getResponseHandler());
    }
}
