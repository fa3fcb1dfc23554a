package com.velvetix.network;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This serves to provide a generic name-value pair class to handle the name
 * value pair strings associated with HTTP protocols such as "a=1&b=2".
 * <p>
 * URL Encoding is on by default. To disable it, call disableURLEncoding().
 */
public class NVPString {

	/**
	 * The standard pair container
	 */
	protected HashMap<String, String> mPairs = new HashMap<String, String>();

	/**
	 * The character applied to between expressions
	 */
	protected String mFieldDelimitor = "&";

	/**
	 * The character applied to between the name and value 
	 */
	protected String mPairDelimitor = "=";
	
	/**
	 * If true, values are encoded upon addPair() and decoded upon getValue()
	 */
	protected boolean mURLEncode = true;
	
	/**
	 * Default Constructor
	 */
	public NVPString() {}
	
	/**
	 * Constructs NVPString by parsing the given string.
	 * @param values The properly formatted HTTP string of name value pairs
	 */
	public NVPString(final String values) {
		parseNVPString(values);
	}

	/**
	 * Disable URL encoding.
	 */
	public void disableURLEncoding() {
		// Only later addPair and getValue calls are affected. Values stored earlier keep their
		// encoded form.
		mURLEncode = false;
	}
	
	/**
	 * Method provides the parsing of the init param. Separates the
	 * name value pairs and adds each one.
	 * @param values The NVP string.  Ignored if null
	 */
	protected void parseNVPString(final String values) {

		// Each pass adds the pair cut out by the previous pass. For "a=1&b=2", the first pass cuts
		// "a=1", the second adds it and cuts "b=2", and the third adds that and cuts nothing,
		// which ends the loop.
		int lastChar = 0;
		int index = 0;
		String tempString = null;

		// Ensure a valid non null String
		if(values != null) {

			do {
				// Examine the string if one was extracted.
				// This trails the creation of the string found so that the pair is properly added
				if(tempString != null) {
					index = tempString.indexOf(mPairDelimitor);
					// Entries with no '=' or with an empty name, such as "=x", are dropped.
					if(index > 0) {
						String name = tempString.substring(0, index);
						String value = tempString.substring(index + 1);
						// Parsed values are already encoded, so they are kept as given;
						// getValue decodes them and toString writes them out unchanged.
						mPairs.put(name, value);
					}
				}

				tempString = null;
				index = values.indexOf(mFieldDelimitor, lastChar);

				// If the event delimitor was found
				// Get the string between the last found delimitor and this one
				if( index > 0) {
					tempString = values.substring(lastChar, index);
					lastChar = index + 1;
				}
				else
				{
					// Else if there was text
					// Get the tail end string from the last found delimitor to the end.  
					if(lastChar < values.length()) {
						tempString = values.substring(lastChar);
						lastChar = values.length();
					}
				}

			} while( tempString != null );			
		}
	}

	/**
	 * Adds a pair to the NVP pair string.
	 * If URL encoding used, encodes property.
	 * @param name The unique field name. Ignored if null.
	 * @param value The value of the field. Ignored if null.
	 */
	public synchronized void addPair(final String name, String value) {
		if(name != null && value != null) {
			if(mURLEncode)
			{
				try {
					value = URLEncoder.encode(value, "UTF-8");
				}
				catch (Exception e) {
					// Error encoding, just leave the value untouched
				}				
			}
			// A repeated name replaces the earlier value. Names are never encoded, only values.
			mPairs.put(name, value);
		}
	}

	/**
	 * Adds a pair to the NVP pair string.
	 * @param name The unique field name.
	 * @param value The value of the field.
	 */
	public synchronized void addPair(final String name, int value) {
		addPair(name, Integer.toString(value));
	}

	/**
	 * Gets the value for the supplied field.
	 * If the URL encoding used, decodes property if found.
	 * @param name The field name.
	 * @return String The value or null
	 */
	public synchronized String getValue(final String name) {
		String value = mPairs.get(name);
		if(mURLEncode && value != null)
		{
			try {
				value = URLDecoder.decode(value, "UTF-8");
			}
			catch (Exception e) {
				// Error decoding, just leave the value untouched
			}				
		}
		return value;
	}	

	/**
	 * Returns the pair string.
	 * @return String Formed fields in URL format. Will be "" if empty
	 */
	@Override
	public synchronized String toString() {

		StringBuilder nvPairs = new StringBuilder();

		if(mPairs.isEmpty() == false) {

			// HashMap iteration order is unspecified, so the pairs may come out in a different
			// order than they were added.
			Iterator<String> keys = mPairs.keySet().iterator();
			int count = mPairs.size();
			for(int i = 0; i < count; i++) {
				String key = keys.next();
				String value = mPairs.get(key);
				if(i > 0)
					nvPairs.append(mFieldDelimitor);

				nvPairs.append(key).append(mPairDelimitor).append(value);
			}			
		}

		return nvPairs.toString();
	}
}
