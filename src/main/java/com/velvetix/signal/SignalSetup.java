/*
 * Android Application subclass that keeps a static reference to itself and acts as the library's
 * entry point. The host app calls initializeSignalVP once with an instance of its generated R
 * class. That call applies patches, loads libraries and migrates stored data, switches the shared
 * date formatter to UTC, and copies resource ids from R into public static fields that other code
 * reads. getUserDeviceId serves a cached device id from the realm database to a fixed list of
 * caller classes, and resetUserDeviceId forces the next call to read it again.
 */
package com.velvetix.signal;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.velvetix.signal.data.MigrationHelper;
import com.velvetix.signal.data.RealmDB;
import com.velvetix.signal.entity.Channel;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.patches.PRNGFixes;
import com.velvetix.signal.patches.PatchInstaller;
import com.velvetix.signal.util.CustomUtil;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.StorageHelper;
import com.velvetix.signal.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;

/**
 * This class instantiates all the required classes for signal to work
 * 
 *
 */
public class SignalSetup extends Application {

	/**
	 * Client ids for initializeSignalVP(Object, int). appId keeps SIGNAL_ID when only the
	 * one-argument overload is used.
	 */
	public static final int SIGNAL_ID = 1000;  // call initializeSignalVP() with this client id.
	public static final int QUMU_ID = 1001;    // call initializeSignalVP() with this client id.

	/**
	 * Resource ids copied from the host's R class by initializeSignalVP. They stay 0 until then,
	 * and keep their previous value if the matching field is missing.
	 */
	public static int sdk_surface;
	public static int sdk_mediaplayer;
	public static int sdk_imageview;
	public static int sdk_imgwebview;
	public static int sdk_mediaPlayer_imageview;
	public static int sdk_medialoading;
	public static int logo;
	public static int icon;

	public static int appId = SIGNAL_ID;

	/**
	 * reference to self
	 */
	private static SignalSetup instance;

	/**
	 * tag to be used for logging
	 */
	private static String TAG = SignalSetup.class.getName();

	/**
	 * Static uDevId to be available during entire APP execution
	 */
	private static String userDeviceId = null;

	/**
	 * Binary class names allowed to call getUserDeviceId. Nested classes are written with '$'
	 * because that is the form StackTraceElement.getClassName returns.
	 */
	private static final String VALID_DATA_ACCESSORS[] = {
			"com.velvetix.signal.channel.ChannelWorker", "com.velvetix.signal.sync.SyncWorker",
			"com.velvetix.signal.download.FileDownloadService$DownloadFileTask",
			"com.velvetix.signal.download.FileDownloadService$DownloadFileTask$AsyncSetStatus",
			"com.velvetix.signal.json.SubscriberProxy",
	};
	private static List<String> validDataAccessors = new ArrayList<String>(
			Arrays.asList(VALID_DATA_ACCESSORS));


	/**
	 * The framework creates the Application before app code runs. This stores the static instance
	 * that getContext, initializeSignalVP and getUserDeviceId depend on; if they are called before
	 * then, they see null.
	 */
	public SignalSetup() {
		instance = this;
	}

	public static boolean initializeSignalVP(Object R) {
		SignalLogger.i(TAG, "*********" + Utility.getMethodName() + "******");

		// Called outside the try, so an exception thrown here propagates to the caller instead of
		// producing false.
		PRNGFixes.apply();
		try {
			CustomUtil.loadLibs(instance);
			PatchInstaller.applySqlCipherKeyFix();
			MigrationHelper m = new MigrationHelper();
			// A return of -1 from migration aborts with false before the UTC and resource steps
			// run; any other value lets initialization continue.
			int ret = m.migrateData();
			if (ret == -1)
				return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Uses a fixed zero-offset zone, so dates formatted through the shared
		// Utility.dateFormatter are in UTC whatever the device's zone is.
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));
		Utility.dateFormatter.setCalendar(cal);

		// Resolve the resource ids of the client App's R class by reflection
		Class[] allClasses = R.getClass().getClasses();
		// Each public nested class of R is matched by its simple name. Within one class, a missing
		// field throws and skips the fields after it: if id lacks sdk_imageview, sdk_surface is
		// set but sdk_mediaPlayer_imageview is not. These errors are only logged, and the method
		// still returns true.
		for (Class class1 : allClasses) {
			try {
				if ("id".equals(class1.getSimpleName())) {
					sdk_surface = class1.getField("sdk_surface").getInt(null);
					sdk_imageview = class1.getField("sdk_imageview").getInt(null);
					sdk_mediaPlayer_imageview = class1.getField(
							"sdk_mediaPlayer_imageview").getInt(null);

				} else if ("layout".equals(class1.getSimpleName())) {
					sdk_mediaplayer = class1.getField("sdk_mediaplayer").getInt(null);
					sdk_imgwebview = class1.getField("sdk_imgwebview").getInt(null);
					sdk_medialoading = class1.getField("sdk_medialoading").getInt(null);

				} else if ("string".equals(class1.getSimpleName())) {

				} else if ("drawable".equals(class1.getSimpleName())) {
					logo = class1.getField("logo").getInt(null);
					icon = class1.getField("icon").getInt(null);
				} else if ("style".equals(class1.getSimpleName())) {

				}
			} catch (SecurityException e) {
				SignalLogger.e(TAG, "Exception occured==>", e);
			} catch (NoSuchFieldException e) {
				SignalLogger.e(TAG, "Exception occured==>", e);
			} catch (IllegalArgumentException e) {
				SignalLogger.e(TAG, "Exception occured==>", e);
			} catch (IllegalAccessException e) {
				SignalLogger.e(TAG, "Exception occured==>", e);
			}
		}

