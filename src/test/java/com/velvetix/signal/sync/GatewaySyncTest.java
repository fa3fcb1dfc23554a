package com.velvetix.signal.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.channel.ChannelHelper;
import com.velvetix.signal.channel.ChannelWorker;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.contentviewer.MediaHelper;
import com.velvetix.signal.download.FileDownloadService;
import com.velvetix.signal.entity.Channel;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.policy.PolicyHelper;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.registration.RegistrationHelper;
import com.velvetix.signal.util.ISignalResult;
import com.velvetix.signal.util.StorageHelper;

import gateway.GatewayServer;

import java.lang.reflect.Field;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device registers with the replacement gateway, gets a downloadable program prepared for
 * offline use, syncs channels, content and policies, downloads the file and is refused when it
 * opens the content: the gateway issues no token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignalSetup.class)
public class GatewaySyncTest {

	private Application app;
	private GatewayServer gateway;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// As on a phone: the app may read the phone state, and the security provider takes the
		// 16-byte salt DeviceIdentification gives PBEWithMD5AndDES.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		// DatabaseHelper keeps its first Context for good; each test has a new application.
		Field instance = Class.forName("com.velvetix.signal.data.DatabaseHelper").getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SignalSetup.resetUserDeviceId();
		assertTrue(SignalSetup.initializeSignalVP(new com.ixnovik.android.R(), SignalSetup.QUMU_ID));
		gateway = GatewayServer.start(0);
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	@Test
	public void registeredDeviceSyncsPreparedContentAndGetsNoToken() throws Exception {
		assertTrue(new RegistrationHelper(app).registerDevice(new String[] { gateway.getUrl() }, "alice@example.com"));
		assertEquals(1, gateway.getDeviceIds().size());
		int realmId = RealmHelper.getRealmId(SyncWorker.getRealmGuid(gateway.getUrl()));
		SyncHelper sync = new SyncHelper(realmId);

		// 101 is the portal's "esc_content:101", the stream of its downloadable welcome program
		assertTrue(sync.prepareContentForOffline(101).getResult());
		ISignalResult unknown = sync.prepareContentForOffline(999);
		assertFalse(unknown.getResult());
		assertEquals(1009, unknown.getReturnCode());

		assertTrue(sync.syncChannelDataWithServer().getResult());
		assertEquals(Boolean.TRUE, sync.syncContentDataWithServer().getValue());
		assertTrue(sync.syncPolicyDataWithServer().getResult());

		Content content = new ContentHelper(realmId).getContentObjForExtContentId(101);
		assertNotNull(content);
		assertEquals("Welcome to the company", content.getTitle());
		assertEquals("Company News", content.getChannelName());
		assertTrue(content.isRequiresKey());
		assertEquals(gateway.getDeviceContentIds(gateway.getDeviceIds().get(0)).get(0).longValue(), content.getContentId());
		Channel channel = new ChannelHelper(realmId).getChannelObject(content.getChannelId());
		assertEquals("Company News", channel.getName());
		assertFalse(new PolicyHelper(realmId).isValidTokenExistForContentAndChannel(content.getContentId(), content.getChannelId()));

		// not downloaded yet: the viewer asks for the content to be downloaded
		assertEquals(1009, open(content.getContentId(), realmId));

		// the download service fetches the file with signed FTE requests and checks its MD5
		ShadowStatFs.registerStats(StorageHelper.getCurrentContentFolder(app), 1000000, 1000000, 1000000);
		FileDownloadService service = Robolectric.setupService(FileDownloadService.class);
		new Messenger(service.onBind(new Intent())).send(Message.obtain(null, 5, realmId, (int) content.getContentId()));
		ContentHelper contents = new ContentHelper(realmId);
		for (int i = 0; i < 400 && contents.checkIfContentExists(content.getContentId()) != 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(0, contents.checkIfContentExists(content.getContentId()));

		// downloaded, but the licence part issued no token: the open ends at "no valid tokens"
		assertEquals(1007, open(content.getContentId(), realmId));

		// deleting the finished download deletes the content
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		new Messenger(service.onBind(new Intent())).send(Message.obtain(null, 4, realmId, (int) content.getContentId()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, contents.checkIfContentExists(content.getContentId()));

		// a channel the device is not subscribed to is refused; its own channel is unsubscribed
		ChannelWorker channels = new ChannelWorker(realmId);
		assertEquals(1, channels.unsubscribeFromChannel(999));
		assertEquals(0, channels.unsubscribeFromChannel(content.getChannelId()));
	}

	/** Opens the content as the player does and returns MediaHelper's result code. */
	private int open(long contentId, int realmId) {
		Intent open = new Intent(app, MediaHelper.class).putExtra("contentId", contentId).putExtra("realmId", realmId);
		Activity viewer = Robolectric.buildActivity(MediaHelper.class, open).setup().get();
		ShadowActivity shadow = shadowOf(viewer);
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return ((ISignalResult) shadow.getResultIntent().getSerializableExtra("result")).getReturnCode();
	}
}
