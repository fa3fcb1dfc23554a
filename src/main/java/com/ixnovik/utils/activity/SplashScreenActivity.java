/*
 * Shows a splash screen while the app sets up its server client, then sends the user to the main
 * screen, to settings or to the login view. After a two-second delay it asks for phone-state and
 * storage permissions. Once they are granted, preInitializationTasks migrates stored passwords,
 * records version info, strips the scheme from the saved host and starts AppInitializationTask in
 * the background. Progress arrives two ways: local broadcasts, handled by mMessageReceiver while
 * the activity is resumed, and return codes delivered to onResponse. Both switch to the UI thread
 * before touching views, and each exit starts MainActivity or SettingsActivity or shows login
 * through LoginHelper.
 */
package com.ixnovik.utils.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.commons.helper.LoginHelper;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.user.IQULoginManager;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.TXTRecordTask;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.cinnamon.util.SystemUiHider;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.client.QUFactoryResponseHandler;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.downloads.ProgramDownloadManager;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.util.Base64;

import java.io.File;
import java.util.Map;

/**
 * Implementing CodeConstants lets the message types, request codes and return codes below be used
 * unqualified.
 */
public class SplashScreenActivity extends Activity implements CodeConstants, QUFactoryResponseHandler {
	private static final String TAG = "SplashScreenActivity";

	private static final boolean AUTO_HIDE = true;

