package com.velvetix.network;

import com.velvetix.signal.StarfishGatewayAPI;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JSON implementation of a Starfish request
 *
 */
public class JSONRequest extends BasicRequest implements StarfishGatewayAPI {
	
	protected JSONNode mParams;
	
	/**
	 * Default constructor
	 */
	public JSONRequest() {
		// Named params so that toString and a later parse of its output use the same key.
		mParams = new JSONNode("params");
	}
	
	/**
	 * Constructor that accepts a JSON formatted
	 * string, and uses it to init this request
	 * 
	 * @param value		The JSON formatted request String
	 */
	public JSONRequest(String value) {
		// The keys read here (method, scope, token, params) are the ones toString writes. Missing
		// keys leave the fields null. When no params object is present, mParams starts empty.
		JSONNode request = new JSONNode();
		request.parseJSONString(value);
		this.mMethod = request.getValue("method");
		mScope = request.getValue("scope");
		mSessionToken = request.getValue("token");
		
		mParams = request.getChildNode("params");
		if (mParams == null) {
			mParams = new JSONNode("params");
		}
	}
	
	/**
	 * Returns the int value associated with the given 
	 * name parameter. If no int value is present,
	 * <code>-1</code> will be returned. 
	 * 
	 * @param name					The name associated with the target parameter
	 * 
	 * @return		The int value associated with the given name
	 */
	@Override
	public int getIntParam(String name) {
		// -1 also results when the value is not an int, so -1 alone does not mean absent.
		int result = -1;
		if (mParams != null) {
			result = mParams.getIntValue(name);
		}
		return result;
	}
	
	/**
	 * Returns the long value associated with the given 
	 * name parameter. If no long value is present,
	 * <code>-1</code> will be returned. 
	 * 
	 * @param name					The name associated with the target parameter
	 * 
	 * @return		The long value associated with the given name
	 */
	@Override
	public long getLongParam(String name) {
		long result = -1;
		if (mParams != null) {
			result = mParams.getLongValue(name);
		}
		return result;
	}
	
	/**
	 * Returns the boolean value associated with the given
	 * name parameter. If no boolean value is present,
	 * <code>false</code> will be returned.
	 * 
	 * @param name		The name associated with the target parameter
	 * 
	 * @return			The boolean value associated with the given name
	 */
	@Override
	public boolean getBooleanParam(String name) {
		boolean result = false;
		if (mParams != null) {
			String tempString = mParams.getValue(name);
			// Only the exact lowercase text true counts.
			if ("true".equals(tempString)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Returns the Timestamp value associated with the given
	 * name parameter. If no Timestamp value is present,
	 * <code>null</code> will be returned.
	 * 
	 * @param name		The name associated with the target parameter
	 * 
	 * @return			The Timestamp value associated with the given name
	 */
	@Override
	public Timestamp getTimestampParam(String name) {
		Timestamp result = null;
		
		//  Retrieve the node's value
		Date tempDate;
		String tempString;
		
		// The millisecond pattern is tried first and the seconds-only pattern second. A null
		// mParams or a missing value throws inside the try, so the result stays null.
		String[] dateformats = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"};
		for (String dateFormat : dateformats) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
				tempString = mParams.getValue(name);
				tempDate = formatter.parse(tempString);
				result = Timestamp.valueOf(tempString);
				//  If a value is found, break out of the loop
				break;
			} catch (Exception e) {}
		}
		
		return result;
	}
	
	/**
	 * Returns the string value associated with the given 
	 * name parameter. If no string value is present,
	 * <code>null</code> will be returned. 
	 * 
	 * @param name					The name associated with the target parameter
	 * 
	 * @return		The string value associated with the given name
	 */
	@Override
	public String getParam(String name) {
		String result = null;
		if (mParams != null) {
			result = mParams.getValue(name);
		}
		return result;
	}
	
	/**
	 * Returns <code>true</code> if a parameter is 
	 * contained within this request that matches 
	 * the given name parameter. Otherwise 
	 * <code>false</code> will be returned. 
	 * 
	 * @param name					The name associated with the target parameter
	 * 
	 * @return		<code>true</code> if the given name 
	 * 		parameter is contained within this request,
	 * 		otherwise <code>false</code> is returned 
	 */
	@Override
	public boolean containsParam(String name) {
		boolean contains = false;
		if (mParams != null) {
			// Any non-null value counts. When the name is absent, getValue falls back to the
			// params node's own value.
			String result = mParams.getValue(name);
			if (result != null) {
				contains = true;
			}
		}
		return contains;
	}
	
	/**
	 * Adds the given String name/value pair 
	 * to this request's parameter table
	 * 
	 * @param name					The name associated with the target parameter
	 * @param value					The value associated with the given name
	 */
	@Override
	public void addParam(String name, String value) {
		this.mParams.setChildValue(name, value);
	}
	
	/**
	 * Adds the given int name/value pair 
	 * to this request's parameter table
	 * 
	 * @param name					The name associated with the target parameter
	 * @param value					The value associated with the given name
	 */
	@Override
	public void addParam(String name, int value) {
		this.mParams.setChildValue(name, value);
	}
	
	/**
	 * Adds the given long name/value pair 
	 * to this request's parameter table
	 * 
	 * @param name					The name associated with the target parameter
	 * @param value					The value associated with the given name
	 */
	@Override
	public void addParam(String name, long value) {
		this.mParams.setChildValue(name, value);
	}
	
	/**
	 * Adds the given boolean name/value pair 
	 * to this request's parameter table
	 * 
	 * @param name					The name associated with the target parameter
	 * @param value					The value associated with the given name
	 */
	@Override
	public void addParam(String name, boolean value) {
		if (value) {
			this.mParams.setChildValue(name, JSONNode.VALUE_TRUE);
		} else {
			this.mParams.setChildValue(name, JSONNode.VALUE_FALSE);
		}
	}
	
	/**
	 * Adds the given Timestamp name/value pair 
	 * to this request's parameter table
	 * 
	 * @param name					The name associated with the target parameter
	 * @param value					The value associated with the given name
	 */
	@Override
	public void addParam(String name, Timestamp value) {
		if (value != null){
			// Stored in Timestamp.toString form. A null Timestamp adds nothing and leaves any
			// earlier value in place.
			this.mParams.setChildValue(name, value.toString());
		}
	}
	
	/**
	 * Returns the JSON formatted string 
	 * representation
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		// Child order in the output is not fixed, since JSONNode keeps children in a HashMap. A
		// null token, scope or method serializes as "null".
		JSONNode result = new JSONNode("request");
		result.setChildValue("token", this.mSessionToken);
		result.setChildValue("scope", this.mScope);
		result.setChildValue("method", this.mMethod);
		result.addChildNode("params", this.mParams);
		return result.toString();
	}
}
