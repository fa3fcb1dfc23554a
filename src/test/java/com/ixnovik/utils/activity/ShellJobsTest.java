package com.ixnovik.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayServer;
import host.Phone;
import portal.PortalServer;

/**
 * The app shell's jobs (start, sign-in and sign-out, domain terms, settings, drawer
 * and menu, offline) from the launcher activity in the Phone host, against the replacement
 * portal server started in-process; the app's own Settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	private static final long LONG = 60000;

	private PortalServer server;
	private GatewayServer gateway;
	private Application app;
	private SharedPreferences prefs;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void tearDown() {
		if (phone != null) {
			phone.close();
		}
		if (server != null) {
			server.stop();
		}
		if (gateway != null) {
			gateway.stop();
		}
		System.clearProperty("portal.data");
	}

	private void serve() throws Exception {
		server = PortalServer.start(0);
		prefs.edit().putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + server.getPort()).commit();
	}

	/** The launcher, then the portal's terms a visitor accepts, then Home. */
	private void startToHome() {
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
	}

	private void signIn(String user, String password) {
		phone.menu("Sign in");
		assertTrue(phone.waitUntil("id:login_username", LONG));
		phone.type("id:login_username", user);
		phone.type("id:login_password", password);
		phone.tap("id:login_sign_in");
	}

	/** The drawer, opened by the action bar's home button; the app hides its menu items once it is open. */
	private void openDrawer() {
		phone.menu("home");
		for (int i = 0; i < 100 && phone.menuItems().contains("Settings"); i++) {
			phone.waitFor(100);
		}
	}

	/** The splash, then Home filled with the server's pods once the visitor accepts the terms. */
	@Test
	public void startShowsSplashThenHome() throws Exception {
		serve();
		phone = new Phone().start();
		assertEquals(SplashScreenActivity.class, phone.activity().getClass());
		assertTrue(phone.screen().contains("Loading, please wait"));

		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		assertEquals(MainActivity.class, phone.activity().getClass());
		assertTrue(phone.screen().startsWith("[MainActivity] Home"));
		assertTrue(ClientFactory.domainOptions.isChannelsEnabled());
	}

	/** The first start stores the version code, so a later start keeps the download database. */
	@Test
	public void firstStartStoresTheVersionCode() throws Exception {
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
				prefs.getInt("version_code", 0));
	}

	/**
	 * A domain-options fetch that fails (options the app cannot read) still leads from the splash to
	 * the main screen (ClientFactory answered 802, which the splash ignores, so it hung).
	 */
	@Test
	public void failedDomainOptionsStillLeaveTheSplash() throws Exception {
		String data = new String(Files.readAllBytes(Paths.get("stubs/server/portal/portal-data.json")), StandardCharsets.UTF_8);
		File broken = File.createTempFile("portal-data", ".json");
		broken.deleteOnExit();
		// Options the app cannot read: a flag that is no flag.
		String brokenData = data.replaceFirst("\"channelsEnabled\":\\s*true", "\"channelsEnabled\": {}");
		assertNotEquals(data, brokenData);
		Files.write(broken.toPath(), brokenData.getBytes(StandardCharsets.UTF_8));
		System.setProperty("portal.data", broken.getPath());
		serve();
		phone = new Phone().start();
		phone.waitFor(6000);
		for (int i = 0; i < 20 && phone.activity() instanceof SplashScreenActivity; i++) {
			phone.waitFor(500);
		}
		assertEquals(MainActivity.class, phone.activity().getClass());
		assertNull(ClientFactory.domainOptions);
	}

	/** A wrong password is refused; the right one signs in; sign-out asks first and forgets the password. */
	@Test
	public void signInRefusesWrongPasswordAndSignOutForgetsIt() throws Exception {
		serve();
		startToHome();
		signIn("alice", "wrong");
		assertTrue(phone.waitUntil("Wrong user name or password.", LONG));
		assertEquals(LoginActivity.class, phone.activity().getClass());
		assertFalse(ClientFactory.isSignedIn);

		phone.type("id:login_password", "alice-pass");
		phone.tap("id:login_sign_in");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		phone.waitFor(2000);
		assertTrue(ClientFactory.isSignedIn);
		assertEquals("alice-pass", new Prefs(app).getPassword());
		assertTrue(phone.menuItems().contains("Sign out"));

		phone.menu("Sign out");
		assertTrue(phone.waitUntil("Do you want to sign out?", LONG));
		phone.tap("Yes");
		phone.waitFor(3000);
		assertFalse(ClientFactory.isSignedIn);
		assertEquals("", prefs.getString(Prefs.PREF_KEY_USER_NAME, null));
		assertEquals("", new Prefs(app).getPassword());
		assertTrue(phone.menuItems().contains("Sign in"));
	}

	/** An account stored by an earlier sign-in signs in at start without the sign-in screen. */
	@Test
	public void storedAccountSignsInSilentlyAtStart() throws Exception {
		serve();
		VCCAccountManager.saveUserAccount(app, new UserAccount("alice", "alice-pass"));
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		phone.waitFor(2000);
		assertEquals(MainActivity.class, phone.activity().getClass());
		assertTrue(ClientFactory.isSignedIn);
		openDrawer();
		assertNotNull(phone.find("alice@example.com"));
	}

	/** A user who has not accepted the domain terms sees them; decline signs out, accept goes on. */
	@Test
	public void domainTermsDeclinedSignOutAcceptedGoOn() throws Exception {
		serve();
		startToHome();
		signIn("bob", "bob-pass");
		assertTrue(phone.waitUntil("Decline", LONG));
		assertTrue(phone.screen().contains("Terms of use"));
		phone.tap("Decline");
		phone.waitFor(3000);
		assertTrue(phone.screen().contains("You must accept the terms to use the portal."));
		assertFalse(ClientFactory.isSignedIn);
		assertEquals("", new Prefs(app).getPassword());

		signIn("bob", "bob-pass");
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		// Both the sign-in screen and the client's own check after sign-in ask for the terms; when
		// the second comes after the first was accepted, a person accepts again.
		for (int i = 0; i < 3 && phone.waitUntil("Accept", 3000); i++) {
			phone.tap("Accept");
		}
		assertTrue(ClientFactory.isSignedIn);
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		openDrawer();
		assertNotNull(phone.find("bob@example.com"));
	}

	/**
	 * An unreachable server opens Settings; the host typed there (scheme and slash dropped)
	 * leads to Home.
	 */
	@Test
	public void badServerOpensSettings() throws Exception {
		serve();
		ServerSocket free = new ServerSocket(0);
		int deadPort = free.getLocalPort();
		free.close();
		prefs.edit().putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + deadPort).commit();
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Host", LONG));
		assertEquals(SettingsActivity.class, phone.activity().getClass());
		assertTrue(phone.screen().contains("The server could not be reached."));

		phone.tap("Host");
		phone.type("id:edit", "http://127.0.0.1:" + server.getPort() + "/");
		phone.tap("OK");
		assertEquals("127.0.0.1:" + server.getPort(), prefs.getString(Prefs.PREF_KEY_VCC_HOST, null));
		phone.back();
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
	}

	/** A changed setting re-initialises the client; About shows the version. */
	@Test
	public void changedSettingReinitialisesClient() throws Exception {
		serve();
		startToHome();
		VCCAccountManager before = ClientFactory.CURRENT_SETTINGS;
		assertFalse(before.showAllPrograms);
		phone.menu("Settings");
		assertTrue(phone.waitUntil("Host", LONG));
		phone.tap("Show all content");
		phone.tap("About");
		assertTrue(phone.screen().contains("Version 2.6.3.1"));
		// The fifth tap on the image turns device logging on; a sixth starts counting again.
		for (int i = 0; i < 6; i++) {
			phone.tap("id:about_app_image");
		}
		assertTrue(prefs.getBoolean("enable_device_logging", false));
		phone.tap("OK");
		phone.back();
		phone.waitFor(4000);
		assertEquals(MainActivity.class, phone.activity().getClass());
		assertNotSame(before, ClientFactory.CURRENT_SETTINGS);
		assertTrue(ClientFactory.CURRENT_SETTINGS.showAllPrograms);
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
	}

	/** The drawer lists what the domain offers a visitor, its rows and sign-in header open their screens; the menu hides while it is open. */
	@Test
	public void drawerAndMenu() throws Exception {
		serve();
		startToHome();
		assertEquals("[Search, Refresh, Sign in, Settings, Feedback]", phone.menuItems().toString());

		openDrawer();
		for (String row : new String[] {"Home", "Channels", "All Programs", "Popular", "Recently Added", "Live Events"}) {
			assertNotNull(row, phone.find(row) != null ? phone.find(row) : phone.scrollTo(row));
		}
		assertNull(phone.scrollTo("Favorites"));
		assertNull(phone.scrollTo("My Programs"));
		assertEquals("[Search]", phone.menuItems().toString());

		phone.tap("All Programs");
		phone.waitFor(1000);
		assertTrue(phone.screen().startsWith("[MainActivity] All Programs"));
		assertTrue(phone.menuItems().contains("Settings"));

		openDrawer();
		phone.tap("Sign in");
		assertTrue(phone.waitUntil("id:login_username", LONG));
		phone.tap("Cancel");
		phone.waitFor(600);
		assertEquals(MainActivity.class, phone.activity().getClass());
	}

	/** With the network off a registered device opens My Downloads; back online, Home. */
	@Test
	public void offlineOpensMyDownloads() throws Exception {
		gateway = GatewayServer.start(0);
		System.setProperty("portal.signalServer", gateway.getUrl() + "#1");
		try {
			serve();
		} finally {
			System.clearProperty("portal.signalServer");
		}
		VCCAccountManager.saveUserAccount(app, new UserAccount("alice", "alice-pass"));
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		for (int i = 0; i < 30 && !SignalProxy.get().isDeviceRegistered(); i++) {
			phone.waitFor(500);
		}
		assertTrue(SignalProxy.get().isDeviceRegistered());

		phone.network(false);
		phone.waitFor(1500);
		assertTrue(phone.screen().startsWith("[MainActivity] My Downloads"));

		phone.network(true);
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		assertTrue(phone.screen().startsWith("[MainActivity] Home"));
	}
}
