package com.velvetix.network;

import com.velvetix.signal.StarfishGatewayAPI;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JSON implementation of a Starfish Response
 * 
 *
 */
public class JSONResponse extends BasicResponse implements StarfishGatewayAPI {

	JSONNode mBodyNode;
	
	/**
	 * Constructor that accepts a JSON formatted
	 * string and uses it to construct a response
	 * 
	 * @param jsonString		The JSON formatted response String
	 */
	public JSONResponse(String jsonString) {
		JSONNode node = new JSONNode();
		node.parseJSONString(jsonString);
		// A missing or non-numeric status becomes -1. A missing body leaves mBodyNode null.
		mStatusCode = node.getIntValue("status");
		mStatusText = node.getValue("statustext");
		mBodyNode = node.getChildNode("body");
	}
	
	/**
	 * Constructor that accepts an int status code
	 * and String status text
	 * 
	 * @param statusCode
	 * @param statusText
	 */
	public JSONResponse(int statusCode, String statusText) {
		// The body starts null; addKeyPair creates it on first use.
		super(statusCode, statusText);
	}
	
	/**
	 * Sets the JSONNode that represents the body list key 
	 * value pairs of this response
	 * 
	 * @param node
	 */
	public void setBodyNode(JSONNode node) {
		this.mBodyNode = node;
	}
	
	/**
	 * Returns the JSONNode that represents the body list key
	 * value pairs of this response
	 * 
	 * @return
	 */
	public JSONNode getBodyNode() {
		return mBodyNode;
	}
	
	/**
	 * Writes a String key value pair into
	 * this response's body list.
	 * 
	 * @param keyName
	 * @param value
	 */
	@Override
	public void addKeyPair(String keyName, String value) {
		// Created lazily with the name body.
		if (mBodyNode == null) { mBodyNode = new JSONNode("body");}
		mBodyNode.setChildValue(keyName, value);
	}
	
	/**
	 * Writes an int key value pair into
	 * this response's body list.
	 * 
	 * @param keyName
	 * @param value
	 */
	@Override
	public void addKeyPair(String keyName, int value) {
		addKeyPair(keyName, Integer.toString(value));
	}
	
	/**
	 * Writes a long key value pair into
	 * this response's body list.
	 * 
	 * @param keyName
	 * @param value
	 */
	@Override
	public void addKeyPair(String keyName, long value) {
		addKeyPair(keyName, Long.toString(value));
	}

	/**
	 * Writes a Timestamp key value pair into
	 * this response's body list.
	 * 
	 * @param keyName
	 * @param value
	 */
	@Override
	public void addKeyPair(String keyName, Timestamp value) {
		// Null timestamps are skipped rather than stored.
		if (value != null) {
			addKeyPair(keyName, value.toString());
		}
	}
	
	/**
	 * Retrieve the String value of a given key
	 * name within the body of this response
	 *
	 * @param keyName
	 * @return
	 */
	@Override
	public String getResultValue(String keyName) {
		String result = null;
		if (mBodyNode != null) {
			result = mBodyNode.getValue(keyName);
		}
		return result;
	}
	
	/**
	 * Retrieve the int value of a given key
	 * name within the body of this response
	 * 
	 * @param keyName
	 * @return
	 */
	@Override
	public int getResultIntValue(String keyName) {
		int result = -1;
		if (mBodyNode != null) {
			String tempString = mBodyNode.getValue(keyName);
			try {
				// Missing keys and non-numeric values both yield -1.
				result = Integer.parseInt(tempString);
			} catch (Exception e) {}
		}
		return result;
	}
	
	/**
	 * Retrieve the long value of a given key
	 * name within the body of this response
	 *
	 * @param keyName
	 * @return
	 */
	@Override
	public long getResultLongValue(String keyName) {
		long result = -1L;
		if (mBodyNode != null) {
			String tempString = mBodyNode.getValue(keyName);
			try {
				result = Long.parseLong(tempString);
			} catch (Exception e) {}
		}
		return result;
	}
	
	/**
	 * Retrieve the Timestamp value of a given key
	 * name within the body of this response
	 *
	 * @param keyName
	 * @return
	 */
	@Override
	public Timestamp getResultTimestampValue(String keyName) {
		Timestamp result = null;
		
		Date tempDate;
		String tempString;
		try {
			// Only the millisecond pattern is accepted here. A seconds-only value, a missing key
			// or a null body all give null.
			SimpleDateFormat formatter 
				= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			tempString = mBodyNode.getValue(keyName);
			tempDate = formatter.parse(tempString);
			result = Timestamp.valueOf(tempString);
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * Returns this response as a formatted JSON 
	 * String
	 * 
	 * @return		A JSON formatted String
	 */
	@Override
	public String toString() {
		JSONNode result = new JSONNode("response");
		result.setChildValue("status", this.mStatusCode);
		result.setChildValue("statustext", this.mStatusText);
		if (mBodyNode != null) {
			// Renamed because addChildNode and toString key by node name, so a node passed to
			// setBodyNode under another name still appears as body. This changes the shared node's
			// name.
			mBodyNode.setName("body");
			result.addChildNode(mBodyNode);
		}
		return result.toString();
	}
	
	/**
	 * Returns the MIME type of the response
	 * 
	 * @return
	 */
	@Override
	public String getMIMEType() {
		return MIMETypes.TYPE_JSON;
	}

}
