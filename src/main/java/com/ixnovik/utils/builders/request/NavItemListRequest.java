/*
 * Navigation list request holding a search query, paging, a tag identifier and an array of paths.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;

public class NavItemListRequest<T> extends AbstractSDKRequest<T> {
	public SearchQuery searchQuery;
	public QUPaginationParams paginationParams;
	public String tagIdentifier;
	public String[] paths;
}
