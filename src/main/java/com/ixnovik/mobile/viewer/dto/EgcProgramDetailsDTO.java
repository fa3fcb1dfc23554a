package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * DTO class to represent program details together with their channel.
 */
public class EgcProgramDetailsDTO extends ProgramDetailsDTO implements Serializable {

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This class's serialVersionUID versions only this field. ProgramDetailsDTO's fields are
	 * versioned by that class.
	 */
	private ChannelInfo channel;

	public ChannelInfo getChannel() {
		return channel;
	}

	public void setChannel(ChannelInfo channel) {
		this.channel = channel;
	}
	
}