		return true;
	}

	/**
	 * Sets appId before delegating, so the id is stored even when initialization then returns
	 * false.
	 */
	public static boolean initializeSignalVP(Object R, int id) {
		appId = id;
		return initializeSignalVP(R);
	}

	@SuppressWarnings("unused")
	private static Content getContent(int publisherId, long channelId,
			String identifier, long contentId) {
		Content content = new Content();
		content.setContentId(contentId);
		content.setEnabled(true);
		content.setVersion(1);
		content.setTargetFileName(identifier + "Desert.jpg.s2g");
		content.setTargetFolder("/");
		content.setDescription("hushhushshshs");
		content.setChannelId(channelId);
		content.setSizeInBytes((long) 34543);
		content.setTitle(identifier);
		content.setHashType("MD5");
		content.setHashValue("4CDE66B0C3A6731126BB2DAF1E5F76F0");
		content.setCreateDate("2012-10-19 10:20:07.0");
		content.setUpdateDate("2012-10-19 10:20:07.0");
		content.setRequiresKey(true);
		content.setStatusCode("Downloaded");
		content.setPublisherId(publisherId);
		content.setStatusDate("2012-10-19 10:20:07.0");
		content.setContentType("video");
		content.setPublishedDate("2012-10-19 10:20:07.0");
		content.setDuration("124");
		return content;
	}

	@SuppressWarnings("unused")
	private static Channel getChannel(int publisherId, long ChannelId,
			String channelName) {
		Channel channel = new Channel();
		channel.setChannelId(ChannelId);
		channel.setPublisherId(publisherId);
		channel.setName(channelName);
		channel.setDescription("Rimage, Qumu");
		channel.setTitle("QumuIdcTest");
		channel.setCreateDate("2012-10-19 10:20:07.0");
		channel.setContentUpdateDate("2012-10-19 10:20:07.0");
		channel.setEnabled(true);
		channel.setActive(true);
		channel.setSubscription(1);
		return channel;
	}

	/**
	 * Index 1 of the stack trace is the direct caller, because the Throwable is created inside
	 * this method. A caller class outside validDataAccessors gets a SignalException. The id is
	 * cached statically and read only for the first realmId given; later calls return the cached
	 * value whatever realmId they pass. If the read throws, the error is logged and the unchanged
	 * null or empty value is returned.
	 */
	public static String getUserDeviceId(int realmId) throws SignalException {
		// Retrieve the caller class information from Stack Trace
		String callerClassName = new Throwable().fillInStackTrace().getStackTrace()[1]
				.getClassName();

		if (!validDataAccessors.contains(callerClassName)) {
			throw new SignalException("Invalid Invocation !!!");
		}
		if (userDeviceId == null || "".equals(userDeviceId)) {
			// If uDevId is null or "" fetch with the help of realmId
			try {
				userDeviceId = new RealmDB(instance).getRealmAttributeValue(realmId,
						"userDeviceId");
			} catch (Exception e) {
				SignalLogger.e(TAG,
						"[getUserDeviceId()]Exception occured ==>" + e.getMessage(), e);
			}
		}
		return userDeviceId;
	}

	/**
	 * Clears the cache so the next getUserDeviceId call reads the realm database again.
	 */
	public static void resetUserDeviceId() {
		userDeviceId = null;
	}

	public static android.content.Context getContext() {

		return instance;
	}

	@SuppressWarnings("unused")
	private static void backupDb() throws IOException {
		// Open your local db as the input stream
		File sd = Environment.getExternalStorageDirectory();
		Environment.getDataDirectory();
		if (sd.canWrite()) {

			String currentDBPath = getContext().getDatabasePath("signal2.db")
					.getAbsolutePath();
			String backupDBPath = "signal2.db";
			File currentDB = new File(currentDBPath);
			File backupDB = new File(
					StorageHelper.getCurrentContentFolder(getContext()), backupDBPath);

			if (backupDB.exists()) {
				backupDB.delete();
			}

			if (currentDB.exists()) {
				copy(currentDB, backupDB);
			}
		}
	}

	/**
	 * Copies the whole source in a single transferFrom starting at position 0, sized by the source
	 * channel. Both channels are closed in finally, and FileOutputStream truncates an existing dst
	 * first.
	 */
	private static void copy(File src, File dst) throws FileNotFoundException,
			IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
}
