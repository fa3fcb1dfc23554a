/*
 * Intercept-call parameters: access code, program id and schedule occurrence id.
 */
package com.ixnovik.utils.builders.request;

public class InterceptRequest<T> extends AbstractSDKRequest<T>
{
	public String accessCode;
	public String programIdentifier;
	public String scheduleOccurenceId;
}
