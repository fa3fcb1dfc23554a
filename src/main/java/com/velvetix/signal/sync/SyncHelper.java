/*
 * Implements ISyncHelper by driving a new SyncWorker per call for the configured realm and mapping
 * its integer result codes into SignalResult objects. Multi-step syncs run their steps in a fixed
 * order and stop early on a network failure, returning a false result with that code; some steps
 * only log an exception code and carry on. smartSync chains channel, publisher and content sync,
 * then reuses syncPolicyDataWithServer, so its result reflects only the policy stage.
 */
package com.velvetix.signal.sync;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.util.ISignalResult;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.SignalResult;
import com.velvetix.signal.util.Utility;

// Result codes from SyncWorker: 0 success, 4000 network issue, 5000 exception
public class SyncHelper implements ISyncHelper
{
	private static String TAG =SyncHelper.class.getName();
	/**
	 * Realm passed to every SyncWorker; the no-argument constructor keeps the default realm.
	 */
	private int realmId=ISignalConstants.REALM_DEFAULT_ID;
	
	public SyncHelper() 
	{
	}
	
	public SyncHelper(int realmId) 
	{
		this.realmId=realmId;		
	}

	public  ISignalResult syncChannelDataWithServer()
	{
		int result = 0;
		
		SyncWorker syncWorker=new SyncWorker(realmId);
		// FI registration is checked first; only a network failure aborts here, and any other code
		// continues into the rest of the sync.
		result = syncWorker.getFIRegistrationStatus();
		if(result==4000)
		{
			return new SignalResult(false,"Facing network issues...Please check your network.. ",4000,null);
		}		
		// Its result is ignored, as are those of the auto-subscribe and app info steps below.
		syncWorker.getUserDeviceStatus();
		int appId=SignalSetup.appId;
		// Auto-subscription runs only when the app id equals SignalSetup.QUMU_ID, using publisher
		// ids kept in Prefs.
		if(appId==SignalSetup.QUMU_ID)
		{
			Prefs prefs=new Prefs(SignalSetup.getContext());		
			String publisherIds=prefs.getAutoSubscribePubIds();		
			syncWorker.autoSubscribeChannelsByPublisher(publisherIds);
		}	
		syncWorker.syncLastFailedUpdatesToServer();
		syncWorker.syncAppInfo();
		syncWorker.syncAppVersionInfo();
		
		result = syncWorker.syncUserDevicePolicyAttributeConsumption();
		SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDevicePolicyAttributeConsumption.result==>"+result);
		if(result==4000)
		{
			return new SignalResult(false,Utility.getMethodName()+"Facing network issues...Please check your network.. ",4000,null);
		}
		// An exception from the consumption upload is logged but does not stop the channel sync.
		if(result==5000)
		{
			SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDevicePolicyAttributeConsumption.Exception");
		}
		
		result = syncWorker.syncUserDeviceChannels();
		SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDeviceChannels.result==>"+result);
		// Publishers are synced only after channels return 0; a code that is neither 0, network
		// nor exception falls through to the success result.
		if(result==0)
		{
		syncWorker.syncUserDeviceChannelPublishers();
		}
		else if(result==ISignalResultCodes.NETWORK_ISSUES)
		{
			return new SignalResult(false,"Facing network issues...Please check your network.. ",ISignalResultCodes.NETWORK_ISSUES,null);
		}
		else if(result==ISignalResultCodes.EXCEPTION)
		{
			return new SignalResult(false,"Exception has occured.Please see logs.",ISignalResultCodes.EXCEPTION,null);
		}
		
		return new SignalResult(true,"success",0,null);
	}
	
	public  ISignalResult syncContentDataWithServer()
	{
		int result = 0;
		SyncWorker syncWorker=new SyncWorker(realmId);
		result = syncWorker.syncUserDeviceContent();
		SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDeviceContent.result==>"+result);
		// Network and exception codes become failures; every other code counts as success.
		if(result==ISignalResultCodes.NETWORK_ISSUES)
		{
			return new SignalResult(false,Utility.getMethodName()+"Facing network issues...Please check your network.. ",ISignalResultCodes.NETWORK_ISSUES,null);
		}
		if(result==ISignalResultCodes.EXCEPTION)
		{
			return new SignalResult(false,"Exception has occured.Please see logs.",ISignalResultCodes.EXCEPTION,null);
		}
		// result code 3 is reported as success with a true payload
		if(result == ISignalResultCodes.NEW_RECORDS)
		{
			return new SignalResult(true,"success",0,true);
		} else {
		return new SignalResult(true,"success",0,false);
		}
	}
	
