/*
 * Translates poll and survey requests into calls on the program manager singleton. execute picks a
 * private method by the request's PollingServiceMethods value, and each method reads its IDs from
 * the PollServiceRequest. Those IDs go to the manager with the request's response handler, so
 * answers return to the caller through that handler. Single poll-question and summary calls read
 * instanceQuestionRequestDTO, while survey fetches and submissions read questionRequestDTO or its
 * list form.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.PollServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * DeCODEfies calls from the client related to Polling and surveying, converts into appropriate SDK
 * method call
 */
public class PollingServiceBuilder extends BaseBuilder {


    public enum PollingServiceMethods implements SDKRequestService {
        getSurveyQuestions, getQuestion, submitAnswers, getSummarizedAnswers
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // The service must be a PollingServiceMethods value; a null service throws
        // NullPointerException. Every constant has a case, so each valid request reaches one
        // manager call.
        switch ((PollingServiceMethods) sdkRequest.getRequestService()) {
        case getQuestion:
            getQuestion((PollServiceRequest) sdkRequest);
            break;
        case getSummarizedAnswers:
            getSummarizedAnswers((PollServiceRequest) sdkRequest);
            break;
        case getSurveyQuestions:
            getSurveyQuestions((PollServiceRequest) sdkRequest);
            break;
        case submitAnswers:
            submitAnswers((PollServiceRequest) sdkRequest);
            break;
        }

    }

    /**
     * Make manager call to fetch a poll question
     */
    private void getQuestion(PollServiceRequest<QUQuestionDTO> sdkRequest) {

        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // Poll ID, poll instance ID and question ID are unpacked from instanceQuestionRequestDTO,
        // which must be set; the summary call below passes that DTO whole instead.
        programManager.getPollQuestion(sdkRequest.instanceQuestionRequestDTO.getPollId(), sdkRequest.instanceQuestionRequestDTO.getPollInstanceId(),
                sdkRequest.instanceQuestionRequestDTO.getQuestionId(), sdkRequest.getResponseHandler());
    }

    /**
     * Make manager call to fetch the summarized poll results
     */
    private void getSummarizedAnswers(PollServiceRequest<QUQuestionResponseSummaryDTO> sdkRequest) {

        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        programManager.getSummarizedResults(sdkRequest.instanceQuestionRequestDTO, sdkRequest.getResponseHandler());
    }

    /**
     * Make manager call to fetch the survey questions
     */
    private void getSurveyQuestions(PollServiceRequest<QUQuestionDTO[]> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // Program ID, poll ID and schedule-or-program ID all come from questionRequestDTO, which
        // must be non-null for this service.
        programManager.getSurveyQuestions(sdkRequest.questionRequestDTO.getProgramId(), sdkRequest.questionRequestDTO.getPollId(),
                sdkRequest.questionRequestDTO.getScheduleOrProgramId(), sdkRequest.getResponseHandler());
    }

    /**
     * Make manager call to and submit the Program poll or survey
     */
    private void submitAnswers(PollServiceRequest<Boolean> sdkRequest) {
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // A single questionRequestDTO takes priority; the list is read only when it is null.
        if (sdkRequest.questionRequestDTO != null) {
            programManager.submitPollOrSurveyResult(sdkRequest.questionRequestDTO, sdkRequest.getResponseHandler());
        } else {
            // Only the first list entry is submitted, so the list must hold at least one element
            // here; with two entries, the second is not sent by this call.
            programManager.submitPollOrSurveyResult(sdkRequest.questionRequestDTOList.get(0), sdkRequest.getResponseHandler());
        }

    }

}
