package com.ixnovik.mobile.viewer.rest.network;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SortParams;

import java.io.Serializable;

/**
 * Pagination param model
 * 
 */
public class QUPaginationParams implements Serializable {
	
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -8953421600900482742L;
	/**
	 * Has no SerializedName annotation, so Gson maps it by the field name. It stays 0 until the
	 * total is set.
	 */
	private int totalRecords;
	
	// Paging param 
	@SerializedName("page")
	private PagingParams pagingParams;
	
	// Sorting param
	@SerializedName("sort")
	private SortParams sortParams;
	
	/**
	 * Get current total record number 
	 * 
	 * @return
	 */
	public int getTotalRecords()
	{
		return totalRecords;
	}
	
	/**
	 * Method invoke by SDK to set total records returned by service
	 * 
	 * @param totalRecords
	 */
	public void setTotalRecords(int totalRecords)
	{
		this.totalRecords = totalRecords;
	}
	
	/**
	 * Paging param
	 * 
	 * @return
	 */
	public PagingParams getPagingParams() {
		return pagingParams;
	}
	
	/**
	 * Paging param
	 * 
	 * @param pagingParams
	 */
	public void setPagingParams(PagingParams pagingParams) {
		// Null is stored as given. QURequest.getPagingParams then returns null.
		this.pagingParams = pagingParams;
	}

	/**
	 * Sorting param
	 * 
	 * @return
	 */
	public SortParams getSortParams() {
		return sortParams;
	}
	
	/**
	 * Sorting param
	 * 
	 * @param sortParams
	 */
	public void setSortParams(SortParams sortParams) {
		this.sortParams = sortParams;
	}
	
	
}
