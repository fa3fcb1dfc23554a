/*
 * Shows the About dialog with the app version and, when the build flag is set, an extra link to
 * third-party licences. The static alertDialog holds one dialog at a time: building a new one
 * first dismisses any that is showing, and the dismiss listener clears the reference. Taps on the
 * app image are counted in default SharedPreferences, and once the stored count reaches
 * CodeConstants.DEVICE_LOGGING_COUNT the next tap flips enable_device_logging and resets the
 * count.
 */
package com.ixnovik.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * About Dialog.
 */
public class AboutDialog implements DialogInterface.OnClickListener
{

	private Context context = null;
	/**
	 * Static, so a new AboutDialog can find and dismiss the dialog shown by an earlier instance.
	 */
	private static AlertDialog alertDialog = null;
	private boolean enableDeviceLogging;
	private int loggerClicks;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;


	public AboutDialog(Context context)
	{
		this.context = context;

		displayAboutDialog();
	}

	/**
	 * displays custom dialog.
	 */
	private void displayAboutDialog()
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();

		}
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();

		// The saved click count is restored only when logging is already on; otherwise counting
		// starts at 0 for this dialog.
		enableDeviceLogging = prefs.getBoolean("enable_device_logging", false);
		if (enableDeviceLogging)
		{
			loggerClicks = prefs.getInt("logging_click_count", 0);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.title_about));
		builder.setIcon(R.drawable.launch_icon);
		View v = LayoutInflater.from(context).inflate(R.layout.about_screen, null);
		ImageView appImage = (ImageView) v.findViewById(R.id.about_app_image);
		// Repeated taps on the app image toggle device logging
		appImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The counter is raised on each tap until it equals the threshold, so from zero a
				// threshold of N needs N taps to reach it and one more to toggle.
				if (loggerClicks == CodeConstants.DEVICE_LOGGING_COUNT)
				{

					enableDeviceLogging = !enableDeviceLogging;
					editor.putBoolean("enable_device_logging", enableDeviceLogging).commit();
					editor.putInt("logging_click_count", 0).commit();
					loggerClicks = 0;
					if (enableDeviceLogging)
					{
						// Records when logging was switched on; nothing is written when it is
						// switched off.
						editor.putLong("device_logging_timestamp", System.currentTimeMillis()).commit();
					}
					Toast.makeText(context, enableDeviceLogging ? "Application logging enabled"
							: "Application logging disabled", Toast.LENGTH_SHORT).show();
				}
				else
				{
					loggerClicks++;
					editor.putInt("logging_click_count", loggerClicks).commit();
				}
			}
		});

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.about_linearLayout);

		TextView versionView = (TextView) v.findViewById(R.id.about_version);
		versionView.setText(context.getResources().getString(R.string.settings_version) + " "
				+ getAppVersion());

		// Tapping the added link opens the good_open_src_url string in a viewing activity.
		if (CustomConstants.isGoodSupported)
		{
			TextView openSrcLicTV = new TextView(context);
			openSrcLicTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			openSrcLicTV.setText(context.getString(R.string.about_third_party_lic));
			openSrcLicTV.setVisibility(View.VISIBLE);
			openSrcLicTV.setPadding(0, 10, 0, 5);
			openSrcLicTV.setTextAppearance(context, R.style.HyperLinkTextStyle);

			openSrcLicTV.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(context.getString(R.string.good_open_src_url)));
					context.startActivity(i);
				}
			});
			layout.addView(openSrcLicTV);
		}

		builder.setView(v);
		builder.setNeutralButton(R.string.OK, this);
		alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dismissed)
			{
				// Clears the static reference only if it still points to this dialog, so
				// dismissing an older dialog after a newer one was built keeps the newer
				// reference.
				if (alertDialog == dismissed)
					alertDialog = null;
			}
		});

		alertDialog.show();
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{

			case DialogInterface.BUTTON_NEUTRAL:
				dialog.dismiss();
				break;
		}
	}


	/**
	 * Falls back to the settings_alert_version_notfound string when the package lookup throws
	 * NameNotFoundException.
	 */
	public String getAppVersion()
	{

		String versionName = null;
		try
		{
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

		}
		catch (PackageManager.NameNotFoundException e)
		{
			QumuCommonsLogger.infoLog("QUMU - Log", "getAppVersion() ==> App Version Not "
					+ "Found");
			versionName = context.getResources().getString(R.string.settings_alert_version_notfound);
		}
		return versionName;
	}


	/**
	 * Dismisses whichever dialog the static field holds, which may have been built by a later
	 * AboutDialog instance.
	 */
	public void dismiss()
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
	}

}
