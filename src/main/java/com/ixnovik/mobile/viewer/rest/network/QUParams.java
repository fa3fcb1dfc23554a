package com.ixnovik.mobile.viewer.rest.network;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 *  Description :Parameterized collection set, services, request will bring the parameter value
 * 
 */
public class QUParams implements Serializable {
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -6550925640293565501L;
	// Paging and sort parameters
	private QUPaginationParams	params 			 = null;
	// Request parameters collection
	private HashMap<String,Object> queryParams   = null;
	// Need to add to location URL
	private String 	  locationURL = null;

	public QUPaginationParams getParams() {
		return params;
	}

	public void setParams(QUPaginationParams params) {
		this.params = params;
	}

	/**
	 * Returns the stored map itself, so caller changes show up here. It is null until set.
	 */
	public HashMap<String, Object> getQueryParams() {
		return queryParams;
	}

	public void setQueryParams(HashMap<String, Object> queryParams) {
		this.queryParams = queryParams;
	}

	public String getLocationURL() {
		return locationURL;
	}

	public void setLocationURL(String locationURL) {
		this.locationURL = locationURL;
	}

}
