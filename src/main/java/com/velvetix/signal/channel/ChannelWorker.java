/*
 * Carries out channel changes for one realm by pairing a local database update with a call to the
 * server. Unsubscribing asks the server first and marks the local row only after an HTTP 200
 * reply, while activation and deactivation change the local row first and then try to push the new
 * state to the server. When that push returns nonzero, a sync-to-server entry holding the channel
 * id and the wanted state is stored instead. Each method returns an int status: 0 for success, 1
 * for a rejected request or an unchanged row, otherwise NETWORK_ISSUES or EXCEPTION.
 */
package com.velvetix.signal.channel;

import com.velvetix.network.BasicRequest;
import com.velvetix.network.JSONResponse;
import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.StarfishSubscriberAPI;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.data.ChannelDB;
import com.velvetix.signal.data.SyncToServerDB;
import com.velvetix.signal.entity.SyncToServerData;
import com.velvetix.signal.json.SubscriberProxy;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

public class ChannelWorker implements StarfishSubscriberAPI{

	private static final String TAG = ChannelWorker.class.getName();

	private int realmId;
	
	public ChannelWorker(int realmId) {
		this.realmId = realmId;
	}

	public int unsubscribeFromChannel(long channelId) {
		// Starts as NETWORK_ISSUES so that the early returns for a missing proxy or a null
		// response report a network problem.
		int status = ISignalResultCodes.NETWORK_ISSUES;
		ChannelDB db = null;
		try {
			SignalLogger.i(TAG, Utility.getMethodName() + " channelId : "
					+ channelId);
			
			SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
			
			if(proxy == null){
				return status;
			}
			BasicRequest req = proxy.createRequest();
			req.setMethod("unsubscribeFromChannel");
			req.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
			req.addParam("channelID", channelId);

			JSONResponse response = (JSONResponse) proxy.postRequest(req);

			if (response == null) {
				return status;
			} else if (response.getStatusCode() == 200) {
				//Channel unsubscribed successfully on the server. 
				//Now mark it locally in the DB
				SignalLogger.i(TAG, Utility.getMethodName() + " unsubscribe is succesful");
				// The store is opened only after the server accepted the request, so a rejected or
				// failed call leaves the local row untouched.
				db = new ChannelDB(SignalSetup.getContext(), realmId);
				db.markSuccessOfUnsubscriptionStatusOnServer(channelId);
			}
			// Only HTTP 200 marks the local row unsubscribed and yields 0; any other answer yields 1.
			return response.getStatusCode() == 200 ? 0 : 1;
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Exception occured====>", e);
			// Any exception, including one from the local update after a 200 reply, gives
			// EXCEPTION; the finally block cleans up the store if it was opened.
			status = ISignalResultCodes.EXCEPTION;
		} finally {
			if(db!=null)
				db.cleanup();
		}

		return status;

	}

	public int activateChannel(long channelId){
		int status = ISignalResultCodes.EXCEPTION;
		ChannelDB db = null;
		try{
			SignalLogger.d(TAG, Utility.getMethodName() + " channelId : "
					+ channelId);
			db = new ChannelDB(SignalSetup.getContext(), realmId);
			// Sets the active flag to 1; a false return means no row changed and skips all sync
			// work.
			boolean updated = db.updateChannelActiveStatus(channelId, 1);
			if(updated){
				SyncWorker sw = new SyncWorker(realmId);
				// A full sync runs before the server push; deactivation has no such step.
				sw.completeSync(true);
				SignalLogger.d(TAG, Utility.getMethodName() + " Locally Activated");
				SyncToServerDB syncToServerDB = new SyncToServerDB(SignalSetup.getContext(),realmId);
				// Deletes by update type and the channel id narrowed to int, the same key that a
				// failed push stores below.
				syncToServerDB.delete(ISignalConstants.SYNC_TO_SERVER_DATA_CHANNEL_ACTIVATION, (int)channelId);
				// A nonzero answer from the push counts as failure, so the wanted state 1 is
				// queued; the method still reports 0 because the local change stands.
				if(sw.UpdateChannelActivationStatusToServer(channelId) != 0){
					//insert into synctoserver
					SyncToServerData syncToServerData = new SyncToServerData();
					syncToServerData.setUpdateType(ISignalConstants.SYNC_TO_SERVER_DATA_CHANNEL_ACTIVATION);
					syncToServerData.setDataKey((int)channelId);
					syncToServerData.setDataValue(1);
					syncToServerDB.insert(syncToServerData);
				}
				status = 0;
			}else{
				// Returning from inside try still runs the finally block, so the store is cleaned
				// up on this path too.
				return 1;
			}
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>" + e.getMessage());
			status = ISignalResultCodes.EXCEPTION;
		}finally{
			if(db!=null)
				db.cleanup();
		}
		return status;
	}
	
	public int deActivateChannel(long channelId){
		int status = ISignalResultCodes.EXCEPTION;
		ChannelDB db = null;
		try{
			SignalLogger.d(TAG, Utility.getMethodName() + " channelId : "
					+ channelId);
			db = new ChannelDB(SignalSetup.getContext(), realmId);
			boolean updated = db.updateChannelActiveStatus(channelId, 0);
			if(updated){
				SignalLogger.d(TAG, Utility.getMethodName() + " locally De-activated");
				SyncToServerDB syncToServerDB = new SyncToServerDB(SignalSetup.getContext(),realmId);
				// Same delete-then-push order as activation, with the flag set to 0 and no full
				// sync first.
				syncToServerDB.delete(ISignalConstants.SYNC_TO_SERVER_DATA_CHANNEL_ACTIVATION, (int)channelId);
				SyncWorker sw = new SyncWorker(realmId);
				
				if(sw.UpdateChannelDeActivationStatusToServer(channelId) != 0){
					//insert into synctoserver 
					SyncToServerData syncToServerData = new SyncToServerData();
					// This queued entry also records the realm id, which the activation path does
					// not set.
					syncToServerData.setRealmId(realmId);
					syncToServerData.setUpdateType(ISignalConstants.SYNC_TO_SERVER_DATA_CHANNEL_ACTIVATION);
					syncToServerData.setDataKey((int)channelId);
					syncToServerData.setDataValue(0);
					syncToServerDB.insert(syncToServerData);	
				}
				// Reported as success whether or not the push worked, since a failed push has
				// already been queued above.
				status = 0;
			}else{
				return 1;
			}
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			status = ISignalResultCodes.EXCEPTION;
		}finally{
			if(db!=null)
				db.cleanup();
		}
		return status;
	}

}
