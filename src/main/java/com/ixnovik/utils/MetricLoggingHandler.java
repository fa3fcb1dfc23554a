/*
 * Sends one set of program viewing data to the metric logging service on its own thread and
 * reports a Boolean outcome to a RIResultInf callback under the caller-supplied resultCode. run
 * builds a logProgramViewingData request and executes it through MetricLoggingServiceBuilder. Its
 * response handler routes both outcomes into postExecute.
 */
package com.ixnovik.utils;

import android.os.Bundle;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.utils.builders.request.MetricLoggingServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.MetricLoggingServiceBuilder;

/**
 * This class handles the metric logging calls
 * 
 *
 */
public class MetricLoggingHandler extends Thread {

  /**
   * Shared across reports, so a later postExecute call overwrites the earlier RESULT entry.
   */
  protected Bundle bundle = new Bundle();
  protected MetricLoggingData metricLoggingData;
  protected RIOperationalResult riOpResult = new RIOperationalResult();
  protected int resultCode;
  /** callback interface to notify the completion of task. */
  protected RIResultInf riResultInf;

  public MetricLoggingHandler(RIResultInf riResultInf, MetricLoggingData metricLoggingData, int resultCode) {

    this.riResultInf = riResultInf;
    this.metricLoggingData = metricLoggingData;
    this.resultCode = resultCode;
  }

  @Override
  public void run() {

    MetricLoggingServiceRequest<Boolean> metricLoggingRequest = new MetricLoggingServiceRequest<Boolean>();
    metricLoggingRequest.setRequestService(MetricLoggingServiceBuilder.MetricLoggingServiceMethods.logProgramViewingData);
    metricLoggingRequest.metricLoggingData = metricLoggingData;
    
    metricLoggingRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {

      @Override
      public void onSuccess(QUResponse<?> response) {
        // On success the service's Boolean is passed through unchanged.
        postExecute((Boolean)response.getData());
        
      }

      @Override
      public void onError(QUResponse<?> response) {
        // Errors always report false, whatever the response contains.
        postExecute(false);
      }
    });
    
    SDKRequestBuilder requestBuilder = new MetricLoggingServiceBuilder();
    requestBuilder.execute(metricLoggingRequest);

  }
  
  protected void postExecute(Boolean data) {

    if (riResultInf != null) {
      bundle.putSerializable("RESULT", data);
      riOpResult.setResult(bundle);
      // Called directly on the thread that runs the handler, with no hop to the main looper.
      riResultInf.resultReceived(riOpResult, resultCode);
    }
  }
  
}
