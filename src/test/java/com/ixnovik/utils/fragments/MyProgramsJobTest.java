/*
 * Walks alice through My Programs in one test: the pending and completed tabs, an edit that goes
 * through the upload queue to COMPLETE, suspend and activate from the row menu, then delete. setUp
 * sets portal.processingMillis to 500 before starting the server, stores the server's address
 * under the host preference and saves alice's account. tearDown closes the Phone, stops the server
 * and clears the property. The helpers refreshed, drawerOpen and waitUntil are polled from the
 * test, so each step waits for the app rather than for a fixed time.
 */
package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixnovik.utils.activity.AddEGCVideoActivity;
import com.ixnovik.utils.activity.MainActivity;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

/**
 * A signed-in person's My Programs: the pending programs, then a completed one edited
 * (its update job runs to completion), suspended and activated again, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProgramsJobTest {

	private PortalServer server;

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		System.setProperty("portal.processingMillis", "500");
		server = PortalServer.start(0);
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("host", "127.0.0.1:" + server.getPort()).commit();
		VCCAccountManager.saveUserAccount(app, new UserAccount("alice", "alice-pass"));
	}

	@After
	public void tearDown() {
		if (phone != null) {
			phone.close();
		}
		server.stop();
		System.clearProperty("portal.processingMillis");
	}

	@Test
	public void editSuspendActivateAndDeleteAProgram() {
		phone = new Phone().start();
		// Sign-in state and domain options are static fields on ClientFactory; the drawer is
		// opened only once both are set.
		waitUntil(phone, () -> phone.activity() instanceof MainActivity && ClientFactory.isSignedIn && ClientFactory.domainOptions != null);
		waitUntil(phone, () -> drawerOpen(phone));
		phone.tap("My Programs");
		waitUntil(phone, () -> phone.screen().contains("Welcome to the company"));
		phone.tap("Pending");
		waitUntil(phone, () -> phone.screen().contains("Expense claims explained") && phone.screen().contains("Summer party"));
		phone.tap("Completed");
		phone.waitFor(1000);

		phone.tap("id:completed_menu_icon");
		phone.tap("Edit");
		waitUntil(phone, () -> phone.activity() instanceof AddEGCVideoActivity && phone.screen().contains("[CC-100]"));
		phone.waitFor(1000);
		phone.type("id:egc_name_edittext", "Welcome aboard");
		phone.tap("Submit");
		waitUntil(phone, () -> phone.screen().contains("The video is uploading in the background."));
		phone.tap("OK");
		waitUntil(phone, () -> phone.activity() instanceof MainActivity);
		phone.tap("Uploads");
		waitUntil(phone, () -> phone.screen().contains("Welcome aboard\n  Status:"));
		// refreshed runs inside the poll, so every check issues a new Refresh until the status
		// reads COMPLETE.
		waitUntil(phone, () -> refreshed(phone, "Uploads").contains("Welcome aboard\n  Status: COMPLETE"));
		phone.tap("Completed");
		phone.waitFor(1000);
		waitUntil(phone, () -> phone.screen().contains("Welcome aboard"));

		phone.tap("id:completed_menu_icon");
		// An active program's menu offers Suspend but not Activate; after Suspend the menu swaps
		// the two.
		assertFalse(phone.screen().contains("Activate"));
		phone.tap("Suspend");
		phone.waitFor(1000);
		phone.tap("id:completed_menu_icon");
		assertTrue(phone.screen().contains("Activate"));
		phone.tap("Activate");
		phone.waitFor(1000);
		phone.tap("id:completed_menu_icon");
		assertTrue(phone.screen().contains("Suspend"));

		phone.tap("Delete");
		assertTrue(phone.screen().contains("Delete Welcome aboard?"));
		// button1 is the dialog's positive button.
		phone.tap("id:button1");
		waitUntil(phone, () -> phone.screen().contains("toast: The program has been deleted."));
		// The toast can show before the list drops the row, so the removal is waited for on its
		// own.
		waitUntil(phone, () -> !phone.screen().contains("Welcome aboard"));
	}

	/** What a tab of My Programs shows after the Refresh menu item. */
	private static String refreshed(Phone phone, String tab) {
		phone.menu("id:menu_refresh");
		phone.waitFor(1000);
		phone.tap(tab);
		phone.waitFor(1000);
		return phone.screen();
	}

	/** Opens the navigation drawer from the action bar when it is not open. */
	private static boolean drawerOpen(Phone phone) {
		// The Recently Added entry marks an open drawer. home is tapped only when it is missing,
		// so an open drawer is left untouched.
		if (phone.find("Recently Added") == null) {
			phone.menu("home");
			phone.waitFor(800);
		}
		return phone.find("Recently Added") != null;
	}

	private static void waitUntil(Phone phone, BooleanSupplier done) {
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			phone.waitFor(250);
		}
		assertTrue(phone.screen(), done.getAsBoolean());
	}
}
