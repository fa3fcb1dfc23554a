package com.velvetix.signal.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.entity.Realm;
import com.velvetix.signal.entity.RealmAttribute;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.util.encryption.DeviceIdentification;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.Collections;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The signal database (signal2.db) opened through DatabaseHelper and the SQLCipher stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignalSetup.class)
public class SignalDatabaseTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// As on a phone: the app may read the phone state, and the security provider takes the
		// 16-byte salt DeviceIdentification gives PBEWithMD5AndDES.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		// DatabaseHelper keeps its first Context for good; each test has a new application.
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void registrationRowsAreWrittenAndReadBack() throws Exception {
		assertTrue(SignalSetup.initializeSignalVP(new com.ixnovik.android.R(), SignalSetup.QUMU_ID));
		// The device id (the database key) is stored encrypted and must read back unchanged.
		byte[] deviceId = DeviceIdentification.getDeviceId();
		assertEquals(16, deviceId.length);
		assertArrayEquals(deviceId, DeviceIdentification.getDeviceId());

		RealmDB realmDB = new RealmDB(app);
		Realm realm = new Realm();
		realm.setRealmGuid("guid-1");
		int realmId = realmDB.insert(realm);
		assertEquals(1, realmId);
		assertEquals(-2, realmDB.insert(realm));
		assertEquals(0, realmDB.insert(new RealmAttribute(realmId, "serverUrl", "http://old/SignalCore/GatewayServlet")));
		assertEquals(0, realmDB.insert(new RealmAttribute(realmId, "serverUrl", "http://127.0.0.1/SignalCore/GatewayServlet")));

		assertEquals("http://127.0.0.1/SignalCore/GatewayServlet", RealmHelper.getServerUrl(realmId));
		assertEquals(realmId, RealmHelper.getRealmId("guid-1"));
		assertTrue(app.getDatabasePath("signal2.db").exists());
	}

	@Test
	public void downloadableCountAddsItemsWithAndWithoutContentRow() {
		ExternalContentAssociationDB queue = new ExternalContentAssociationDB(app, 1);
		assertEquals(0, queue.insert("P1", 11));
		assertEquals(0, queue.insert("P1", 12));
		assertEquals(2, queue.insert("P1", 12));
		// Item 11 is known to the delivery server (a Content row), item 12 not yet.
		ContentValues content = new ContentValues();
		content.put("realmId", 1);
		content.put("contentId", 511);
		content.put("extContentId", 11);
		content.put("statusCode", "Download Pending");
		DatabaseHelper.getInstance(app).insert("Content", null, content);

		assertEquals(2, queue.getDownloadableCount("P1"));
		assertEquals(0, queue.getDownloadedCount("P1"));

		ContentValues downloaded = new ContentValues();
		downloaded.put("statusCode", "Downloaded");
		DatabaseHelper.getInstance(app).update("Content", downloaded, "contentId = ?", new String[] { "511" });
		assertEquals(1, queue.getDownloadableCount("P1"));
		assertEquals(1, queue.getDownloadedCount("P1"));
		assertEquals(Collections.singletonList("P1"), queue.getDownloadedList());
	}
}
