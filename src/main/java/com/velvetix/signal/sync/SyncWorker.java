/*
 * Synchronises one realm's local databases with the subscriber web service and reports device-side
 * changes back to it. Each public method asks SubscriberProxy for the realm's proxy, builds a
 * named request, posts it, and on a 200 response copies the JSON body into entity objects that the
 * matching *DB helper stores. Some calls chain or hand work on: content sync fetches keys for the
 * ids it just stored, policy sync fetches attributes for the same ids, and downloads and
 * revocations go to ContentSyncTask and PolicyRevokeApplyTask. State shared between calls lives in
 * the databases: sync times kept through logSync and realm attributes, the completeSync flag, and
 * cached user-device values such as FI registration, device status, app version and realm ids.
 * Most methods report failure through int result codes, with 0 meaning success, or through an
 * ISignalResult, rather than by throwing.
 */
package com.velvetix.signal.sync;

import com.velvetix.network.BasicRequest;
import com.velvetix.network.JSONNode;
import com.velvetix.network.JSONResponse;
import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.StarfishSubscriberAPI;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.contentviewer.ContentViewerUtils;
import com.velvetix.signal.data.AppInfoDB;
import com.velvetix.signal.data.ChannelDB;
import com.velvetix.signal.data.ContentDB;
import com.velvetix.signal.data.PolicyDB;
import com.velvetix.signal.data.PublisherDB;
import com.velvetix.signal.data.RealmDB;
import com.velvetix.signal.data.SyncToServerDB;
import com.velvetix.signal.data.UserDeviceDataDB;
import com.velvetix.signal.entity.AppInfo;
import com.velvetix.signal.entity.Channel;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.entity.ContentKey;
import com.velvetix.signal.entity.PolicyAttribute;
import com.velvetix.signal.entity.PolicyAttributeConsumption;
import com.velvetix.signal.entity.PolicyObjectAssociation;
import com.velvetix.signal.entity.PolicyRow;
import com.velvetix.signal.entity.Publisher;
import com.velvetix.signal.entity.RealmAttribute;
import com.velvetix.signal.entity.SignalNotification;
import com.velvetix.signal.entity.SyncToServerData;
import com.velvetix.signal.entity.UserDeviceAcquiredPolicy;
import com.velvetix.signal.entity.UserDeviceAcquiredPolicyRevokeRequest;
import com.velvetix.signal.entity.UserDeviceData;
import com.velvetix.signal.entity.ViewMetric;
import com.velvetix.signal.json.SubscriberProxy;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.registration.IRegistrationHelper;
import com.velvetix.signal.registration.RegistrationHelper;
import com.velvetix.signal.util.ISignalResult;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.SignalResult;
import com.velvetix.signal.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncWorker implements  StarfishSubscriberAPI {
	/**
	 * Log tag built from the fully qualified class name and passed to each SignalLogger call in
	 * this class, including the one in the static getRealmGuid.
	 */
	private static final String TAG = SyncWorker.class.getName();
	/**
	 * Realm used to look up the proxy, the user device id and the per-realm databases. It is set
	 * once by the constructor and never changed, so one instance always talks to a single realm.
	 */
	private int realmId;
	
	 /**
	  * Only records the realm. No network or database work happens until a sync method is called.
	  */
	 public SyncWorker(int realmId) {
		 
		this.realmId = realmId;
	 }
	 
	  /**
	   * Pulls the device's channel list and writes each channel locally, then withdraws content
	   * for revoked subscriptions. Returns 0 on success. It also returns 0 for a non-200 status, a
	   * non-array body or an empty array. It returns NETWORK_ISSUES when there is no proxy or no
	   * response, and EXCEPTION when an insert returns -1 or anything throws. Channels written
	   * before a failing insert stay in the database, because the loop only breaks.
	   */
	  public int syncUserDeviceChannels() {
			
			int retVal = 0;
			ChannelDB channelDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			// Starts at -1 and is assigned only inside the array check. It is not read after the
			// loop.
			int size = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
				else {
					
					request = proxy.createRequest();
					request.setMethod("getChannels");
					request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
					else {
						
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								// The length is assigned inside the condition so that the loop
								// below reuses it. An empty array skips all database work and
								// leaves retVal at 0.
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
									channelDB = new ChannelDB(SignalSetup.getContext(), realmId);
									Channel channel = null;
									JSONNode node = null;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										channel = new Channel();
										
										channel.setRealmId(realmId);
										channel.setChannelId(node.getLongValue("channelId"));
										channel.setPublisherId(node.getIntValue("publisherId"));
										channel.setName(node.getValue("channelName"));
										// Optional fields whose value reads as the text "null" are
										// left unset. Name, publisher and both dates are copied as
										// received.
										if (!"null".equals(node.getValue("description")))
											channel.setDescription(node.getValue("description"));
										if (!"null".equals(node.getValue("channelTitle")))
											channel.setTitle(node.getValue("channelTitle"));
										if (!"null".equals(node.getValue("channelThumbnailURL")))
											channel.setThumbnailImageURL(node.getValue("channelThumbnailURL"));
										if (!"null".equals(node.getValue("storeURL")))
											channel.setStoreURL(node.getValue("storeURL"));
										channel.setCreateDate(node.getValue("createDate"));
										channel.setContentUpdateDate(node.getValue("updateDate"));
										// Each channel from the server is stored as enabled.
										// Whether it is active or subscribed comes from the two
										// status fields checked below.
										channel.setEnabled(true);
										
										// Only the exact string "ACTIVE" marks the channel active.
										// Any other status, including a missing one, stores it as
										// inactive.
										if ("ACTIVE".equals(node.getValue("statusCode"))) 
										{	
											channel.setActive(true);										
											
										}
										else
										{
											channel.setActive(false);
										}
										
										// Subscription becomes 0 only for "REVOKED". Every other
										// subscription status is stored as 1. The post-insert
										// check below uses 0 to start content revocation.
										if ("REVOKED".equals(node.getValue("subscriptionStatus"))) 												
										{
											channel.setSubscription(0);
										}
										else
										{
											channel.setSubscription(1);
										}
										
										// An insert result of -1 is treated as failure. retVal
										// becomes EXCEPTION and the remaining channels are not
										// processed.
										if (channelDB.insert(channel) == -1) {
											retVal = ISignalResultCodes.EXCEPTION;
											break;
										} else {
											
											
											// Revocation runs only after the channel row was
											// written. Content is withdrawn only for channels
											// whose subscription was set to 0.
											if (channel.getSubscription() == 0) 
											{
												
												//Mark content in the channel as revoked.
												ContentDB contentDB = new ContentDB(SignalSetup.getContext(), realmId);
												
												boolean revoked = contentDB.revokeContents(channel.getChannelId());
												contentDB.cleanup();
												// The channel folder is removed only when
												// revokeContents reports true. Even then,
												// isToDeleteContentPlaying(true, channelId) must
												// find that the currently playing item is not in
												// this channel.
												if (revoked) {
													//delete the channel's content folder unless its content is playing

													try {														
														if (!isToDeleteContentPlaying(true, channel.getChannelId())) {	
														  channelDB.deleteChannelFolder(channel); }
													} catch (IOException e) {														
														SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>" + "channelId : " + channel.getChannelId(), e);
													}
												}												
											}	
										}
									}
								}
							}
						}
					}					
				}
			} catch (Exception e) {
				// Any other exception, including one from a malformed node, ends the whole loop.
				// The method then reports EXCEPTION.
				retVal = ISignalResultCodes.EXCEPTION;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				// Closes the ChannelDB on every path that opened it, including early breaks and
				// exceptions.
				if (channelDB != null) channelDB.cleanup();
			}			
			return retVal;
		}
	  
	  /**
	   * Asks the service to add automatic channel subscriptions for the publisher ids, which are
	   * passed as one string parameter together with the user device id. Returns 0 when the string
	   * is empty, because no request is made. It also returns 0 on a 200 response that has a body.
	   * It returns NETWORK_ISSUES for no proxy, no response, a non-200 status or a missing body,
	   * and EXCEPTION if anything throws.
	   */
	  public int autoSubscribeChannelsByPublisher(String publisherIds) {
			
			int retVal = 0;
			
			try { 
				// Comparing the literal to the argument means a null list is not treated as empty,
				// so it goes on to the request.
				if(!"".equals(publisherIds)){
					SignalLogger.d(TAG, "==> autoSubscribeChannelsByPublisher - " + publisherIds);
					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
					if (proxy == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
					else {
						JSONResponse jsonResponse = null; JSONNode bodyNode = null;
						BasicRequest request = proxy.createRequest();
						request.setMethod("addAutomaticChannelSubscriptionsByPublisher");
						request.addParam("publisherIds", publisherIds);						
						request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
						jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
						else {
							
							// A 200 status alone is not enough: a response without a body node is
							// also counted as a network issue.
							if (jsonResponse.getStatusCode() != 200 || jsonResponse.getBodyNode() == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
							else {
								bodyNode = jsonResponse.getBodyNode();
								bodyNode.getIntValue("returnCode");
							}					
						}
					}
				}
			} catch (Exception e) {
				retVal = ISignalResultCodes.EXCEPTION;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} 
			return retVal;
		}
	  
	  /**
		 * Returns true if the content to be deleted is currently playing.
		 * @param isChannel True if delete channel content
		 * @param _id Id of channel or content to delete
		 * @return True if content to be deleted is playing.
		 */
		public boolean isToDeleteContentPlaying(boolean isChannel, long _id) {
			
			
			// playStatus is never reassigned, so both true returns are constant. The method
			// returns true only when three things hold: the viewer reports playback, the stored
			// media content preference is not -1, and the playing id is either in channel _id
			// (isChannel) or equal to _id. Every other path returns false, including an exception.
			// For example, if content 42 is playing, isChannel false with _id 42 returns true and
			// _id 43 returns false.
			boolean playStatus = true;	
			
			try {
				if(ContentViewerUtils.getInstance().isContentPlaying())/*check if content is playing*/{ 
				   // The preference store is read fresh on each call. A value of -1 means no
				   // playing content id is recorded, and that case falls through to false.
				   Prefs prefs = new Prefs(SignalSetup.getContext());
				   long contentIdPlaying = prefs.getMediaContentPref();
				   if(prefs.getMediaContentPref() != -1) {
					   if(isChannel) {
						   // Channel membership is answered by ContentDB.contentExistsInChannel
						   // for the playing id and channel _id. The database is closed before the
						   // result is used.
						   ContentDB contentDB = new ContentDB(SignalSetup.getContext(), realmId);
						   boolean inChannel = contentDB.contentExistsInChannel(contentIdPlaying, _id);
						   contentDB.cleanup();
						   if(inChannel)
							return playStatus;
					   }
					   else if(contentIdPlaying == _id)
						return playStatus;
				   }
				}
			} 
			catch (Exception e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e); 
			}
			return false;
		}
	  
	  /**
	   * Fetches publisher details for the publishers referenced by locally stored channels and
	   * writes them to PublisherDB. Because the id list comes from the channel table, a publisher
	   * appears here only after syncUserDeviceChannels has stored one of its channels. The return
	   * codes follow the channel sync: 0, NETWORK_ISSUES, or EXCEPTION on an insert returning -1
	   * or on an exception.
	   */
	  public int syncUserDeviceChannelPublishers() {
			
			int retVal = 0;
			ChannelDB channelDB = null;
			PublisherDB publisherDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			int size = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetPublisherInfo");
					// ChannelDB is opened here only to read publisher ids. Together with
					// PublisherDB, it is closed in the finally block.
					channelDB = new ChannelDB(SignalSetup.getContext(), realmId);
					String pubIds = channelDB.getChannelPublisherIds();
					// When no local channel references a publisher, the method returns 0 without
					// posting. The request already built is simply dropped.
					if("".equals(pubIds)){retVal = 0;}
					else{
						request.addParam("publisherIds", pubIds);
						jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
						else {
							
							if (jsonResponse.getStatusCode() == 200) {
								jsonNode = jsonResponse.getBodyNode();
								if (jsonNode.isArray()) {
									
									if ((size = jsonNode.size()) > 0) {
										// Populate the database from the response array.
										publisherDB = new PublisherDB(SignalSetup.getContext(), realmId);
										Publisher publisher = null;
										JSONNode node = null;
										for (int i=0; i<size; i++) {
											node = jsonNode.elementAt(i);
											publisher = new Publisher();
											publisher.setRealmId(realmId);
											publisher.setPublisherId(node.getIntValue("publisherId"));
											publisher.setPublisherName(node.getValue("publisherName"));
											publisher.setPublisherTitle(node.getValue("publisherTitle"));
											publisher.setDescription(node.getValue("description"));
											// Enabled is true only when the service sends the
											// integer 1. Any other value stores the publisher as
											// disabled.
											publisher.setEnabled(node.getIntValue("enabled") == 1);
											publisher.setHomepageURL(node.getValue("homepageURL"));
											publisher.setThumbnailImageURL(node.getValue("publisherThumbnailImageURL"));
											// The first insert that returns -1 stops the loop with
											// EXCEPTION. Publishers stored before it remain.
											if (publisherDB.insert(publisher) == -1) {
												retVal = ISignalResultCodes.EXCEPTION;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				retVal = ISignalResultCodes.EXCEPTION;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (channelDB != null) channelDB.cleanup();
				if (publisherDB != null) publisherDB.cleanup();
			}			
			return retVal;
		}
	    
	  /**
	   * Incrementally pulls content records for the device, maps server statuses to local ones,
	   * starts downloads for newly pending items and then fetches keys for every item received. A
	   * sync time is recorded before the request and is rolled back if anything fails, so the next
	   * call asks again from the previous point. Returns EXCEPTION on any failure. Otherwise it
	   * returns NEW_RECORDS when at least one record was processed, or 0 when none was.
	   */
	  public int syncUserDeviceContent() {		
		  
		  int retVal = 0;
		  ContentDB contentDB = null;
		  JSONResponse jsonResponse = null; JSONNode jsonNode = null;
		  BasicRequest request = null; 
		  int size = -1;
		  // Collects the comma-separated ids of every under-size record processed. It drives both
		  // the key request and the final return value.
		  String contentIds = "";
		  String lastSyncDate = null;
		  // Set only by the catch blocks. The finally block reads it to choose between restoring
		  // the old sync time and clearing the complete-sync flag.
		  boolean flag = false;
		  
		  try { 			
			  contentDB = new ContentDB(SignalSetup.getContext(), realmId);
			  SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
			  if (proxy == null) retVal = ISignalResultCodes.NETWORK_ISSUES;
			  else {				
				  
				  request = proxy.createRequest();
				  request.setMethod("getContentForDevice");
				  request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));	
				  // logSync records the freshly fetched server time under "contentSyncTime", and
				  // its return value is used as the previous sync time. getServerTime returns ""
				  // when it cannot reach the service.
				  lastSyncDate = contentDB.logSync("contentSyncTime",getServerTime());
				  // A non-empty previous time is moved by -30 through Utility.addTimeToDate, in
				  // whatever unit that helper uses. This adjusted value is both sent to the server
				  // and, on failure, written back by the finally block.
				  if (lastSyncDate != null && !lastSyncDate.equalsIgnoreCase("")) {						
						lastSyncDate = Utility.addTimeToDate(Utility.getDateFromString(lastSyncDate), -30);
					 }
				  	
				  // When the stored completeSync flag is true, the fixed override literal is sent
				  // in place of the last sync time. With no previous time and no full sync
				  // requested, lastSyncDate may be null here.
				  request.addParam("syncDateOverride", ((isCompleteSyncRequired()) ? "1985-10-13 08:28:39" : lastSyncDate));
				  
				  SignalLogger.i(TAG, Utility.getMethodName() + "lastSyncDate==>" + lastSyncDate);
				  
				  jsonResponse = (JSONResponse) proxy.postRequest(request);
				  // A null response or a non-200 status is thrown as SignalException. That routes
				  // it through the failure handling that restores the sync time. It also means the
				  // 200 check on the branch below always holds.
				  if (jsonResponse == null || jsonResponse.getStatusCode() != 200) throw new SignalException("Network Issues");
				  else {						  
							
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
									
									Content content = null;
									JSONNode node = null;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										
										// Do not process files of 4GB or more because the FAT file system won't support them.
										if(node.getLongValue("sizeInBytes") < 4294967296L)
										{
											// A new Content is built for each under-size record.
											// The realm and every listed server field are copied
											// before the status is remapped.
											content = new Content();
										    content.setRealmId(realmId);
											content.setContentId(node.getIntValue("contentId"));
											content.setEnabled(node.getBooleanValue("contentEnabled"));
											content.setVersion(node.getIntValue("contentVersion"));
											content.setTargetFileName(node.getValue("targetFilename"));
											content.setTargetFolder(node.getValue("targetPath"));
											content.setDescription(node.getValue("contentDescription"));										
											content.setChannelId(node.getLongValue("channelId"));										
											content.setSizeInBytes(node.getLongValue("sizeInBytes"));
											content.setTitle(node.getValue("contentTitle"));
											content.setContentThumbnailImageURL(node.getValue("contentThumbnailImageURL"));										
											content.setHashType(node.getValue("hashtype"));
											content.setHashValue(node.getValue("hashvalue"));										
											content.setCreateDate(node.getValue("contentCreateDate"));								
											content.setUpdateDate(node.getValue("updateDate"));
											content.setRequiresKey(node.getBooleanValue("contentRequiresKey"));
											content.setStatusCode(node.getValue("statusCode"));
											content.setPublisherId(node.getIntValue("publisherId"));
											content.setStatusDate(node.getValue("statusDate"));
											content.setContentType(node.getValue("contentType"));
											content.setPublishedDate(node.getValue("publishedDate"));
											
											// Duration is copied only when it does not read as the
											// text "null". Otherwise the Content keeps its
											// default.
											if (!"null".equals(node.getValue("duration")))
											   content.setDuration(node.getValue("duration"));
											
											// The server statuses ready, replaced, deleted and
											// remote_delete become the local labels used
											// elsewhere. Any other status is stored exactly as
											// received. Only "Download Pending" can trigger a
											// download below.
											if ("ready".equals(content.getStatusCode())) {
												content.setStatusCode("Download Pending");
											}
											else if ("replaced".equals(content.getStatusCode())){
												content.setStatusCode("Replaced");
											}
											else if ("deleted".equals(content.getStatusCode())){
												content.setStatusCode("DeletedOnServer");
											}
											else if ("remote_delete".equals(content.getStatusCode())){
												content.setStatusCode("RemoteDelete");
											}
											
											content.setExtContentId(node.getIntValue("externalContentId"));										
																			
											// The id is recorded before the insert. As a result,
											// keys are requested for every record received,
											// whether it is new or already known.
											contentIds += content.getContentId() + ",";									
											
											// Only an insert result of 0 combined with "Download
											// Pending" leads to a ContentSyncTask. The task object
											// is not kept, so whatever it does must be started by
											// its constructor. A result of -1 aborts the whole
											// sync through SignalException.
											int insertResult = contentDB.insert(content);
											if (insertResult == 0 && ("Download Pending".equals(content.getStatusCode()))) {
												// Start downloading the content
										    	new ContentSyncTask(realmId,content.getContentId());
											}
											else if (insertResult == -1) {
												throw new SignalException("Database Insertion Failed");
											}
										}
										else
										{
											SignalLogger.d(TAG,Utility.getMethodName() + " File skipped because file size too large for FAT file system.  ID: " + node.getIntValue("contentId"));
										}
									}
									// Removes the trailing comma before the key request. For
									// example, contents 12 and 15 give "12,15," which becomes
									// "12,15". The return code of syncUserDeviceContentKeys is not
									// used, so a key failure does not mark this sync as failed.
									if (!"".equals(contentIds)) {
										contentIds = contentIds.substring(0, contentIds.length() - 1);	
										
										//Fetch the keys for all the contents in one request
										syncUserDeviceContentKeys(contentIds);
									}
									
								}
							}
						}				
					}	
			  }  
		  }
		  catch(SignalException e){
			  // Network failures and insert failures arrive here as SignalException. Both mark the
			  // run as failed and return EXCEPTION.
			  flag = true;
			  retVal = ISignalResultCodes.EXCEPTION;			                 	  
			  SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
		  }  
		  catch (Exception e) {
			  // Any other exception gets the same treatment as SignalException: the run is marked
			  // failed, EXCEPTION is returned, and the sync time is rolled back.
			  flag = true;
			  retVal = ISignalResultCodes.EXCEPTION;			                 	  
			  SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
		  } finally {
			  
			  // On failure, the adjusted previous time (or null) is written back over the new
			  // server time, so the next call repeats the window. On success, completeSync(false)
			  // clears the full-sync request, so the override literal is sent only until a sync
			  // succeeds.
			  if(flag)
				contentDB.logSync("contentSyncTime", lastSyncDate );
			 else
				 completeSync(false);			
			  
			  if (contentDB != null) contentDB.cleanup();
		  }					
		  // A failure code wins over everything else. Otherwise an empty id list gives 0 and any
		  // collected id gives NEW_RECORDS. For example, a successful run that received two
		  // records returns NEW_RECORDS.
		  return (retVal != 0) ? retVal : (("".equals(contentIds)) ? 0 : ISignalResultCodes.NEW_RECORDS);
	  }

	  /**
	   * Reports a content sync status for one content id to the service. No result is returned: a
	   * missing proxy sends nothing, the response is ignored, and exceptions are only logged with
	   * the content id.
	   */
	  public void updateContentSync(long contentId) {			
			
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy != null) {
					
					BasicRequest request = proxy.createRequest();
					request.setMethod("updateContentSyncStatus");
					request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
					request.addParam("contentID", contentId);
					proxy.postRequest(request);				
				}
			} catch (Exception e) {				
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>contentId:" + contentId, e);
			} 		
			
		  }
	  
	  /**
	   * Requests encryption keys for a comma-separated list of content ids in one call and stores
	   * one ContentKey per returned element. Returns 0 for an empty list (no request is made) and
	   * also on success. Returns 4000 when there is no proxy or no response, and 5000 on an insert
	   * returning -1 or on an exception.
	   */
	  public int syncUserDeviceContentKeys(String contentIds) {
			
			int retVal = 0;
			ContentDB contentDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null;			
			int size = -1;			
			try {
				
				if ("".equals(contentIds)) retVal = 0;
				else {
					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
					if (proxy == null) retVal = 4000;
					else {
						
						request = proxy.createRequest();
						request.setMethod("getKeysForMultipleContent");
						request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
						request.addParam("MultipleContentID", contentIds);
						jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse == null) retVal = 4000;
						else {
							
							if (jsonResponse.getStatusCode() == 200) {
								jsonNode = jsonResponse.getBodyNode();
								if (jsonNode.isArray()) {
									
									if ((size = jsonNode.size()) > 0) {
										// The database is opened only once there are keys to
										// store. The finally block closes it on every path that
										// opened it.
										contentDB = new ContentDB(SignalSetup.getContext(), realmId);
										ContentKey contentKey = null;
										JSONNode node = null;
										String encryptedKey = "";
										for (int i=0; i<size; i++) {
											node = jsonNode.elementAt(i);
											contentKey = new ContentKey();
											contentKey.setRealmId(realmId);
											contentKey.setContentId(node.getLongValue("contentId"));
											// The key is stored exactly as the service sends it,
											// alongside the content id and realm. No decoding
											// happens here.
											encryptedKey = node.getValue("encryptionKey");
											contentKey.setEncryptedKey(encryptedKey);
											// The first insert that returns -1 ends the loop with
											// 5000. Keys stored before it remain.
											if (contentDB.insert(contentKey) == -1) {
												retVal = 5000;
												break;
											}
										}
									}
								}
							}
						}
					}					
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (contentDB != null) contentDB.cleanup();
			}			
			return retVal;
		}
	    
	  /**
	   * Incrementally fetches policies acquired by this device and stores each one in PolicyDB.
	   * Returns 0 on success or on any non-200 or non-array answer. Returns 4000 for no proxy or
	   * no response, and 5000 when an insert returns -1 or something throws.
	   */
	  public int syncUserDeviceAcquiredPolicies() {
			
			int retVal = 0;
			PolicyDB policyDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			int size = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = 4000;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetUserDeviceAcquiredPolicies");
					request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
					policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
					// The highest locally stored acquired-policy id, from getMaxId(1), is sent as
					// the minimum id. Each run therefore asks only from the newest known row
					// onward.
					request.addParam("minUserDeviceAcquiredPolicyId", policyDB.getMaxId(1));
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = 4000;
					else {
						
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
																		
									UserDeviceAcquiredPolicy userDeviceAcquiredPolicy = null;
									JSONNode node = null;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										userDeviceAcquiredPolicy = new UserDeviceAcquiredPolicy();
										userDeviceAcquiredPolicy.setRealmId(realmId);
										userDeviceAcquiredPolicy.setUserDeviceAcquiredPolicyId(node.getLongValue("userDeviceAcquiredPolicyId"));
										userDeviceAcquiredPolicy.setUserDeviceId(node.getLongValue("userDeviceId")); 
										userDeviceAcquiredPolicy.setPolicyObjectAssociationId(node.getLongValue("policyObjectAssociationId"));
										// Validity and expiration dates are left unset when the
										// service sends the text "null". All other fields are
										// copied as received.
										if (!"null".equals(node.getValue("validFromDate"))) userDeviceAcquiredPolicy.setValidFromDate(node.getValue("validFromDate"));
										if (!"null".equals(node.getValue("expirationDate"))) userDeviceAcquiredPolicy.setExpirationDate(node.getValue("expirationDate"));
										userDeviceAcquiredPolicy.setCreateDate(node.getValue("createDate"));
										userDeviceAcquiredPolicy.setEntropy(node.getLongValue("entropy"));
										userDeviceAcquiredPolicy.setPublisherPublicKeyId(node.getLongValue("publisherPublicKeyId"));
										userDeviceAcquiredPolicy.setPublisherSignature(node.getValue("publisherSignature"));
										userDeviceAcquiredPolicy.setExhausted(node.getBooleanValue("exhausted"));
										
										
											// An insert result of -1 stops the loop with 5000.
											// Policies already inserted in this run stay stored.
											if (policyDB.insert(userDeviceAcquiredPolicy) == -1) {
												retVal = 5000;
												break;
											}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}
	 
	  	
	  
	  /**
	   * Fetches policy-object associations for the ids returned by PolicyDB.getMissingDataIds(1)
	   * and stores them. Returns 0 when there are no ids (no request is made) and on any completed
	   * exchange. Returns 4000 when there is no proxy or no response, and 5000 only when something
	   * throws.
	   */
	  public int syncPolicyObjectAssociations() {
		 	 	 
			int retVal = 0;
			String policyIds = "";
			PolicyDB policyDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			int size = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = 4000;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetMultiplePolicyObjectAssociationsFromId");
					
					policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
					policyIds = policyDB.getMissingDataIds(1);
					// Returning inside the try still runs the finally block, so PolicyDB is closed
					// on this early exit too.
					if ("".equals(policyIds)) { return retVal; }
					request.addParam("policyObjectAssociationIds", policyIds);
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = 4000;
					else {
						
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
									
									PolicyObjectAssociation policyObjectAssociation = null;
									JSONNode node = null;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										policyObjectAssociation = new PolicyObjectAssociation();
										policyObjectAssociation.setRealmId(realmId);
										policyObjectAssociation.setPolicyObjectAssociationId(node.getLongValue("policyObjectAssociationId"));
										policyObjectAssociation.setPolicyId(node.getLongValue("policyId"));
										policyObjectAssociation.setPolicyObjectType(node.getValue("policyObjectType"));																				
										policyObjectAssociation.setTargetObjectId(node.getLongValue("targetObjectId"));
										
										// Insert results are not checked here. retVal changes only
										// through an exception.
										policyDB.insert(policyObjectAssociation);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}
	
	  
	  
	  
	  /**
	   * Fetches policy rows for the ids returned by getMissingDataIds(2), stores them, and then
	   * requests attributes for the same ids. Returns 0 when there is nothing to fetch and on any
	   * completed exchange. Returns 4000 when there is no proxy or no response, and 5000 when
	   * something throws.
	   */
	  public int syncPolicies() {
		 	 	 
			int retVal = 0;
			String policyIds = "";
			PolicyDB policyDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			int size = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = 4000;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetMultiplePolicies");
					
					policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
					policyIds = policyDB.getMissingDataIds(2);
					if ("".equals(policyIds)) { return retVal; }
					request.addParam("policyIds", policyIds);
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = 4000;
					else {
						
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
									
									PolicyRow policy = null;
									JSONNode node = null;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										policy = new PolicyRow();
										policy.setRealmId(realmId);
										policy.setPolicyId(node.getLongValue("policyId"));
										policy.setPolicyName(node.getValue("policyName"));																				
										policy.setDescription(node.getValue("description"));
										policy.setCreateDate(node.getValue("createDate"));
										// The expiration date is set only when it does not read as
										// the text "null".
										if (!"null".equals(node.getValue("expirationDate"))) 											
											policy.setExpirationDate(node.getValue("expirationDate"));
										policy.setEntropy(node.getLongValue("entropy"));
										
										policyDB.insert(policy);
									}
								}
							}
						}
					      // Runs whenever a response arrived, whatever its status, and reuses the
					      // same id string. Its return code is not used, so an attribute failure
					      // leaves this method's result at 0.
					      syncPolicyAttributes(policyIds);
					}
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}
	  
	  /**
	   * Fetches policy attributes for a comma-separated list of policy ids and stores each one
	   * with its signature fields. Returns 0 for an empty list and on any completed exchange.
	   * Returns 4000 when there is no proxy or no response, and 5000 when something throws; the
	   * policy ids are then included in the log.
	   */
	  public int syncPolicyAttributes(String policyIds) {
			 
			int retVal = 0;			 
			PolicyDB policyDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			int size = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = 4000;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetMultiplePolicyAttributes");					
					policyDB = new PolicyDB(SignalSetup.getContext(), realmId);					
					// PolicyDB is already open at this point. The early return still reaches the
					// finally block, which closes it.
					if ("".equals(policyIds)) { return retVal; }
					request.addParam("policyIds", policyIds);
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = 4000;
					else {
						
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
									
									PolicyAttribute policyAtt = null;
									JSONNode node = null;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										policyAtt = new PolicyAttribute();
										policyAtt.setRealmId(realmId);
										policyAtt.setPolicyAttributeId(node.getLongValue("policyAttributeId"));
										policyAtt.setPolicyId(node.getLongValue("policyId"));										
										policyAtt.setPolicyAttributeKey(node.getValue("policyAttributeKey"));										
										policyAtt.setPolicyAttributeValue(node.getValue("policyAttributeValue"));									
										policyAtt.setSignDate(node.getValue("signDate"));
										policyAtt.setCreateDate(node.getValue("createDate"));
										policyAtt.setEntropy(node.getLongValue("entropy"));
										
										policyAtt.setPublisherPublicKeyId(node.getLongValue("publisherPublicKeyId")); 
										policyAtt.setPublisherSignature(node.getValue("publisherSignature"));
										
										policyDB.insert(policyAtt);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>policyIds:" + policyIds, e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}
	
	
	  /**
	   * Incrementally fetches revoke requests for acquired policies, stores each one, and hands
	   * each stored request to a PolicyRevokeApplyTask. Returns 0, 4000 for no proxy or no
	   * response, or 5000 when an insert returns -1 or something throws.
	   */
	  public int syncUserDeviceAcquiredPolicyRevokeRequests() {
			
			int retVal = 0;
			PolicyDB policyDB = null;
						
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			 
			int size = -1;
			
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = 4000;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetUserDeviceAcquiredPolicyRevokeRequests");
					request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));					  
					policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
					// getMaxId(2) supplies the highest stored revoke-request id as the lower
					// bound, so earlier requests are not fetched again.
					request.addParam("minUserDeviceAcquiredPolicyRevokeId", policyDB.getMaxId(2));					
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = 4000;
					else {
						
						if (jsonResponse.getStatusCode() == 200) {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
																		
									UserDeviceAcquiredPolicyRevokeRequest userDeviceAcquiredPolicyRevokeRequest = null;
									JSONNode node = null;
									int result;
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										userDeviceAcquiredPolicyRevokeRequest = new UserDeviceAcquiredPolicyRevokeRequest();
										userDeviceAcquiredPolicyRevokeRequest.setRealmId(realmId);
										userDeviceAcquiredPolicyRevokeRequest.setUserDeviceAcquiredPolicyRevokeRequestId(node.getLongValue("userDeviceAcquiredPolicyRevokeId"));
										userDeviceAcquiredPolicyRevokeRequest.setUserDeviceAcquiredPolicyId(node.getLongValue("userDeviceAcquiredPolicyId")); 
										userDeviceAcquiredPolicyRevokeRequest.setEntropy(node.getLongValue("entropy"));
										userDeviceAcquiredPolicyRevokeRequest.setSignDate(node.getValue("signDate"));
										userDeviceAcquiredPolicyRevokeRequest.setCreateDate(node.getValue("createDate"));
										// The publisher key id is read as an int here, while the
										// acquired-policy fetch reads the same kind of field as a
										// long.
										userDeviceAcquiredPolicyRevokeRequest.setPublisherPublicKeyId(node.getIntValue("publisherPublicKeyId"));
										userDeviceAcquiredPolicyRevokeRequest.setPublisherSignature(node.getValue("publisherSignature"));
										result = policyDB.insert(userDeviceAcquiredPolicyRevokeRequest);
										// Any insert result other than -1 counts as stored. A
										// PolicyRevokeApplyTask is constructed with the request id
										// and not kept, so applying the revocation depends on what
										// its constructor starts.
										if (result == -1) { retVal = 5000; break; }
										else {									
											new PolicyRevokeApplyTask(realmId,userDeviceAcquiredPolicyRevokeRequest.getUserDeviceAcquiredPolicyRevokeRequestId());
											
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}	  
	  
	  /**
	   * Tells the service that a revoke request has been applied locally. Nothing is returned:
	   * with no proxy nothing is sent, the response is ignored, and exceptions are logged with the
	   * revoke id.
	   */
	  public void updateRevokeAppliedDate(long revokeId) {
			
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy != null) {
					
					BasicRequest request = proxy.createRequest();
					request.setMethod("setUserDevicePolicyRevokeAppliedDate");
					request.addParam("userDeviceAcquiredPolicyRevokeId", revokeId);
					proxy.postRequest(request);				
				}
			} catch (Exception e) {				
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>revokeId" +  revokeId, e);
			} 		
			
		  }
	  
	  
	  /**
	   * Pulls earlier policy-attribute consumption records for the device and stores them with the
	   * dirty bit set. Returns 0 for a completed exchange, including any non-200 status. Returns
	   * 4000 for no proxy or no response, and 5000 when an insert returns -1 or something throws.
	   */
	  public int syncUserDevicePolicyAttributeConsumption() {
		 	 
		int retVal = 0;			 
			PolicyDB policyDB = null;
			JSONResponse jsonResponse = null; JSONNode jsonNode = null;
			BasicRequest request = null; 
			int size = -1;
			int result = -1;
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) retVal = 4000;
				else {
					
					request = proxy.createRequest();
					request.setMethod("pGetOlderUserDeviceAcquiredPolicyConsumption");
					request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
					// The last sync time comes from the realm attribute "contentSyncTime" through
					// getLastSyncTime. When none is stored, the value is "".
					request.addParam("syncDateOverride", getLastSyncTime());
					
					jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) retVal = 4000;
					else {
						
						if (jsonResponse.getStatusCode() != 200) {
							switch (jsonResponse.getStatusCode()) {
								// A 505 status re-sends the request through a recursive call whose
								// result is discarded. This call still returns 0, as it does for
								// every other non-200 status.
								case 505:
									syncUserDevicePolicyAttributeConsumption(); // Send previous request again.
									break;
								default:
									break;
							}
						} else {
							jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								if ((size = jsonNode.size()) > 0) {
									// Populate the database from the response array.
									policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
									
									PolicyAttributeConsumption policyAttConsumption = null;
									JSONNode node = null;									
									
									for (int i=0; i<size; i++) {
										node = jsonNode.elementAt(i);
										policyAttConsumption = new PolicyAttributeConsumption();
										policyAttConsumption.setRealmId(realmId);
										policyAttConsumption.setPolicyAttributeConsumptionId(node.getLongValue("policyAttributeConsumptionId"));
										policyAttConsumption.setUserDeviceAcquiredPolicyId(node.getLongValue("userDeviceAcquiredPolicyId")); 
										policyAttConsumption.setPolicyAttributeId(node.getLongValue("policyAttributeId"));
										policyAttConsumption.setValueString(node.getValue("valueString"));
										policyAttConsumption.setValueLong(node.getLongValue("valueLong"));
										policyAttConsumption.setCreateDate(node.getValue("createDate"));
										policyAttConsumption.setSignDate(node.getValue("signDate"));
										policyAttConsumption.setEntropy(node.getLongValue("entropy"));
										
										policyAttConsumption.setUserDeviceSignature(node.getValue("deviceSignature"));
										// Every record pulled from the server is stored with dirty
										// bit 1.
										policyAttConsumption.setDirtyBit(1);
										
										result =  policyDB.insert(policyAttConsumption);
										if (result == -1) {
											retVal = 5000;
											break;
										}
									}									
									
								}
							}
						}
					}
				}
			} catch (Exception e) {
				retVal = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}
	  
	  /**
	   * Reads every consumption row that PolicyDB offers for upload and sends each one through
	   * logTokenConsumption. Returns 5000 only if reading the list or the loop throws. The per-row
	   * results are not checked, so 0 does not mean every row was accepted.
	   */
	  public int uploadAllTokenConsumption() {
		 	 
			int retVal = 0;			 
			PolicyDB policyDB = null;
			
			try { 
				
				try {
					 policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
					 List<PolicyAttributeConsumption> tokenList = policyDB.getTokenConsumptionDataForUpload();
					// A null list means there is nothing to send. An empty list just skips the
					// loop.
					if (tokenList != null) {
						for (PolicyAttributeConsumption pac : tokenList) {
							logTokenConsumption(pac);									
						}
					} 
					
				} catch (Exception e) {
					retVal = 5000;
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
				}								
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return retVal;
		}
	  
	  /**
	   * Sends one consumption record, with its value, dates, entropy and device signature, to the
	   * service. Returns 4000 when there is no proxy or no response, and 5000 on an exception. It
	   * returns 0 once any response arrives, even one with a non-200 status.
	   */
	  public int logTokenConsumption(PolicyAttributeConsumption pac) {
			
			int resultCode = 4000;
			PolicyDB policyDB = null;
           				
			try { 
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) return resultCode;
				else {	
					
					BasicRequest request = proxy.createRequest();
					request.setMethod("pLogUserDeviceAcquiredPolicyAttributeConsumption");
					request.addParam("userDeviceAcquiredPolicyId", pac.getUserDeviceAcquiredPolicyId());					  
					request.addParam("policyAttributeId", pac.getPolicyAttributeId());					  
					request.addParam("valueString", pac.getValueString());					  
					request.addParam("valueLong", pac.getValueLong());					  
					request.addParam("createDate", pac.getCreateDate());					  
					request.addParam("entropy", pac.getEntropy());					  
					request.addParam("userDeviceSignature", pac.getUserDeviceSignature());					  
					request.addParam("signDate", pac.getSignDate());					  
					
					JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
					if (jsonResponse == null) { return resultCode;}
					else {						
						
						// Only a 200 response marks the row through
						// updatePolicyAttributeConsumptionStatus. A 505 status re-sends through
						// recursion, and any other status leaves the row unmarked while still
						// returning 0.
						if (jsonResponse.getStatusCode() != 200) {
							switch (jsonResponse.getStatusCode()) {
								case 505:
									logTokenConsumption(pac); // Send previous request again.
									break;
								default:
									break;
							}
						} else {	
							// PolicyDB is opened only on the success path. The finally block
							// closes it if it was opened.
							policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
							policyDB.updatePolicyAttributeConsumptionStatus(pac.getPolicyAttributeConsumptionId());
						}	
						resultCode = 0;
					}
				}
			} catch (Exception e) {
				resultCode = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>pac" + pac, e);
			} finally {
				if (policyDB != null) policyDB.cleanup();
			}			
			return resultCode;
		}
	

	  /**
	   * Reads every view metric that PolicyDB offers for upload and sends each one through
	   * logViewMetrics. Returns EXCEPTION only when reading the list or the loop throws.
	   * Individual send results are not checked.
	   */
	  public int uploadAllViewMetrics() {
			 	 
				int retVal = 0;			 
				PolicyDB policyDB = null;
				
				try { 
					
					try {
						 policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
						 List<ViewMetric> viewMetricList = policyDB.getViewMetricDataForUpload();
						if (viewMetricList != null) {
							for (ViewMetric vm : viewMetricList) {
								logViewMetrics(vm);									
							}
						} 
						
					} catch (Exception e) {
						retVal = ISignalResultCodes.EXCEPTION;
						SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
					}								
				} finally {
					if (policyDB != null) policyDB.cleanup();
				}			
				return retVal;
			}
		  
		  /**
		   * Sends one content view metric, with its open and close dates, for this device. Only a
		   * 200 response marks the metric through updateViewMetricStatus. Returns NETWORK_ISSUES
		   * when there is no proxy or no response, and EXCEPTION when something throws. It returns
		   * 0 for any other response, including a non-200 status after the 505 re-send.
		   */
		  public int logViewMetrics(ViewMetric vm) {
				
				int resultCode = ISignalResultCodes.NETWORK_ISSUES;
				PolicyDB policyDB = null;
	           				
				try { 
					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
					if (proxy == null) return resultCode;
					else {
						
						BasicRequest request = proxy.createRequest();
						request.setMethod("mLogUserDeviceContentMetric");
						request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));					  
						request.addParam("contentID", vm.getContentId());					  
						request.addParam("openDate", vm.getOpenDate());					  
						request.addParam("closeDate", vm.getCloseDate());
						
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse == null) { return resultCode;}
						else {						
							
							if (jsonResponse.getStatusCode() != 200) {
								switch (jsonResponse.getStatusCode()) {
									case 505:
										logViewMetrics(vm); // Send previous request again.
										break;
									default:
										break;
								}
							} else {	
								policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
								policyDB.updateViewMetricStatus(vm.getMetricId());
							}	
							resultCode = 0;
						}
					}
				} catch (Exception e) {
					resultCode = ISignalResultCodes.EXCEPTION;
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>vm" + vm, e);
				} finally {
					if (policyDB != null) policyDB.cleanup();
				}			
				return resultCode;
			}

	  /**
	   * Checks whether the device's license is FI registered and caches a positive answer locally.
	   * Returns 0 in these cases: no license number, a cached "true", a null response, a 505
	   * status, or a 200 status. Returns 4000 for no proxy or for any other non-200 status, and
	   * 5000 on an exception.
	   */
	  public int getFIRegistrationStatus() {
			
			int resultCode = 4000;
			UserDeviceDataDB userDeviceDb = null;
			
		
			try {
				userDeviceDb = new UserDeviceDataDB(SignalSetup.getContext());
				String uniqueDeviceKey = RealmHelper.getLicenseNum(realmId);
				// Without a license number there is nothing to ask about, so the method returns 0
				// before any request. The finally block still closes the database.
				if (uniqueDeviceKey == null || "".equals(uniqueDeviceKey))
					return 0;
				 
				// A previously cached "true" ends the check without a network call, so a positive
				// answer is requested only once.
				String value = userDeviceDb.getUserDeviceDataByNameParam2Param2("FIRegistration", null, null);
				if ("true".equals(value))  
					return 0;
					 
				  
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) resultCode = 4000;
				else {
					BasicRequest request = proxy.createRequest();
					request.setMethod("isUserFIRegistered");
					request.addParam("licenseNumber", uniqueDeviceKey);
					
					
					JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
					// Unlike most methods here, a missing response returns 0 rather than a network
					// error.
					if (jsonResponse == null) {
						resultCode = 0;
					} else {
						if (jsonResponse.getStatusCode() != 200) {
							
							switch (jsonResponse.getStatusCode()) {
								case 505:
									// A 505 status re-sends through recursion and reports 0
									// whatever the nested call returned.
									getFIRegistrationStatus(); // Send current request again.
									resultCode = 0;
									break;
								default:
									break;
							}
						}
						else {
							value = jsonResponse.getBodyNode().getValue("isRegistered");
							// Only "true" is cached. A negative answer stores nothing, so the next
							// call asks the service again.
							if ("true".equals(value)) {
								UserDeviceData userDeviceData = new UserDeviceData();
								userDeviceData.name =  "FIRegistration";
								userDeviceData.value="true";
								userDeviceData.createDate = new Date().toString();
								userDeviceDb.insert(userDeviceData);
								
							}
							resultCode = 0;
						}
					}
				}
				
			} catch (Exception e) {
				resultCode = 5000;
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
			} finally {
				if (userDeviceDb != null) {
					userDeviceDb.cleanup();
				}
			}
			return resultCode;
		}
	  
	  /**
	   * Replays updates that were queued locally in SyncToServerDB when an earlier attempt to
	   * reach the server failed. Channel activation entries are re-sent and removed from the queue
	   * only when the server accepts them. Subscription entries are passed to RegistrationHelper.
	   * Other update types are ignored. Nothing is returned, and errors are only logged.
	   */
	  public void syncLastFailedUpdatesToServer() {
		  
		  SyncToServerDB syncToServerDB = null;
		  
		  try { 
			  syncToServerDB = new SyncToServerDB(SignalSetup.getContext(), realmId);   
			  //get data from local database
			  List<SyncToServerData> list = syncToServerDB.getSyncToServerDataList();
			  if(list!=null)
			  {
				   int result = -1;
				   for (SyncToServerData data : list) {
					    switch (data.getUpdateType()) {
						  case ISignalConstants.SYNC_TO_SERVER_DATA_CHANNEL_ACTIVATION:{
							 
							  	// A data value of 1 means activation. Any other value is sent as
							  	// deactivation.
							  	if(data.getDataValue() == 1){
							  		result = UpdateChannelActivationStatusToServer(data.getDataKey());
							  	}
							  	else{
							 	  result = UpdateChannelDeActivationStatusToServer(data.getDataKey());
							 	}
								 // The queue row is deleted only when the server returned 0. A 1
								 // or a network result keeps it queued for the next replay. A
								 // non-zero delete result is logged but does not stop the loop.
								 if(result==0)
								 {
									int retVal = syncToServerDB.delete(data.getUpdateType(), data.getDataKey());
									if(retVal != 0)
									{
									  SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>syncToServerDB.delete() failed");
								    }
								 }  
								
								break;
							}
	
					     case ISignalConstants.SYNC_TO_SERVER_DATA_CHANNEL_SUBSCRIPTION:{
						
							IRegistrationHelper registrationHelper = new RegistrationHelper(SignalSetup.getContext(), realmId);
							// Subscription entries call subscribeToChannel with the entry's extra
							// data. Their queue row is not deleted in this method.
							registrationHelper.subscribeToChannel(data.getExtraData());
							break;
					    }
					}
				  }
			  }
		  }
		  catch (Exception e) {
		    // One try surrounds the whole loop, so an exception stops the entries that remain.
		    // Only the exception message is logged, not the stack trace.
		    SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>" + e.getMessage());
          }
		  finally {
			 if(syncToServerDB != null)
			   syncToServerDB.cleanup();   
		  }
	  }
	  
		/**
		 * This method tells the subscriber service that the channel is active
		 * @param channelId Id of the channel to activate
		 * @return 0 if the server accepted the update, 1 if it failed, 4000 on network issues
		 * @throws SignalException
		 */

		public int UpdateChannelActivationStatusToServer(long channelId) throws SignalException
		{
			// Stays NETWORK_ISSUES when there is no proxy or no response. Either case is logged as
			// a warning.
			int retStatus = ISignalResultCodes.NETWORK_ISSUES;
			SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
			
			if (proxy == null){ SignalLogger.w(TAG, Utility.getMethodName() + " Facing Network issues"); }
			else {
				

                BasicRequest request = proxy.createRequest();
				request.setMethod("SetUserDeviceChannelActive");
				request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
				request.addParam("channelID", channelId);

				JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);	
				if (jsonResponse != null) {	
					// Any response turns into a plain pass or fail. The body is not examined, so a
					// 200 whose body reports an error still counts as 0.
					retStatus = (jsonResponse.getStatusCode() == 200) ? 0 : 1;// 0 passed, 1 failed
				}
				else{ SignalLogger.w(TAG, Utility.getMethodName() + " Facing Network issues"); }
				
			}
			return  retStatus;
		}
		
		/**
		 * This method updates the subscriberservice about deactivating the channel
		 * @param channelId Id of the channel to deactivate
		 * @return 0 if the server accepted the update, 1 if it failed, 4000 on network issues
		 * @throws SignalException
		 */

		public int UpdateChannelDeActivationStatusToServer(long channelId) throws SignalException
		{
			// Same contract as the activation call: NETWORK_ISSUES unless a response arrives, then
			// 0 for a 200 status and 1 for any other.
			int retStatus = ISignalResultCodes.NETWORK_ISSUES;
			SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
			
			if (proxy == null){ SignalLogger.w(TAG, Utility.getMethodName() + " Facing Network issues"); }
			else {
				
                BasicRequest request = proxy.createRequest();
				request.setMethod("SetUserDeviceChannelInactive");
				request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
				request.addParam("channelID", channelId);

				JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);	
				if (jsonResponse != null) {	
					
					retStatus = (jsonResponse.getStatusCode() == 200) ? 0 : 1;// 0 passed, 1 failed
				}
				else{ SignalLogger.w(TAG, Utility.getMethodName() + " Facing Network issues"); }
				
			}
			return  retStatus;
		}
		
		/**
		 * Fetches notifications raised since the last poll and returns them as a list inside a
		 * successful SignalResult. The poll time is advanced before the request and restored when
		 * no response arrives or an exception occurs, so those notifications are asked for again
		 * next time. A non-200 response still returns success, with a null list.
		 */
		public ISignalResult syncUserDeviceNotifications() {		
			
			// This prepared network-failure result is returned when there is no proxy or no
			// response.
			SignalResult iSignalResult = new SignalResult(false,"Facing network issues...Please check your network.. ", ISignalResultCodes.NETWORK_ISSUES, null); 
		
			String lastPollTime = null;
			ContentDB contentDB = null;
			List<SignalNotification> retList = null;
					
			try { 
				
				SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
				if (proxy == null) return iSignalResult;
				else {
					 
					contentDB = new ContentDB(SignalSetup.getContext(), realmId);
					// logSync stores the new server time under "notificationSyncTime" and returns
					// the previous one. That previous time is sent as lastPollTime.
					lastPollTime=contentDB.logSync("notificationSyncTime",getServerTime());
					BasicRequest request = proxy.createRequest();
					request.setMethod("getUserDeviceNotifications");
					request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
					request.addParam("lastPollTime", lastPollTime);

					JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);	
					if (jsonResponse != null) {
						
						if (jsonResponse.getStatusCode() == 200) {		
							
							// The list is created only for a 200 status. Callers may therefore
							// receive a successful result whose data is null.
							retList = new ArrayList<SignalNotification>();
							JSONNode jsonNode = jsonResponse.getBodyNode();
							if (jsonNode.isArray()) {
								
								int size = -1;	
								JSONNode node = null;
								if ((size = jsonNode.size()) > 0) {
									// Populate list from the response.									
																			
									for (int i=0; i<size; i++) {
										
										node = jsonNode.elementAt(i);										
										SignalNotification n = new SignalNotification();
										
										n.setType(node.getValue("eventType"));
										n.setEventObj(node.getValue("eventObj"));
										n.setEventObjType(node.getValue("eventObjType"));
										n.setMessage(node.getValue("eventMessage"));
										// Each notification carries its type, object, object type,
										// message and count, copied from the event fields of the
										// response element.
										n.setEventCnt(node.getIntValue("eventCnt"));
										
										retList.add(n);
									}
								}
							}
						}
						
						SignalLogger.i(TAG, Utility.getMethodName() + "lastPollTime====>" + lastPollTime);
					}
					else{ 						
						// No response: the previous poll time is written back before the
						// network-failure result is returned.
						contentDB.logSync("notificationSyncTime",lastPollTime);
						return iSignalResult;
					}
					
				}
			}
			catch(Exception ex)
			{
				// On an exception the previous poll time is also restored, and the message is
				// included in an EXCEPTION result.
				contentDB.logSync("notificationSyncTime",lastPollTime);
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
				return new SignalResult(false,"Exception has occured.Please see logs. : " + ex.getMessage(), ISignalResultCodes.EXCEPTION, null); 
				
			}
			finally
			{
				if (contentDB != null) contentDB.cleanup();
			}
			
			return new SignalResult(true,"success", 0, retList); 
		}
		
		  /**
		   * Fetches the device status from the service and stores it under "deviceStatus" in user
		   * device data. Returns 4000 when there is no proxy or the status is non-200 and not 505.
		   * Returns 5000 on an exception. Returns 0 otherwise, including when no response arrives.
		   */
		  public int getUserDeviceStatus() {
				
				int res = 4000;
				
				try {
					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
					if (proxy != null) {
						
						BasicRequest request = proxy.createRequest();
						request.setMethod("getUserDeviceStatus");
						request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));						
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse != null) {
							
							if (jsonResponse.getStatusCode() != 200) {
								// A 505 status re-sends through recursion, ignores that result and
								// falls through to 0. Any other non-200 status returns 4000 at
								// once.
								switch (jsonResponse.getStatusCode()) {
									case 505:
										getUserDeviceStatus(); // Send previous request again.
										break;
									default:
										return res;
								}
							} else {
								
								String stValue = jsonResponse.getBodyNode().getValue("userDeviceStatus");								
								
								UserDeviceDataDB dh = new UserDeviceDataDB(SignalSetup.getContext());
									
								String value = dh.getUserDeviceDataByNameParam2Param2("deviceStatus",null,null);
								UserDeviceData udd= new UserDeviceData();
								
								
								udd.name="deviceStatus";
								udd.value=stValue;	
								
								udd.createDate=new Date().toString();								
								// An empty stored value leads to an insert. Any other value, null
								// included, leads to an update of the existing row.
								if("".equals(value))
								{ dh.insert(udd); }
								else{ 	dh.update(udd); }															
								dh.cleanup();
							}
						}
						// Reached for a stored status, a 505 re-send, and a null response alike.
						// All three report 0.
						res = 0;
					}
				} catch (Exception e) {
					res = 5000;				
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);				
			   } 
				return res;
			}
		
		  /**
		   * The public entry point allows one retry when the service answers 505.
		   */
		  public String getServerTime() {
				return getServerTime(true);
			}

		  /**
		   * Sends the server time request; a 505 answer is retried once, and only when retryOn505 is set.
		   */
		  private String getServerTime(boolean retryOn505) {
				
				String value ="";
				RealmDB dh = null;
				try {
					dh = new RealmDB(SignalSetup.getContext());
					SignalLogger.d(TAG, "==>sending getServerTime request to server");
					// This request uses the proxy for the "System" scope rather than the realm's
					// default proxy.
					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId, "System");
					
					if (proxy != null) {
						
						BasicRequest request = proxy.createRequest();
						request.setMethod("getCurrentDatabaseTime");
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						// A missing response returns "" right away. Callers pass that empty value
						// on to logSync.
						if (jsonResponse == null) return value;
						else {
							
							if (jsonResponse.getStatusCode() != 200) {
								switch (jsonResponse.getStatusCode()) {
									case 505:
										// The nested call passes false, so at most one retry
										// happens. If that retry also fails, value stays "".
										if (retryOn505) value = getServerTime(false); // Send previous request again.
										break;
									default:
										break;
								}
							} else {
								
								String stValue = jsonResponse.getBodyNode().getValue("currentDBTime");
								SignalLogger.d(TAG, "serverTime==>" + stValue);
								// Every successful answer is also stored as the realm attribute
								// "serverDate" before it is returned.
								RealmAttribute realAtt= new RealmAttribute(realmId, "serverDate", stValue);									
								dh.insert(realAtt);
								value = stValue;							
							}
						}
					}
				} catch (Exception e) {
				
					// Exceptions are only logged. The method then returns whatever value held,
					// usually "".
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);				
			   } 
				return value;
			}
		  

		  /**
		   * Stores the completeSync flag as the text "true" or "false" in user device data.
		   * isCompleteSyncRequired reads it, and a successful content sync resets it through
		   * completeSync(false). Errors are logged and never thrown.
		   */
		  public void completeSync(boolean activate) {

				UserDeviceDataDB userDeviceDb = null;
				try {
					userDeviceDb = new UserDeviceDataDB(SignalSetup.getContext());
					String value = userDeviceDb.getUserDeviceDataByNameParam2Param2("completeSync",null, null);
					UserDeviceData userDeviceData = new UserDeviceData();
					userDeviceData.name = "completeSync";
					userDeviceData.value = String.valueOf(activate);
					userDeviceData.createDate = new Date().toString();

					// Inserts when no flag exists yet, and otherwise updates the existing row.
					// This keeps a single "completeSync" entry.
					if (value == null || "".equals(value)) {
						userDeviceDb.insert(userDeviceData);
					} else {
						userDeviceDb.update(userDeviceData);
					}
				} catch (Exception e) {
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
				} finally {
					// Cleanup has its own try so that a failure while closing cannot escape from
					// this void method.
					try {
						if (userDeviceDb != null) {
							userDeviceDb.cleanup();
						}
					} catch (Exception e) {
						// cleanup failures are ignored
					}
				}
			}
		  
		  /**
		   * Reads the completeSync flag. Boolean.valueOf yields true only for "true" in any letter
		   * case. A missing value, any other text, or an exception gives false.
		   */
		  public boolean isCompleteSyncRequired() {

				boolean res = false;
				UserDeviceDataDB userDeviceDb = null;
				
				try {
					userDeviceDb = new UserDeviceDataDB(SignalSetup.getContext());
					String value = userDeviceDb.getUserDeviceDataByNameParam2Param2("completeSync",null, null);
						/*The stored value tells whether a complete sync is required*/
					 	if(value != null && !"".equals(value)){
						    res = Boolean.valueOf(value);												
					     }					
				} catch (Exception e) {					
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
				 } finally {
					if (userDeviceDb != null) {
						userDeviceDb.cleanup();
					}
				}
				return res;

			}
		  
		  
		  /**
		   * Returns the last content sync time
		   * @return last synced time, or an empty string if none
		   */
			public String getLastSyncTime() {

			// Reads the realm attribute "contentSyncTime" for this realm. Both a missing value and
			// an exception give "".
			RealmDB realmDb = null;			
			String value = "";			
			try {
				    realmDb = new RealmDB(SignalSetup.getContext());				
					value = realmDb.getRealmAttributeValue(realmId, "contentSyncTime");					
					if (value == null) value = "";
				}
				catch (Exception e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
				value = "";
				}
				
               return value;
			}
			
			/**
			 * Fetches app version records for the "AndroidPdfReader" component and stores each one
			 * in AppInfoDB. Returns success after any completed exchange, whatever its status.
			 * Returns the prepared network failure for no proxy or no response, and an EXCEPTION
			 * result when something throws.
			 */
			public ISignalResult syncAppInfo() {
				 
				 SignalResult iSignalResult = new SignalResult(false,"Facing network issues...Please check your network.. ", ISignalResultCodes.NETWORK_ISSUES, null); 				
				 AppInfoDB db = null;
				 
				 JSONResponse jsonResponse = null;
				 AppInfo appInfo=null;
				 			
				 try { 
				 
					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
					if (proxy == null) return iSignalResult;
					else {
						
						db = new AppInfoDB(SignalSetup.getContext());
						BasicRequest request = proxy.createRequest();
						request.setMethod("getAppInfo");
						request.addParam("platform","android");
						request.addParam("appComponent", "AndroidPdfReader");
						// The highest stored appVersionId is sent with the request, so the service
						// can answer relative to what the device already holds.
						request.addParam("appVersionId", db.getMaxId());
						jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse == null) return iSignalResult;
						else {
							
							if (jsonResponse.getStatusCode() == 200) {
								JSONNode jsonNode = jsonResponse.getBodyNode();
								if (jsonNode.isArray()) {

									int size = -1;
									if ((size = jsonNode.size()) > 0) {
										// Populate the database from the response array.
										
										JSONNode node = null;
										for (int i = 0; i < size; i++) {
											node = jsonNode.elementAt(i);
											appInfo = new AppInfo();
											appInfo.setAppVersionId(node.getLongValue("appVersionId"));
											appInfo.setAppVersion(node.getValue("appVersion"));
											appInfo.setComponentName(node.getValue("appComponent"));
											appInfo.setHashType(node.getValue("hashtype"));
											appInfo.setHashValue(node.getValue("hashvalue"));
											// A version is marked as a mandatory update only when
											// the service sends exactly "Y".
											appInfo.setMandatoryUpdate("Y".equals(node.getValue("mandatoryUpdate")));
											SignalLogger.d(TAG, "appInfo==>" + appInfo);
											db.insert(appInfo);
										}
									}
								}
							}
						}
					}

				} catch (Exception e) {					
					SignalLogger.e(TAG,Utility.getMethodName() + "Exception====>", e);
					return new SignalResult(false,"Exception has occured.Please see logs. : "+ e.getMessage(), ISignalResultCodes.EXCEPTION, null); 
				   } finally {
					if (db != null) {
						db.cleanup();
					}
				 }			
				 return new SignalResult(true,"success", 0, null);
			 }
			
		    /**
		     * Asks the server whether an update is available for the given app version.
		     * @param currentAppVersion
		     * @return result holding the server's return code
		     */
			public ISignalResult checkAppUpdateState(String currentAppVersion) {
				 
				// Asks whether an update exists for the "Subscriber" component at the given
				// version. Only a 200 response returns success, with the service's returnCode as
				// the data. A missing proxy, a missing response or any other status returns the
				// prepared network-failure result. An exception returns an EXCEPTION result.
				SignalResult iSignalResult = new SignalResult(false,"Facing network issues...Please check your network.. ", ISignalResultCodes.NETWORK_ISSUES, null); 				
				 AppInfoDB db = null;
				 
		         int appStatusCode = -1;
                 JSONResponse jsonResponse = null;
				
				try {					

					SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
					if (proxy == null)
						return iSignalResult;
					else {
						
						db = new AppInfoDB(SignalSetup.getContext());
						BasicRequest request = proxy.createRequest();
						request.setMethod("checkForAppUpdate");
						request.addParam("platform","android");
						request.addParam("appComponent", "Subscriber");
						request.addParam("appVersionId", currentAppVersion);
						jsonResponse = (JSONResponse) proxy.postRequest(request);
						if (jsonResponse == null)
							return iSignalResult;
						else {

							if (jsonResponse.getStatusCode() == 200) {
							       // The returnCode is read as an int and passed through unchanged
							       // as the result data. Its meaning is left to the caller.
							       appStatusCode = jsonResponse.getBodyNode().getIntValue("returnCode"); 
							       return new SignalResult(true,"success", 0, appStatusCode);
							}
						}
					}

				} catch (Exception e) {
					SignalLogger.e(TAG,
							Utility.getMethodName() + "Exception====>", e);
					return new SignalResult(false,
							"Exception has occured.Please see logs. : "
									+ e.getMessage(),
							ISignalResultCodes.EXCEPTION, null);
				} finally {
					if (db != null) {
						db.cleanup();
					}
				}
				return iSignalResult;
			 }
			 
			 
			 /**
			  * Reports the running app version to the service only when it differs from the
			  * version stored locally. On a confirmed update it stores the new version. Returns 0
			  * when nothing needed sending and when the exchange completed. Returns NETWORK_ISSUES
			  * for no proxy, 1 when the service reports a non-zero returnCode, and EXCEPTION when
			  * something throws.
			  */
			 public int syncAppVersionInfo() {

					int returnCode = 0;					
					String appVersionNumber = "";
					UserDeviceData userDeviceData = null;					
					UserDeviceDataDB userDeviceDb = null;

					String appVersion = Utility.getAppVersion();
					SignalLogger.i(TAG, " syncAppVersionInfo()==>appVersion====>"+ appVersion);

					try {
							
							userDeviceDb = new UserDeviceDataDB(SignalSetup.getContext());
							appVersionNumber = userDeviceDb.getAppVersionInUserDeviceData();
							
							// The versions are compared ignoring case. When they match, no request
							// is made and 0 is returned.
							if ("".equals(appVersionNumber)|| !appVersionNumber.equalsIgnoreCase(appVersion)) {
									// Send the application version to the server
								SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);
								if (proxy == null)return ISignalResultCodes.NETWORK_ISSUES;
								else {
									
									BasicRequest request = proxy.createRequest();
									request.setMethod("updateUserDeviceAppVersion");
									request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
									request.addParam("appVersionId", appVersion);
									request.addParam("platform", "android");
									request.addParam("appComponent", "Subscriber");
									
									JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
									// A null response or a non-200 status stores nothing and
									// leaves returnCode at 0. The version is therefore sent again
									// on the next call.
									if (jsonResponse != null && jsonResponse.getStatusCode() == 200) {
										JSONNode bodyNode = jsonResponse.getBodyNode();
										int  returnCd = bodyNode.getIntValue("returnCode");
										if(returnCd == 0){											
											userDeviceData = new UserDeviceData();
											userDeviceData.name = "appVersion";
											userDeviceData.value = appVersion;
											userDeviceData.param1 = "";
											userDeviceData.param2 = "";
											userDeviceData.createDate = new Date().toString();

											// An empty stored version means no row exists yet, so
											// the version is inserted. Otherwise the existing row
											// is updated.
											if ("".equals(appVersionNumber)) {
												userDeviceDb.insert(userDeviceData);
										    } 
											else { userDeviceDb.update(userDeviceData); }													
										}
										else
										{
											// A non-zero server returnCode is logged with the
											// server's message. The method then returns 1 and
											// leaves the stored version unchanged.
											SignalLogger.e(TAG, " syncAppVersionInfo()==>Exception====>"+ bodyNode.getValue("returnMsg"));
											returnCode = 1;													
										}
									}
								}
							}
					} catch (Exception ex) {
						SignalLogger.e(TAG," syncAppVersionInfo()==>Exception====>", ex);
						returnCode = ISignalResultCodes.EXCEPTION;
					} finally {
						if (userDeviceDb != null) {
							userDeviceDb.cleanup();
						}
					}				
					return returnCode;
				}
			 
				/**
				 * This method is used to get the content for device to be used during offline mode
				 * @param extContentId
				 */
				public ISignalResult prepareContentForOffline(long extContentId) 
				{
					// A missing proxy makes createRequest throw. That lands in the catch block and
					// produces the 5000 result.
					try
					{
						SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);		
						BasicRequest request = proxy.createRequest();
						request.setMethod("getContentForOffline");
						request.addParam("externalContentId", extContentId);
						// The user device id is parsed as a long here. A non-numeric id throws and
						// also leads to the 5000 result.
						request.addParam("userDeviceID", Long.parseLong(SignalSetup.getUserDeviceId(realmId)));
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						
						if (jsonResponse != null && jsonResponse.getStatusCode() == 200) 
						{
							JSONNode body = jsonResponse.getBodyNode();
							// A returnCode of 200 or 510 counts as success and is reported as 200.
							// Any other code is passed through as a failure together with the
							// server's message. For example, 510 gives success with code 200,
							// while 404 gives failure with code 404.
							if (body.getIntValue("returnCode") != 200 && body.getIntValue("returnCode") != 510) 
							{
								return new SignalResult(false,  body.getValue("returnMsg"), body.getIntValue("returnCode"), null); 
							}
						    else
						    {
						    	return new SignalResult(true,  body.getValue("returnMsg"), 200, null); 
						    }
						}
					}
					catch (Exception ex) {					
						SignalLogger.e(TAG," prepareContentForOffline()==>Exception====>", ex);
						return new SignalResult(false,"Exception has occured.Please see logs.", 5000, null); 
					}
					// Reached when there is no response or the status is not 200. It reports
					// failure with code 1.
					return new SignalResult(false,"Exception has occured.Please see logs.", 1, null);
					
				}
				
				/**
				 * This method is used to update Subscriber's details to the server
				 * @param userEmail
				 */
				public ISignalResult registerUserDetails(String userEmail) 
				{
					// Like the single-item offline request, a missing proxy fails inside the try
					// and returns the EXCEPTION result.
					try
					{
						SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);		
						BasicRequest request = proxy.createRequest();
						request.setMethod("updateUserEmailAddress");
						request.addParam("emailAddress", userEmail);
						request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						
						if (jsonResponse != null && jsonResponse.getStatusCode() == 200) 
						{
							JSONNode body = jsonResponse.getBodyNode();
							// Only a body returnCode of 200 succeeds. Any other code is returned
							// as a failure with the server's message and code.
							if (body.getIntValue("returnCode") == 200) 
								return new SignalResult(true,  body.getValue("returnMsg"), 200, null); 
						    else
								return new SignalResult(false, body.getValue("returnMsg"), body.getIntValue("returnCode"), null); 
						}
					}
					catch (Exception ex) {					
						SignalLogger.e(TAG," registerUserDetails()==>Exception====>", ex);
						return new SignalResult(false,"Exception has occured.Please see logs.", ISignalResultCodes.EXCEPTION, null); 
					}
					// A null response or a non-200 status ends here as a failure with code 1.
					return new SignalResult(false,"Exception has occured.Please see logs.", 1, null);
					
				}
				
				
				/**
				 * This method prepares multiple contents(specified by list of external content IDs)for offline
				 * @param extContentIds
				 */
				public ISignalResult prepareContentsForOffline(String extContentIds ) 
				{
					// This database is opened and closed but not otherwise used by the request.
					UserDeviceDataDB userDeviceDb = null;
					
					try {
						userDeviceDb = new UserDeviceDataDB(SignalSetup.getContext());
						SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);		
						BasicRequest request = proxy.createRequest();
						request.setMethod("prepareContentsForOffline");
						request.addParam("externalContentIdList", extContentIds);
						request.addParam("userDeviceID", SignalSetup.getUserDeviceId(realmId));
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						
						if (jsonResponse != null) 
						{
							if (jsonResponse.getStatusCode() == 200) 
							{
								JSONNode body = jsonResponse.getBodyNode();
								// As in registerUserDetails, only a body returnCode of 200 counts
								// as success. Other codes are passed through. A null response or a
								// non-200 status reaches the final code-1 failure.
								if (body.getIntValue("returnCode") == 200) 
								{
									return new SignalResult(true, body.getValue("returnMsg"), 200, null);
								} 
								else 
								{
									return new SignalResult(false, body.getValue("returnMsg"), body.getIntValue("returnCode"), null);
								}
							}
						}
					} 
					catch (Exception ex) 
					{
						SignalLogger.e(TAG," prepareContentForOffline()==>Exception====>", ex);
						return new SignalResult(false,"Exception has occured.Please see logs.", 5000, null);
					} 
					finally 
					{
						if (userDeviceDb != null) 
						{
							userDeviceDb.cleanup();
						}
					}
					return new SignalResult(false,"Exception has occured.Please see logs.", 1, null);
				}
				
				/**
				 * This method gives the url of FTE which will be used for content download/
				 * The url is stored as a realm attribute in the db
				 */
				public String getFTEURL()
				{
					// Stays "" when there is no response or a non-200 status, so callers get an
					// empty URL in those cases.
					String fteURL = "";
					try
					{
						SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);		
						BasicRequest request = proxy.createRequest();
						request.setMethod("getFTEAddress");
						request.addParam("contentID", 0);
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						
						if (jsonResponse != null) 
						{
							if (jsonResponse.getStatusCode() == 200)
							{
								JSONNode body = jsonResponse.getBodyNode();
								fteURL = body.getValue("fteURL");
								// A missing or "null" fteURL falls back to the built-in download
								// base. Otherwise "Download?contentID=" is appended to the server
								// value, so "base/" becomes "base/Download?contentID=". A content
								// id is appended to this string later.
								if (fteURL == null || "null".equals(fteURL)) fteURL = "https://stage-fte.example/FileTransferEngine/Download?contentID=";
								else fteURL = fteURL + "Download?contentID=";
								
								RealmDB dh = new RealmDB(SignalSetup.getContext());
								// The resolved URL is also stored as the realm attribute "fteUrl"
								// on every 200 response.
								RealmAttribute realAtt = new RealmAttribute(realmId, "fteUrl", (fteURL == null)? "https://stage-fte.example/FileTransferEngine/Download?contentID=" : fteURL );											
								dh.insert(realAtt);
							}
						}
					}
					catch (Exception ex) 
					{					
						SignalLogger.e(TAG," getFTEURL()==>Exception====>", ex);
						// An exception, including one caused by a missing proxy, clears the URL to
						// "".
						fteURL = "";
					}
					return fteURL;	
				}	
				
				
				/**
				 * This method gets the signal url from the server,
				 * falling back to a default url
				 * @param urlType
				 */
				public String getSignalURL(int urlType)
				{
					// Stays "" unless a 200 response supplies signalURL. Both "" and null lead to
					// the built-in default below.
					String requestedUrl = "";
					try
					{
						SubscriberProxy proxy = SubscriberProxy.getInstance(realmId);		
						BasicRequest request = proxy.createRequest();
						request.setMethod("getSignalUrl");
						request.addParam("urlType", urlType);
						JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);
						
						if (jsonResponse != null) 
						{
							if (jsonResponse.getStatusCode() == 200)
							{
								JSONNode body = jsonResponse.getBodyNode();
								requestedUrl = body.getValue("signalURL");
								SignalLogger.d(TAG, "requestedUrl===>" +requestedUrl);
							}
						}
					}
					catch (Exception ex) 
					{					
						SignalLogger.e(TAG," getSignalURL()==>Exception====>", ex);
						requestedUrl = "";
					}
					
					//If requested URL is null then set default value of URL
					if(requestedUrl == null || "".equals(requestedUrl))
					   requestedUrl = "https://stage-ws.example/SubscriberRegistration/jsp/registration.jsp?_l=";
					
					// Never returns empty. Any failure or empty answer gives the built-in
					// registration URL, which already ends with its query parameter name.
					return requestedUrl;	
				}

				/**
				 * Looks up the realm id that belongs to a server URL, using user device data as a
				 * cache keyed by that URL. It asks the service only when nothing is cached and
				 * caches whatever a 200 response returns. Static, because it runs before any
				 * realm-bound instance exists.
				 */
				public static String getRealmGuid(String serverUrl)
				{
					String leadingKey = "";
					int retryCount = 0;
					// At most three attempts. The loop stops as soon as a non-empty id is known.
					// If all three fail, "" is returned.
					while(retryCount< 3 && leadingKey.isEmpty()) //Retry up to 3 times while the realm id is empty
					{
						retryCount++;
						UserDeviceDataDB dh = null;
						try
						{
							dh = new UserDeviceDataDB(SignalSetup.getContext());
							// The server URL itself is the cache key in user device data. A cached
							// id ends the first attempt without any network call.
							leadingKey = dh.getUserDeviceDataByNameParam2Param2(serverUrl,null,null);

							if (leadingKey == null || "".equals(leadingKey))
							{
								// The proxy is built directly for realm 0 and the given URL, with
								// the "System" scope set before the request.
								SubscriberProxy proxy = new SubscriberProxy(0,SignalSetup.getContext(), serverUrl);
								proxy.setScope("System");
								BasicRequest request = proxy.createRequest();
								request.setMethod("getRealmId");
								JSONResponse jsonResponse = (JSONResponse) proxy.postRequest(request);

								if (jsonResponse != null) {
									if (jsonResponse.getStatusCode() == 200) {
										JSONNode body = jsonResponse.getBodyNode();
										leadingKey = body.getValue("realmId");
										UserDeviceData udd = new UserDeviceData();
										udd.name = serverUrl;
										udd.value = leadingKey;
										udd.createDate = new Date().toString();
										// Each 200 answer is cached under the server URL, so later
										// calls for the same URL do not reach the service.
										dh.insert(udd);
									}
								}
							}
						} catch (Exception ex) {
							SignalLogger.e(TAG, " getRealmGuid()==>Exception====>", ex);
							// An exception clears the id and closes the database in the finally
							// block, so the next attempt starts fresh.
							leadingKey = "";
						} finally {
							if (dh != null) dh.cleanup();
						}
					}
					
					return leadingKey;
				}

}