	/**
	 * Delay before the system UI is hidden again after a touch or after it becomes visible.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;
	ProgressBar mProgressBar;
	TextView mProgressStatus;

	private SystemUiHider mSystemUiHider;

	/**
	 * Registered in onResume and removed in onPause, so broadcasts sent while paused are missed.
	 * Missing extras default to a refresh message with no action.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			runOnUiThread(new Runnable() {
				public void run() {

					int msgType = intent.getIntExtra("msgType", BROADCAST_MSG_REFRESH_TYPE);
					int msgData = intent.getIntExtra("msgData", BROADCAST_DATA_REFRESH_TYPE_NO_ACTION);
					switch(msgType) {
					case BROADCAST_MSG_LOGIN_TYPE:
						// Login messages are ignored on this screen.
						break;
					case BROADCAST_MSG_REFRESH_TYPE:
						// Unknown refresh data leaves the status text empty but still advances the
						// bar.
						String message = "";
						switch(msgData) {
						case BROADCAST_DATA_REFRESH_TYPE_VERIFY_SERVER:
							message = QumuApplication.getContext().getString(R.string.conn_options);
							break;
						case BROADCAST_DATA_REFRESH_TYPE_FETCH_DOMAIN_OPTIONS:
							message = QumuApplication.getContext().getString(R.string.conn_fetch_domain_options);
							break;
						case BROADCAST_DATA_REFRESH_TYPE_INVALID_SERVER:
							message = QumuApplication.getContext().getString(R.string.conn_invalid);
							break;
						default:
							break;
						}
						QumuCommonsLogger.infoLog(TAG, "Got message: " + message);
						mProgressStatus.setText(message +"");
						// Each refresh message adds 30 to the bar, so three messages starting from
						// 0 take it to 90.
						mProgressBar.setProgress(mProgressBar.getProgress() + 30);
						break;
					// Any other message type ends the splash by opening MainActivity, with
					// domainEULA set when the data asks for the domain EULA.
					default:
						//Display the main activity
						Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
						if(msgData == BROADCAST_DATA_DOMAIN_EULA_TYPE_DISPLAY) {
							mainActivityIntent.putExtra("domainEULA", true);
						}
						startActivity(mainActivityIntent);
						finish();
						break;
					}
				}
			});
		}
	};

	/**
	 * Touching the dummy button postpones the hide; returning false lets the touch reach the
	 * button normally.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (AUTO_HIDE) {
				delayedHide(AUTO_HIDE_DELAY_MILLIS);
			}
			return false;
		}
	};
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		public void run() {
			mSystemUiHider.hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoodCaller.activityInit(this);
		//Clear the settings before app start to get the settings info again
		ClientFactory.CURRENT_SETTINGS = null;
		ClientFactory.domainOptions = null;

		// Seeds the scheme and web SSO preferences from build resources on first launch only.
		saveHTTPSchemeToPrefs();
		// Override device factor for phones
		if(Utils.getDeviceType(this) == DeviceType.DEVICE_TYPE_PHONE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_splash_screen);

		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		final View contentView = findViewById(R.id.fullscreen_content);
		mProgressBar = (ProgressBar) findViewById(R.id.splash_pb);	
		mProgressStatus = (TextView) findViewById(R.id.splash_status_info);

		mSystemUiHider = SystemUiHider.getInstance(this, contentView,HIDER_FLAGS);
		mSystemUiHider.setup();
		mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {

			int mControlsHeight;
			int mShortAnimTime;

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
			public void onVisibilityChange(boolean visible) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

					// Height and animation time are read once and cached; zero means not yet read.
					if (mControlsHeight == 0) {
						mControlsHeight = controlsView.getHeight();
					}
					if (mShortAnimTime == 0) {
						mShortAnimTime = getResources().getInteger(
								android.R.integer.config_shortAnimTime);
					}
					// Slides the controls down by their own height to hide them and back to 0 to
					// show them; older platforms just switch visibility.
					controlsView.animate()
					.translationY(visible ? 0 : mControlsHeight)
					.setDuration(mShortAnimTime);
				} else {

					controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				// Each time the UI appears the next hide is scheduled, so it only stays visible
				// while touches keep postponing it.
				if (visible && AUTO_HIDE) {

					delayedHide(AUTO_HIDE_DELAY_MILLIS);
				}
			}
		});

		contentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (TOGGLE_ON_CLICK) {
					mSystemUiHider.toggle();
				} else {

					mSystemUiHider.show();
				}
			}
		});

		findViewById(R.id.dummy_button).setOnTouchListener(mDelayHideTouchListener);
		// When askForPermission returns true, setup starts here; otherwise it starts from
		// onRequestPermissionsResult once the user answers.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String[] permissionArray = new String[] {
				        Manifest.permission.READ_PHONE_STATE,
				        Manifest.permission.WRITE_EXTERNAL_STORAGE,
				         Manifest.permission.READ_EXTERNAL_STORAGE
				};

				boolean result = Utils.askForPermission(SplashScreenActivity.this, permissionArray, MY_PERMISSIONS_REQUEST_MULTIPLE);
		    	if(result) {
		    	  preInitializationTasks();
		    	} 
		    }
		},2000);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_MULTIPLE:
			boolean isPermitted = grantResults.length > 0;
			// One denied permission finishes the activity. An empty result, from an interrupted
			// request, counts as not permitted.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isPermitted = false;
					break;
				}
			}
			if(isPermitted) {
			    // delay
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						preInitializationTasks();
					}
				},500);

			} else {
				// Without every permission the splash closes and setup never starts.
				finish();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	private void preInitializationTasks() {
		// Stays 1 if the package info cannot be read, which skips the host migration below.
		int newVersionCode = 1;
		updatePasswordEncryption();
		
		// Init the download manager
        ProgramDownloadManager.getInstance(QumuApplication.getContext());
		// BEGIN saving version and app name in prefs
		try {
			PackageInfo pinfo = (PackageInfo) getPackageManager().getPackageInfo(getPackageName(), 0);

			newVersionCode = pinfo.versionCode;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			sharedPrefs.edit().putString("app_version", pinfo.versionName).commit();
			sharedPrefs.edit().putString("app_name", getResources().getString(R.string.app_name)).commit();

		} catch (PackageManager.NameNotFoundException e) {

		} finally {
			// update the VCC host by removing the url scheme
			if (newVersionCode >= 16) {
				Prefs prefs = new Prefs(this);
				String vccHost = prefs.getVCCHost();
				if (vccHost != null && !vccHost.isEmpty()) {
					vccHost = vccHost.replace("http://", "");
					vccHost = vccHost.replace("https://", "");
					prefs.setVCCHost(vccHost);
					prefs.save();
				}
			}

		}

		// BEGIN clearing web cookies
		QumuAndroidClientFactory.appCtx.getSharedPreferences("WEB_COOKIE", 0).edit().remove("WEB_COOKIE").commit();

		// Client creation runs on the shared executor, and the network-unavailable outcome comes
		// back through onResponse.
		AppInitializationTask appInitTask = new AppInitializationTask();
		appInitTask.executeOnExecutor(Utility.getAsyncExecutor());

		// The TXT record lookup also runs on the same executor, only when forwarding is supported.
		if(CustomConstants.isForwardSupported) {
			TXTRecordTask txtTask = new TXTRecordTask();
			txtTask.executeOnExecutor(Utility.getAsyncExecutor());
		}
	}
	
	/**
	 * Handle the password encryption changes
	 */
	private void updatePasswordEncryption() {
		// Skipped entirely when isGoodSupported is set.
		if(!CustomConstants.isGoodSupported) {
			// Re-save an existing password stored with an older encryption
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			File passwordFile = new File("/data/data/" + getPackageName()+"/shared_prefs/programIDs.xml");
			Map<String,?> allPrefs = sharedPrefs.getAll();
			try {
				// A stored QUMU_DEV_ID marks a password encrypted with the device id; it is
				// decrypted and handed to Prefs to be saved again.
				if (allPrefs.containsKey("QUMU_DEV_ID")){
					String pwd = sharedPrefs.getString("password", "");
					if(pwd != null && !pwd.isEmpty()) {
						String password = new String(Utils.decryptWithDeviceId(this,Base64.decode(pwd)));
						Prefs prefs = new Prefs(this);
						prefs.setPassword(password);
						prefs.save();
					}
				}
				// When programIDs.xml is absent, the stored password is decoded with doubleDecrypt
				// and re-saved the same way. Both branches can run on one launch, and each reads
				// the raw value from the default preferences.
				if (!passwordFile.exists()) {
					String pwd = sharedPrefs.getString("password", "");
					if(pwd != null && !pwd.isEmpty()) {
						String password = new String(Utils.doubleDecrypt(this,Base64.decode(pwd)));
						Prefs prefs = new Prefs(this);
						prefs.setPassword(password);
						prefs.save();
					}
				}
			} catch(Exception e) {
				// A failure is logged and the rest of the migration is skipped.
				QumuCommonsLogger.errorLog("updatePasswordEncryption", "updatePasswordEncryption", e);
			}
			finally {
				// Runs even after a failure, so the device-id branch is attempted at most once for
				// a stored key.
				sharedPrefs.edit().remove("QUMU_DEV_ID").commit(); // remove the legacy device id key
			}
		}
	}

