/*
 * Request carrying the metric logging data to send.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.utils.MetricLoggingData;

public class MetricLoggingServiceRequest<T> extends AbstractSDKRequest<T> 
{
	public MetricLoggingData metricLoggingData;
}
