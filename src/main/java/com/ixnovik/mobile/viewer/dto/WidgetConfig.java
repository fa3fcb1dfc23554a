/*
 * Describes one widget: its type id, the dataset and dataset instance it reads, positional dataset
 * parameters, an RSS link and a free-form parameter map, all held exactly as given.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;
import java.util.Map;

public class WidgetConfig implements Serializable {
	
	private static final long serialVersionUID = 5321677254680324580L;
	
	private String widgetTypeId;
	private String datasetName;
	private String datasetInstanceName;
	/**
	 * Java serialization of this object succeeds only if every element here, rssLink, and every
	 * key and value in params are themselves serializable at runtime.
	 */
	private Object[] datasetParameters;
	private Object rssLink;
	private Map<String, Object> params;
	
	public String getWidgetTypeId() {
		return widgetTypeId;
	}
	public void setWidgetTypeId(String widgetTypeId) {
		this.widgetTypeId = widgetTypeId;
	}
	public String getDatasetName() {
		return datasetName;
	}
	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}
	
	public String getDatasetInstanceName() {
		return datasetInstanceName;
	}
	
	public void setDatasetInstanceName(String datasetInstanceName) {
		this.datasetInstanceName = datasetInstanceName;
	}
	
	public Object[] getDatasetParameters() {
		return datasetParameters;
	}
	
	public void setDatasetParameters(Object[] datasetParameters) {
		this.datasetParameters = datasetParameters;
	}
	
	public Object getRssLink() {
		return rssLink;
	}
	
	public void setRssLink(Object rssLink) {
		this.rssLink = rssLink;
	}
	
	/**
	 * Returns the stored map itself, so changes made by a caller change this config.
	 */
	public Map<String, Object> getParams() {
		return params;
	}
	
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
	
	
	

}
