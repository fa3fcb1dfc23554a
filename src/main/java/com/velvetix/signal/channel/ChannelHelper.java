/*
 * Reads channel lists and single channels from the local channel store for one realm, and turns
 * channel activation requests into result objects. Each method opens its own ChannelDB on the
 * application context, makes one call, and cleans it up in a finally block, so no database handle
 * is kept between calls. The query methods return null when the store raises SignalException, so
 * callers must treat null as a failure and not as an empty list. Activation changes are checked
 * here, and the work itself is passed to a ChannelWorker for the same realm.
 */
package com.velvetix.signal.channel;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.data.ChannelDB;
import com.velvetix.signal.entity.Channel;
import com.velvetix.signal.util.ISignalResult;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.SignalResult;
import com.velvetix.signal.util.Utility;

import java.util.List;

public class ChannelHelper implements IChannelHelper {

	private static final String TAG = ChannelHelper.class.getName();

	/**
	 * Realm that every store query and worker call is scoped to; the no-argument constructor
	 * leaves it at the default realm id.
	 */
	private int realmId = ISignalConstants.REALM_DEFAULT_ID;
	
	public ChannelHelper() {
	}
	
	public ChannelHelper(int realmId) {
		this.realmId = realmId;
	}

	@Override
	public List<Channel> getChannels() {
		// db starts as null so the finally block cleans up only when the constructor succeeded; if
		// building ChannelDB throws, nothing was opened and null is returned.
		ChannelDB db = null;
		List<Channel> channels = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			channels = db.getChannels();
		} catch (SignalException e) {
			// Only SignalException is caught here; any other exception reaches the caller, though
			// the finally block still runs cleanup on an opened store.
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channels = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		return channels;
	}  

	@Override
	public List<Channel> getUnSubscribedChannels() {
		ChannelDB db = null;
		List<Channel> channels = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			channels = db.getUnSubscribedChannels();
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channels = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		return channels;
	}
	
	@Override
	public List<Channel> getChannelsWithDownloadedContent() {
		ChannelDB db = null;
		List<Channel> channels = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			// The status text goes to the store unchanged, so it must match the stored value
			// exactly; the downloadable, downloading and deleted variants differ only in this
			// string.
			channels = db.getChannelsWithContentStatus("Downloaded");
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channels = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		return channels;
	}

	@Override
	public List<Channel> getChannelsWithDownloadableContent() {
		ChannelDB db = null;
		List<Channel> channels = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			channels = db.getChannelsWithContentStatus("Download Pending");
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channels = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		return channels;
	}
	
	@Override
	public List<Channel> getChannelsWithDownloadingContent() {
		ChannelDB db = null;
		List<Channel> channels = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			channels = db.getChannelsWithContentStatus("Downloading");
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channels = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		return channels;
	}

	@Override
	public List<Channel> getChannelsWithDeletedContent() {
		ChannelDB db = null;
		List<Channel> channels = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			channels = db.getChannelsWithContentStatus("Deleted");
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channels = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		return channels;
	}

	/**
	 * Rejects ids of zero or below, and ids not found in the local store, with INVALID_API_CALL
	 * before any worker is created, so the worker only ever sees channels known locally.
	 */
	@Override
	public ISignalResult activateChannel(long channelId){
		ChannelDB db = null;
		ISignalResult result = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			if(channelId > 0 && db.channelExists(channelId)){
				ChannelWorker cw = new ChannelWorker(realmId);
				int resultStatus = cw.activateChannel(channelId);
				// Only NETWORK_ISSUES and EXCEPTION count as failures here; any other status from
				// the worker becomes a success result with code 0.
				if (resultStatus == ISignalResultCodes.NETWORK_ISSUES){
					result = new SignalResult(false, "Facing network issues...Please check your network.. ", ISignalResultCodes.NETWORK_ISSUES, null);
				}else if(resultStatus == ISignalResultCodes.EXCEPTION){
					result = new SignalResult(false, "Exception has occured.Please see logs.", ISignalResultCodes.EXCEPTION, null);
				}else
					result = new SignalResult(true, "success", 0, null);
			}else
				result = new SignalResult(false, "Invalid channelId", ISignalResultCodes.INVALID_API_CALL, null);
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			// Unlike the worker-reported exception case above, this message also includes the
			// caught exception's own message.
			result = new SignalResult(false, "Exception has occured.Please see logs." + e.getMessage(), ISignalResultCodes.EXCEPTION, null);
		} finally {
			if(db!=null)
				db.cleanup();
		}
		return result;
	}
	
	@Override
	public ISignalResult deActivateChannel(long channelId){
		ChannelDB db = null;
		ISignalResult result = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			// Same validation and status mapping as activateChannel, delegating to the worker's
			// deactivation path instead.
			if(channelId > 0 && db.channelExists(channelId)){
				ChannelWorker cw = new ChannelWorker(realmId);
				int resultStatus = cw.deActivateChannel(channelId);
				if (resultStatus == ISignalResultCodes.NETWORK_ISSUES){
					result = new SignalResult(false, "Facing network issues...Please check your network.. ", ISignalResultCodes.NETWORK_ISSUES, null);
				}else if(resultStatus == ISignalResultCodes.EXCEPTION){
					result = new SignalResult(false, "Exception has occured.Please see logs.", ISignalResultCodes.EXCEPTION, null);
				}else
					result = new SignalResult(true, "success", 0, null);
			}else
				result = new SignalResult(false, "Invalid channelId", ISignalResultCodes.INVALID_API_CALL, null);
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			result = new SignalResult(false, "Exception has occured.Please see logs." + e.getMessage(), ISignalResultCodes.EXCEPTION, null);
		} finally {
			if(db!=null)
				db.cleanup();
		}
		return result;
	}
	
	@Override
	public Channel getChannelObject(long channelId){
		ChannelDB db = null;
		Channel channelObj = null;
		
		try {
			db = new ChannelDB(SignalSetup.getContext(),realmId);
			// Passes the id straight to the store, without the positive-id and existence checks
			// that the activation methods apply.
			channelObj = db.getChannelObj(channelId);
		} catch (SignalException e) {
			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Signal Exception==>", e);
			channelObj = null;
		} finally {
			if(db!=null)
				db.cleanup();

		}
		
		return channelObj;
	}
}
