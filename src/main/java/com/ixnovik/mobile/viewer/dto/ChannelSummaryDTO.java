package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Summary of the channel a program belongs to.
 */
public class ChannelSummaryDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