	private void saveHTTPSchemeToPrefs() {
		// BEGIN save the secure_connection build parameter to SharedPreferences 
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String,?> allPrefs = sharedPrefs.getAll();
		// Each default is written only when its key is absent, so an existing value is left alone
		// on later launches.
		if (!allPrefs.containsKey("scheme")){
			Prefs prefs = new Prefs(this);
			// Stored as a flag, true only when pref_secure equals https, ignoring case; pref_sso
			// below works the same way with true.
			prefs.setHTTPScheme(getString(R.string.pref_secure).equalsIgnoreCase("https"));
			prefs.save();
		}

		// save the web SSO build parameter if not yet set
		if (!allPrefs.containsKey("websso")){
			Prefs prefs = new Prefs(this);
			prefs.setWebSSO(getString(R.string.pref_sso).equalsIgnoreCase("true"));
			prefs.save();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the receiver is active only while the activity
		// is resumed.
		registerReceiver();
	}

	private void registerReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("QumuClient-ConnectionStats"));
	}
	@Override
	protected void onPause(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Hides the system UI 100 ms after creation.
		delayedHide(100);
	}

	private void delayedHide(int delayMillis) {
		// Cancels any pending hide first, so only the latest request takes effect.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	private void navigateScreen() {
		// Without domain options the user must sign in. A saved account is tried first: a
		// successful login fetches ping options instead of navigating, while a missing account or
		// failed login shows the login view.
		if(ClientFactory.domainOptions == null) {
			UserAccount userAccount = VCCAccountManager.getUserAccount(this);
			if(userAccount != null && userAccount.username !=null && userAccount.password !=null) {
				IQULoginManager qulogin = QULoginManager.getInstance(QumuApplication.getQumuApplication());
				qulogin.login(userAccount.username, userAccount.password, new QUSDKResponseHandler<QUCurrentUserDTO>() {
					@Override
					public void onSuccess(QUResponse<?> response) {
						ClientFactory.fetchPingOptions(null);
					}

					@Override
					public void onError(QUResponse<?> response) {
						QumuCommonsLogger.infoLog(TAG, "====Login required=====");
						LoginHelper loginHelper = new LoginHelper(SplashScreenActivity.this);
						loginHelper.displayLoginView(LOGIN_FLAG_TRIGGERED_BY_REFRESH);
					}
				});
			} else {
				QumuCommonsLogger.infoLog(TAG, "====Login required=====");
				LoginHelper loginHelper = new LoginHelper(this);
				loginHelper.displayLoginView(LOGIN_FLAG_TRIGGERED_BY_REFRESH);
			}
		} else {
			// With domain options already loaded, the splash goes straight to MainActivity.
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		QumuCommonsLogger.infoLog("++++onActivityResult+++++", "resultCode===>"
				+resultCode);
		// Returning from settings opens MainActivity; the splash finishes on every result,
		// whatever the request code.
		if(requestCode == REQUEST_CODE_SETTINGS) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
		}
		finish();
	}

	@Override
	public void onResponse(final Integer response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				QumuCommonsLogger.infoLog(TAG, "retCode===>" + String.valueOf(response));
				switch (response) {
				// No-action and EULA codes go straight to MainActivity, with the domainEULA extra
				// only for the EULA code.
				case REFRESH_NO_ACTION_REQUIRED: 
				case REFRESH_TRIGGER_DOMAIN_EULA:
					Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
					if(response == REFRESH_TRIGGER_DOMAIN_EULA) {
						mainActivityIntent.putExtra("domainEULA", true);
					}
					startActivity(mainActivityIntent);
					finish();
					break;
				// Data refresh and login codes fill the bar and let navigateScreen choose the next
				// screen.
				case REFRESH_DATA:
				case REFRESH_TRIGGER_LOGIN:
					mProgressBar.setProgress(100);
					mProgressStatus.setText(getApplicationContext().getString(R.string.conn_finish));
					navigateScreen();
					break;

				// Invalid server settings open SettingsActivity for a result, and onActivityResult
				// continues from there.
				case INVALID_SERVER_SETTINGS:
					Intent intent = new Intent(getApplicationContext(),
							SettingsActivity.class);
					intent.putExtra("errorCode", INVALID_SERVER_SETTINGS);
					startActivityForResult(intent, REQUEST_CODE_SETTINGS);
					break;

				// Without a network the main screen still opens.
				case NETWORK_CONNECTIVITY_UNAVAILABLE: {
					intent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
					finish();
					break;
				}
				// Other codes leave the splash showing.
				default:
					break;
				}
			}

		});
	}

	/**
	 * Creates the client in the background when a network is available; otherwise it reports
	 * NETWORK_CONNECTIVITY_UNAVAILABLE itself, and onResponse moves that report to the UI thread.
	 */
	public class AppInitializationTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (Utils.isConnectedToNetwork(SplashScreenActivity.this)) {
				ClientFactory.createQumuClient(SplashScreenActivity.this);
			} else {
				onResponse(NETWORK_CONNECTIVITY_UNAVAILABLE);
			}
			return null;
		}
	}
}
