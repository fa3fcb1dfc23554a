/*
 * Carries the outcome of an operation to a listener: a status code, an optional message and a
 * Bundle of result data, each set through its own setter.
 */
package com.ixnovik.utils;

import android.os.Bundle;

import java.io.Serializable;

public class RIOperationalResult implements Serializable {
	private static final long serialVersionUID = 7901284924426010052L;
	
	/**
	 * These are the status codes; operationalCode starts at SUCCESS, and setOperationalCode
	 * accepts any int without checking that it is one of these three.
	 */
	public static final int SUCCESS = 0;
	public static final int WARN = 1;
	public static final int ERROR = 2;
	
	private Bundle mBundle;
	private String message;
	private int operationalCode = 0; // default to success
	
	public String getMessage() {
		return message;
	}
	public int getOperationalCode() {
		return operationalCode;
	}
	
	public Bundle getResult() {
		return mBundle;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setOperationalCode(int opCode) {
		operationalCode = opCode;
	}
	public void setResult(Bundle bundle) {
		mBundle = bundle;
	}
}
