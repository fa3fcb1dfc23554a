package com.ixnovik.mobile.viewer.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Utility functions
 */
public class Utility {
	
	public static final String SDCARD_FOLDER_NAME = "QumuData";
	public static final String SDCARD_LOG_FOLDER_NAME = "QumuLogData";
	public static final String SDCARD_ZIP_FOLDER_NAME = "QumuLogDataZip";
	private static final String PREFS_SIGNAL_REALM_ID="SIGNAL_REALM_ID"; 
	private static String PREFS_DOWNLOAD_IDENTIFIER = "DOWNLOADABLE_IDENTIFIER";

	/**
	 * Gets the SD path.
	 * 
	 * @param context The application context.
	 * @return The SD card path.
	 */
	public static String getSDPath(Context context) {
		String path = Environment.getExternalStorageDirectory()
								 .getAbsoluteFile()
								 + "/Android/data/"
								 + context.getPackageName()
								 + "/files"
								 + File.separator
								 + SDCARD_FOLDER_NAME;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File qumuFile = new File(path);
			qumuFile.mkdirs();
		} else {
			path = context.getFilesDir().getAbsolutePath();
		}

		return path;
	}
	public static String getLogSDPath(Context context) {
		String path = Environment.getExternalStorageDirectory()
								 .getAbsoluteFile()
								 + "/Android/data/"
								 + context.getPackageName()
								 + "/files"
								 + File.separator
								 + SDCARD_LOG_FOLDER_NAME;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File qumuFile = new File(path);
			qumuFile.mkdirs();
		} else {
			path = context.getFilesDir().getAbsolutePath();
		}

		return path;
	}
	public static String getZippedSDPath(Context context) {
		String path = Environment.getExternalStorageDirectory()
								 .getAbsoluteFile()
								 + "/Android/data/"
								 + context.getPackageName()
								 + "/files"
								 + File.separator
								 + SDCARD_ZIP_FOLDER_NAME;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File qumuFile = new File(path);
			qumuFile.mkdirs();
		} else {
			path = context.getFilesDir().getAbsolutePath();
		}

		return path;
	}

	/**
	 * Test if the device is connected to a network.
	 * 
	 * @param context The App context.
	 * @return true if the device is connected to a Network. 
	 */
	public static boolean isConnectedToNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	/**
	 * Dump a serializable object to a file.
	 * @param fileName The file name.
	 * @param object The object to save.
	 */
	public static void serialize(final String fileName, final Object object) {
		
		FileOutputStream fileOutStream = null;
		ObjectOutputStream objectOutStream = null;
		
		String tempFileName = fileName.replaceAll(":", "-");
		
		try {
			String absoluteFileName = getSDPath(QumuAndroidClientFactory.appCtx)
					 + File.separator + tempFileName;
			
			fileOutStream = new FileOutputStream(absoluteFileName, false);
			objectOutStream = new ObjectOutputStream(fileOutStream);
			objectOutStream.writeObject(object);
		} catch (FileNotFoundException e) {
			Log.e(Utility.class.getName(), "Exception ====> serialize(): " + e.getMessage());
		} catch (IOException e) {
			Log.e(Utility.class.getName(), "Exception ====> serialize(): " + e.getMessage());
		} finally {
			/* Close the file streams. */
			if (fileOutStream != null) {
				try {
					fileOutStream.close();
				} catch (IOException e) {
					Log.e(Utility.class.getName(), "Exception ====> finally - serialize(): " + e.getMessage());
				}
			}
			if (objectOutStream != null) {
				try {
					objectOutStream.close();
				} catch (IOException e) {
					Log.e(Utility.class.getName(), "Exception ====> finally - serialize(): " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * De-serialize an object.
	 * @param fileName The file name.
	 */
	public static Object deSerialize(final String fileName) {
		FileInputStream fileInStream = null;
		ObjectInputStream objectInStream = null;
		
		Object object = null;
		
		String tempFileName = fileName.replaceAll(":", "-");
		
		try {
			File absoluteFileName = new File(getSDPath(QumuAndroidClientFactory.appCtx), tempFileName);
			 fileInStream = new FileInputStream(absoluteFileName);
			
			objectInStream = new ObjectInputStream(fileInStream);
			
			object = objectInStream.readObject();
		} catch (StreamCorruptedException e) {
			Log.e(Utility.class.getName(), "Exception ====> deSerialize(): " + e.getMessage());
		} catch (OptionalDataException e) {
			Log.e(Utility.class.getName(), "Exception ====> deSerialize(): " + e.getMessage());
		} catch (FileNotFoundException e) {
			Log.e(Utility.class.getName(), "Exception ====> deSerialize(): " + e.getMessage());
		} catch (IOException e) {
			Log.e(Utility.class.getName(), "Exception ====> deSerialize(): " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.e(Utility.class.getName(), "Exception ====> deSerialize(): " + e.getMessage());
		}  finally {
			/* Close the file streams. */
			if (fileInStream != null) {
				try {
					fileInStream.close();
				} catch (IOException e) {
					Log.e(Utility.class.getName(), "Exception ====> finally - deSerialize(): " + e.getMessage());
				}
			}
			if (objectInStream != null) {
				try {
					objectInStream.close();
				} catch (IOException e) {
					Log.e(Utility.class.getName(), "Exception ====> finally - deSerialize(): " + e.getMessage());
				}
			}
		} 
		return object;
	}
	
	public static void saveRealmId(int realmId) {
		Log.e("saveRealmId","realmId = "+ realmId);
        PreferenceManager
		        .getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx)
		        .edit()
		        .putInt(PREFS_SIGNAL_REALM_ID, realmId)
		        .commit();

	}
	public static int getRealmId() {
		return PreferenceManager
				                .getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx)
				                .getInt(PREFS_SIGNAL_REALM_ID, -1); 
	}
	
	public static int getRealmId(Context context) {
		return PreferenceManager
				                .getDefaultSharedPreferences(context)
				                .getInt(PREFS_SIGNAL_REALM_ID, -1); 
	}
	
	/**
	 * Returns <code>true</code> if this device has a large or larger screen.
	 * <p>
	 * <b>xlarge screens</b> are at least 960dp x 720dp<br>
	 * <b>large screens</b> are at least 640dp x 480dp<br>
	 * <b>normal screens</b> are at least 470dp x 320dp<br>
	 * <b>small screens</b> are at least 426dp x 320dp
	 */
	public static boolean isXLargeTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	
	/**
	 * Get a thread pool executor for asynchronous tasks. Its core threads end after the keep-alive
	 * time too: otherwise every pool kept its idle thread, one per task run, for good.
	 * 
	 * @return the executor
	 */
	public static Executor getAsyncExecutor() {
		int CORE_POOL_SIZE = 60;
		int MAX_POOL_SIZE = 5 * 16;
		int KEEP_ALIVE = 10;

		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
				MAX_POOL_SIZE);

		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, workQueue);
		threadPool.allowCoreThreadTimeOut(true);
		
		return threadPool;
	}
	
	/**
	 * Get the User-Agent string from the app name and version in the shared preferences.
	 * @param context the context
	 * @return the User-Agent string
	 */
	public static String getUserAgentString(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		String version = pref.getString("app_name", "Qumu HD") + "/";
		version += pref.getString("app_version", "Unknown");
		version += " Android " + android.os.Build.VERSION.RELEASE;
		
		return version; 
	}

}
