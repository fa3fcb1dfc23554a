/*
 * Sync operations a client can trigger for one realm: channel, content and policy sync,
 * notification fetch, FI status, offline preparation, user registration and a combined smart sync.
 */
package com.velvetix.signal.sync;

import com.velvetix.signal.util.ISignalResult;

public interface ISyncHelper 
{
	ISignalResult syncChannelDataWithServer();
	ISignalResult syncContentDataWithServer();
	ISignalResult syncPolicyDataWithServer();
	ISignalResult getNotificationsFromServer();
	ISignalResult syncFIRegistrationStatus();
	ISignalResult prepareContentForOffline(long extContentId);
	ISignalResult prepareContentsForOffline(String extContentIds);
	ISignalResult registerUserDetails(String userName);
	String getLastSyncTime();
	ISignalResult smartSync();
}
