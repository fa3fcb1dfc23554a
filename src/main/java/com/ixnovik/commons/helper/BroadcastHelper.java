package com.ixnovik.commons.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * this class provides helper methods for the initiating service to broadcast connection stats
 *
 */
public class BroadcastHelper {
	
	
	/**
	 * Sends within this process only, through LocalBroadcastManager. Receivers must register for
	 * action "QumuClient-ConnectionStats" and read msgType and msgData as int extras.
	 */
	public static void broadcastClientConnectionOptions(Context ctx, int msgType, int msgData ) {
		Intent errorIntent = new Intent("QumuClient-ConnectionStats");
		errorIntent.putExtra("msgType", msgType);
		errorIntent.putExtra("msgData", msgData);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(errorIntent);
	}

}
