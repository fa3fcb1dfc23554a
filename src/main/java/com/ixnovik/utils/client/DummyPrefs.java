/*
 * Wraps SharedPreferences, either the default file or a named private file, for string values;
 * changes made with setValue are held in one editor and written only when save is called.
 */
package com.ixnovik.utils.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DummyPrefs {
    private SharedPreferences _prefs = null;
    /**
     * One editor is created in the constructor and reused, so repeated setValue calls build up
     * until save.
     */
    private SharedPreferences.Editor _editor = null;
    private Context context = null;

    public DummyPrefs(Context context) {
        this.context = context;
        _prefs = PreferenceManager.getDefaultSharedPreferences(context);
        _editor = _prefs.edit();
    }

    public DummyPrefs(Context context, String prefFileName) {
        this.context = context;
        _prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        _editor = _prefs.edit();
    }

    /**
     * Reads the stored file only, so a setValue not yet saved is not visible here; a missing key
     * returns defaultvalue.
     */
    public String getValue(String key, String defaultvalue) {
        if (_prefs == null)
            return "Unknown";
        return _prefs.getString(key, defaultvalue);
    }

    public void setValue(String key, String value) {
        if (_editor != null) {
            _editor.putString(key, value);
        }
    }

    public void save() {
        if (_editor != null) {
            // commit writes synchronously; its success result is ignored.
            _editor.commit();
        }
    }

    public boolean isExists(String pref) {
        return _prefs != null ? _prefs.contains(pref) : false;
    }
}
