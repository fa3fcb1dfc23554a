/*
 * Starts the application: onCreate registers the GD state listener, stores this instance as a
 * static singleton, passes it to the client factory as its context, checks the stored version code
 * (which may wipe the local databases), runs the signal setup, and finally installs a process-wide
 * HTTP response cache. That cache stores each response under the cache directory in a file named
 * from the SHA-256 digest of its URI. The singleton must be set before checkDatabaseVersion runs,
 * since it and deleteDatabase reach shared preferences and the databases through
 * getQumuApplication().
 */
package com.ixnovik.utils.application;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.filecache.FileResponseCache;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.utils.client.SignalProxy;
import com.velvetix.signal.SignalSetup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ResponseCache;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public class QumuApplication extends SignalSetup
{
	/**
	 * Set at the start of onCreate and returned by getQumuApplication(); it is null before then.
	 */
	private static QumuApplication appInstance;
	private static final String OLD_DATABASE_NAME = "signal.db";
	private static final String DATABASE_NAME = "signal2.db";
	public static boolean includeSignal = true;

	@Override
	public void onCreate()
	{
		GoodCaller.setGDStateListener();
		appInstance = this;
		QumuAndroidClientFactory.appCtx = appInstance;
		checkDatabaseVersion();
		SignalProxy.setupSignal();
		
		
		// Registered as the JVM-wide default, so any URL connection that consults ResponseCache
		// reads and writes its entries through these files.
		ResponseCache.setDefault(new FileResponseCache() {
			@Override
			protected File getFile(final URI uri, final String requestMethod, final Map<String, List<String>> requestHeaders, Object cookie) {
				try {
					final File parent = QumuApplication.this.getCacheDir();

					// cache file name is the hex digest of the uri
					final MessageDigest digest = MessageDigest.getInstance("SHA-256");
					digest.update(String.valueOf(uri).getBytes("UTF-8"));
					final byte[] digestBytes = digest.digest();
					final StringBuilder sb = new StringBuilder();
					for (int i = 0; i < digestBytes.length; i++) {
						// Masking with 0xFF stops negative bytes from sign-extending, so -1
						// becomes ff rather than ffffffff; no zero padding is added, so byte 10
						// appends just a.
						sb.append(Integer.toHexString(digestBytes[i]&0xFF));
					}
					final String filename = sb.toString();

					return new File(parent, filename);
				} catch (NoSuchAlgorithmException e) {
					throw new RuntimeException(e);
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}

		});

	}

	@Override
	public Object getSystemService(String name) {
		return super.getSystemService(name);
	}

	public static QumuApplication getQumuApplication() {
		return appInstance;
	}

	/**
	 * On start up, if the stored version code is less than 30 the database is
	 * deleted; in either case the current version code is stored
	 */
	private void checkDatabaseVersion() {
		try {
			// Reads 0 when the key is absent, so a fresh install always takes the delete branch.
			int deviceDBVersion = PreferenceManager.getDefaultSharedPreferences(QumuApplication.getQumuApplication()).getInt("version_code", 0);
			if (deviceDBVersion < 30) {
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, "QumuApplication", "deleting database");
				deleteDatabase();
				// If the package lookup throws, the catch below swallows the exception and no
				// version is stored, so the next start reads the old value again.
				PreferenceManager.getDefaultSharedPreferences(QumuApplication.getQumuApplication()).edit().putInt("version_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit();
			} else {
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, "QumuApplication", "db is the current version");
				PackageManager manager = getPackageManager();
				PackageInfo info;
				info = manager.getPackageInfo(getPackageName(), 0);
				PreferenceManager.getDefaultSharedPreferences(QumuApplication.getQumuApplication()).edit().putInt("version_code", info.versionCode).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete the databases signal2.db and signal.db from the device
	 * and remove the stored device udid
	 */
	public static void deleteDatabase()
	{
		File getFileCurrent2	= SignalSetup.getContext().getDatabasePath(DATABASE_NAME);
		File getFileOld			= SignalSetup.getContext().getDatabasePath(OLD_DATABASE_NAME);
		if(getFileCurrent2.exists()) {
			getQumuApplication().deleteDatabase(getFileCurrent2.getAbsolutePath());
		}
		if(getFileOld.exists()) {
			getQumuApplication().deleteDatabase(getFileOld.getAbsolutePath());
		}
		PreferenceManager.getDefaultSharedPreferences(QumuApplication.getQumuApplication()).edit().remove("DeviceSignalUdid").commit();
	}
}
