package com.ixnovik.utils.client;

/**
 * Callback for factory calls, which receives an Integer response code.
 */
public interface QUFactoryResponseHandler {

	/**
	 * Handles the response of a factory call
	 * 
	 * @param response Response code
	 */
	public void onResponse(Integer response);
}
