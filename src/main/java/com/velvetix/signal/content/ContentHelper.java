package com.velvetix.signal.content;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.data.ContentDB;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.util.ISignalResult;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.SignalResult;
import com.velvetix.signal.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method opens its own ContentDB, always calls cleanup in finally, and never rethrows a
 * caught error. Failures are logged and turned into the method's default value (null, false, -1 or
 * 0), so callers cannot tell an error from an empty result.
 */
public class ContentHelper implements IContentHelper {

	private static final String TAG = ContentHelper.class.getName();
	/**
	 * The no-argument constructor keeps this default realm. Every database handle and the content
	 * file path in checkIfContentExists are built from this value.
	 */
	private int realmId = ISignalConstants.REALM_DEFAULT_ID;
	
	public ContentHelper() {
	}
	
	public ContentHelper(int realmId){
		this.realmId=realmId;
	}
	
	/**
	 * Fetch all the content items on the specified channel with download status as Pending and Paused
	 */
	@Override
	public List<Content> getDownloadableContentForChannel(long channelId) {
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// Statuses are passed as one comma-separated string. Here that is both pending and
			// paused items.
			contentList = contentDBObj.getDownloadableContentForChannel(channelId, "Download Pending,Paused");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+" Exception==>", e);
		}finally{
			// The handle is null when the ContentDB constructor itself throws, so cleanup is
			// skipped.
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	/**
	 * Fetch all the content items on the specified channel with download status as Downloaded
	 */
	@Override
	public List<Content> getDownloadedContentForChannel(long channelId) {
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentForChannel(channelId, "Downloaded");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	/**
	 * Fetch all the content items on the specified channel with download status as Deleted
	 */
	@Override
	public List<Content> getDeletedContentForChannel(long channelId) {
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentForChannel(channelId, "Deleted");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	

	/**
	 * Fetch all the content items with download status as Pending and Paused
	 */
	@Override
	public List<Content> getContentWithStatusDownloadPending() {
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// This passes the same status pair as getDownloadableContentForChannel, but across all
			// channels.
			contentList = contentDBObj.getContentWithActiveStatus("Download Pending,Paused");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}

	public List<Content> getContentForServiceWithStatusDownloadPending() {
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// Unlike getContentWithStatusDownloadPending, this passes only "Download Pending", so
			// paused items are left out.
			contentList = contentDBObj.getContentWithActiveStatus("Download Pending");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	/**
	 * Fetch all the content items with downloadstatus as Downloading
	 */
	@Override
	public List<Content> getContentWithStatusDownloading() {
		
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentWithStatus("Downloading");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}

	/**
	 * Fetch all the content items with downloadstatus as Downloaded
	 */
	@Override
	public List<Content> getContentWithStatusDownloaded() {
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentWithStatus("Downloaded");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	/**
	 * Fetch all the content items with downloadstatus as Deleted.
	 */
	@Override
	public List<Content> getContentWithStatusDeleted() {
		
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentWithStatus("Deleted");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	/**
	 * Fetch all the content items with remote delete status.
	 */
	@Override
	public List<Content> getContentWithStatusRemoteDelete() {
		
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentWithStatus("RemoteDelete");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	@Override
	public List<Content> getContentWithStatusRemoteDeleteAndRevoked() {
		
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// These are the same two statuses that getContentListWithRemovedStatus uses. This
			// method returns full Content objects rather than ids.
			contentList = contentDBObj.getContentExcludingSubscription("RemoteDelete,Revoked");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}
	
	/**
	 * Fetch all the content items for a given channel with download status as RemoteDelete 
	 */
	@Override
	public List<Content> getContentWithStatusRemoteDelete(long channelId) {
		
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentList = contentDBObj.getContentForChannel(channelId, "RemoteDelete");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}


	/***
	 * Fetch all the revoked content on a channel.
	 */
	@Override
	public List<Content> getContentWithStatusRevoked(long channelId) {
		
		List<Content> contentList = null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// Revoked items on a channel go through getRevokedContentForChannel, not the generic
			// getContentForChannel used for other statuses.
			contentList = contentDBObj.getRevokedContentForChannel(channelId, "Revoked");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentList;
	}

	
	/**
	 * Deletes a content in db by contentId.
	 * @param contentId - contentId of the required content.
	 */
	@Override
	public ISignalResult deleteContent(long contentId) {
		SignalResult signalResult=null;
		ContentDB contentDBObj = null;
		try {
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			Content content = contentDBObj.getContentObj(contentId);
			// The lookup runs before the id check. An id of zero or below is always reported as
			// 1004, even if the database returned a row for it.
			if(contentId>0&&content!=null){ //Check if the contentId passed is valid.
				int result = contentDBObj.deleteContent(content);
				// deleteContent reports 0 for success and 1 for a failed delete. Any other value
				// is reported as a status-update failure with code 1.
				if(result==0){
					
					signalResult =new SignalResult(true, "success", 0, null);
					
				}else if(result==1){
					signalResult=new SignalResult(false, "Unable to delete content", ISignalResultCodes.OPERATION_FAILED, null);
				}else{
					signalResult=new SignalResult(false, "Unable to update content status", 1, null);
				}
				
			}else{
				signalResult=new SignalResult(false, "Invalid contentId parameter - content does not exist", ISignalResultCodes.INVALID_PARAM, null);
			}
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
			signalResult=new SignalResult(false, "Exception has occured.Please see logs.", ISignalResultCodes.EXCEPTION, null);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return signalResult;
	}

	/**
	 * Deletes a content in db by extContentId.
	 * @param extId - extContentId of the required content.
	 */
	@Override
	public ISignalResult deleteContentByExternalId(long extId) {
		SignalResult signalResult=null;
		ContentDB contentDBObj = null;
		try {
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			Content content = contentDBObj.getContentObjByExtId(extId);
			// The same ordering applies here: the external-id lookup runs first, and only positive
			// ids can succeed.
			if(extId>0&&content!=null){ //Check if the contentId passed is valid.
				int result = contentDBObj.deleteContent(content);
				if(result==0){
					
					signalResult =new SignalResult(true, "success", 0, null);
					
				}else if(result==1){
					signalResult=new SignalResult(false, "Unable to delete content", ISignalResultCodes.OPERATION_FAILED, null);
				}else{
					signalResult=new SignalResult(false, "Unable to update content status", 1, null);
				}
				
			}else{
				signalResult=new SignalResult(false, "Invalid contentId parameter - extContentId does not exist", ISignalResultCodes.INVALID_PARAM, null);
			}
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
			signalResult=new SignalResult(false, "Exception has occured.Please see logs.", ISignalResultCodes.EXCEPTION, null);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return signalResult;
	}

	/**
	 * check if the content downloaded in db with given contentId does actually exists in file system.
	 * @param contentId - contentId of the required content.
	 * @return <b>0</b> means exists<br>
	 * 		   <b>1</b> means content is not downloaded<br>
	 * 		   <b>2</b> means does not exists<br>
	 * 		   <b>-1</b> means no such content or an error occurred<br>
	 */
	@Override
	public int checkIfContentExists(long contentId){
		// This stays -1 when no row matches the id or when any step throws.
		int result=-1;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			Content content = contentDBObj.getContentObj(contentId);
			if(content!=null){
				// The status match is exact and case-sensitive. A null status falls through to 1,
				// not -1.
				if("Downloaded".equals(content.getStatusCode())){
					// The stored target folder is split into segments on the platform separator
					// before the path is built. A null target folder raises an exception here,
					// which the catch turns into -1.
					String contentFilePath = Utility.getContentPath(realmId, ""+content.getPublisherId(), 
							content.getChannelName(), content.getTargetFolder().split(File.separator), content.getTargetFileName());
					File source = new File(contentFilePath);
					// A "Downloaded" row whose file is missing on disk gives 2. This is the only
					// case that checks the file system.
					if(source.exists()){		
						result = 0;
					}else{
						result = 2;
					}
				}else{
					result =1;
				}
			}
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}

	/**
	 * Fetch the info of a content by contentId
	 * @param contentId - contentId of the required content.
	 * @return <b>Content</b> object mapped to contentId. In case of an error <b>null</b> is returned
	 */
	@Override
	public Content getContentObj(long contentId) {
		// The result is null both when no row matches and when an exception occurs.
		Content contentObj = null;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentObj = contentDBObj.getContentObj(contentId);

		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentObj;
	}

	/**
	 * Fetch the list of content which are marked as favourite
	 * @return <b>List<Content></b> object list of Content object. <b>null</b> in case of an error
	 */
	@Override
	public List<Content> getContentMarkedAsFavourite(){
		// The result is null on error. That is distinct from an empty list returned by the
		// database.
		List<Content> contentlist=null;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentlist = contentDBObj.getContentMarkedAsFavourite();
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentlist;
	}
	/**
	 * Marks a content item as favourite
	 * @param contentId - contentId of the required content.
	 * @return <b>true</b> if the operation is successful<br>
	 * 		   <b>false</b> if the operation is failed<br>
	 */
	@Override
	public boolean markAsFavourite(long contentId){
		boolean result = false;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// true marks the item as a favourite. unmarkAsFavourite passes false to the same call.
			result = contentDBObj.handleFavourite(contentId,true);

		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	/**
	 * UnMarks a content item as favourite
	 * @param contentId - contentId of the required content.
	 * @return <b>true</b> if the operation is successful<br>
	 * 		   <b>false</b> if the operation is failed<br>
	 */
	@Override
	public boolean unmarkAsFavourite(long contentId){
		boolean result = false;
		ContentDB contentDBObj=null;
		try{
		
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			result = contentDBObj.handleFavourite(contentId, false);

		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	/**
	 * Pauses a content item.
	 * @param contentIds - contentIds of the required content.
	 * @return <b>true</b> if the operation is successful<br>
	 * 		   <b>false</b> if the operation is failed<br>
	 */
	@Override
	public boolean pauseContentDownloadStatus(String contentIds){
		
		boolean result = false;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// The id string is passed through unchanged. Its format is whatever
			// updateContentStatusCode accepts.
			result = contentDBObj.updateContentStatusCode(contentIds, "Paused");
			
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	
	/**
	 * Resumes a content item.
	 * @param contentIds - contentIds of the required content.
	 * @return <b>true</b> if the operation is successful<br>
	 * 		   <b>false</b> if the operation is failed<br>
	 */
	@Override
	public boolean resumeContentDownloadStatus(String contentIds){
		
		boolean result = false;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// Resuming sets the status back to "Download Pending". The pending queries in this
			// class then return the item again.
			result = contentDBObj.updateContentStatusCode(contentIds, "Download Pending");
			
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}

	/**
	 * Fetches content id by content path.
	 * @param filePath - Path of the content stored.
	 * @return <b>contentId</b> of the content on success<br>
	 * 		   <b>-1</b> on failure<br>
	 */
	@Override
	public long getContentIdByPath(String filePath){
		// The result is -1 on any exception. Otherwise it is the value read by
		// getContentIDFromHeader for this path.
		long contentId = -1;
		ContentDB contentDBObj=null;
		try{
		
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			contentId = contentDBObj.getContentIDFromHeader(filePath);
			
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentId;
	}
	
	/**
	 * Checks if the downloaded content is present or not
	 * @return <b>true</b> if downloaded content is present<br>
	 * 		   <b>false</b> otherwise<br>
	 */
	@Override
	public boolean isDownloadedContentPresent(){
		// The result is false on error, which looks the same as no downloaded content.
		boolean result = false;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			result = contentDBObj.isDownloadedContentPresent();
			
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	
	@Override
	public boolean isFavoriteContentPresent() {
		
		// The result is false on error, which looks the same as no favourite content.
		boolean result = false;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			result = contentDBObj.isFavoriteContentPresent();
			
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	
	@Override
	public ArrayList<Long> getContentListWithRemovedStatus() {
		ArrayList<Long> contentIdList=null;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			// Only ids are returned, for the same "RemoteDelete,Revoked" status pair used in
			// getContentWithStatusRemoteDeleteAndRevoked. The result is null if a SignalException
			// occurs.
			contentIdList = contentDBObj.getContentIdsWithStatus("RemoteDelete,Revoked");
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentIdList;
	}

	@Override
	public Content getContentObjForExtContentId(long externalContentId) {
		// This makes two lookups, each with its own ContentDB handle. If the id mapping fails with
		// a SignalException, -1 is passed on to getContentObj.
		return getContentObj(getSignalContentId(externalContentId));
	}
	
	@Override
	public int getFavoriteContentCount(long channelId){
		// A failed count also returns 0, the same as a channel with no favourites.
		int contentCount = 0;
		ContentDB contentDBObj=null;
		try{
			
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId); 
			contentCount = contentDBObj.getFavoriteCount(channelId);

		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception===>",e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return contentCount;
	}
	
	@Override
	public  boolean isContentDownloaded(long extContentId){
		// The argument is an external id, not a content id. The result is false on a
		// SignalException.
		boolean result = false;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			result = contentDBObj.isContentDownloaded(extContentId);
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	
	@Override
	public long getExtContentId(long contentId){
		// The result is -1 only when a SignalException occurs. Otherwise it is whatever
		// getExtContentId returns.
		long result = -1;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			result = contentDBObj.getExtContentId(contentId);
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	
	@Override
	public long getSignalContentId(long externalContentId){
		// The result is -1 when a SignalException occurs. getContentObjForExtContentId passes this
		// value straight on.
		long result = -1;
		ContentDB contentDBObj = null;
		try {
			contentDBObj = new ContentDB(SignalSetup.getContext(), realmId);
			result = contentDBObj.getSignalContentIdForExtContentId(externalContentId);
		}catch(SignalException e){
			SignalLogger.e(TAG, Utility.getMethodName()+"Signal Exception==>", e);
		}finally{
			if(contentDBObj!=null){
				contentDBObj.cleanup();
			}
		}
		return result;
	}
	
}
