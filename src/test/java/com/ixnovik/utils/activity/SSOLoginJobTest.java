/*
 * Checks web sign-on against a portal server started in one of two SSO modes. In "form" mode a
 * sign-in page shows in SSOLoginActivity; in "basic" mode an HTTP authentication dialog asks.
 * start must run first in each test: it sets the portal.sso property only while the server starts,
 * then stores the host and "websso" preferences and starts the phone. signedInOnHome waits for
 * MainActivity with ClientFactory.isSignedIn, then opens the drawer and checks the signed-in
 * user's name.
 */
package com.ixnovik.utils.activity;

import android.preference.PreferenceManager;

import com.ixnovik.utils.client.ClientFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Web single sign-on from the program's start: the sign-in page in the SSO screen's WebView,
 * the OAuth code back to MainActivity, signed in on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class SSOLoginJobTest {

	private PortalServer server;
	private Phone phone;

	private void start(String sso, boolean appWebSso) throws Exception {
		System.setProperty("portal.sso", sso);
		// The property is cleared in finally, so a later server start in the same JVM gets no SSO
		// mode even if this start throws.
		try {
			server = PortalServer.start(0);
		} finally {
			System.clearProperty("portal.sso");
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("host", "127.0.0.1:" + server.getPort()).putBoolean("websso", appWebSso).commit();
		phone = new Phone().start();
	}

	@After
	public void stop() {
		// Both are null-checked because start can fail before either field is set.
		if (phone != null) {
			phone.close();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Waits until the screen shows the text; returns the screen. */
	private String until(String text) {
		long end = System.currentTimeMillis() + 30000;
		String screen;
		while (!(screen = phone.screen()).contains(text) && System.currentTimeMillis() < end) {
			phone.waitFor(300);
		}
		return screen;
	}

	private void signedInOnHome() {
		long end = System.currentTimeMillis() + 30000;
		// The wait only polls for up to 30 s; the drawer assertion below is what fails if sign-in
		// never happened.
		while (!(phone.activity() instanceof MainActivity && ClientFactory.isSignedIn) && System.currentTimeMillis() < end) {
			phone.waitFor(300);
		}
		phone.menu("home");
		String drawer = until("Sign out");
		// The screen text begins with the activity's name in brackets, which is how the test tells
		// which activity is showing.
		assertTrue(drawer, drawer.startsWith("[MainActivity]") && drawer.contains("Alice Archer"));
	}

	@Test
	public void serverWithWebSignOnSignsInThroughThePageAndRefusesAWrongPassword() throws Exception {
		// With "form" mode and websso off, the first screen the test waits for is already the SSO
		// page, with no terms step before it.
		start("form", false);
		assertTrue(until("Password").startsWith("[SSOLoginActivity]"));
		phone.type("User name", "alice");
		phone.type("Password", "not-her-password");
		phone.tap("Sign in");
		String refused = until("Wrong user name or password.");
		assertTrue(refused, refused.startsWith("[SSOLoginActivity]") && refused.contains("Wrong user name or password."));
		assertFalse(ClientFactory.isSignedIn);

		// Both fields are typed again after the refusal before the second attempt.
		phone.type("User name", "alice");
		phone.type("Password", "alice-pass");
		phone.tap("Sign in");
		signedInOnHome();
	}

	@Test
	public void httpAuthenticationIsAskedInTheDialog() throws Exception {
		// In "basic" mode with websso on, the terms are accepted first, and then the
		// authentication dialog names the server's address.
		start("basic", true);
		phone.waitUntil("Accept", 30000);
		phone.tap("Accept");
		String asked = until("Sign in to 127.0.0.1");
		assertTrue(asked, asked.contains("-- dialog --") && asked.contains("Demo Portal"));
		phone.type("id:http_auth_username_edit", "alice");
		phone.type("id:http_auth_password_edit", "alice-pass");
		phone.tap("Sign in");
		signedInOnHome();
		// the password given in the dialog is not kept in plain text
		assertNotEquals("alice-pass", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("pwd", ""));
	}
}
