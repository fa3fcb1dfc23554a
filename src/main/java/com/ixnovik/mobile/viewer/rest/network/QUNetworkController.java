package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.IClientStatusListener;
import com.ixnovik.mobile.viewer.rest.config.IQUClientStatusListener;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;

/**
 * Holds one process-wide proxy.
 */
public class QUNetworkController {

	private static IQUNetworkProxy networkProxy = null;


	/**
	 * Gets the QUNetworkController.
	 * 
	 * @param context
	 *            the context
	 * @param statusListener
	 *            the status listener
	 * @return the network request object
	 */
	public static IQUNetworkProxy getNetworkController(Context context,
			IClientStatusListener statusListener) {
		// Built only once. The VCC version at the first call picks the type, and later calls
		// ignore their context and listener until resetClient.
		if (networkProxy == null) {
			if(QUConfigManager.getInstance(context).getVCCVersion() == QUVCCVersion.VCC_ONYX ) {
				// For ONYX the listener must also implement IQUClientStatusListener, or this cast
				// throws ClassCastException.
				networkProxy = new QURestProxy(context, (IQUClientStatusListener) statusListener);
			} else {
				networkProxy = new QUHTTPProxy(context, statusListener);	
			}
		}
		return networkProxy;
	}


	/**
	 * Reset the client and create a new one.
	 * 
	 * @param context
	 *            the context
	 */
	public static void resetClient(Context context) {
		if (networkProxy != null) {
			networkProxy.shutdown(context);
		}
		// Cleared so the next getNetworkController call builds a new proxy and re-reads the VCC
		// version.
		networkProxy = null;
	}
}
