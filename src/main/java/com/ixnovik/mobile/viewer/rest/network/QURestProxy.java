/*
 * Sends each SDK request to the REST HTTP client off the main thread and hands the outcome to a
 * response handler. execute starts an AsyncTask. Its doInBackground picks the client call by HTTP
 * method and turns any exception into an error response. Its onPostExecute then chooses between
 * success, a SAML login trigger, an access-token reset followed by a retry, or a plain error. A
 * retry calls execute again with the same request and handler, and resetCount limits how many
 * retries happen in a row.
 */
package com.ixnovik.mobile.viewer.rest.network;

import static com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger.LogLevel.LOG_DEBUG;
import static com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger.LogLevel.LOG_ERROR;
import static com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger.LogLevel.LOG_VERBOSE;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.IQUClientStatusListener;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;

class QURestProxy implements IQUNetworkProxy{
	
	QURestHTTPClient restClient;
	
	private static final String TAG = QURestProxy.class.getName();
	
	private Context mContext;
	
	private IQUClientStatusListener statusListener;
	
	/**
	 * Counts unauthorized retries in a row for every request sent through this proxy; each branch
	 * except the retry branch sets it back to 0.
	 */
	private int resetCount;

	public QURestProxy(Context context,IQUClientStatusListener listener){
		restClient=QURestHTTPClient.getInstance(context);
		mContext = context;
		this.statusListener = listener;
		resetCount = 0;
	}
	
