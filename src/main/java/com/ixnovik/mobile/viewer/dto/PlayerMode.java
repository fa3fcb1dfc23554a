package com.ixnovik.mobile.viewer.dto;

/**
 * Defines the different player modes. Supported modes are: LIVE, VOD and AUDIOONLY.
 * 
 */
public enum PlayerMode {
	/**
	 * Reordering these changes each constant's ordinal value.
	 */
	LIVE, VOD, AUDIOONLY
}
