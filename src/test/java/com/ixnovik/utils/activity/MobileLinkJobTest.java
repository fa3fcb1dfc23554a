/*
 * Drives the app in the Phone host against an in-process portal server to check two things: a
 * program link opens the player on the linked clip, and a link naming another host changes the
 * stored host only after the user confirms. Each test first runs startOnHome, which points the
 * "host" preference at the server, starts the phone, accepts the terms and waits for Home. stop
 * then closes the phone before stopping the server. link builds the URL; until and playing poll
 * the screen or activity for up to 30 s.
 */
package com.ixnovik.utils.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnovik.utils.PlayerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Links into the app: a portal program link (as a mail or browser hands it to the phone) opens
 * the program in the player on its clip; a link to another server asks before the settings change.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkJobTest {

	private PortalServer server;
	private Phone phone;
	private SharedPreferences prefs;

	@Before
	public void startOnHome() throws Exception {
		server = PortalServer.start(0);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, so the host value is built from getPort() and
		// committed before the phone starts.
		prefs.edit().putString("host", "127.0.0.1:" + server.getPort()).commit();
		phone = new Phone().start();
		phone.waitUntil("Accept", 30000);
		phone.tap("Accept");
		until("Welcome to the company");
	}

	@After
	public void stop() {
		phone.close();
		server.stop();
	}

	private String until(String text) {
		long end = System.currentTimeMillis() + 30000;
		String screen;
		// On timeout the loop still returns the last screen, so the caller's assertion message
		// shows what the phone displayed.
		while (!(screen = phone.screen()).contains(text) && System.currentTimeMillis() < end) {
			phone.waitFor(300);
		}
		return screen;
	}

	/** A share link of prog-welcome's stream from 10 s for 20 s, on the given host. */
	private String link(String host) {
		// Times are in milliseconds: the clip starts at 10000 and lasts 20000, so its end is 10000
		// + 20000 = 30000.
		return "http://" + host + ":" + server.getPort() + "/viewerportal/demo/vp/program.vp"
				+ "?programId=prog-welcome&contentAssocId=str-welcome&startTime=10000&duration=20000";
	}

	private PlayerData playing() {
		long end = System.currentTimeMillis() + 30000;
		while (!(phone.activity() instanceof PlayerActivity) && System.currentTimeMillis() < end) {
			phone.waitFor(300);
		}
		// Fails with the current screen as the message if the player did not open within 30 s.
		assertTrue(phone.screen(), phone.activity() instanceof PlayerActivity);
		return ((PlayerActivity) phone.activity()).getPlayerData();
	}

	@Test
	public void programLinkPlaysItsClip() {
		phone.open(link("127.0.0.1"));
		PlayerData data = playing();
		assertEquals("prog-welcome", data.getDetailsDTO().getProgramId());
		assertEquals("str-welcome", data.getStreamDataDTO().getStreamDataIdentifier());
		assertEquals(10000, data.getStartTime());
		assertEquals(30000, data.getEndTime());
		// The controller shows the clip's own length.
		long end = System.currentTimeMillis() + 20000;
		// Taps the root view every 500 ms for up to 20 s until the 20000 ms clip length appears as
		// "0:20".
		while (!phone.screen().contains("0:20") && System.currentTimeMillis() < end) {
			phone.tap("id:root");
			phone.waitFor(500);
		}
		assertTrue(phone.screen(), phone.screen().contains("0:20"));
	}

	@Test
	public void linkToAnotherServerAsksBeforeTheSettingsChange() {
		phone.open(link("localhost"));
		String asked = until("Change domain");
		assertTrue(asked, asked.contains("-- dialog --") && asked.contains("Change domain"));
		// Until Yes is tapped, the stored host is still the original one.
		assertEquals("127.0.0.1:" + server.getPort(), prefs.getString("host", null));
		phone.tap("Yes");
		playing();
		assertEquals("localhost:" + server.getPort(), prefs.getString("host", null));
	}
}