	@Override
	public void execute(final QURequest<?> sdkRequest,final QUSDKResponseHandler<?> sdkResponseHandler){
		QUSDKLoggger.printLog(LOG_VERBOSE,TAG, "execute"+ "====>>>> Start ");
		QUSDKLoggger.printLog(LOG_DEBUG,TAG, "execute"+ "====>>>> httpMethod "+sdkRequest.getHttpMethod());
		// The task reads the request and handler from the enclosing final parameters, so nothing
		// is passed to executeOnExecutor. doInBackground runs on the given executor and
		// onPostExecute on the main thread.
		new AsyncTask<String, Void, QUResponse<?>>() {
			
		@Override
		protected QUResponse<?> doInBackground(String... params) {
			try{

				QUResponse<?> sdkResponse=null;
				switch(sdkRequest.getHttpMethod()){
					case GET:{
						sdkResponse=restClient.sendGetRequest(sdkRequest.getRequestURL(),sdkRequest.getParams(),sdkRequest.getResponseClass());
						break;
					}
					case POST:{
						sdkResponse=restClient.sendPostRequest(sdkRequest.getRequestURL(),sdkRequest.getData(),sdkRequest.getParams(),sdkRequest.getResponseClass());
						break;
					}
					case PUT:{
						sdkResponse=restClient.sendPutRequest(sdkRequest.getRequestURL(),sdkRequest.getData(),sdkRequest.getParams(),sdkRequest.getResponseClass());
						break;
					}
					case DELETE:{
						sdkResponse=restClient.sendDeleteRequest(sdkRequest.getRequestURL(),sdkRequest.getParams(),sdkRequest.getResponseClass());
						break;
					}
					// Any other method leaves sdkResponse null, and onPostExecute then falls
					// through to onError(null).
					default:
						break;
					
				}
				return sdkResponse;
			}catch(Exception ex){
				QUSDKLoggger.printLog(LOG_ERROR,TAG,"execute"+"====>>>> doInBackground"+"====>>>> Exception: ",ex);
				ex.printStackTrace();
				@SuppressWarnings("rawtypes")
				QUResponse errorResponse = new QUResponse();
				// The exception becomes a response with QU_ERROR_CATCH_BLOCK and the exception
				// message, so the handler gets an outcome instead of the task failing.
				QUError error = new QUError();
				error.setStatusCode(QUErrorCodes.QU_ERROR_CATCH_BLOCK);
				error.setMessage(ex.getMessage());
				errorResponse.setError(error);
				return errorResponse;
			}
			 
		}
		// Branches are tried in order: success, unauthorized with web SSO, unauthorized with
		// stored non-empty credentials and a retry left, then everything else, including a null
		// response.
		@Override
		protected void onPostExecute(QUResponse<?> sdkResponse) {
			super.onPostExecute(sdkResponse);
			QUUserDetailsManager userDetailsManager = QUUserDetailsManager.getInstance(mContext);
			if(sdkResponseHandler!=null){
				if(sdkResponse != null && sdkResponse.getResult()== QUResult.SUCCESS){
					QUSDKLoggger.printLog(LOG_DEBUG,TAG,"onPostExecute"+"====>>>> SUCCESS");
					//Reset count for resetting access token
					resetCount = 0;
					sdkResponseHandler.onSuccess(sdkResponse);
				}else if(sdkResponse != null && sdkResponse.getError() != null && sdkResponse.getError().getStatusCode() == QUErrorCodes.QU_ERROR_UNAUTHORIZED && QUConfigManager.getInstance(mContext).getConfigParams() != null && QUConfigManager.getInstance(mContext).getConfigParams().isWebSSO()){
					//Reset count for resetting access token
					resetCount = 0;
					//Trigger saml icp web login
					if(statusListener != null){
						statusListener.onTriggerLoginForSAML();
					}
					//call error
					sdkResponseHandler.onError(sdkResponse);
				}else if(sdkResponse!=null && sdkResponse.getError()!=null && sdkResponse.getError().getStatusCode() == QUErrorCodes.QU_ERROR_UNAUTHORIZED && userDetailsManager.getUserName() !=null && !userDetailsManager.getUserName().isEmpty() && userDetailsManager.getPassword() != null && !userDetailsManager.getPassword().isEmpty() && resetCount <=2){
					//Need to reset oauth token
					resetCount++;
					// Worked count: from 0, three unauthorized responses in a row raise resetCount
					// to 1, 2 and 3, each followed by a retry. The fourth sees 3, fails the <=2
					// test and goes to onError. A failed token reset is only logged, and the retry
					// still runs.
					try{
						userDetailsManager.getOAuthParams().getOAuth2Client().resetAccessToken();
					}catch(Exception e){
						QUSDKLoggger.printLog(LOG_DEBUG,TAG,"onPostExecute"+"====>>>> ERROR TRYING TO RESET CLIENT");
						e.printStackTrace();
					}
					//Retry the same request
					QURestProxy.this.execute(sdkRequest, sdkResponseHandler);
				}else {
					QUSDKLoggger.printLog(LOG_DEBUG,TAG,"onPostExecute"+"====>>>> ERROR");
					//Reset count for resetting access token
					resetCount = 0;
					sdkResponseHandler.onError(sdkResponse);
				}
			}else{
				// With no handler the response is dropped, but the counter is still cleared.
				QUSDKLoggger.printLog(LOG_DEBUG,TAG,"onPostExecute"+"====>>>> sdkResponseHandler: "+null);
				//Reset count for resetting access token
				resetCount = 0;
			}

		}
		}.executeOnExecutor(Utility.getAsyncExecutor());
	}
	
	/**
	 * Shuts down the current client with the given context, then reassigns restClient from
	 * getInstance using the constructor's context, so later calls use whatever instance that
	 * returns.
	 */
	@Override
	public void shutdown(Context applicationContext){
		QUSDKLoggger.printLog(LOG_VERBOSE,TAG, "shutdown"+ "====>>>> Start");
		this.restClient.shutDown(applicationContext);
		this.restClient = QURestHTTPClient.getInstance(mContext);
		QUSDKLoggger.printLog(LOG_VERBOSE,TAG, "shutdown"+ "====>>>> End");
	}
	
	@Override
	public void updateClient(){
		// Delegates to the client on the caller's thread, unlike execute, which defers to a
		// background task.
		QUSDKLoggger.printLog(LOG_VERBOSE,TAG, "updateClient"+ "====>>>> Start");
		this.restClient.setBasicAuthenticationHeaders();
		QUSDKLoggger.printLog(LOG_VERBOSE,TAG,  "updateClient"+ "====>>>> End");
	}

	@Override
	public String getM3U8PlayList(QURequest<?> request) {
		return restClient.getM3U8PlayList(request);
	}

}
