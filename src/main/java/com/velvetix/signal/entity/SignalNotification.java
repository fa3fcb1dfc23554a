package com.velvetix.signal.entity;

import java.io.Serializable;

/**
 * A notification the server holds for this device (e.g. REVOKE_CHANNEL, NEW_CONTENT). A list of
 * them is the value of a SignalResult, so it must be Serializable.
 */
public class SignalNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String eventObj;
	private String eventObjType;
	private String message;
	private int eventCnt;

	public void setType(String type) {
		this.type = type;
	}
	public void setEventObj(String eventObj) {
		this.eventObj = eventObj;
	}
	public void setEventObjType(String eventObjType) {
		this.eventObjType = eventObjType;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setEventCnt(int eventCnt) {
		this.eventCnt = eventCnt;
	}
}
