/*
 * Marker interface with no methods; it is the type a request stores as its service.
 */
package com.ixnovik.utils.builders.request;

public interface SDKRequestService 
{
	
}
