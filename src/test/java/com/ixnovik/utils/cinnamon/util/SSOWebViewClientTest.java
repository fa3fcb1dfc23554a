/*
 * Starts a portal server and resets QUConfigManager's client, then initialises the SDK for that
 * server. It runs SSOWebViewClient's UserLoginTask with a session cookie the server does not know.
 * The listener's onResult values are collected, and the test expects exactly one false.
 */
package com.ixnovik.utils.cinnamon.util;

import android.app.Application;

import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;

/** The web session cookie's sign-in, where the SSO page hands a cookie back instead of a code. */
@RunWith(RobolectricTestRunner.class)
public class SSOWebViewClientTest {

	@Test
	public void cookieTheServerRefusesIsReportedAsARefusedSignIn() throws Exception {
		PortalServer server = PortalServer.start(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			QUConfigManager.getInstance(app).resetClient();
			QUConfigManager.getInstance(app).initSDK(new QUConfigParams("127.0.0.1:" + server.getPort(),
					server.getDomain(), false, false), null);
			// Results are added by the listener and read by the polling loop below, so the list is
			// synchronized.
			final List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());
			SSOWebViewClient client = new SSOWebViewClient(app, new IWebViewListener() {
				public void onFinish() {
				}

				public void onResult(boolean isSuccessful) {
					results.add(isSuccessful);
				}
			});
			// UserLoginTask is an inner class and needs the client instance; it runs on the app's
			// async executor.
			client.new UserLoginTask("JSESSIONID=no-such-session").executeOnExecutor(Utility.getAsyncExecutor());
			long end = System.currentTimeMillis() + 20000;
			while (results.isEmpty() && System.currentTimeMillis() < end) {
				// Robolectric's main looper is idled each round so work posted to it, such as the
				// task's result delivery, runs; the loop gives up after 20 s.
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			// singletonList(false) requires exactly one callback, and that one reporting failure.
			assertEquals(Collections.singletonList(false), results);
		} finally {
			server.stop();
		}
	}
}
