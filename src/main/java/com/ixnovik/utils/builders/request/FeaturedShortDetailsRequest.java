/*
 * Featured-details request whose only parameters are paging settings and a free string field.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;

public class FeaturedShortDetailsRequest<T> extends AbstractSDKRequest<T>
{
	public String dummy;
	public QUPaginationParams paginationParams;
}
