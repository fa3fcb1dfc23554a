package com.ixnovik.mobile.viewer.rest.viewer;

import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategoryDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;

/**
 * The QUViewerManager Support APIs.
 */
public interface IQUViewerManager {

	/**
	 * Gets all categories available.
	 *
	 * @param paginationParams  pagination parameters
	 * @param searchQuery the search query
	 * @param callBack the sdk response handler
	 */
	public void getAllCategories(QUPaginationParams paginationParams, SearchQuery searchQuery, QUSDKResponseHandler<QUCategorySummaryDTO[]> callBack);

	/**
	 * Gets category details by the category id provided.
	 *
	 * @param categoryId the category id
	 * @param callBack the sdk response handler
	 */
	public void getCategoryDetailsById(String categoryId, QUSDKResponseHandler<QUCategoryDetailsDTO> callBack);

	/**
	 * Gets all channels.
	 *
	 * @param paginationParams  pagination parameters
	 * @param categoryId the category id
	 * @param searchQuery the search query
	 * @param callBack the sdk response handler
	 */
	public void getAllChannels(QUPaginationParams paginationParams, String categoryId, SearchQuery searchQuery, QUSDKResponseHandler<QUChannelSummaryDTO[]> callBack);

	/**
	 * Gets channel details by the channel id provided.
	 *
	 * @param channelId the channel id
	 * @param callBack the sdk response handler
	 */
	public void getChannelDetailsById(String channelId, QUSDKResponseHandler<QUChannelDetailsDTO> callBack);

	/**
	 * Gets home page details.
	 *
	 * @param autoPopulate whether to fall back to a default program list when the page is empty or fails
	 * @param callBack the sdk response handler
	 */
	public void getHomePage(boolean autoPopulate, QUSDKResponseHandler<QUPageDTO[]> callBack);
	
	/**
	 * Gets channels page details.
	 *
	 * @param channelId the channel Id
	 * @param autoPopulate whether to fall back to a default program list when the page is empty or fails
	 * @param callBack the sdk response handler
	 */
	public void getChannelsPage(String channelId, boolean autoPopulate, QUSDKResponseHandler<QUPageDTO[]> callBack);

}