	public  ISignalResult syncPolicyDataWithServer()
	{
		int result = 0;
		SyncWorker syncWorker=new SyncWorker(realmId);
		result = syncWorker.syncUserDeviceAcquiredPolicies();
		SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDeviceAcquiredPolicies.result==>"+result);
		// Associations and policies are refreshed only after acquired policies sync with code 0,
		// and their own results are not checked. Any other code that is not network or exception
		// skips them and goes on to revoke requests.
		if(result==0)
		{
		syncWorker.syncPolicyObjectAssociations();
		syncWorker.syncPolicies();
		}
		else if(result==4000)
		{	
			return new SignalResult(false,Utility.getMethodName()+"Facing network issues...Please check your network.. ",4000,null);
		}
		else if(result==5000)
		{
			return new SignalResult(false,"Exception has occured.Please see logs.",5000,null);
		}		
		
		// Revoke requests end the sync on both network and exception codes, unlike the two uploads
		// that follow.
		result = syncWorker.syncUserDeviceAcquiredPolicyRevokeRequests();
		SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDeviceAcquiredPolicyRevokeRequests.result==>"+result);
		if(result==4000)
		{
			return new SignalResult(false,"Facing network issues...Please check your network.. ",4000,null);
		}
		else if(result==5000)
		{
			return new SignalResult(false,"Exception has occured.Please see logs.",5000,null);
		}
		
		// Token consumption and view metrics uploads stop the sync on network failure but only log
		// an exception code, e.g. 5000 from uploadAllTokenConsumption still lets
		// uploadAllViewMetrics run.
		result = syncWorker.uploadAllTokenConsumption();
		SignalLogger.i(TAG, Utility.getMethodName()+"uploadAllTokenConsumption.result==>"+result);
		if(result==4000)
		{
			return new SignalResult(false,"Facing network issues...Please check your network.. ",4000,null);
		}
		if(result==5000)
		{
			SignalLogger.i(TAG, Utility.getMethodName()+"uploadAllTokenConsumption.Exception");
		}		
		
		result = syncWorker.uploadAllViewMetrics();
		SignalLogger.i(TAG, Utility.getMethodName()+"uploadAllViewMetrics.result==>"+result);
		if(result==4000)
		{
			return new SignalResult(false,"Facing network issues...Please check your network.. ",4000,null);
		}
		if(result==5000)
		{
			SignalLogger.i(TAG, Utility.getMethodName()+"uploadAllViewMetrics.Exception");
		}
		
		return new SignalResult(true,"success",0,null);
		
	}
	
	public  ISignalResult getNotificationsFromServer()
	{		
		SyncWorker syncWorker=new SyncWorker(realmId);
		// Returns SyncWorker's result as is, with no code mapping.
		return syncWorker.syncUserDeviceNotifications();
	}

	@Override
	public ISignalResult syncFIRegistrationStatus() {
		int result=0;
		SyncWorker syncWorker=new SyncWorker(realmId);
		result = syncWorker.getFIRegistrationStatus();
		SignalLogger.i(TAG, Utility.getMethodName()+"getFIRegistrationStatus.result==>"+result);
		// Unlike in syncChannelDataWithServer, an exception code here also yields a failed result.
		if(result==4000)
		{
			return new SignalResult(false,Utility.getMethodName()+"Facing network issues...Please check your network.. ",4000,null);
		}
		if(result==5000)
		{
			return new SignalResult(false,"Exception has occured.Please see logs.",5000,null);
		}
		return new SignalResult(true,"success",0,null);
	}
	
	public  String getLastSyncTime()
	{
		SyncWorker syncWorker=new SyncWorker(realmId);
		String lastSyncTime=syncWorker.getLastSyncTime();
		return lastSyncTime;
	}

	@Override
	public ISignalResult prepareContentForOffline(long extContentId) {
		SyncWorker syncWorker=new SyncWorker(realmId);		
		return syncWorker.prepareContentForOffline(extContentId);
		
	}
	
	@Override
	public ISignalResult registerUserDetails(String userName) {
		SyncWorker syncWorker=new SyncWorker(realmId);
		return syncWorker.registerUserDetails(userName);
	}
	
	@Override
	public ISignalResult prepareContentsForOffline(String extContentIds) {
		SyncWorker syncWorker=new SyncWorker(realmId);		
		return syncWorker.prepareContentsForOffline(extContentIds);
	}	

	@Override
	public ISignalResult smartSync() 
	{
		// This one worker serves the channel and content steps; syncPolicyDataWithServer builds
		// its own.
		SyncWorker syncWorker=new SyncWorker(realmId);
		
		int appId=SignalSetup.appId;
		if(appId==SignalSetup.QUMU_ID)
		{
			Prefs prefs=new Prefs(SignalSetup.getContext());		
			String publisherIds=prefs.getAutoSubscribePubIds();		
			syncWorker.autoSubscribeChannelsByPublisher(publisherIds);
		}
		
		int	result = syncWorker.syncUserDeviceChannels();
		SignalLogger.i(TAG, Utility.getMethodName()+"syncUserDeviceChannels.result==>"+result);
		// Content sync runs only when both channel and publisher sync return 0; their failures are
		// not reported, and the content result is dropped.
		if(result==0)
		{
		result = syncWorker.syncUserDeviceChannelPublishers();
		if(result==0)
		{
			syncWorker.syncUserDeviceContent();
		}
		}
		
		// Policy sync always runs, whatever the earlier steps returned, and its SignalResult
		// becomes the method's result.
		ISignalResult signalResult=syncPolicyDataWithServer();
		
		return signalResult;
	}
}
