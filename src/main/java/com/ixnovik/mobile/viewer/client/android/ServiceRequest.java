/*
 * Holds one remote call (its names, parameters and expected response type) plus the outcome that
 * JSONServiceClient writes back. setResult and setError each overwrite success, so whichever runs
 * last decides what isSuccess returns.
 */
package com.ixnovik.mobile.viewer.client.android;

class ServiceRequest<T>  {
	
	public static final String MUX_SERVICE = "MuxService.json.do";

	private T result;
	private Error error;
	/**
	 * False until setResult runs.
	 */
	private boolean success= false; 
	/**
	 * JSONServiceClient reads this only from the first request of a batch, so changing it on later
	 * requests has no effect on where they are sent.
	 */
	private String jsonService= MUX_SERVICE;
	public String getJsonService() {
		return jsonService;
	}

	public void setJsonService(String jsonService) {
		this.jsonService = jsonService;
	}


	private final Class<T> responseClass;
	private final String serviceName;
	private final String methodName;
	private final Object[] params;

	public ServiceRequest(Class<T> responseClass, String serviceName, String methodName, Object... params) {
		super();
		this.responseClass = responseClass;
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.params = params;
		this.jsonService = MUX_SERVICE;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object[] getParams() {
		return params;
	}

	public Class<T> getResponseClass() {
		return responseClass;
	}

	public String getServiceName() {
		return serviceName;
	}

	public T getResult() {
		return result;
	}
	public void setResult(T result) {
		this.success = true; 
		this.result = result;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.success = false;
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}
	
}
