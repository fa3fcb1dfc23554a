package com.velvetix.signal.util;

/**
 * Value returned by the signal APIs: whether the call succeeded, a message, a return code (0 on
 * success) and an optional value. It travels in Intent extras, so the value it carries must be
 * Serializable too.
 */
public class SignalResult implements ISignalResult {

	private static final long serialVersionUID = 1L;

	private boolean result;
	private String message;
	private int returnCode;
	private Object value;

	public SignalResult(boolean result, String message, int returnCode, Object value) {
		this.result = result;
		this.message = message;
		this.returnCode = returnCode;
		this.value = value;
	}

	@Override
	public boolean getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getReturnCode() {
		return returnCode;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "SignalResult [result=" + result + ", returnCode=" + returnCode + ", message="
				+ message + ", value=" + value + "]";
	}
}
