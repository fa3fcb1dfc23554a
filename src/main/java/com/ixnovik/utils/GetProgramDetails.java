/*
 * Requests the details of one program by its identifier, optionally narrowed by a schedule
 * occurrence id, and reports them to a RIResultInf callback under GET_DETAILS_TASK. The
 * constructor builds the request, attaches the response handler and executes it through
 * ProgramDetailServiceBuilder, so creating an instance is what issues the call.
 */
package com.ixnovik.utils;

import android.os.Bundle;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.builders.request.ProgramDetailRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.ProgramDetailServiceBuilder;

/**
 * This class gives Program Details of Program Identifier/ Shortname
 * 
 *
 */
public class GetProgramDetails {

  /**
   * Correlation id the callback uses to tell this result apart from other tasks' results.
   */
  public static final int GET_DETAILS_TASK = 98585;
  private RIOperationalResult riOpResult = new RIOperationalResult();
  /** callback interface to notify the completion of task. */
  RIResultInf resultInfo;

  public GetProgramDetails(final RIResultInf resultInfo, String programIdentifier, String scheduleOccurenceId) {

    ProgramDetailRequest<QUProgramDetailsDTO> programDetailRequest = new ProgramDetailRequest<QUProgramDetailsDTO>();
    programDetailRequest.setRequestService(ProgramDetailServiceBuilder.ProgramDetailServiceMethods.fetchProgramDetails);
    // A null occurrence id leaves the request field unset.
    if (scheduleOccurenceId != null) {
      programDetailRequest.scheduleOccurenceId = scheduleOccurenceId;
    }
    programDetailRequest.programIdentifier = programIdentifier;
    programDetailRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramDetailsDTO>() {

      @Override
      public void onSuccess(QUResponse<?> response) {
        if (resultInfo != null) {
          Bundle bundle = new Bundle();
          bundle.putSerializable("RESULT", (QUProgramDetailsDTO)response.getData());
          riOpResult.setResult(bundle);
          // The callback is invoked directly on the thread running the handler; unlike
          // FetchPlayListTask, nothing is posted to the main looper.
          resultInfo.resultReceived(riOpResult, GET_DETAILS_TASK);
        }
      }

      @Override
      public void onError(QUResponse<?> response) {
        if (resultInfo != null) {
          Bundle bundle = new Bundle();
          // Errors are reported as a null RESULT, so callers must treat a null value as a failure.
          bundle.putSerializable("RESULT", null);
          riOpResult.setResult(bundle);
          resultInfo.resultReceived(riOpResult, GET_DETAILS_TASK);
        }
      }
    });

    SDKRequestBuilder requestBuilder = new ProgramDetailServiceBuilder();
    requestBuilder.execute(programDetailRequest);

  }
}
