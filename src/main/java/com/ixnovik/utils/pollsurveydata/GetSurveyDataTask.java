/*
 * Loads all questions of a survey in the background and delivers them as a list to an RIResultInf
 * listener under request code GETSURVEY_TASK. doInBackground builds a PollServiceRequest for
 * getSurveyQuestions from the question request DTO and runs it through a PollingServiceBuilder.
 * The response handler reports the outcome itself rather than through a shared helper. Success
 * stores the questions under "RESULT"; error sends an empty Bundle, so a listener can detect
 * failure by the missing key.
 */
package com.ixnovik.utils.pollsurveydata;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.utils.RIOperationalResult;
import com.ixnovik.utils.RIResultInf;
import com.ixnovik.utils.builders.request.PollServiceRequest;
import com.ixnovik.utils.builders.service.PollingServiceBuilder;

import java.io.Serializable;
import java.util.Arrays;

public class GetSurveyDataTask extends AsyncTask<Void, Void, Void> {

	public final static int GETSURVEY_TASK = 98764;
	
	private RIResultInf resultInfo;
	private RIOperationalResult riOpResult = new RIOperationalResult();
	private QUQuestionRequestDTO questionRequestDTO;

	public GetSurveyDataTask(RIResultInf resultInfo,
	        QUQuestionRequestDTO questionRequestDTO) {
		this.resultInfo = resultInfo;
		this.questionRequestDTO = questionRequestDTO;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected Void doInBackground(Void... params) {
		// With a null request DTO no request is made and, unlike the two poll tasks, the listener
		// is never called.
		if (questionRequestDTO != null) {
			
			PollServiceRequest<QUQuestionDTO[]> pollServiceRequest =  new PollServiceRequest<QUQuestionDTO[]>();
			pollServiceRequest.questionRequestDTO = questionRequestDTO;
			pollServiceRequest.setRequestService(PollingServiceBuilder.PollingServiceMethods.getSurveyQuestions);
			pollServiceRequest.setResponseHandler(new QUSDKResponseHandler<QUQuestionDTO[]>() {

				@Override
				public void onSuccess(QUResponse<?> response) {
					if (resultInfo != null) {
						Bundle bundle = new Bundle();
						// The array is wrapped with Arrays.asList, whose list is Serializable and
						// so fits in the Bundle; the list keeps the array's order.
						bundle.putSerializable("RESULT", (Serializable) Arrays.asList((QUQuestionDTO[])response.getData()));
						riOpResult.setResult(bundle);
						resultInfo.resultReceived(riOpResult, GETSURVEY_TASK);
					}
				}

				@Override
				public void onError(QUResponse<?> response) {
					if (resultInfo != null) {
						riOpResult.setResult(new Bundle());
						resultInfo.resultReceived(riOpResult, GETSURVEY_TASK);
					}
				}
			});
			
			PollingServiceBuilder requestBuilder = new PollingServiceBuilder();
			requestBuilder.execute(pollServiceRequest);
		}
		return null;
	}
}
