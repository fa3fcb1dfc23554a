/*
 * Parameters for comment calls: a program id, a comment DTO, a search query and paging for
 * listing, and a private access code; all of them start null.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;

/**
 * Encapsulates review or comment services request parameters.
 */
public class ReviewServiceRequest<T> extends AbstractSDKRequest<T>
{
	public String programId;
	public QUCommentDTO commentDTO;
	public SearchQuery searchQuery;
	public QUPaginationParams paginationParams;
	public String privateAccessCode;
}
