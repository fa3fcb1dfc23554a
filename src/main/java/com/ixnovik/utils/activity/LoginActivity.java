package com.ixnovik.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.user.IQULoginManager;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.cinnamon.util.SystemUtil;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * Sign-in with user name and password, for the regular and the IIS (NTLM/Kerberos) login types.
 * Opened by LoginHelper with the "fromActivity" login flag. A successful login saves the account
 * and returns to MainActivity with "refresh" and "loginsuccess" ("domainEULA" too when the domain
 * EULA is still to be accepted); after the add-video flag the upload screen opens as well. A wrong
 * password keeps this screen with an error. Cancel and Back return to MainActivity with "refresh"
 * alone, which drops a pending mobile link.
 *
 * The result goes by starting MainActivity, not through onActivityResult: its caller, the splash,
 * may already be gone.
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";

	private EditText usernameView;
	private EditText passwordView;
	private TextView errorView;
	private ProgressBar progressBar;
	private Button signInButton;

	private int loginFlag;
	private boolean loginRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoodCaller.activityInit(this);
		// Override device factor for phones
		if (Utils.getDeviceType(this) == CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_login);
		setTitle(R.string.login_title);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		loginFlag = getIntent().getIntExtra("fromActivity", CodeConstants.LOGIN_FLAG_USER_ACTION);

		usernameView = (EditText) findViewById(R.id.login_username);
		passwordView = (EditText) findViewById(R.id.login_password);
		errorView = (TextView) findViewById(R.id.login_error);
		progressBar = (ProgressBar) findViewById(R.id.login_progress);
		signInButton = (Button) findViewById(R.id.login_sign_in);

		// The last user name is offered again; the password is always typed.
		if (savedInstanceState == null) {
			usernameView.setText(new Prefs(this).getUserName());
		}

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
		findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});
		passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			cancelLogin();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		cancelLogin();
	}

	private void attemptLogin() {
		if (loginRunning) {
			return;
		}
		final String username = usernameView.getText().toString().trim();
		final String password = passwordView.getText().toString();
		if (username.isEmpty() || password.isEmpty()) {
			showError(getString(R.string.login_error_empty));
			return;
		}
		if (!Utils.isConnectedToNetwork(this)) {
			showError(getString(R.string.no_internet_connection));
			return;
		}
		SystemUtil.hideKeyBoard(passwordView.getWindowToken());
		setLoginRunning(true);
		errorView.setVisibility(View.GONE);

		// On success the SDK's client listener marks the user signed in and fetches the ping and
		// domain options; this screen only keeps the account and hands over to MainActivity.
		IQULoginManager loginManager = QULoginManager.getInstance(QumuApplication.getQumuApplication());
		loginManager.login(username, password, new QUSDKResponseHandler<QUCurrentUserDTO>() {
			@Override
			public void onSuccess(QUResponse<?> response) {
				QumuCommonsLogger.infoLog(TAG, "login====>onSuccess");
				// Cancelled while the login ran: the user chose not to sign in here.
				if (isFinishing()) {
					return;
				}
				setLoginRunning(false);
				VCCAccountManager.saveUserAccount(getApplicationContext(), new UserAccount(username, password));
				// On VCC Onyx the login answers success without a user while the domain EULA is
				// not accepted.
				navigateToMain(true, response == null || response.getData() == null);
			}

			@Override
			public void onError(QUResponse<?> response) {
				if (isFinishing()) {
					return;
				}
				setLoginRunning(false);
				int errorCode = (response != null && response.getError() != null)
						? response.getError().getStatusCode() : 0;
				QumuCommonsLogger.infoLog(TAG, "login====>onError====>" + errorCode);
				if (errorCode == QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED) {
					VCCAccountManager.saveUserAccount(getApplicationContext(), new UserAccount(username, password));
					navigateToMain(true, true);
				} else if (errorCode == QUErrorCodes.QU_ERROR_INVALID_CREDENTIALS
						|| errorCode == QUErrorCodes.QU_ERROR_UNAUTHORIZED) {
					passwordView.setText("");
					showError(getString(R.string.login_error_invalid));
				} else {
					showError(getString(R.string.login_error_failed));
				}
			}
		});
	}

	private void cancelLogin() {
		navigateToMain(false, false);
	}

	private void navigateToMain(boolean loginSuccess, boolean domainEULA) {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("refresh", true);
		if (loginSuccess) {
			intent.putExtra("loginsuccess", true);
			if (domainEULA) {
				intent.putExtra("domainEULA", true);
			}
		}
		startActivity(intent);
		if (loginSuccess && loginFlag == CodeConstants.LOGIN_FLAG_ADD_VIDEO) {
			startActivity(new Intent(getApplicationContext(), AddEGCVideoActivity.class));
		}
		setResult(loginSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}

	private void setLoginRunning(boolean running) {
		loginRunning = running;
		progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
		signInButton.setEnabled(!running);
		usernameView.setEnabled(!running);
		passwordView.setEnabled(!running);
	}

	private void showError(String message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}
}
