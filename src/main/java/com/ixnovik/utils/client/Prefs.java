/*
 * Wraps Android SharedPreferences for the client's server, login and playback settings, and each
 * getter falls back to a string resource or a literal default. Every setter writes through one
 * editor created in the constructor, and nothing reaches storage until save() commits it, so
 * callers set several values and then save once. The password is Base64-encoded after
 * Utils.secureEncrypt, unless CustomConstants.isGoodSupported sends it to GoodCaller instead. One
 * PrefsChangeListener can be attached: this object registers itself with the preferences and
 * passes each changed key on to it.
 */
package com.ixnovik.utils.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Listens to its own preferences so it can pass changes on to the single PrefsChangeListener given
 * to registerForPrefChanges.
 */
public class Prefs implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Storage keys used by the getters and setters below; a value written under any other key is
	 * not seen by them.
	 */
	public static final String PREF_KEY_VCC_HOST = "host";
	public static final String PREF_KEY_VCC_DOMAIN = "domain";
	public static final String PREF_KEY_USER_NAME = "user";
	public static final String PREF_KEY_PWD = "password";
	public static final String PREF_KEY_SCHEME = "scheme";
	public static final String PREF_KEY_WEBSSO = "websso";
	public static final String PREF_KEY_CAPTION_TEXT_SIZE = "caption_text_size";
	public static final String PREF_KEY_SHOW_ALL_PROGRAMS = "showAllContent";
	public static final String PREF_KEY_SLIDE_DELAY = "live_slide_delay";
	public static final String PREF_KEY_PLAY_DOWNLOADED_ON_CELLULAR = "play_downloaded_on_cellular";
	
	/**
	 * Accepts digits only, at least one, e.g. "5" or "120", but not "" or "-5".
	 */
	public static final String PREF_SLIDE_REGEX = "[0-9]+";
	/**
	 * Accepts dot-separated labels of letters, digits and hyphens where no label starts or ends
	 * with a hyphen, e.g. "media.host-1.net" but not "-host.net" or "host..net".
	 */
	public static final String PREF_HOST_REGEX = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";
	public static final String PREF_IP_REGEX = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";


	/**
	 * Caption text sizes in scale-independent pixels; the array is public, static and mutable.
	 */
	public static float[] captionTextSizeInSP = {12, 14, 16, 20};


	private SharedPreferences _prefs = null;

	// for writing to shared preferences.
	private SharedPreferences.Editor _editor = null;

	/**
	 * Set only by registerForPrefChanges and read on every change callback; unregistering does not
	 * clear it.
	 */
	private PrefsChangeListener prefChangeListener;

	private Context context;

	/**
	 * Uses the app's default preferences file, so these keys share storage with anything else that
	 * reads the default preferences.
	 */
	public Prefs(Context context) {
		this.context = context;
		_prefs = PreferenceManager.getDefaultSharedPreferences(context);
		_editor = _prefs.edit();
	}

	/**
	 * Uses a named file in private mode, which keeps these settings apart from the default
	 * preferences.
	 */
	public Prefs(Context context, String prefFileName) {
		this.context = context;
		_prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);

		_editor = _prefs.edit();
	}

	/**
	 * When no preferences object is present, this returns the literal "Unknown" and not the
	 * caller's default.
	 */
	public String getValue(String key, String defaultvalue) {
		return _prefs == null ? "Unknown" : _prefs.getString(key, 
				defaultvalue);
	}

	/**
	 * Only stages the value; it is lost unless save() is later called on this same instance.
	 */
	public void setValue(String key, String value) {
		if (_editor != null) {
			_editor.putString(key, value);
		}
	}

	/* 
	 * Host
	 */
	public String getVCCHost() {
		return _prefs.getString(PREF_KEY_VCC_HOST, 
				context.getString(R.string.pref_default_host));
	}

	/* 
	 * Domain
	 * 
	 */
	public String getVCCDomain() {
		return  _prefs.getString(PREF_KEY_VCC_DOMAIN,context.getString(R.string.pref_default_domain));
	}

	/* 
	 * HTTP Scheme
	 * 
	 */
	public String getHTTPScheme() {
		// A stored flag always wins; only when the key is missing is the pref_secure resource
		// compared, ignoring case, with "https", so "HTTPS" also gives true.
		boolean isHTTPS = _prefs.getBoolean(PREF_KEY_SCHEME, 
				context.getString(R.string.pref_secure).equalsIgnoreCase("https"));
		return isHTTPS ?  "https" : "http";
	}

	/**
	 * Same flag that getHTTPScheme turns into a string, for callers that need the boolean itself.
	 */
	public boolean getPrefScheme() {
		return _prefs.getBoolean(PREF_KEY_SCHEME, 
				context.getString(R.string.pref_secure).equalsIgnoreCase("https"));
	}

	//SSO
	public boolean getWebSSO() {
		// When the key is missing, the default is true only if the pref_sso resource reads "true"
		// in any case.
		return _prefs.getBoolean(PREF_KEY_WEBSSO, 
				context.getString(R.string.pref_sso).equalsIgnoreCase("true"));
	}

	/**
	 * Each of these setters only stages its value on the shared editor; save() must follow.
	 */
	public void setVCCHost(String host) {
		_editor.putString(PREF_KEY_VCC_HOST, host);
	}
	public void setVCCDomain(String domain) {
		_editor.putString(PREF_KEY_VCC_DOMAIN, domain);
	}
	public void setHTTPScheme(boolean isHTTPS) {
		_editor.putBoolean(PREF_KEY_SCHEME, isHTTPS);
	}
	public void setWebSSO(boolean websso) {
		_editor.putBoolean(PREF_KEY_WEBSSO, websso);
	}

	public void setUserName(String value) {
		_editor.putString(PREF_KEY_USER_NAME, value);
	}

	public String getUserName() {
		// Gives an empty string, never null, when no user name is stored.
		return _prefs.getString(PREF_KEY_USER_NAME, "");
	}

	public void setPassword(String value) {
		// Null or empty passwords are ignored, and any stored password stays as it was.
		if(value != null && !"".equals(value)) {
			if(CustomConstants.isGoodSupported) {
				// With GoodCaller in use, nothing is written to these preferences.
				GoodCaller.setPassword(value);
			}else {
				try {
					// Encrypts the UTF-8 bytes with Utils.secureEncrypt and then Base64-encodes
					// them to fit a string preference; getPassword undoes both steps in reverse
					// order.
					_editor.putString(PREF_KEY_PWD, Base64.encodeBytes(Utils.secureEncrypt(context, value.getBytes("UTF-8"))));
				} catch (UnsupportedEncodingException e) {
					// Failures are only logged, so the previously stored password stays as it was.
					QumuCommonsLogger.errorLog("QUMU - Log", "Exception in saveAccountInPreferences", e);
				} catch (Exception e) {
					QumuCommonsLogger.errorLog("QUMU - Log", "Exception in saveAccountInPreferences-setpwd", e);
				}

			}
		}
	}

	public String getPassword() {
		String pwd  = null;
		if(CustomConstants.isGoodSupported) {
			pwd = GoodCaller.getPassword();
		}else {
			// With nothing stored this is an empty string, which is returned unchanged without
			// decryption.
			pwd = _prefs.getString(PREF_KEY_PWD, "");
			if (pwd != null && !pwd.isEmpty()) {
				try {
					// Base64-decodes first and then decrypts, the reverse of the order setPassword
					// used.
					pwd = new String(com.ixnovik.utils.Utils
							.secureDecrypt(context, Base64.decode(pwd)));
				} catch (Exception e) {
					QumuCommonsLogger.errorLog("QUMU - Log", "Exception in getAccountFromPreferences", e);
					// When decoding or decryption fails, the stored text itself is returned as the
					// password and passed to setPassword, which stages it encrypted; it is only
					// persisted if save() runs later.
					pwd = _prefs.getString(PREF_KEY_PWD, null);
					setPassword(pwd);
				}
			}
		}
		return pwd;

	}

	public boolean isShowAllPrograms() {
		return _prefs.getBoolean(PREF_KEY_SHOW_ALL_PROGRAMS, false);
	}
	public boolean playDownloadedContentOnCellularNetwork() {
		// Defaults to true, so playback on cellular is allowed until the user turns it off.
		return _prefs.getBoolean(PREF_KEY_PLAY_DOWNLOADED_ON_CELLULAR, true);
	}

	//Capture Web Cookie for qumu-client SSO
	public String getSSOWebCookie() {
		// Stored under a literal key rather than a PREF_KEY constant; gives null when absent.
		return _prefs.getString("WEB_COOKIE", null);
	}

	public void setSSOWebCookie(String value) {
		_editor.putString("WEB_COOKIE", value);
	}



	/**
	 * commit writes synchronously; because the editor is reused, one call persists every value
	 * staged since the last save.
	 */
	public void save() {
		if(_editor != null)
			_editor.commit();
	}

	public void registerForPrefChanges(PrefsChangeListener prefChangeListener) {
		this.prefChangeListener = prefChangeListener;
		// The preferences hold this object, not the caller's listener, so every change passes
		// through onSharedPreferenceChanged.
		_prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void unregisterForPrefChanges() {
		_prefs.unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String prefName) {
		// Passes on only the changed key, not its new value; the listener must read that value
		// itself.
		prefChangeListener.onPrefsChanged(prefName);

	}

}
