/*
 * Callback that receives the key of a changed preference from Prefs.
 */
package com.ixnovik.utils.client;

public interface PrefsChangeListener {
	public void onPrefsChanged(String value);
}
