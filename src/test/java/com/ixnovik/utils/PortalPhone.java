package com.ixnovik.utils;

import android.preference.PreferenceManager;

import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.fragments.PlayerFragment;

import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

/**
 * The player job tests' start: the replacement portal server on a free port, the app's own
 * Settings pointed at it, and the phone started from the launcher, through the portal's terms to
 * the home page, as a person starts the program.
 */
public final class PortalPhone {

	public final PortalServer server;
	public final Phone phone;

	private PortalPhone() throws Exception {
		server = PortalServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("host", "127.0.0.1:" + server.getPort()).commit();
		phone = new Phone().start();
		phone.waitUntil("Accept", 60000);
		phone.tap("Accept");
		phone.waitUntil("Featured", 60000);
	}

	public static PortalPhone start() throws Exception {
		return new PortalPhone();
	}

	/** Signs in from the action-bar menu and comes back to the home page. */
	public void signIn(String user, String password) {
		phone.menu("Sign in");
		phone.waitUntil("id:login_username", 30000);
		phone.type("id:login_username", user);
		phone.type("id:login_password", password);
		phone.tap("id:login_sign_in");
		phone.waitUntil("Featured", 60000);
	}

	/** Taps the home page's showcase, the welcome program, and waits for its playback. */
	public void openShowcase() {
		phone.tap("id:showcase_thumbnail");
		waitForText("[PlayerActivity]", 30000);
		phone.waitFor(2000);
	}

	/** Waits until the screen shows the text (anywhere in it); the screen then. */
	public String waitForText(String text, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		String screen = phone.screen();
		while (!screen.contains(text) && System.currentTimeMillis() < end) {
			phone.waitFor(200);
			screen = phone.screen();
		}
		return screen;
	}

	/** The player on the screen. */
	public PlayerFragment player() {
		return (PlayerFragment) ((PlayerActivity) phone.activity()).getSupportFragmentManager()
				.findFragmentByTag("PlayerFragment");
	}

	/** Shows the player's controls, as a tap on the video does, unless they show already. */
	public void showControls() {
		if (phone.find("id:media_pause") == null) {
			phone.tap("id:root");
			phone.waitFor(400);
		}
	}

	/** Opens a tab of the player (by its icon) and waits while the page slides in. */
	public void tab(String icon) {
		phone.tap("icon:" + icon);
		phone.waitFor(1000);
	}

	public void stop() {
		phone.close();
		server.stop();
	}
}
