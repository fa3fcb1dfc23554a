/*
 * Runs a filled request; it takes the raw AbstractSDKRequest type, so a request of any payload
 * type fits.
 */
package com.ixnovik.utils.builders.request;

public interface SDKRequestBuilder
{
	public void execute(AbstractSDKRequest request);
}
