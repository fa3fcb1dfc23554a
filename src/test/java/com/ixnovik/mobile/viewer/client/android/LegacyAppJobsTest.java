/*
 * Drives the whole app through its UI on a 7.0 portal instead of calling the SDK directly. Each
 * test must begin with startToHome, which starts the server at the given version, stores the
 * server's host and port in the app's preferences, launches the Phone and accepts the terms until
 * Home shows. tearDown closes the Phone before stopping the server.
 */
package com.ixnovik.mobile.viewer.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.utils.client.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

/**
 * The app from its launcher in the Phone host against a replacement portal server that reports
 * version 7.0, so every call goes over the legacy JSON-RPC transport: a visitor accepts the terms
 * and sees Home, signs in, opens a program, makes it a favourite and signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAppJobsTest {

	/**
	 * Timeout in milliseconds, 30 seconds, for every wait on the UI.
	 */
	private static final long LONG = 30000;

	private PortalServer server;
	private Phone phone;

	private void startToHome(String version) throws Exception {
		// The property is cleared in finally, so a failing start cannot leave the version set for
		// later tests.
		System.setProperty("portal.version", version);
		try {
			server = PortalServer.start(0);
		} finally {
			System.clearProperty("portal.version");
		}
		// commit writes synchronously, so the host is stored before the Phone is started and the
		// app reads it on launch.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + server.getPort()).commit();
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
	}

	@After
	public void tearDown() {
		// phone stays null when startToHome fails before creating it.
		if (phone != null) {
			phone.close();
		}
		server.stop();
	}

	@Test
	public void signInHomeAndAProgramOnA70Server() throws Exception {
		startToHome("7.0.0");
		// A "7.0.0" server is detected as VCC_NIAGARA, which selects the legacy transport.
		assertEquals(QUVCCVersion.VCC_NIAGARA, QUConfigManager.getInstance(RuntimeEnvironment.getApplication()).getVCCVersion());
		assertTrue(phone.menu("Sign in"));
		assertTrue(phone.waitUntil("id:login_username", LONG));
		phone.type("id:login_username", "alice");
		phone.type("id:login_password", "alice-pass");
		phone.tap("id:login_sign_in");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		// Sign out appears in the menu only once the sign-in has taken effect, so the menu is
		// polled every 250 ms for up to LONG; the assert after the loop fails if it never shows.
		for (long end = System.currentTimeMillis() + LONG; !phone.menuItems().contains("Sign out") && System.currentTimeMillis() < end; ) {
			phone.waitFor(250);
		}
		assertTrue(phone.menuItems().contains("Sign out"));

		phone.tap("id:showcase_thumbnail");
		assertTrue(phone.waitUntil("icon:btn_program_details", LONG));
		// Fixed pauses give the details screen and then the favourite request time to finish
		// before the button label is searched for.
		phone.waitFor(2000);
		assertNotNull(phone.scrollTo("Add to favorites"));
		phone.tap("Add to favorites");
		phone.waitFor(2000);
		assertNotNull(phone.scrollTo("Remove from favorites"));

		phone.back();
		assertNotNull(phone.scrollTo("Featured"));
		assertTrue(phone.menu("Sign out"));
		assertTrue(phone.waitUntil("Do you want to sign out?", LONG));
		phone.tap("Yes");
		phone.waitFor(3000);
		assertTrue(phone.menuItems().contains("Sign in"));
	}
}
