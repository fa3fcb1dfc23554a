/*
 * Callback pair that receives a Boolean result on success or on error.
 */
package com.ixnovik.utils;

public interface ResponseHandler<T> {

	public abstract void onSuccess(Boolean result);
	public abstract void onError(Boolean result);
}
