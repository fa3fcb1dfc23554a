/*
 * Fetches the summarized answers for a poll question and reports them to an RIResultInf listener.
 * doInBackground fills a PollServiceRequest with the instance question DTO and the
 * getSummarizedAnswers method, then runs it through a PollingServiceBuilder. The response handler
 * routes both outcomes to postExecute, which stores the summary under "RESULT" in a Bundle held by
 * the reused RIOperationalResult and calls resultReceived with GETPOLL_GRAPH_TASK.
 */
package com.ixnovik.utils.pollsurveydata;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.utils.RIOperationalResult;
import com.ixnovik.utils.RIResultInf;
import com.ixnovik.utils.builders.request.PollServiceRequest;
import com.ixnovik.utils.builders.service.PollingServiceBuilder;

public class GetPollGraphDataTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Request code identifying this task's results to the listener.
	 */
	public final static int GETPOLL_GRAPH_TASK = 98711;
	
	private RIResultInf resultInfo;
	private RIOperationalResult riOpResult = new RIOperationalResult();
	private QUInstanceQuestionRequestDTO instanceQuestionRequestDTO;

	public GetPollGraphDataTask(RIResultInf resultInfo,
			QUInstanceQuestionRequestDTO instanceQuestionRequestDTO) {
		this.resultInfo = resultInfo;
		this.instanceQuestionRequestDTO = instanceQuestionRequestDTO;

	}
	
	/**
	 * Runs on the thread that calls it rather than through AsyncTask's UI-thread hook, and reports
	 * nothing when there is no listener.
	 */
	protected void postExecute(QUQuestionResponseSummaryDTO result) {

		if (resultInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("RESULT", result);
			riOpResult.setResult(bundle);
			resultInfo.resultReceived(riOpResult, GETPOLL_GRAPH_TASK);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected Void doInBackground(Void... params) {
		if (instanceQuestionRequestDTO != null) {
			PollServiceRequest<QUQuestionResponseSummaryDTO> pollServiceRequest = new PollServiceRequest<QUQuestionResponseSummaryDTO>();
			pollServiceRequest.instanceQuestionRequestDTO = instanceQuestionRequestDTO;
			pollServiceRequest.setRequestService(PollingServiceBuilder.PollingServiceMethods.getSummarizedAnswers);
			pollServiceRequest.setResponseHandler(new QUSDKResponseHandler<QUQuestionResponseSummaryDTO>() {

				@Override
				public void onSuccess(QUResponse<?> response) {
					postExecute((QUQuestionResponseSummaryDTO)response.getData());
				}

				@Override
				public void onError(QUResponse<?> response) {
					// Unlike the single-question task, the error path still passes the response's
					// data on as a summary, so the listener receives whatever the error response
					// held.
					postExecute((QUQuestionResponseSummaryDTO)response.getData());
				}
			});
			PollingServiceBuilder requestBuilder = new PollingServiceBuilder();
			requestBuilder.execute(pollServiceRequest);
		} else {
			// A null request DTO reports a null summary right away, without any network call.
			postExecute(null);
		}
		
		return null;
	}
}
