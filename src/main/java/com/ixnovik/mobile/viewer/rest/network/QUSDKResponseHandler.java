/*
 * Callback pair that receives a finished response, on success or on error.
 */
package com.ixnovik.mobile.viewer.rest.network;

public interface QUSDKResponseHandler<T>{
	
	public void onSuccess(QUResponse<?> result);
	
	public void onError(QUResponse<?> error);

}
