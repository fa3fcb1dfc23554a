/*
 * Reports connectivity by querying the system ConnectivityManager and WifiManager services.
 * isWifiConnected first requires isNetworkAvailable to succeed, then checks that Wi-Fi is enabled
 * and associated. Both methods log their outcome through SignalLogger and are synchronized on the
 * class, so concurrent checks run one at a time.
 */
package com.velvetix.signal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkStatus {
	
	private static String TAG = NetworkStatus.class.getSimpleName();

	public synchronized static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.
		getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (null != info) {
				// Returns true as soon as any network of any type reports CONNECTED; if the
				// service or the array is null, it falls through to false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						SignalLogger.i(TAG, "[isNetworkAvailable] Network is available");
						return true;
					}
				}
			}
		}
		SignalLogger.w(TAG, "[isNetworkAvailable] Network is not available");
		return false;
	}

	/**
	 * Wi-Fi counts as connected only when some network is connected, Wi-Fi is enabled and the
	 * connection info has a non-null SSID and a completed association.
	 */
	public synchronized static boolean isWifiConnected(Context context) {
		// When no network at all is connected, the Wi-Fi service is never queried and the method
		// returns false.
		if (isNetworkAvailable (context)) {
			WifiManager wifi = (WifiManager)context.getSystemService
			(Context.WIFI_SERVICE);
			if(!wifi.isWifiEnabled()){
				SignalLogger.i(TAG, "[isWifiConnected] WIFI is not available");
				return false;
			}
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			// A connected mobile network with Wi-Fi enabled but not yet associated fails this test
			// and ends at the final false.
			if(wifiInfo.getSSID() != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED){
				SignalLogger.i(TAG, "[isWifiConnected] WIFI is available");
				return true;
			}
		}
		SignalLogger.i(TAG, "[isWifiConnected] WIFI is not available");
		return false;
	}

}
