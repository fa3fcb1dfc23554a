/*
 * Drives a WebView through a web sign-in and turns the resulting session into an SDK login.
 * shouldOverrideUrlLoading loads ordinary URLs itself; once a page under the viewer base URL has a
 * JSESSIONID cookie and a ping.do path, it either loads the OAuth authorize URL (Onyx over HTTPS)
 * or runs UserLoginTask, which hands the cookie to the config manager and logs in. A URL with the
 * token prefix is instead sent out as a VIEW intent. The listener is cleared after its first
 * callback. HTTP auth challenges are answered from stored or entered credentials.
 */
package com.ixnovik.utils.cinnamon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.LoginRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LoginServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.dialog.HttpAuthenticationDialog;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.util.Base64;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class SSOWebViewClient extends WebViewClient {

    private static final String TAG = SSOWebViewClient.class.getName();

    /**
     * True once a page has finished loading without a pending redirect; cleared when a page starts
     * or a URL is overridden.
     */
    private boolean loadingFinished;

    /**
     * Set when a URL is overridden before the current page finished, so the next onPageFinished
     * clears it instead of marking loading finished.
     */
    private boolean redirect;

    /**
     * Cleared after its first callback, so later token URLs and login results no longer reach it
     * and the base-URL branch stops running.
     */
    private IWebViewListener listener = null;

    /**
     * Gates the token-URL branch, which runs only while this is false; reaching ping.do sets it to
     * false.
     */
    private boolean error = false;

    /**
     * Last ping.do URL reached with a session cookie.
     */
    private String pingUrl;

    /**
     * Progress spinner shown by startProgressbarCancelable and hidden by stopProgressbar; created
     * once per client.
     */
    private final ProgressDialog dialog;

    /**
     * Used for preferences, dialogs, the config manager and starting the token activity, so it
     * must be able to show dialogs and start activities.
     */
    private Context ctx;

    public SSOWebViewClient(Context context, IWebViewListener listener2) {
        dialog = new ProgressDialog(context);
        listener = listener2;
        ctx = context;
    }

    /**
     * Override this when any Error is found
     */

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Only logs and keeps the WebView's default error handling.
        QumuCommonsLogger.errorLog(TAG, "onReceivedError " + errorCode + "-" + description + "-" + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * overriding when ssl error found
     */

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        QumuCommonsLogger.errorLog(TAG, "onReceivedSslError " + error);
        // Logs and leaves the decision on the certificate error to the default handler.
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * overriding when username/password challenge required
     */

    @Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host,
                                          final String realm) {
        QumuCommonsLogger.errorLog(TAG, "onReceivedHttpAuthRequest ");
        // Saved uname and pwd are removed before anything else, so afterwards they are present
        // only when a pair is actually sent below.
        PreferenceManager.getDefaultSharedPreferences(QumuApplication.getContext()).edit().remove("uname").commit();
        PreferenceManager.getDefaultSharedPreferences(QumuApplication.getContext()).edit().remove("pwd").commit();

        // Prefs values are the fallback; the WebView's saved pair for this host and realm replaces
        // them when the handler allows reuse.
        Prefs prefs = new Prefs(ctx);
        String username = prefs.getUserName();
        String password = prefs.getPassword();
        String[] HttpAuthUsernamePassword = null;
        String userName = username;
        String passWord = password;

        // First, try the username and password saved in the WebView
        // database.
        boolean reuseHttpAuthUsernamePassword = handler
                .useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            HttpAuthUsernamePassword = view.getHttpAuthUsernamePassword(host,
                    realm);
            // Only a two-element result counts, read as user name then password.
            if (HttpAuthUsernamePassword != null
                    && HttpAuthUsernamePassword.length == 2) {
                userName = HttpAuthUsernamePassword[0];
                passWord = HttpAuthUsernamePassword[1];
            }
        }

        // Both values must be non-null and non-empty to answer without asking; otherwise the
        // dialog below collects them.
        if (userName != null && passWord != null && !userName.isEmpty() && !passWord.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(QumuApplication.getContext()).edit().putString("uname", userName).commit();
            // The password is saved encrypted while the handler receives it in plain text.
            PreferenceManager.getDefaultSharedPreferences(QumuApplication.getContext()).edit().putString("pwd", encryptedPassword(passWord)).commit();
            handler.proceed(userName, passWord);
        } else {
            QumuCommonsLogger.errorLog(TAG, "no credentials found ");
            // This local dialog shadows the progress-dialog field and asks for credentials for
            // this host and realm.
            final HttpAuthenticationDialog dialog = new HttpAuthenticationDialog(
                    ctx, host, realm);
            dialog.setOkListener(new HttpAuthenticationDialog.OkListener() {
                public void onOk(final String host, final String realm,
                                 final String username, final String password) {
                    PreferenceManager.getDefaultSharedPreferences
                            (QumuApplication.getContext()).edit()
                            .putString("uname", username).commit();
                    PreferenceManager.getDefaultSharedPreferences
                            (QumuApplication.getContext()).edit()
                            .putString("pwd", encryptedPassword(password)).commit();
                    // Entered credentials are saved the same way as reused ones before answering
                    // the challenge.
                    handler.proceed(username, password);
                }
            });
            dialog.setCancelListener(new HttpAuthenticationDialog.CancelListener() {
                public void onCancel() {
                    // Cancelling the dialog cancels the auth request, so the WebView stops waiting
                    // on it.
                    handler.cancel();
                }
            });

            dialog.show();
        }
    }

    /** The password as Prefs stores it: Base64 of its UTF-8 bytes encrypted by Utils.secureEncrypt. */
    private static String encryptedPassword(String password) {
        // Any failure, such as encryption throwing, is logged and yields null, which is then what
        // gets written for pwd.
        try {
            return Base64.encodeBytes(Utils.secureEncrypt(QumuApplication.getContext(), password.getBytes("UTF-8")));
        } catch (Exception e) {
            QumuCommonsLogger.errorLog(TAG, "Exception in encryptedPassword", e);
            return null;
        }
    }

    /**
     * overriding when any login request demanded
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account,
                                       String args) {
        QumuCommonsLogger.errorLog(TAG, "onReceivedLoginRequest ");
        super.onReceivedLoginRequest(view, realm, account, args);

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        // Logging only; returning the default keeps the WebView loading the resource itself.
        QumuCommonsLogger.errorLog(TAG, "shouldInterceptRequest " + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        QumuCommonsLogger.errorLog(TAG, "shouldOverrideKeyEvent "
                + event.getKeyCode());
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
                                   Message continueMsg) {
        QumuCommonsLogger.errorLog(TAG, "onTooManyRedirects "
                + cancelMsg.toString() + " :: " + continueMsg.toString());
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        QumuCommonsLogger.errorLog(TAG, "onFormResubmission "
                + dontResend.toString() + " :: " + resend.toString());
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        QumuCommonsLogger.errorLog(TAG, "onUnhandledKeyEvent "
                + event.getKeyCode());
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        QumuCommonsLogger.errorLog(TAG, "onLoadResource " + url);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String urlNewString) {
        // A navigation arriving before the current page finished is treated as a redirect.
        if (!loadingFinished) {
            redirect = true;
        }

        // Ordinary URLs are loaded by this client and true is always returned, so the WebView does
        // not load them a second time; token-prefix URLs are never loaded.
        if (!urlNewString.startsWith("com.ixnovik.token")) {
            view.loadUrl(urlNewString);
        }
        loadingFinished = false;
        QumuCommonsLogger.errorLog(TAG, "urlNewString===>" + urlNewString);
        // Both the URL and the viewer base URL are lowercased and https is rewritten to http
        // before a substring test, so the match ignores case and scheme; an HTTPS URL under the
        // base still matches a base stored with http.
        if (listener != null && urlNewString.toLowerCase().replace("https://", "http://")
                .contains(ClientFactory.getViewerBaseUrl(ClientFactory
                        .CURRENT_SETTINGS.serverSettings).toLowerCase().replace("https://", "http://"))) {
            CookieManager cookieManager = CookieManager.getInstance();
            String webCookie = cookieManager.getCookie(urlNewString);

            // The session counts only once the cookie for this URL contains jsessionid=, checked
            // without regard to case.
            if (webCookie != null && !webCookie.equalsIgnoreCase("") && webCookie.toLowerCase().contains("jsessionid=")) {
                QumuCommonsLogger.errorLog(TAG, "session cookie received");
                String newURLPath = null;
                // An unparsable URL leaves the path null and skips the login step.
                try {
                    URI uri = new URI(urlNewString);
                    newURLPath = uri.getPath();
                } catch (URISyntaxException e) {
                }
                // Reaching ping.do with a session cookie is taken as the end of the web sign-in.
                if (newURLPath != null && newURLPath.indexOf("ping.do") >= 0) {
                    error = false;
                    QumuCommonsLogger.errorLog(TAG, "Redirected to ping.do again");
                    pingUrl = urlNewString;
                    if (webCookie != null && !webCookie.equalsIgnoreCase("")) {
                        IQUConfigManager configManager = QUConfigManager.getInstance(ctx);
                        // Onyx servers over HTTPS continue through the OAuth authorize page; Onyx
                        // over HTTP and every other version log in directly with the cookie.
                        if (configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX) {
                            if (configManager.getConfigParams().isHTTPS()) {
                                view.loadUrl(getSSOWebViewUrlForOnyx());
                            } else {
                                // The login runs in the background on the shared async executor.
                                new UserLoginTask(webCookie).executeOnExecutor(
                                        Utility.getAsyncExecutor());
                            }
                        } else {
                            new UserLoginTask(webCookie).executeOnExecutor(
                                    Utility.getAsyncExecutor());
                        }
                    }
                }
            }
        } else if (listener != null && urlNewString.startsWith("com.ixnovik.token") && error == false) {
            // A token-prefix URL is handed to whichever activity handles it, with the full URL
            // both as data and as the qumuredirecturl extra.
            Intent myapp_intent = new Intent(
                    "android.intent.action.VIEW");
            myapp_intent.setData(Uri.parse(urlNewString));
            myapp_intent.putExtra("qumuredirecturl", urlNewString);
            ctx.startActivity(myapp_intent);
            if (listener != null) {
                // Clearing the listener after onFinish stops later token URLs from launching the
                // activity again.
                listener.onFinish();
                listener = null;
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // With redirect false the page is marked finished; with redirect true the finished flag is
        // left as is and redirect is cleared, so only a page loaded without a redirect counts.
        if (!redirect) {
            loadingFinished = true;
        }

        if (!loadingFinished || redirect) {
            redirect = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Any new page resets the finished flag until onPageFinished runs without a redirect.
        loadingFinished = false;
    }

    /**
     * this method start a progress bar
     */
    protected void startProgressbarCancelable() {
        // Returns early if already showing, so repeated calls show one spinner.
        if (dialog == null || dialog.isShowing()) {
            return;
        } else {
            dialog.show();
        }
        // The layout is set after show because the dialog installs its own layout when first
        // shown, which would replace an earlier content view.
        dialog.setContentView(R.layout.progress_bar);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Only the first press of the search key is consumed; other keys, back included,
                // keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * this method stop a progress bar
     */

    public void stopProgressbar() {
        // Does nothing if the spinner is not showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Runs the SDK login with the web session cookie on a background thread and reports its
     * outcome to the listener.
     */
    public class UserLoginTask extends
            AsyncTask<Void, Void, Integer> {

        String webCookie = null;

        public UserLoginTask(String cookie) {
            webCookie = cookie;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Hand the web session cookie to the SDK and log in with it
            QUConfigManager.getInstance(ctx).setCookies(
                    webCookie);
            final LoginRequest<Boolean> loginRequest = new LoginRequest<Boolean>();
            // The request is tagged with the login service and handed to a LoginServiceBuilder.
            loginRequest.setRequestService(LoginServiceBuilder.LoginServiceMethods.login);
            SDKRequestBuilder requestBuilder = new LoginServiceBuilder();


            // Success and error each report once and clear the listener, so a later second
            // response is ignored.
            loginRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (listener != null) {
                        listener.onResult(true);
                        listener = null;
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (listener != null) {
                        listener.onResult(false);
                        listener = null;
                    }
                }
            });
            requestBuilder.execute(loginRequest);


            // The outcome travels through the response handler, not this return value.
            return 0;
        }
    }

    /**
     * Builds the OAuth authorization-code URL for Onyx; on a URI error it returns an empty string,
     * which the caller still loads.
     */
    public String getSSOWebViewUrlForOnyx() {
        String ssoWebViewUrlForOnyx = "";
        QUParams quParams = new QUParams();
        HashMap<String, Object> queryParams = new HashMap<String, Object>();

        // Each value here must be a String or Boolean, since buildURL casts anything else to
        // String.
        queryParams.put("scope", "*");
        queryParams.put("redirect_uri",
                QUConstants.OAUTH_REDIRECT_URI);
        queryParams.put("response_type", "code");
        queryParams.put("status", "aStatus");
        queryParams
                .put("client_id",
                        "QumuMobileClient");

        quParams.setQueryParams(queryParams);

        URI uri = null;
        try {
            uri = buildURL(QUURLBuilder.getAdminPortalAuthorizedEndPoint(
                    QUConfigManager.getInstance(ctx).getConfigParams(),
                    QUURLBuilder.QU_ENDPOINT_TOKEN_AUTHORIZE), quParams);
            ssoWebViewUrlForOnyx = uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return ssoWebViewUrlForOnyx;

    }

    /**
     * Appends query parameters to the endpoint: Booleans as text, SearchQuery values skipped,
     * everything else cast to String, then the paging value as page and only the first sort as
     * sort.
     */
    private URI buildURL(String endPoint, QUParams params)
            throws URISyntaxException {
        Uri.Builder androidUriBuilder;
        androidUriBuilder = Uri.parse(endPoint).buildUpon();
        if (params != null) {

            if (params.getQueryParams() != null) {
                HashMap<String, Object> queryParams = params.getQueryParams();
                // HashMap iteration decides parameter order, so that order is not fixed.
                for (String Key : queryParams.keySet()) {
                    Object value = queryParams.get(Key);
                    if (value instanceof Boolean) {
                        androidUriBuilder.appendQueryParameter(Key,
                                String.valueOf(queryParams.get(Key)));
                    } else if (value instanceof SearchQuery) {
                        // search queries are not added to the URL
                    } else {
                        androidUriBuilder.appendQueryParameter(Key,
                                (String) queryParams.get(Key));
                    }
                }

            }

            if (params.getParams() != null) {

                if (params.getParams().getPagingParams() != null) {
                    androidUriBuilder.appendQueryParameter(
                            "page",
                            params.getParams().getPagingParams()
                                    .getPagingValue());
                }

                if (params.getParams().getSortParams() != null) {
                    Sort[] sortParams;
                    if (params.getParams().getSortParams().getSorts() != null) {
                        sortParams = params.getParams().getSortParams()
                                .getSorts();
                        if (sortParams.length > 0) {
                            androidUriBuilder.appendQueryParameter(
                                    "sort",
                                    sortParams[0].getSortValue());
                        }
                    }

                }
            }
        }
        // The Android Uri is rebuilt as a java.net.URI, which throws URISyntaxException if the
        // built string is not a valid URI.
        URI uri = new URI(androidUriBuilder.build().toString());
        return uri;

    }

}
