/*
 * Holds one content location as a plain serializable bean: a URL, delivery identifiers and a
 * bitrate, all stored and returned as given.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class ContentLocationDTO implements Serializable {

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	
	private String deliveryId;
	
	private String deliveryCorrelationKey;
	
	private long bitrate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The accessors use the property name deliveryOptionId while the field is named deliveryId, so
	 * bean-based and field-based mappings see different names.
	 */
	public String getDeliveryOptionId() {
		return deliveryId;
	}

	public void setDeliveryOptionId(String deliveryOptionId) {
		this.deliveryId = deliveryOptionId;
	}

	public String getDeliveryCorrelationKey() {
		return deliveryCorrelationKey;
	}

	public void setDeliveryCorrelationKey(String deliveryCorrelationKey) {
		this.deliveryCorrelationKey = deliveryCorrelationKey;
	}

	public long getBitrate() {
		return bitrate;
	}

	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}
	
	
}
