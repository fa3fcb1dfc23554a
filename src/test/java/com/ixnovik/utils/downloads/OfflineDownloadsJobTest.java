package com.ixnovik.utils.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.ixnovik.android.R;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.client.SignalProxy;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;
import host.Phone;
import portal.PortalServer;

/**
 * Secure offline downloads, from the launcher activity in the Phone host against the portal
 * and the content-delivery gateway (stubs/server), started in-process: sign-in registers and
 * syncs the device, programs are picked from the Available list, the queue is reordered, pruned,
 * paused and resumed while it downloads, the Downloaded list shows sizes and loses one program,
 * and playing a downloaded program offline ends at the licence part's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OfflineDownloadsJobTest {

	private static final long LONG = 30000;

	private PortalServer portal;
	private GatewayServer gateway;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		freshProcess();
		gateway = GatewayServer.start(0);
		// a slow line, so that the queue can be seen at work
		gateway.setTransferRate(128 * 1024);
		System.setProperty("portal.signalServer", gateway.getUrl() + "#1");
		try {
			portal = PortalServer.start(0);
		} finally {
			System.clearProperty("portal.signalServer");
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + portal.getPort()).commit();
	}

	@After
	public void tearDown() throws Exception {
		if (phone != null) {
			phone.close();
		}
		portal.stop();
		gateway.stop();
	}

	/**
	 * Each test is a new start of the app; Robolectric keeps the app's singletons of earlier tests,
	 * which hold the earlier application, its database, its bound download service and that service's
	 * listeners.
	 */
	private static void freshProcess() throws Exception {
		for (String[] singleton : new String[][] {{"com.velvetix.signal.data.DatabaseHelper", "instance"},
				{"com.ixnovik.utils.client.SignalProxy", "signalClient"},
				{"com.ixnovik.utils.downloads.ProgramDownloadManager", "programDownloadManager"}}) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		com.velvetix.signal.SignalSetup.resetUserDeviceId();
		Field listeners = com.velvetix.signal.download.FileDownloadService.class.getDeclaredField("mClients");
		listeners.setAccessible(true);
		((java.util.List<?>) listeners.get(null)).clear();
	}

	@Test
	public void downloadQueueDownloadedListAndRefusedPlay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		phone.menu("home");
		assertTrue(phone.waitUntil("Sign in", LONG));
		phone.tap("Sign in");
		assertTrue(phone.waitUntil("id:login_username", LONG));
		phone.type("id:login_username", "alice");
		phone.type("id:login_password", "alice-pass");
		phone.tap("id:login_sign_in");

		// registered and synced: the drawer offers My Downloads, whose tabs need a registered device
		for (int i = 0; i < 60 && !SignalProxy.get().isDeviceRegistered(); i++) {
			phone.waitFor(500);
		}
		assertEquals(1, gateway.getDeviceIds().size());
		phone.menu("home");
		assertTrue(phone.waitUntil("My Downloads", LONG));
		phone.tap("My Downloads");
		assertTrue(phone.waitUntil("Fire safety training", LONG));
		assertTrue(phone.screen().startsWith("[MainActivity] My Downloads"));

		// pick three programs from the Available list
		phone.menu("Download");
		phone.tap("Quarterly results");
		phone.tap("Fire safety training");
		phone.tap("Welcome to the company");
		assertTrue(phone.screen().contains("3 selected"));
		phone.tap("id:menu_download");
		phone.waitFor(2500);
		phone.tap("Queue");
		assertTrue(phone.waitUntil("id:library_item_download_progress_bar", LONG));
		assertOrder("Quarterly results", "Fire safety training", "Welcome to the company");

		// Welcome moved to the top downloads first; Quarterly results leaves the queue
		phone.drag("Welcome to the company", "Quarterly results");
		assertOrder("Welcome to the company", "Quarterly results", "Fire safety training");
		assertEquals("prog-welcome", SignalProxy.get().getDownloadableList().get(0));
		phone.swipe("Quarterly results");
		assertFalse(phone.screen().contains("Quarterly results"));
		assertFalse(SignalProxy.get().doesProgramExist("prog-results"));

		// pause Welcome once it downloads (Fire safety training goes on), then resume it
		assertTrue(phone.waitUntil("id:library_item_download_progress_bar", LONG));
		assertTrue(phone.tapInRow("id:library_item_downloadbtn", "Welcome to the company"));
		assertEquals("Paused", SignalProxy.get().getDownloadStatusByIdentifier("prog-welcome"));
		assertTrue(phone.waitUntil("icon:ic_overlay_downloadavailable", LONG));
		phone.tapInRow("id:library_item_downloadbtn", "Welcome to the company");
		assertFalse("Paused".equals(SignalProxy.get().getDownloadStatusByIdentifier("prog-welcome")));

		gateway.setTransferRate(0);
		boolean emptied = phone.waitUntil("The download queue is empty", LONG);
		assertTrue(phone.screen() + SignalProxy.get().getDownloadStatusByIdentifier("prog-welcome")
				+ SignalProxy.get().getDownloadStatusByIdentifier("prog-safety"), emptied);

		// the Downloaded list shows sizes; one program is deleted
		phone.tap("Downloaded");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		String downloaded = phone.screen();
		assertTrue(downloaded, downloaded.matches("(?s).*Fire safety training\\s+Dana Diaz\\s+[0-9.]+ kB.*"));
		assertTrue(downloaded, downloaded.matches("(?s).*Welcome to the company\\s+Alice Archer\\s+[0-9.]+ MB.*"));
		phone.longPress("Fire safety training");
		phone.tap("Delete");
		phone.waitFor(500);
		assertFalse(phone.screen().contains("Fire safety training"));
		assertEquals(Collections.singletonList("prog-welcome"), SignalProxy.get().getDownloadedList());

		// offline, the downloaded program opens in the player; its content has no token
		phone.network(false);
		phone.waitFor(1500);
		phone.tap("Welcome to the company");
		assertTrue(phone.waitUntil("id:media_play_btn", LONG));
		assertEquals(PlayerActivity.class, phone.activity().getClass());
		phone.tap("id:media_play_btn");
		phone.waitFor(1000);
		assertEquals(PlayerActivity.class, phone.activity().getClass());
		assertNotNull(phone.find(app.getString(R.string.no_tokens_found)));
	}

	/** The titles show in this order on the screen. */
	private void assertOrder(String... titles) {
		String screen = phone.screen();
		int[] at = new int[titles.length];
		for (int i = 0; i < titles.length; i++) {
			at[i] = screen.indexOf(titles[i]);
			assertTrue(screen, at[i] >= 0 && (i == 0 || at[i] > at[i - 1]));
		}
	}
}
