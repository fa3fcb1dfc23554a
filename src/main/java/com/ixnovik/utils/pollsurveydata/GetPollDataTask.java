/*
 * Fetches one poll question in the background and hands it to an RIResultInf listener.
 * doInBackground builds a PollServiceRequest for the getQuestion method from the request DTO given
 * to the constructor, attaches a response handler and runs the request through a
 * PollingServiceBuilder. Success and error both end in postExecute, which wraps the question, or
 * null, in a Bundle under "RESULT" inside the reused RIOperationalResult and reports it with
 * GETPOLL_TASK. A null request DTO skips the network call and reports null at once.
 */
package com.ixnovik.utils.pollsurveydata;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.utils.RIOperationalResult;
import com.ixnovik.utils.RIResultInf;
import com.ixnovik.utils.builders.request.PollServiceRequest;
import com.ixnovik.utils.builders.service.PollingServiceBuilder;

public class GetPollDataTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Request code passed with each result so that a listener serving several tasks can tell this
	 * task's results apart.
	 */
	public final static int GETPOLL_TASK = 98742;
	
	private RIResultInf resultInfo;
	private RIOperationalResult riOpResult = new RIOperationalResult();
	private QUInstanceQuestionRequestDTO instanceQuestionRequestDTO;

	public GetPollDataTask(RIResultInf resultInfo,
			QUInstanceQuestionRequestDTO instanceQuestionRequestDTO) {
		this.resultInfo = resultInfo;
		this.instanceQuestionRequestDTO = instanceQuestionRequestDTO;

	}

	/**
	 * A plain method, not AsyncTask's onPostExecute, so it runs on whichever thread calls it: the
	 * response handler's thread or the background thread. With a null listener the result is
	 * dropped.
	 */
	protected void postExecute(QUQuestionDTO result) {

		if (resultInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("RESULT", result);
			riOpResult.setResult(bundle);
			resultInfo.resultReceived(riOpResult, GETPOLL_TASK);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected Void doInBackground(Void... params) {
		if (instanceQuestionRequestDTO != null) {
			PollServiceRequest<QUQuestionDTO> pollServiceRequest = new PollServiceRequest<QUQuestionDTO>();
			pollServiceRequest.instanceQuestionRequestDTO = instanceQuestionRequestDTO;
			pollServiceRequest.setRequestService(PollingServiceBuilder.PollingServiceMethods.getQuestion);
			pollServiceRequest.setResponseHandler(new QUSDKResponseHandler<QUQuestionDTO>() {

				@Override
				public void onSuccess(QUResponse<?> response) {
					postExecute((QUQuestionDTO)response.getData());					
				}

				@Override
				public void onError(QUResponse<?> response) {
					// Errors carry no data to the listener, which sees a null "RESULT" exactly as
					// for a missing request DTO.
					postExecute(null);
				}
			});
			PollingServiceBuilder requestBuilder = new PollingServiceBuilder();
			requestBuilder.execute(pollServiceRequest);
		} else {
			postExecute(null);
		}
		
		return null;
	}
}
