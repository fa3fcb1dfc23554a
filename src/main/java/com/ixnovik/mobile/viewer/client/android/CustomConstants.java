/*
 * Global switches that JSONServiceClient checks on every request; both default to false.
 */
package com.ixnovik.mobile.viewer.client.android;

public class CustomConstants {

	public static boolean isGoodSupported = false;
	public static  boolean isForwardSupported = false;
}
