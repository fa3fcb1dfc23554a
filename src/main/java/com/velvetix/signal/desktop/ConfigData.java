package com.velvetix.signal.desktop;

/**
 * represents an access point for associate keys with values.
 * This can get values for user defined keys and retain user
 * defined keys and values
 * 
 *
 */
public interface ConfigData {
	
	/**
	 * Returns the value associated with the given key.  Note that if
	 * the key has an associated NULL value then that value is returned
	 * as NULL.  This is not the same as the key having no value.
	 * 
	 * @param keyName the name of the key to look up
	 * @return the associated value, or null if no key
	 */
	public String getValue(String keyName);
	
	/**
	 * Sets or creates the given key to reference the new value.  If the key
	 * already exists then the new value overwrites the old one.  If the 
	 * keyname is empty (or null) then no action is taken.  Neither the key
	 * nor the value can be NULL
	 * 
	 * @param keyName  the name of the key
	 * @param value  the value the key is to reference
	 */
	public void setValue(String keyName, String value);

}
