package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * One data set of a pod page, filled by PODDeserializer: the service call that produced it and
 * its data.
 */
public class DatasetInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instanceName;
	private String serviceName;
	private String methodName;
	private Object[] arguments;
	private Object data;

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
