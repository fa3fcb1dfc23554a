/*
 * Request whose only parameter is a channel identifier.
 */
package com.ixnovik.utils.builders.request;

public class PODDataRequest<T> extends AbstractSDKRequest<T> {
    public String channelIdentifier;
}
