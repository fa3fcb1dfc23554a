package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;

/**
 * Base for all request parameter holders. The handler, builder and service are transient, so Java
 * serialization and Gson skip them and only the subclass parameters are carried.
 */
public class AbstractSDKRequest<T>
{
	
	private transient QUSDKResponseHandler<T> responseHandler;
	
	private transient SDKRequestBuilder sdkRequestListener;
	
	private transient SDKRequestService requestService;
	
	public QUSDKResponseHandler<T> getResponseHandler()
	{
		return responseHandler;
	}
	/**
	 * @param responseHandler the responseHandler to set
	 */
	public void setResponseHandler(QUSDKResponseHandler<T> responseHandler)
	{
		this.responseHandler = responseHandler;
	}
	/**
	 * @return the sdkRequestListener
	 */
	public SDKRequestBuilder getSdkRequestListener()
	{
		return sdkRequestListener;
	}
	/**
	 * @param sdkRequestListener the sdkRequestListener to set
	 */
	public void setSdkRequestListener(SDKRequestBuilder sdkRequestListener)
	{
		this.sdkRequestListener = sdkRequestListener;
	}
	
	/**
	 * @return the requestService
	 */
	public SDKRequestService getRequestService() {
		return requestService;
	}
	/**
	 * @param requestService the requestService to set
	 */
	public void setRequestService(SDKRequestService requestService) {
		this.requestService = requestService;
	}
}
