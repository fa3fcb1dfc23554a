/*
 * Content that also carries a content group ID and a device target string, both plain values that
 * callers set and read.
 */
package com.velvetix.signal.entities;

public class PublishableContent extends BasicContent {
	protected int mContentGroupID;
	protected String mDeviceTarget;
	
	public void setContentGroupID( int contentGroupID ) {
		mContentGroupID = contentGroupID;
	}
	
	public int getContentGroupID() {
		return mContentGroupID;
	}
	
	public void setDeviceTarget( String deviceTarget ) {
		mDeviceTarget = deviceTarget;
	}
	
	public String getDeviceTarget() {
		return mDeviceTarget;
	}
}
