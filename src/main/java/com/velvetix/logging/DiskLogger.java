package com.velvetix.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

// This class is an abstracted logger that writes a log to the filesystem for easy review
public class DiskLogger {

	// Log levels
	public static final int LEVEL_PRODUCTION = 0;
	/**
	 * Higher means more verbose: a message is written only when its level is at most the
	 * configured one.
	 */
	public static final int LEVEL_TROUBLESHOOT = 1;
	public static final int LEVEL_DEBUG1 = 2;
	
	/**
	 * Type only picks the entry tag; level alone decides whether the entry is written.
	 */
	public static final int TYPE_ERROR = 0;
	public static final int TYPE_WARN = 1;
	public static final int TYPE_INFO = 2;
	public static final int TYPE_DEBUG = 3;
	
	
	// Default to production level
	protected int mLogLevel = LEVEL_PRODUCTION;
	
	// Instance Variables
	protected File mBasePath;
	protected String mBaseName;
	protected File mCurrentLogFile;
	protected FileOutputStream mOutput;
	protected long mCurrentLogExpire;
	
	private SimpleDateFormat mNameFormat;
	private SimpleDateFormat mLogEntryFormat;
	
	private String mEOL = "";
	
	public DiskLogger() {
		init();
	}
	/**
	 * init runs first because it resets mBasePath to null.
	 */
	public DiskLogger(File path, String name) {
		init();
		this.mBasePath = path;
		this.mBaseName = name;
	}
	
	protected void init() {
		// Day stamp for file names, so base name "app" gives app_yyyyMMdd.txt.
		mNameFormat = new SimpleDateFormat("yyyyMMdd");
		mLogEntryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		mBasePath = null;
		mCurrentLogFile = null;
		mOutput = null;
		mCurrentLogExpire = 0;
		
		mEOL=System.getProperty("line.separator"); 
	    if(mEOL=="") mEOL="\n";
	}
	
	
	protected File generateLogFile() {
		
		String dateStamp = mNameFormat.format(new Time(System.currentTimeMillis()));
		
		File result = new File( mBasePath + File.separator + mBaseName + "_" + dateStamp + ".txt");
		return result;
	}
	
	// Update the global debug level
	public void setDebugLevel(int value) {
		this.mLogLevel = value;
	}
	
	// Get a copy of the current debug level
	public int getDebugLevel() {
		return this.mLogLevel;
	}
	
	// Sets the base folder that holds all of the log files
	public void setBaseLogPath(File path) {
		this.mBasePath = path;
	}
	
	// Setup the name to use for our logging files, basically all files saved will use
	// this name followed by a date, note that the logger will automatically add .txt to 
	// the end of this. 
	public void setBaseLogPath(String name) {
		this.mBaseName = name;
	}
	
	
	// Used to change out the logfile when appropriate, the goal is to save the log with the date in it
	// in this case, we save today's log file until midnight, when we switch to tomorrow's, etc etc
	public void rollLogfile() {
		// close any existing log, ignore exceptions here
		if (mOutput != null) { 
			try {
				mOutput.flush();
				mOutput.close();
			} catch (IOException e) {
			}
		}
		// Expiry is the last millisecond of today, so the first entry after midnight opens the
		// next day's file.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		mCurrentLogExpire = cal.getTimeInMillis();
		mCurrentLogFile = generateLogFile();
		
		try {
			// Append mode keeps entries from earlier runs on the same day.
			mOutput = new FileOutputStream(mCurrentLogFile, true);
		} catch (IOException eIO) {
			 System.out.println("Issue opening logfile: " + mCurrentLogFile);
			 System.out.println("Error: " + eIO.getMessage());
		}
	}
	
	
	public void logError(int level, String method, String message) {
		log(level, DiskLogger.TYPE_ERROR, method, message);
	}

	/**
	 * Writes the message, then one entry per stack frame, all at the same level.
	 */
	public void logError(int level, String method, Exception e) {
		log(level, DiskLogger.TYPE_ERROR, method, "Exception : " + e.getMessage());
		for (StackTraceElement st : e.getStackTrace()) {
			log(level, DiskLogger.TYPE_ERROR, method, st.toString());
		}
	}

	
	public void logDebug(int level, String method, String message) {
		log(level, DiskLogger.TYPE_DEBUG, method, message);
	}

	public void logWarn(int level, String method, String message) {
		log(level, DiskLogger.TYPE_WARN, method, message);
	}

	public void logInfo(int level, String method, String message) {
		log(level, DiskLogger.TYPE_INFO, method, message);
	}


	// This is the logging function for adding an entry to the log
	public void log(int level, int type, String method, String message) {
		
		long now = System.currentTimeMillis();
		
		// Check to see if we need a new daily log, basically if the current time is greater than
		// the expire for the existing log file, roll the logfile, normally will happen once a day
		if (now > mCurrentLogExpire) {
			rollLogfile();
		}
		// Simple check to see if the current level is acceptable to log our message
		if (level <= mLogLevel) {
			String logMessage = null;
			try {
				if (mOutput != null) {
					// Entry shape is "timestamp [W1] message [method]"; errors get " [E ]" with no
					// level digit.
					StringBuilder buffer = new StringBuilder(
							mLogEntryFormat.format(new Timestamp(now))
						);
					
					switch (type) {
					case TYPE_ERROR:
						buffer.append(" [E ]");
						break;
					case TYPE_WARN:
						buffer.append(" [W").append(String.valueOf(level)).append("]");
						break;
					case TYPE_INFO:
						buffer.append(" [I").append(String.valueOf(level)).append("]");
						break;
					case TYPE_DEBUG:
						buffer.append(" [D").append(String.valueOf(level)).append("]");
						break;
					}
					
					buffer.append(" ").append(message);
					if (!"".equals(method)) {
						buffer.append(" [").append(method).append("]");
					}
					
					buffer.append(mEOL); 
					
					logMessage = buffer.toString();
					
					// Bytes use the platform default charset. Flushing each entry keeps the file
					// complete up to the last entry if the process dies.
					mOutput.write(logMessage.getBytes());
					mOutput.flush();
				}
			} catch (IOException e) {
				// If the text bit fails, send to console
				System.out.println(logMessage);
			} catch (Exception e) {
				// If the text bit fails, send to console
				System.out.println(logMessage);
			}
		}
	}
}
