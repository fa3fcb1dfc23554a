/*
 * Wraps the private preferences file "PREFS_PRIVATE" with typed getters and setters. Setters only
 * stage values on one editor created in the constructor, and nothing is stored until save()
 * commits them. Each getter rereads its key and caches it in a field. registerForPrefChanges
 * routes framework change events to one PrefsChangeListener.
 */
package com.velvetix.signal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pupose of this class is to store and retrieve all the preferences for the
 * application. These are persistent and theoretically across application
 * restarts
 * 
 */
public class Prefs implements SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences _prefs = null;
	private SharedPreferences.Editor _editor = null;
	private boolean _wifi = false;
	private boolean _storeOnSD = true;
	private PrefsChangeListener prefChangeListener;
	private long _mediaContent = -1;

	private String userId = "";

	public static final String 
        PREF_KEY_CURRENT_PLAYING_CONTENT = "mediaContent",
        PREF_KEY_WIFIONLY = "wifiOnly", 
        PREF_KEY_STOREONSDCARD = "storeOnSDCard",
        PREF_KEY_USER_ID = "username",
        PREF_AUTO_SUBSCRIBE_PUBLISHER_IDS = "autoSubscribePubIds";

	public Prefs(Context context) {
		_prefs = context.getSharedPreferences("PREFS_PRIVATE",
				Context.MODE_PRIVATE);
		// All setters share this editor, so their staged values accumulate until save() commits
		// them together.
		_editor = _prefs.edit();
	}

	public String getValue(String uiKey, String defaultVal) {
		// With no preferences object this returns "Unknown", not the caller's default.
		return _prefs == null ? "Unknown" : _prefs.getString(uiKey, defaultVal);
	}

	public void setValue(String uiKey, String defaultVal) {
		if (null != _editor)
			_editor.putString(uiKey, defaultVal);
	}

	public boolean getWifiPref() {
		if (null != _prefs) {
			_wifi = _prefs.getBoolean(PREF_KEY_WIFIONLY, false);
		}
		return _wifi;
	}

	public void setWifiPref(boolean pb) {
		if (null != _editor)
			_editor.putBoolean(PREF_KEY_WIFIONLY, pb);
	}

	public boolean getStoreOnSDPref() {
		if (null == _prefs) {
			return false;
		}
		// An absent key defaults to true (store on SD), while the missing-preferences case above
		// yields false.
		_storeOnSD = _prefs.getBoolean(PREF_KEY_STOREONSDCARD, true);
		return _storeOnSD;
	}

	public void setStoreOnSDPref(boolean pb) {
		if (null != _editor)
			_editor.putBoolean(PREF_KEY_STOREONSDCARD, pb);
	}

	public long getMediaContentPref() {
		if (null != _prefs) {
			// -1 is both the stored default and the initial field value, meaning no content has
			// been recorded.
			_mediaContent = _prefs.getLong(PREF_KEY_CURRENT_PLAYING_CONTENT, -1);
		}
		return _mediaContent;
	}

	public void setMediaContentPref(long pb) {
		if (null != _editor)
			_editor.putLong(PREF_KEY_CURRENT_PLAYING_CONTENT, pb);
	}

	public String getUserNamePref() {
		if (null != _prefs) {
			userId = _prefs.getString(PREF_KEY_USER_ID, "");
		}
		return userId;
	}

	public void setUserNamePref(String pb) {
		if (null != _editor) {
            //put to prefs
            _editor.putString(PREF_KEY_USER_ID, pb);
		}
	}
	
	public String getAutoSubscribePubIds() {
        return _prefs.getString(PREF_AUTO_SUBSCRIBE_PUBLISHER_IDS, "");
	}
	
	public void setAutoSubscribePubIds(String pubIds) {
	     if (null != _editor) {
	            //put to prefs
	            _editor.putString(PREF_AUTO_SUBSCRIBE_PUBLISHER_IDS, pubIds);
	      }
	}

	/**
	 * commit writes every staged value at once; getters on this instance see new values only after
	 * this call.
	 */
	public void save() {
		if (null != _editor)
			_editor.commit();
	}

	public void registerForPrefChanges(PrefsChangeListener prefChangeListener) {
		this.prefChangeListener = prefChangeListener;
		// Registers this object, so changes reach onSharedPreferenceChanged, which forwards the
		// key to the listener stored here.
		_prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void unregisterForPrefChanges() {
		_prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	    // Called once per changed key, including for keys committed by save().
	    prefChangeListener.onPrefsChanged(key);
	}
}
