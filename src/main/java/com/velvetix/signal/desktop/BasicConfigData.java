package com.velvetix.signal.desktop;

import java.util.HashMap;

/**
 * Keys and values live only in memory. setValue never stores a null key or a null value, so a null
 * from getValue always means the key is absent.
 */
public class BasicConfigData implements ConfigData {

	private HashMap<String, String> mKeyPairs = new HashMap<String, String>();

	/**
	 * Returns the value associated with the given key.  Note that if
	 * the key has an associated NULL value then that value is returned
	 * as NULL.  This is not the same as the key having no value.
	 * 
	 * @param keyName the name of the key to look up
	 * @return the associated value, or null if no key
	 */
	public String getValue(String keyName) {
		String result = null;

		if (this.mKeyPairs.containsKey(keyName)) {
			result = this.mKeyPairs.get(keyName);
		}
		
		return result;
	}

	/**
	 * Sets or creates the given key to reference the new value.  If the key
	 * already exists then the new value overwrites the old one.  If the 
	 * keyname is empty (or null) then no action is taken.  Neither the key
	 * nor the value can be NULL
	 * 
	 * @param keyName  the name of the key
	 * @param value  the value the key is to reference
	 */
	public void setValue(String keyName, String value) {
		// A null key or a null value leaves the map unchanged, so this call can never clear an
		// existing value.
		if (keyName != null && value != null) {
			this.mKeyPairs.put(keyName, value);			
		}
	}
	
	public boolean exists(String keyName) {
		boolean retVal = false;
		if (keyName != null) {
			retVal = this.mKeyPairs.containsKey(keyName);
		}
		return retVal;
	}
	
	public void removeKey(String keyName) {
		// Removing a key that is not present does nothing.
		if (keyName != null && this.exists(keyName)) {
			this.mKeyPairs.remove(keyName);
		}
	}

}
