package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * A program's attachment, chosen among its other streams in the player, is downloaded in the
 * background into Download/ and a notification tells it is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadJobTest {

	private PortalServer server;

	/**
	 * Null until the test body starts the Phone, which is why tearDown checks it before closing.
	 */
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0);
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the host is stored before the app first reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("host", "127.0.0.1:" + server.getPort()).commit();
		VCCAccountManager.saveUserAccount(app, new UserAccount("alice", "alice-pass"));
	}

	@After
	public void tearDown() {
		if (phone != null) {
			phone.close();
		}
		server.stop();
	}

	@Test
	public void downloadAnAttachmentWithItsNotification() throws Exception {
		phone = new Phone().start();
		waitUntil(phone, () -> phone.find("id:showcase_thumbnail") != null);
		phone.tap("id:showcase_thumbnail");
		waitUntil(phone, () -> phone.activity() instanceof PlayerActivity && phone.find("icon:btn_associated_content") != null);
		phone.tap("icon:btn_associated_content");
		phone.waitFor(500);
		phone.tap("agenda.txt");
		assertTrue(phone.screen().contains("toast: The attachment has been added to the download queue."));

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The && guard reads get(0) only once exactly one notification exists. String.valueOf
		// turns a missing text into "null", so an unset text keeps the loop polling rather than
		// throwing.
		waitUntil(phone, () -> shadowOf(notifications).getAllNotifications().size() == 1
				&& "Download complete".equals(String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras
						.getCharSequence(Notification.EXTRA_TEXT))));
		Notification done = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("agenda.txt", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertTrue(done.contentIntent != null);
		File file = new File(Environment.getExternalStorageDirectory(), "Download/agenda.txt");
		assertEquals("09:00 Welcome\n09:10 Teams\n09:20 Offices\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private static void waitUntil(Phone phone, BooleanSupplier done) {
		// The condition is checked before each wait, so nothing waits when it already holds. At
		// most 120 waits of 250 are made.
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			phone.waitFor(250);
		}
		// Evaluates once more and fails with the current screen text as the message when the
		// condition never held.
		assertTrue(phone.screen(), done.getAsBoolean());
	}
}
