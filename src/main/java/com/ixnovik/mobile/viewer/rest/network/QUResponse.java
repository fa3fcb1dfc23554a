package com.ixnovik.mobile.viewer.rest.network;

import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;

import java.io.Serializable;

/**
 * Rest reply entity, T is the type of the returned data.<br/>
 *   error: error code and message of the reply.<br/>
 *   result: SUCCESS or ERROR.<br/>
 */
public class QUResponse<T> implements Serializable {
	
	private static final long serialVersionUID = -5537670014314092167L;
	private final static String TAG = QUResponse.class.getName();
    //when get data from REST web services, get this parameter will contain the total number of data informations
	private QUParams responseParams;
	private T data;		//object data
	private QUResult result;
	private QUError error;

	public QUResponse(T t)
	{
		QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "QUResponse====>>>> SUCCESS");
		
		// On success the error object exists but holds null code and message, so getError() is
		// never null here.
		result = QUResult.SUCCESS;
		error = new QUError();
		error.setErrorCode(null);
		error.setMessage(null);
		data = t;
	}

	/**
	 * Marks the reply as ERROR even though data may still be set.
	 */
	public QUResponse(String code, String message, T t) 
	{
		result = QUResult.ERROR;
		error = new QUError();
		error.setErrorCode(code);
		error.setMessage(message);
		data = t;
		
		if (this.error != null)
		{
			QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "QUResponse====>>>> ERROR -- code: " 
					+ code + " -- msg: " + message);
		}
	}
	
	/**
	 * qe may be null; the log is then skipped and data stays null.
	 */
	public QUResponse(QUError qe) {
		result = QUResult.ERROR;
		error = qe;

		if (this.error != null)
		{
			QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "QUResponse====>>>> QUError -- code: " 
					+ qe.getErrorCode() + " -- msg: " + qe.getMessage());
		}
	}
	
	/**
	 * Leaves result and error null, so getError() can return null.
	 */
	public QUResponse()
	{
		
	}

	public QUResult getResult() {
		return result;
	}

	public void setResult(QUResult result) {
		this.result = result;
	}

	public QUError getError() {
		return error;
	}

	public void setError(Object error) {
		try {
			// A null argument clears the error. When the cast fails, the previous error is kept.
			this.error = (QUError)error;
		} catch (Exception e) {
			// values that are not a QUError are ignored
		}
	}

	public T getData() {
		return data;
	}
	
	public void setData(T data) {
		this.data = data;
	}
	
	public QUParams getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(QUParams responseParams) {
		this.responseParams = responseParams;
	}

}
