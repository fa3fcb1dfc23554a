package com.ixnovik.utils.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.dialog.AboutDialog;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.views.CustomToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits the preferences Prefs reads, in the default SharedPreferences under the same keys: the
 * server (host, domain, https, web SSO), show all content, caption size, live slide delay and
 * playing downloads over a cellular network; also shows the version and opens About.
 *
 * Started for request 11 by the menu and, with "errorCode" -302, when the server could not be
 * reached. Values are saved as they are changed; whoever started this screen re-initialises the
 * client on return if the server settings or show all content changed.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private static final String TAG = "SettingsActivity";

	private static final String PREF_KEY_ABOUT = "about";
	private static final String PREF_KEY_VERSION = "version";

	/**
	 * A host name or IPv4 address, optionally followed by a port.
	 */
	private static final Pattern HOST_PORT_PATTERN = Pattern.compile("^(.*?)(:[0-9]{1,5})?$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoodCaller.activityInit(this);
		addPreferencesFromResource(R.xml.settings_preferences);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Prefs prefs = new Prefs(this);
		// The https and web SSO defaults come from the build's strings, as Prefs reads them, so the
		// boxes show what is in use even before anything was stored.
		((CheckBoxPreference) findPreference(Prefs.PREF_KEY_SCHEME)).setChecked(prefs.getPrefScheme());
		((CheckBoxPreference) findPreference(Prefs.PREF_KEY_WEBSSO)).setChecked(prefs.getWebSSO());

		ListPreference captionSize = (ListPreference) findPreference(Prefs.PREF_KEY_CAPTION_TEXT_SIZE);
		if (captionSize.getValue() == null) {
			// The player's default is the second size.
			captionSize.setValueIndex(1);
		}

		bindEditText(Prefs.PREF_KEY_VCC_HOST);
		bindEditText(Prefs.PREF_KEY_VCC_DOMAIN);
		bindEditText(Prefs.PREF_KEY_SLIDE_DELAY);

		findPreference(PREF_KEY_ABOUT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new AboutDialog(SettingsActivity.this);
				return true;
			}
		});
		findPreference(PREF_KEY_VERSION).setSummary(getAppVersion());

		if (savedInstanceState == null && getIntent().getIntExtra("errorCode", 0) == CodeConstants.INVALID_SERVER_SETTINGS) {
			new CustomToast(this, getString(R.string.settings_error_server));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void bindEditText(String key) {
		EditTextPreference preference = (EditTextPreference) findPreference(key);
		preference.setSummary(preference.getText());
		preference.setOnPreferenceChangeListener(this);
	}

	/**
	 * Checks a typed host, domain or slide delay. A rejected value keeps the old one and says why.
	 * A host is stored without a scheme or trailing slash, as the client builds its URLs from it.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		String value = newValue == null ? "" : newValue.toString().trim();
		String accepted = null;
		int errorResId = 0;

		if (Prefs.PREF_KEY_VCC_HOST.equals(key)) {
			value = value.replace("http://", "").replace("https://", "");
			while (value.endsWith("/")) {
				value = value.substring(0, value.length() - 1);
			}
			if (isValidHost(value)) {
				accepted = value;
			} else {
				errorResId = R.string.settings_error_host;
			}
		} else if (Prefs.PREF_KEY_VCC_DOMAIN.equals(key)) {
			if (!value.isEmpty() && !value.contains("/")) {
				accepted = value;
			} else {
				errorResId = R.string.settings_error_domain;
			}
		} else if (Prefs.PREF_KEY_SLIDE_DELAY.equals(key)) {
			if (value.matches(Prefs.PREF_SLIDE_REGEX)) {
				accepted = value;
			} else {
				errorResId = R.string.settings_error_slide_delay;
			}
		}

		if (accepted == null) {
			new CustomToast(this, getString(errorResId));
			return false;
		}
		QumuCommonsLogger.infoLog(TAG, "onPreferenceChange====>" + key + "====>" + accepted);
		preference.setSummary(accepted);
		if (!accepted.equals(newValue)) {
			// Store the cleaned value instead of the typed one.
			((EditTextPreference) preference).setText(accepted);
			return false;
		}
		return true;
	}

	private static boolean isValidHost(String value) {
		Matcher matcher = HOST_PORT_PATTERN.matcher(value);
		if (!matcher.matches()) {
			return false;
		}
		String host = matcher.group(1);
		String port = matcher.group(2);
		if (port != null && Integer.parseInt(port.substring(1)) > 65535) {
			return false;
		}
		return host.matches(Prefs.PREF_IP_REGEX) || host.matches(Prefs.PREF_HOST_REGEX);
	}

	private String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return getString(R.string.settings_alert_version_notfound);
		}
	}
}
