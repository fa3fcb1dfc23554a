/*
 * Holds one REST call's description: target URL, HTTP method, an integer service request method, a
 * request body of type T, a parameter bundle and the class the reply should be read into.
 * getPagingParams and getSortParams reach through QUParams into its QUPaginationParams and return
 * null when either level is missing, so callers need not null-check that chain themselves.
 */
package com.ixnovik.mobile.viewer.rest.network;

import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SortParams;

import java.io.Serializable;

public class QURequest<T> implements Serializable {

	private static final long serialVersionUID = -5537670014314092167L;

	private String requestURL;		// Load address
	/**
	 * Defaults to GET, so a request built with either constructor reports GET until setHttpMethod
	 * is called.
	 */
	private HttpMethod httpMethod = HttpMethod.GET;
	private int serviceRequestMethod;
	private T data;				// Request data
	private QUParams params;
	private Class<?>  responseClass;

	public QURequest() {
		super();
	}

	/**
	 * Leaves httpMethod at GET and data null; set them afterwards when another method or a body is
	 * needed.
	 */
	public QURequest(String requestURL, QUParams params, Class<?> responseClass) {
		this.requestURL = requestURL;
		this.params = params;
		this.responseClass = responseClass;
	}

	public String getRequestURL() {
		return requestURL;
	}
	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}
	public HttpMethod getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}
	public int getServiceRequestMethod() {
		return serviceRequestMethod;
	}
	public void setServiceRequestMethod(int serviceRequestMethod) {
		this.serviceRequestMethod = serviceRequestMethod;
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	public QUParams getParams() {
		return params;
	}
	public void setParams(QUParams params) {
		this.params = params;
	}
	public Class<?> getResponseClass() {
		return responseClass;
	}
	public void setResponseClass(Class<?> responseClass) {
		this.responseClass = responseClass;
	}
	
	/**
	 *  Get paging param
	 * 
	 * @return paging param
	 */
	public PagingParams getPagingParams()
	{
		PagingParams pagingParams = null;	
		// Both levels are checked because QUParams starts with its pagination params null and they
		// may never be set.
		if ((this.params != null) && (this.params.getParams() != null))
			pagingParams = this.params.getParams().getPagingParams();
		
		return pagingParams;
	}
	
	/**
	 *  Get sort param
	 * 
	 * @return sort param
	 */
	public SortParams getSortParams()
	{
		SortParams sortParam = null;
		if ((this.params != null) && (this.params.getParams() != null))
			sortParam = this.params.getParams().getSortParams();
		
		return sortParam;
	}
	
	
}
