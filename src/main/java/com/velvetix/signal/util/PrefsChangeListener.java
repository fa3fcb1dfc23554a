/*
 * Receives the key of each preference reported as changed by Prefs.
 */
package com.velvetix.signal.util;

public interface PrefsChangeListener {
	public void onPrefsChanged(String key);
}
