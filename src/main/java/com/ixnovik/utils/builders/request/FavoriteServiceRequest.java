/*
 * Favourite-call parameters: program id, private access code, favourite flag (false by default)
 * and paging.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;

public class FavoriteServiceRequest<T> extends AbstractSDKRequest<T>
{
	public String programId;
	public String privateAccessCode;
	public boolean isFavorite;
	public QUPaginationParams paginationParams;
}
