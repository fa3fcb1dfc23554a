package com.velvetix.signal.content;

import com.velvetix.signal.entity.Content;
import com.velvetix.signal.util.ISignalResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Content lookups and status queries. Methods take either a signal content id or an external
 * content id, and getSignalContentId and getExtContentId convert between the two, so callers must
 * pass the kind each method names.
 */
public interface IContentHelper {

	/*
	 * Checks if content is available
	 */
	int checkIfContentExists(long contentId);

	/*
	 * Checks if content is downloaded
	 */
	boolean isContentDownloaded(long contentId);

	/*
	 * Maps external content id to signal content id
	 */
	long getSignalContentId(long contentExtId);

	/**
	 * Method to return external content id from content id
	 * 
	 * @param signalContentId
	 * @return
	 */
	long getExtContentId(long signalContentId);

	/**
	 * Method to return Content object for input content id
	 * 
	 * @param signalContentId
	 * @return
	 */
	Content getContentObj(long signalContentId);

	/**
	 * Method to return Content table row Object for external content id
	 * 
	 * @param contentExtId
	 * @return
	 */
	Content getContentObjForExtContentId(long contentExtId);

	/**
	 * Method to return content ids with removed status
	 * 
	 * @return
	 */
	ArrayList<Long> getContentListWithRemovedStatus();

	/**
	 * retrieve the content id from content table for given content path
	 * 
	 * @param contentPath
	 * @return
	 */
	long getContentIdByPath(String contentPath);

	/**
	 * Method to return content with deleted status
	 * 
	 * @return
	 */
	List<Content> getContentWithStatusDeleted();

	/**
	 * returns content with remoteDelete status(deleted on server)
	 * 
	 * @param channelId
	 * @return
	 */
	List<Content> getContentWithStatusRemoteDelete(long channelId);

	/**
	 * Method to return content list with deleted status (deleted on server)
	 * 
	 * @return
	 */
	List<Content> getContentWithStatusRemoteDelete();

	/*
	 * Returns content with remote_delete and revoked status to be deleted
	 */
	List<Content> getContentWithStatusRemoteDeleteAndRevoked();

	/**
	 * Returns content with revoked status for the given channel. The variant without a channel
	 * also includes remote_delete content.
	 */
	List<Content> getContentWithStatusRevoked(long channelId);

	/**
	 * Method to return downloadable Content for given channel Id
	 * 
	 * @param channelId
	 * @return
	 */
	List<Content> getDownloadableContentForChannel(long channelId);

	/*
	 * Returns deleted content for channel
	 */
	List<Content> getDeletedContentForChannel(long channelId);

	/**
	 * Returns content already downloaded for the given channel, unlike
	 * getDownloadableContentForChannel.
	 */
	List<Content> getDownloadedContentForChannel(long channelId);

	/*
	 * Returns the content marked as favourite from contentTable
	 */
	List<Content> getContentMarkedAsFavourite();

	/*
	 * Method to return content with status pending or downloadStarted
	 */
	List<Content> getContentWithStatusDownloadPending();

	/*
	 * Return the list of content with status downloaded irrespective of
	 * favorite
	 */
	List<Content> getContentWithStatusDownloaded();

	/**
	 * Reports only whether any downloaded content exists, without returning the rows.
	 */
	public boolean isDownloadedContentPresent();

	/*
	 * Return the list of content with status downloading irrespective of
	 * favorite
	 */
	List<Content> getContentWithStatusDownloading();

	/*
	 * marks the content Id as favorite
	 */

	boolean markAsFavourite(long contentId);

	/*
	 * Returns count of favorite items within a channel
	 */
	public int getFavoriteContentCount(long channelId);

	/**
	 * Method to remove content item for given content id
	 * 
	 * @param contentId
	 * @return
	 */
	ISignalResult deleteContent(long contentId);

	/**
	 * Method to remove content item for given external content id
	 * 
	 * @param extContentId
	 * @return
	 */
	public ISignalResult deleteContentByExternalId(long extContentId);

	/*
	 * Unmarks the content Id as favorite
	 */
	public boolean unmarkAsFavourite(long contentId);

	/**
	 * Reports only whether any content is marked as favourite, without returning the rows.
	 */
	public boolean isFavoriteContentPresent();

	/*
	 * Pause the content based on contentIds
	 */
	boolean pauseContentDownloadStatus(String contentIds);

	/*
	 * resume the paused content based on contentIds
	 */
	boolean resumeContentDownloadStatus(String contentIds);

}
