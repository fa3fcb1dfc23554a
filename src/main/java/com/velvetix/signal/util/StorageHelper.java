package com.velvetix.signal.util;

import android.content.Context;
import android.os.Environment;

import com.velvetix.signal.SignalSetup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageHelper {

	private static String TAG = StorageHelper.class.getSimpleName();

	/**
	 * The method to return the path where the contents are stored
	 * 
	 * @param context
	 * @return the path where the contents stored(on local/sd)
	 */
	public static String getCurrentContentFolder(Context context) {
		// Because store-on-SD defaults to true, content goes to external storage unless that
		// preference was turned off.
		Prefs myprefs = new Prefs(context);
		return myprefs.getStoreOnSDPref() ? getSDPath(context) : context
				.getFilesDir().getAbsolutePath();

	}

	/**
	 * Prefers the external copy when only it exists or it is newer than the internal one.
	 * Otherwise the internal path is returned, even when neither file exists.
	 */
	public static String findFilePath(String fileName, Context context) {
		File LocalFile = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ fileName);
		File SDFile = new File(getSDPath(context) + "/"
				+ fileName);
		if (SDFile.exists()) {
			if ((LocalFile.exists() && SDFile.lastModified() > LocalFile
					.lastModified()) || !LocalFile.exists()) {
				SignalLogger.i(TAG, "SDFile.getAbsolutePath()=11=>"
						+ SDFile.getAbsolutePath());
				return SDFile.getAbsolutePath();
			} else {
				SignalLogger.i(TAG, "LocalFile.getAbsolutePath()=22=>"
						+ LocalFile.getAbsolutePath());
				return LocalFile.getAbsolutePath();
			}
		} else {
			SignalLogger.i(TAG, "LocalFile.getAbsolutePath()=33=>"
					+ LocalFile.getAbsolutePath());
			return LocalFile.getAbsolutePath();
		}
	}

	/**
	 * Falls back to the internal files directory when external storage is not mounted, so callers
	 * get a path either way.
	 */
	private static String getSDPath(Context context) {
		String SDFolder = Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ "/Android/data/"
				+ context.getPackageName() + "/files";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new File(SDFolder).mkdirs();
			SignalLogger.i(TAG, "[getSDPath]SDFolder==>" + SDFolder);
		} else {
			SignalLogger.i(TAG, "context.getFilesDir().getAbsolutePath()==>"
					+ context.getFilesDir().getAbsolutePath());
			SDFolder = context.getFilesDir().getAbsolutePath();
		}
		return SDFolder;
	}

	/**
	 * Return the filesystem type of the sdcard
	 * @return the type of filesystem, unknown in case of failure
	 */
	public static String getSDFileSystem() {
		String retVal = "unknown"; //Return Value
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec("mount");
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String ln = null;
			// The trailing space stops longer mount points that begin with /mnt/sdcard from
			// matching. For "/dev/x /mnt/sdcard vfat rw", the field after the mount point gives
			// "vfat".
			String searchVal = "/mnt/sdcard ";
			while ((ln = reader.readLine()) != null) {
				int startIndex = ln.indexOf(searchVal);
				if (startIndex > -1) {
					startIndex += searchVal.length();
					int endIndex = ln.indexOf(" ", startIndex);
					retVal = ln.substring(startIndex, endIndex);
					SignalLogger.i(TAG, "[getSDFileSystem] ====> " + retVal);
					break;
				}
			}
		} catch (Exception e) {
			SignalLogger.i(TAG, "[getSDFileSystemType] Could not return sdcard file system");
		} finally {
			if (null != process) {
				// The process is destroyed even when reading stops early at the first match.
				process.destroy();
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					SignalLogger.i(TAG, "[getSDFileSystemType] Could not close BufferedReader properly");
				}
			}
		}
		return retVal;
	}

	/**
	 * Check if sdcard has a FAT(vfat, fat32 or fat16) file system or not?
	 * 
	 * @return true, when sdcard has FAT file system, false otherwise
	 */
	public static boolean isFATFileSystem() {
		String sdcardFileSyestemType = getSDFileSystem();
		// Comparison ignores case, so "VFAT" matches too. An "unknown" type gives false.
		return (sdcardFileSyestemType.compareToIgnoreCase("vfat") == 0
				|| sdcardFileSyestemType.compareToIgnoreCase("fat32") == 0
				|| sdcardFileSyestemType.compareToIgnoreCase("fat16") == 0) ? true
				: false;
	}

    /**
     * Get the location to write the logs to(on SDCard)
     * @return the path of the logs folder
     */
    public static String getLogsFolder() {
        // The log folder is always under external storage, and its name starts with a dot.
        // SignalSetup.getContext() must already return a context.
        String m_LogsDir = Environment.getExternalStorageDirectory()
            .getAbsoluteFile()
            + "/Android/data/"
            + SignalSetup.getContext().getPackageName() + "/.SignalVP-Log-Files";
        return m_LogsDir;
    }

	/**
	 * Get the location of the thumbnail folder
	 * 
	 * @return the path of the thumbnail folder
	 */
	public static String getContentThumbnailFolder() {
		// Thumbnails always go under the external app cache folder, whatever the store-on-SD
		// preference says.
		String m_TNCacheDir = Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ "/Android/data/"
				+ SignalSetup.getContext().getPackageName() + "/cache";
		return m_TNCacheDir;
	}

}
