/*
 * Carries one string payload as a Response with a plain-text MIME type; toString returns what
 * setValue last stored, or null before any call.
 */
package com.velvetix.network;

public class GenericResponse implements Response {
	protected String mData;
	protected String mMIMEType;
	
	public GenericResponse() {
		mMIMEType = MIMETypes.TYPE_TEXT;
	}
	
	public void setValue(String value) {
		this.mData = value;
	}
	
	/**
	 * Status calls are accepted but discarded, since no field holds them.
	 */
	@Override
	public void setStatusCode(int value) {}

	@Override
	public void setStatusText(String value) {}

	@Override
	public String getMIMEType() {
		return mMIMEType;
	}
	
	@Override
	public String toString() {
		return mData;
	}

}
