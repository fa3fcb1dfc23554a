package com.velvetix.signal.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Signal Logger
 */
public class SignalLogger {
	/**
	 * Level markers written between the timestamp and the tag, giving lines like "<date> I/Tag:
	 * message".
	 */
	private static String LOG_V = " V/";
	private static String LOG_D = " D/";
	private static String LOG_I = " I/";
	private static String LOG_W = " W/";
	private static String LOG_E = " E/";

	private static File fileObject = null;
	private static int calls = 0;
	private static String TAG = "SIGNALVP_LOG";
    private static String NULLMSG = "(null)";

	/**
	 * Verbose written to log file
	 * @param tag
	 * @param msg
	 */
    public static void v(String tag, String msg) {
        writeToLogFile(LOG_V, tag, msg);
    }

    /**
	 * Verbose written to log file
     * @param tag
     * @param msg
     * @param tr
     */
    public static void v(String tag, String msg, Throwable tr) {
        writeToLogFile(LOG_V, tag, msg, tr);
    }

    /**
	 * Detail  written to log file
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        writeToLogFile(LOG_D, tag, msg);
    }

    /**
	 * Detail  written to log file
     * @param tag
     * @param msg
     * @param tr
     */
    public static void d(String tag, String msg, Throwable tr) {
        writeToLogFile(LOG_D, tag, msg, tr);
    }

    /**
	 * Information written to log file
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        writeToLogFile(LOG_I, tag, msg);
    }

    /**
	 * Information  written to log file
     * @param tag
     * @param msg
     * @param tr
     */
    public static void i(String tag, String msg, Throwable tr) {
        writeToLogFile(LOG_I, tag, msg, tr);

    }

    /**
	 * Warnings  written to log file
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        writeToLogFile(LOG_W, tag, msg);
    }

    /**
	 * Warnings  written to log file
     * @param tag
     * @param msg
     * @param tr
     */
    public static void w(String tag, String msg, Throwable tr) {
        writeToLogFile(LOG_W, tag, msg, tr);
    }

    /**
	 * Warnings  written to log file
     * @param tag
     * @param tr
     */
    public static void w(String tag, Throwable tr) {
        writeToLogFile(LOG_W, tag, tr);
    }

    /**
	 * Errors written to log file
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        writeToLogFile(LOG_E, tag, msg);
    }

    /**
	 * Errors written to log file
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        writeToLogFile(LOG_E, tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * The file name follows yyyy-MM-dd_V_<version>_SignalVP_Log.txt. Returns null when the file
     * cannot be created; that entry is then dropped and the next write retries.
     */
    private static File reopenSignalVPLogFile() {
        Date date = new Date();
        String mLocal = StorageHelper.getLogsFolder();
        String versionName = Utility.getAppVersion();
        // Uses android Log directly, because logging through SignalLogger here would re-enter file
        // opening.
        Log.d(TAG, versionName);

        File dir = new File(mLocal);
        if (!dir.exists()) {
            // The mkdirs result is ignored. If the folder is still missing, createNewFile throws
            // and null is returned.
            if (dir.mkdirs()) {
            }
        }
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        File signalVP_LogFile = new File(mLocal, mdformat.format(date) + "_V_"
                + versionName + "_SignalVP_Log.txt");
        try {
            // createNewFile leaves an existing file untouched, so a same-day reopen keeps
            // appending to it.
            signalVP_LogFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, Utility.getMethodName() + " Exception ==>", e);
            return null;
        } finally {
            // Pruning runs in finally, so it happens even when creating the file fails.
            deleteLogs(mLocal);
        }
        return signalVP_LogFile;
    }

    // Keeps only the two newest log files
    private static void deleteLogs(String cDir) {
        try {
            File logFolder = new File(cDir);
			String[] logs = logFolder.list();
            if (logs == null)
                return;
            // Names start with yyyy-MM-dd, so lexical order is chronological. With 5 files,
            // indexes 0 to 2 are deleted and the last two are kept. With fewer than 3 files,
            // nothing is deleted.
            Arrays.sort(logs);
            for (int i = 0; i < logs.length - 2; i++) {
                File logfile = new File(cDir, logs[i]);
                Log.d(TAG, "deleting logfile==>" + logfile.getAbsolutePath());
                logfile.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        }
    }

    /**
     * Only called from the synchronized writeToLogFile, which guards fileObject and calls.
     */
    private static File openSignalVPLogFile() {
        // Post-increment: after a reopen, calls is checked at 0 to 101, so the 102nd write
        // reopens. This picks up a new day's file name and prunes old logs.
        if (fileObject == null || calls++ > 100) {
            fileObject = reopenSignalVPLogFile();
            calls = 0;
        }
        return fileObject;
    }

    private static void writeToLogFile(String logType, String tag, String log) {
        writeToLogFile(logType, tag, log, null);
    }

    private static void writeToLogFile(String logType, String tag, Throwable tr) {
        writeToLogFile(logType, tag, null, tr);
    }

    /**
     * Opens and closes the file in append mode for every entry, so each line reaches the file at
     * once. Any failure is reported to logcat and the entry is lost.
     */
    private static synchronized void writeToLogFile(String logType,
                                                    String tag, String log, Throwable tr) {
        try {

            File signalVP_LogFile = openSignalVPLogFile();
            if (signalVP_LogFile != null) {
                FileWriter fstream = new FileWriter(signalVP_LogFile, true);
                BufferedWriter out = new BufferedWriter(fstream);
                try {
                    // A null tag or message is written as "(null)".
                    tag = tag == null ? NULLMSG : tag;
                    log = log == null ? NULLMSG : log;
                    out.write(new Date().toString());
                    out.write(logType);
                    out.write(tag);
                    out.write(": ");
                    out.write(log);
                    out.newLine();
                    if (tr != null) {
                        out.write(getStackTraceString(tr));
                        out.newLine();
                    }
                } finally {
                    out.close();
                    fstream.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while logging", e);
        }
    }

}
