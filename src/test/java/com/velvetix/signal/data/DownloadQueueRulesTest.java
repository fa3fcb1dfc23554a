package com.velvetix.signal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.velvetix.signal.SignalSetup;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.Arrays;

import net.sqlcipher.database.SQLiteDatabase;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download queue's rules in ExternalContentAssociationDB: the order a drag gives, the next
 * program to download, and deleting downloaded items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignalSetup.class)
public class DownloadQueueRulesTest {

	private Application app;
	private ExternalContentAssociationDB queue;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// As on a phone: the database key comes from the device identity, which reads the phone
		// state and takes a security provider that accepts its 16-byte salt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		// DatabaseHelper keeps its first Context for good; each test has a new application.
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		queue = new ExternalContentAssociationDB(app, 1);
		queue.insert("P1", 11);
		queue.insert("P2", 12);
		queue.insert("P3", 13);
	}

	@Test
	public void droppedProgramTakesItsPlaceAndTheTopDownloadsNext() {
		assertTrue(queue.updateExtIdDownloadStatus("11,12,13", "Queued"));
		assertEquals(11, queue.getNextDownloadProgram());

		// P3 dropped between P1 and P2, then on top
		assertTrue(queue.updateSortIndex("P3", "P1", "P2"));
		assertEquals(Arrays.asList("P1", "P3", "P2"), queue.getDownloadableList());
		assertTrue(queue.updateSortIndex("P3", null, "P1"));
		assertEquals(Arrays.asList("P3", "P1", "P2"), queue.getDownloadableList());
		assertEquals(13, queue.getNextDownloadProgram());
		// P1 dropped at the end
		assertTrue(queue.updateSortIndex("P1", "P2", null));
		assertEquals(Arrays.asList("P3", "P2", "P1"), queue.getDownloadableList());
	}

	@Test
	public void deletingSeveralItemsDeletesEachContent() {
		SQLiteDatabase db = DatabaseHelper.getInstance(app);
		db.insert("Publisher", null, values("realmId", 1, "publisherId", 1, "publisherName", "demo"));
		db.insert("Channel", null, values("realmId", 1, "channelId", 1, "publisherId", 1, "name", "News"));
		for (int ext : new int[] {11, 12}) {
			db.insert("Content", null, values("realmId", 1, "contentId", ext - 10, "extContentId", ext, "publisherId", 1,
					"channelId", 1, "targetFolder", "prog", "targetFileName", ext + ".mp4", "statusCode", "Downloaded"));
		}

		assertTrue(queue.updateExtIdDownloadStatus("11, 12", "Deleted"));
		Cursor c = db.rawQuery("SELECT statusCode FROM Content WHERE realmId = 1 ORDER BY contentId", null);
		while (c.moveToNext()) {
			assertEquals("Deleted", c.getString(0));
		}
		assertEquals(2, c.getCount());
		c.close();
	}

	private static ContentValues values(Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return v;
	}
}
