/*
 * Turns program-detail requests into calls on two manager singletons. execute dispatches on the
 * ProgramDetailServiceMethods value. Plain and related detail fetches go to the program manager
 * with program ID, schedule occurrence ID and private access code. The EGC detail fetch uses only
 * the program ID, and the update adds the request's details DTO; both go to the EGC program
 * manager. Each method passes the request's response handler through unchanged, and the builder
 * keeps no state between calls.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUEGCProgramManager;
import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUEGCProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramUpdateJobDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.ProgramDetailRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * Converts the SDK request to appropriate call of the Qumu SDK component based on requested
 * service.
 * 
 */
public class ProgramDetailServiceBuilder extends BaseBuilder {

    // List of methods supported by ProgramDetailServiceBuilder
    public enum ProgramDetailServiceMethods implements SDKRequestService {
        /**
         * Each constant matches one case in execute and one private method below.
         */
        fetchProgramDetails, fetchProgramDetailsAndRelated, fetchEgcProgramDetailsDTO, updateProgramDetails
    }

    public ProgramDetailServiceBuilder() {
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // A null service makes this switch throw NullPointerException, and a service of another
        // enum type fails the cast.
        switch ((ProgramDetailServiceMethods) sdkRequest.getRequestService()) {
        case fetchProgramDetails:
            fetchProgramDetails((ProgramDetailRequest) sdkRequest);
            break;
        case fetchProgramDetailsAndRelated:
            fetchProgramDetailsAndRelated((ProgramDetailRequest) sdkRequest);
            break;
        case fetchEgcProgramDetailsDTO:
            fetchEgcProgramDetailsDTO((ProgramDetailRequest) sdkRequest);
            break;
        case updateProgramDetails:
            // As the last case it needs no break; a case added below it would need one placed here
            // first.
            updateProgramDetails((ProgramDetailRequest) sdkRequest);
        }
    }

    private void updateProgramDetails(ProgramDetailRequest<QUProgramUpdateJobDTO> programDetailRequest) {
        IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
        // Sends the request's programDetailsDTO for the given program ID; the handler receives a
        // QUProgramUpdateJobDTO, not the updated details.
        programManager.updateProgramDetails(programDetailRequest.programIdentifier, programDetailRequest.programDetailsDTO, programDetailRequest.getResponseHandler());
    }

    private void fetchEgcProgramDetailsDTO(ProgramDetailRequest<QUEGCProgramDetailsDTO> programDetailRequest) {
        IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
        // Only the program ID is used; any schedule occurrence or access code in the request is
        // ignored for EGC details.
        programManager.fetchEgcProgramDetailsById(programDetailRequest.programIdentifier, programDetailRequest.getResponseHandler());
    }

    private void fetchProgramDetailsAndRelated(ProgramDetailRequest<QUProgramDetailAndRelated> programDetailRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // Takes the same three identifiers as fetchProgramDetails, but the handler receives
        // QUProgramDetailAndRelated instead of QUProgramDetailsDTO.
        programManager.getProgramDetailsAndRelated(programDetailRequest.programIdentifier, programDetailRequest.scheduleOccurenceId, programDetailRequest.privateAccessCode,
                programDetailRequest.getResponseHandler());
    }

    /**
     * Executes the appropriate QUProgramManager method call for fetching program details
     * 
     * @param programDetailRequest - ProgramDetailRequest object that holds the neccessary params to process
     *            the request
     */
    private void fetchProgramDetails(ProgramDetailRequest<QUProgramDetailsDTO> programDetailRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // The schedule occurrence ID and private access code are forwarded exactly as the request
        // holds them, with no checks here.
        programManager.getProgramDetails(programDetailRequest.programIdentifier, programDetailRequest.scheduleOccurenceId, programDetailRequest.privateAccessCode,
                programDetailRequest.getResponseHandler());
    }

}
