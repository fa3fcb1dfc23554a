/*
 * Runs a web sign-in inside a WebView and reports the outcome back to the main screen. onCreate
 * clears every WebView cookie before anything loads, and onResume inflates the layout and builds
 * the WebView. The one WebView instance is kept across layout rebuilds by detaching it from the
 * old placeholder and adding it to the new one. SSOWebViewClient calls back through onResult or
 * onFinish, and the result, back-key and Up-button exits all go through navigateToMain.
 */
package com.ixnovik.utils.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.cinnamon.util.IWebViewListener;
import com.ixnovik.utils.cinnamon.util.SSOWebViewClient;
import com.ixnovik.utils.cinnamon.util.SystemUtil;
import com.ixnovik.utils.logging.QumuCommonsLogger;

public class SSOLoginActivity extends Activity implements IWebViewListener{
	private final static String TAG = SSOLoginActivity.class.getName();
	
	/**
	 * Created once in initializeLayout and reused afterwards, so the loaded page survives onResume
	 * and configuration changes without reloading.
	 */
	private WebView webView;
	
	/**
	 * Points at the previous layout's container until initializeLayout looks up the new one, which
	 * is why the detach step runs before the lookup.
	 */
	private FrameLayout webViewPlaceholder;
	
	public static final int SSO_REQUEST_CODE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoodCaller.activityInit(this);
		// Override device factor for phones
		if(Utils.getDeviceType(this) == CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		CookieSyncManager.createInstance(QumuApplication.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes all cookies so each sign-in starts without a prior web session.
		cookieManager.removeAllCookie();
		setupActionBar();
	}
	
	/**
	 * setFlag drives both outcomes: true gives RESULT_OK plus the loginsuccess extra, false gives
	 * RESULT_CANCELED with only refresh. webView must already exist, because the keyboard is
	 * hidden through its window token.
	 */
	private void navigateToMain(boolean setFlag) {
		SystemUtil.hideKeyBoard(webView.getWindowToken());
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("refresh", true);
		if(setFlag)	intent.putExtra("loginsuccess", true);
		startActivity(intent);
		setResult(setFlag ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	    
	@Override
	public void onBackPressed() {
		navigateToMain(false);
		
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ifInvoked = false;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			navigateToMain(false);
			ifInvoked = true;
		} else {
			ifInvoked = super.onOptionsItemSelected(item);
		}
		return ifInvoked;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passing 0 for both animations suppresses the transition when the activity comes to the
		// front.
		this.overridePendingTransition(0, 0);
		// The layout is inflated on every resume, so initializeLayout has to move the existing
		// WebView into the fresh placeholder.
		setContentView(R.layout.activity_sso_webview);
		initializeLayout();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeLayout() {
		// Detach the WebView from its old parent before it is added again
		if(webView != null && webViewPlaceholder != null) {
			webViewPlaceholder.removeView(webView);
		}
		webViewPlaceholder = (FrameLayout) findViewById(R.id.webViewPlaceholder);
		// When the starting intent carries no ssoUrl, the client's default URL is loaded instead.
		String urlToHit = getIntent().getStringExtra("ssoUrl");
		// Only the first call builds and loads the WebView; later calls just re-attach it, so the
		// page is not loaded again.
		if(webView == null) {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT));
			webView.getSettings().setSupportZoom(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        webView.setScrollbarFadingEnabled(true);
	        webView.getSettings().setLoadsImagesAutomatically(true);
	        SSOWebViewClient webViewClient = new SSOWebViewClient(this, this);
	        webView.setWebViewClient(webViewClient);
	        if(urlToHit == null)
	        	urlToHit = webViewClient.getSSOWebViewUrlForOnyx();
	        openURL(urlToHit);
		}
        // addView needs a WebView with no parent, which the earlier removeView calls provide.
        webViewPlaceholder.addView(webView);
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // re-inflate the layout and re-attach the existing WebView
		if(webView != null) {
			// Detaching must happen while the old placeholder is still referenced; after
			// setContentView it is replaced.
			webViewPlaceholder.removeView(webView);
		}
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_sso_webview);
        initializeLayout();
    }
	
	private void openURL(String urlToHit) {
		webView.loadUrl(urlToHit);
	}

	/** 
	 * Callback function called with the result of the SSO login
	 * 
	 * @param isSuccessful
	 */
	@Override
	public void onResult(boolean isSuccessful) {
		if(webView != null && webViewPlaceholder != null) {
			webViewPlaceholder.removeView(webView);
		}
		QumuCommonsLogger.infoLog(TAG, "onResult : " + isSuccessful);
		// navigateToMain sets the same result code again from the same flag.
		setResult(isSuccessful ? Activity.RESULT_OK : Activity.RESULT_CANCELED );
		navigateToMain(isSuccessful);
	}

	@Override
	public void onFinish() {
		// Closes without starting MainActivity or setting a result, unlike onResult.
		finish();
	}
	
}
