package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;

/**
 * Transport chosen by QUNetworkController, which builds either a QURestProxy or a QUHTTPProxy.
 */
public interface IQUNetworkProxy {

	public void execute(QURequest<?> quRequest, QUSDKResponseHandler<?> responseHandler);

	public void updateClient();

	/**
	 * Fetches the M3U8 playlist for the given request.
	 * 
	 * @param quRequest
	 *            the request
	 * @return the playlist
	 */
	String getM3U8PlayList(QURequest<?> quRequest);

	/**
	 * Shutdown.
	 * 
	 * @param context
	 *            the context
	 */
	void shutdown(Context context);

}
