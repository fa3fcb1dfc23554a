/*
 * Drives the app on a simulated phone against the replacement portal to add a video. A media-store
 * provider resolves gallery picks to temporary files, the add-video form is filled step by step
 * through its validation messages, and a listener bound to the upload service records the finished
 * upload's status. The test then finds the program in My Programs, waits for it to go from
 * PROCESSING to COMPLETE, and opens Edit to check that the title, channel, tags and custom
 * attribute values were kept. Every wait goes through waitUntil, which fails with the screen text.
 */
package com.ixnovik.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;

import com.ixnovik.mobile.viewer.uploads.DataInfo;
import com.ixnovik.mobile.viewer.uploads.IUpload;
import com.ixnovik.mobile.viewer.uploads.UploadCallBacks;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

/**
 * A signed-in person adds a video with its thumbnail from the gallery, a title, a channel,
 * an existing and a new tag and the required custom attribute; the upload runs in the background
 * and the program appears in My Programs with what was entered.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVideoJobTest {

	/**
	 * Static because Robolectric, not the test, creates the Gallery provider, and the provider
	 * reads these files from there; they are set in setUp.
	 */
	private static File video;
	private static File image;
	private PortalServer server;
	/**
	 * Started inside the test, so tearDown closes it only when it exists.
	 */
	private Phone phone;

	/** The gallery's media store: each content URI's file in the _data column. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			// Each query gives one row: a URI whose path holds /video/ gives the video file, any
			// other URI gives the image, whatever projection or selection is asked.
			cursor.addRow(new Object[] {(uri.getPath().contains("/video/") ? video : image).getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Set before the server starts and cleared in tearDown; the test later waits for the
		// upload to go from PROCESSING to COMPLETE.
		System.setProperty("portal.processingMillis", "15000");
		server = PortalServer.start(0);
		Context app = RuntimeEnvironment.getApplication();
		// Points the app's host setting at the server's port before the phone starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("host", "127.0.0.1:" + server.getPort()).commit();
		// A saved account for the app; the first wait checks ClientFactory.isSignedIn.
		VCCAccountManager.saveUserAccount(app, new UserAccount("alice", "alice-pass"));
		File dir = Files.createTempDirectory("gallery").toFile();
		video = new File(dir, "tour.mp4");
		// The video is a small file of fixed bytes.
		Files.write(video.toPath(), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
		image = new File(dir, "tour.jpg");
		// A 16 by 9 black JPEG is the thumbnail file.
		ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "jpg", image);
		// Registers the provider under the authority media, which the content URIs returned by the
		// picks use.
		Robolectric.setupContentProvider(Gallery.class, "media");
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
	public void addVideoFromGalleryAndFindItInMyPrograms() throws Exception {
		phone = new Phone().start();
		// Waits for the main screen, the sign-in and the loaded domain options before opening the
		// form.
		waitUntil(phone, () -> phone.activity() instanceof MainActivity && ClientFactory.isSignedIn && ClientFactory.domainOptions != null);
		final int[] uploaded = {0};
		// Bound before the upload starts, so its completion callback is not missed.
		bindUploads(phone, uploaded);
		phone.menu("id:menu_add_video");
		// The form is ready once the tag list holds finance and the Cost centre* attribute field
		// can be scrolled to.
		waitUntil(phone, () -> tags(phone).contains("finance") && phone.scrollTo("Cost centre*") != null);

		// Answers both pick intents in advance by MIME type, so each Gallery tap returns a content
		// URI that the provider maps to a file.
		phone.answer(Intent.ACTION_PICK, "video/*", Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		phone.answer(Intent.ACTION_PICK, "image/*", Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		phone.tap("id:egc_video_imagebtn");
		phone.tap("Gallery");
		phone.tap("id:egc_thumb_imagebtn");
		phone.tap("Gallery");
		// Submitting with no title must show the title message, which OK then dismisses.
		phone.tap("Submit");
		assertTrue(phone.screen().contains("Please enter a title for the video."));
		phone.tap("OK");

		phone.type("id:egc_name_edittext", "Lab safety tour");
		phone.choose("id:egc_chn_spinner", "Training");
		// Choosing the Training channel is expected to replace the chosen tags with onboarding
		// alone.
		waitUntil(phone, () -> tags(phone).equals(new HashSet<>(Arrays.asList("onboarding"))));
		phone.tap("Select tags");
		phone.tap("safety");
		phone.tap("OK");
		phone.type("id:egc_addtag_edittext", "labs");
		phone.tap("Add tag");
		// One tag picked from the existing list and one typed in as new should give three tags.
		waitUntil(phone, () -> tags(phone).equals(new HashSet<>(Arrays.asList("onboarding", "safety", "labs"))));
		phone.tap("Submit");
		// The required custom attribute, marked with an asterisk, is validated next.
		assertTrue(phone.screen().contains("Please enter a value for Cost centre"));
		phone.tap("OK");

		phone.type("Cost centre*", "CC-42");
		phone.choose("Department", "Finance");
		// Department and the Active switch are set here so that Edit can be checked for them
		// later.
		phone.tap("Active");
		phone.tap("Submit");
		waitUntil(phone, () -> phone.screen().contains("The video is uploading in the background."));
		phone.tap("OK");
		waitUntil(phone, () -> uploaded[0] != 0);
		// uploaded holds either the onUploadComplete status or an error code, so 200 rules out an
		// error.
		assertEquals(200, uploaded[0]);

		waitUntil(phone, () -> drawerOpen(phone));
		phone.tap("My Programs");
		phone.waitFor(1000);
		phone.tap("Uploads");
		// The list entry text joins the title and status with a newline and an indent.
		waitUntil(phone, () -> phone.screen().contains("Lab safety tour\n  Status: PROCESSING"));
		// The status changes only on the server, so each poll refreshes the list and reopens the
		// tab.
		waitUntil(phone, () -> refreshed(phone, "Uploads").contains("Lab safety tour\n  Status: COMPLETE"));
		phone.tap("Completed");
		// The Completed tab should show the new program beside the server's existing welcome
		// program.
		waitUntil(phone, () -> phone.screen().contains("Lab safety tour") && phone.screen().contains("Welcome to the company"));

		phone.tap("id:completed_menu_icon");
		phone.tap("Edit");
		// Waiting for three tags makes sure the form has finished loading the saved program before
		// the checks run.
		waitUntil(phone, () -> phone.activity() instanceof AddEGCVideoActivity && phone.screen().contains("Training")
				&& tags(phone).size() == 3);
		assertEquals(new HashSet<>(Arrays.asList("onboarding", "safety", "labs")), tags(phone));
		assertEquals("Lab safety tour", ((EditText) phone.scrollTo("id:egc_name_edittext")).getText().toString());
		phone.scrollTo("Submit");
		// Scrolling to Submit brings the custom attribute fields into the screen text the checks
		// read.
		assertTrue(phone.screen().contains("[CC-42]"));
		assertTrue(phone.screen().contains("Finance"));
		assertTrue(phone.screen().contains("Active (on)"));
	}

	/** What a tab of My Programs shows after the Refresh menu item. */
	private static String refreshed(Phone phone, String tab) {
		// After the refresh the tab is tapped again, so its page is the one on screen when the
		// text is read.
		phone.menu("id:menu_refresh");
		phone.waitFor(1000);
		phone.tap(tab);
		phone.waitFor(1000);
		return phone.screen();
	}

	/** The tags the form shows as chosen. */
	private static HashSet<String> tags(Phone phone) {
		EditText field = (EditText) phone.find("id:egc_tags_edittext");
		HashSet<String> tags = new HashSet<>();
		// The field holds comma-separated tags; a missing field gives an empty set, and blank
		// entries are dropped.
		for (String tag : field == null ? new String[0] : field.getText().toString().split(",")) {
			if (!tag.trim().isEmpty()) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}

	/** Listens to the upload service as any bound client does: the status of each finished upload. */
	private static void bindUploads(Phone phone, final int[] result) {
		Context app = RuntimeEnvironment.getApplication();
		// BIND_AUTO_CREATE starts the upload service if it is not already running.
		app.bindService(Utils.getUploadDownloadServiceIntent(true), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				try {
					IUpload.Stub.asInterface(binder).registerCallback(new UploadCallBacks.Stub() {
						@Override
						public void onUploadProgress(DataInfo dataInfo, int percentage) {
						}

						@Override
						public void onUploadError(DataInfo dataInfo, int errorCode) {
							// Errors and completions write the same slot, so the last finished
							// upload wins; progress is ignored.
							result[0] = errorCode;
						}

						@Override
						public void onUploadComplete(DataInfo dataInfo, int status) {
							result[0] = status;
						}
					});
				} catch (android.os.RemoteException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Runs pending work so the connection and the callback registration happen before the form
		// is used.
		phone.settle();
	}

	/** Opens the navigation drawer from the action bar when it is not open. */
	private static boolean drawerOpen(Phone phone) {
		// If Recently Added is not on screen, the home button is pressed and the check is
		// repeated.
		if (phone.find("Recently Added") == null) {
			phone.menu("home");
			phone.waitFor(800);
		}
		return phone.find("Recently Added") != null;
	}

	private static void waitUntil(Phone phone, BooleanSupplier done) {
		// At most 240 polls of 250 ms, about one minute; the condition is checked once more after
		// the loop, and a failure reports the screen text.
		for (int i = 0; i < 240 && !done.getAsBoolean(); i++) {
			phone.waitFor(250);
		}
		assertTrue(phone.screen(), done.getAsBoolean());
	}
}
