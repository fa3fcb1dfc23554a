package com.velvetix.signal.desktop;

import com.velvetix.signal.StarfishPublisherAPI;
import com.velvetix.signal.ui.ProgressListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Provides a way of adding the capability to interact with
 * other application implementations that take input from 
 * the command line.  This involves repacking the data 
 * coming from Signal and referenced files into a format
 * that the target application can read, and converting
 * the results of the target application into values that 
 * the controlling application can understand
 * 
 *
 */
public class ExternalAppConnector implements StarfishPublisherAPI {
	
	/**
	 * The maximum number of characters allowed on any single line
	 * of output from the external application.  Before output is
	 * passed on to the controlling application.
	 */
	public static final int MAX_OUTPUT_LINE = 1024;
	
	/**
	 * the command line parameter values are passed using standard
	 * command line formatting, where the parameter name is preceded
	 * by a single dash, and followed by a space then the value.
	 */
	public static final int PARAM_STYLE_DASH = 1;

	/**
	 * Names and values are kept as two parallel lists. addParameter always adds to both, so index
	 * i in one matches index i in the other. Duplicate names are kept and emitted in insertion
	 * order.
	 */
	protected ArrayList<String> mParamName = new ArrayList<String>();
	protected ArrayList<String> mParamValue  = new ArrayList<String>();
	
	protected String mExecPath;
	protected String mExecName;
	
	protected int mParamStyle = PARAM_STYLE_DASH;
	
	protected ProgressListener mListener;
	protected Logger mLogger;
	
	/**
	 * The class that will be instantiated to track the output of the
	 * process.  It must inherit from OutputWatcher.
	 */
	protected Class<?> mOutputWatcherClass;
	
	/**
	 * The results of an attempt to execute the application.
	 */
	public static final int RESULT_SUCCESS = 0;
	/**
	 * Of these codes, runApp only ever returns RESULT_SUCCESS, RESULT_UNKNOWN_ERROR or
	 * RESULT_MISSING_EXE.
	 */
	public static final int RESULT_UNKNOWN_ERROR = 1;
	public static final int RESULT_MISSING_EXE = 2;
	public static final int RESULT_MISSING_SOURCE_FILE = 3;
	public static final int RESULT_MISSING_OUTPUT_FILE = 4;
	public static final int RESULT_MISSING_CONFIG_DATA = 5;

	
	/**
	 * Holds the timer values captured just before and after we
	 * try and start the external process.  This could be used
	 * later to profile performance and/or display an error 
	 * message if it takes too long to complete
	 */
	protected long mLastStart, mLastStop;
	
	public void addParameter(String name, String value) {
		if (name != null && value != null) {
			this.mParamName.add(name);
			this.mParamValue.add(value);
		}
	}
	
	public void setProgressListener(ProgressListener listener) {
		this.mListener = listener;
	}
	
	public void setLogger(Logger logger) {
		this.mLogger = logger;
	}
	
	public void setExecutableName(String value) {
		this.mExecName = value;
	}

	public void setExecutablePath(String value) {
		this.mExecPath = value;
	}

	/**
	 * Builds the whole command as one string. Path "/opt/", name "tool" and the parameter pair
	 * (in, a.txt) give "/opt/tool -in a.txt". The path needs its trailing separator because the
	 * name is appended directly. Values are not quoted, so Runtime.exec splits a value containing
	 * spaces into separate words.
	 */
	public String generateCommandLine() {
		StringBuilder result = new StringBuilder();
		String paramName, paramValue;
		
		// the path and the application name are appended directly to each other
		if (this.mExecPath != null) {
			result.append(this.mExecPath);
		}
		
		if (this.mExecName != null) {
			result.append(this.mExecName);
		}
		
		// add each parameter in the current param style
		int paramCount = this.mParamName.size();
		for (int i = 0; i < paramCount; i++) {
			paramName = this.mParamName.get(i);
			paramValue = this.mParamValue.get(i);

			// Only PARAM_STYLE_DASH is handled. Any other style value produces the executable with
			// no parameters.
			switch (this.mParamStyle) {
			case PARAM_STYLE_DASH:
				result.append(" -").append(paramName);
				result.append(" ").append(paramValue);
				break;
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Replaces both lists together, so they stay the same length.
	 */
	public void flushParams() {
		this.mParamName = new ArrayList<String>();
		this.mParamValue = new ArrayList<String>();
	}
	
	/**
	 * runApp calls this once for each LF-terminated line of standard output, but only when no
	 * output watcher class is set.
	 */
	public void processOutputLine(String line) {
		// here is where you get to look at the output from
		// the process and see what it is saying
		// See if we are watching for progress and dump
		// progress information a bit more verbosely 
		// for ease of identification
		if (line.length() > 10 && line.startsWith("Progress")) {
			System.out.print(">>");
		}
		
		// This just dumps the line with a linefeed - i.e.
		// just echoes it to our output screen
		System.out.println(line);
	
	}
	
	/**
	 * Given an input line that starts with a prefix terminated by a colon,
	 * returns the value following the colon (with leading and trailing 
	 * spaces removed).  If no colon is found or the value found immediately
	 * after the colon is NULL then returns NULL
	 * 
	 * @return  the string that followed the colon, or NULL if no colon found or if
	 * 			no string followed the colon
	 */
	public String getColonPrefixedValue(String inputLine) {
		// Only the first colon splits the line, so "a:b:c" yields "b:c" and "Progress: 42 " yields
		// "42". Because pos must be greater than 0, a colon in the first position counts as no
		// prefix and gives null. A null inputLine throws NullPointerException.
		String result = null;
		int pos = inputLine.indexOf(":");
		
		if (pos > 0) {
			// get the value following the colon
			result = inputLine.substring(pos + 1);
			if (result != null) {
				result = result.trim();
			}
		}
		
		return result;
	}
	
	/**
	 * Given an input line that starts with a prefix terminated by a colon,
	 * returns the value following the colon (with leading and trailing 
	 * spaces removed) converted to an integer value (if possible).
	 * If no colon is found, or the value after the colon cannot be
	 * converted to an int, then -1 is returned
	 * 
	 * @return	an int representing the value after the colon, or -1
	 */
	public int getColonPrefixedIntValue(String inputLine) {
		// A missing colon makes parseInt see null and throw, and that is caught here like any bad
		// number. "Count: 4.5" gives -1, but so does "Count: -1", so -1 alone cannot tell failure
		// from a real value.
		int result = -1;
		
		try {
			result = Integer.parseInt(this.getColonPrefixedValue(inputLine));
		} catch (Exception e) {
			// don't do anything with it
		}
		
		return result;
	}
	
	public boolean executableIsFound() {
		// Path and name are joined exactly as generateCommandLine joins them, so this checks the
		// same file that will be run.
		File exeFile = new File((this.mExecPath != null ? this.mExecPath : "") + (this.mExecName != null ? this.mExecName : ""));
		
		boolean result = exeFile.exists();
		
		this.log(Logger.LEVEL_DEBUG_L1, 0, "ExternalAppConnector Executable: " + exeFile.getAbsolutePath());
		
		return result;
	}
	
	/**
	 * RESULT_SUCCESS means the process was started and waited for or drained without an exception.
	 * The exit code of the process is not examined. mLastStart and mLastStop bracket the attempt.
	 */
	public int runApp() {
		int result = RESULT_UNKNOWN_ERROR;

		// the number of items placed in currentLine - gets reset back to zero
		// after we emit the current string
		int pos = 0;
		
		// a temp buffer that holds the output before we convert it to a String
		char[] currentLine = new char[MAX_OUTPUT_LINE]; 

		// the default watcher that drains a stream of the process that is not otherwise read
		OutputWatcher errWatcher = null;
		OutputWatcher outputWatcher = null;

		// check if we can find the application we need to run, and if so we call it
		if (this.executableIsFound()) {
			this.mLastStart = System.currentTimeMillis();
			this.mLastStop = 0;

			try {
				Runtime r = Runtime.getRuntime();

				// start the process by running the Runtime.exec method and pass in the 
				// command line assembled from the passed in paramater list
				String commandLine = this.generateCommandLine();		

				this.log(Logger.LEVEL_DEBUG_L1, 0, "Running: " + commandLine);

				Process proccess = r.exec(commandLine);

				// the process input is what we are generating from the process
				// The error is another input stream that separates out errors
				InputStream in = proccess.getInputStream();
				InputStream err = proccess.getErrorStream();
				
				int c = 0;

				// WARNING: it is VERY IMPORTANT to capture the output AND dump it properly,
				// otherwise the external process may block, and appear to be hung.
				if (this.mOutputWatcherClass != null) {
					// newInstance needs a public no-argument constructor. A class that is not an
					// OutputWatcher fails the cast with ClassCastException, which is caught below
					// and leaves RESULT_UNKNOWN_ERROR.
					outputWatcher = (OutputWatcher)this.mOutputWatcherClass.newInstance();
				}
				
				if (outputWatcher != null) {
					errWatcher = new OutputWatcher();
					errWatcher.setInputStream(err);
					
					// we also need to attach the progress listener to the output watcher
					// so that it can receive updates
					outputWatcher.setProgressListener(this.mListener);
					// the custom watcher reads the standard output, as the loop below does without one
					outputWatcher.setInputStream(in);
					
					// both watchers read their streams on their own threads
					errWatcher.start();
					// runApp waits for the process and the custom watcher, not for the default one,
					// which may still be delivering error lines after runApp returns.
					outputWatcher.start();
					
					// wait for the process to finish, and for the custom watcher to read the output
					// to its end before destroy below closes the streams
					proccess.waitFor();
					outputWatcher.join();
					
				} else {
					// drain the error stream on its own thread so the process cannot block
					errWatcher = new OutputWatcher();
					errWatcher.setInputStream(err);
					errWatcher.start();

					// read until the end of the stream (-1) is reached
					while (c != -1) {
						c = in.read();

						// We switch here to separate end of line and all other characters
						// Note that the specific end of line character(s) used depends on the OS
						switch (c) {
						// DOS style, throw it away
						case 13: // CR
							// Dropping CR means CRLF output yields the same lines as LF-only
							// output.
							break;

						// UNIX style which is also converted to from DOS/CR/LF
						case 10: // LF

							// create a string from the chars we put in the array
							String line = new String(currentLine, 0, pos);

							// most of the time this just dumps the line to our
							// console, but we also allow it to be overridden
							this.processOutputLine(line);				

							// reset the position back to empty for the next read
							pos = 0;
							break;

						case -1: // end of stream
							// pass on any text left after the last LF
							if (pos > 0) {
								this.processOutputLine(new String(currentLine, 0, pos));
							}
							break;

						default:
							// store it in the array			
							if (pos < MAX_OUTPUT_LINE) {
								// Characters past MAX_OUTPUT_LINE are dropped until the next LF,
								// so a 1500-character line arrives as its first 1024 characters.
								// Each byte read becomes one char.
								currentLine[pos++] = (char)c;
							}
							break;

						} // end switch character				
					} // end while

				}
				
				// make sure the process is terminated
				proccess.destroy();
				
				// Reached only if nothing above threw.
				result = RESULT_SUCCESS;

			} catch (Exception e) {

				// presumably this catch would be better if it was used to
				// display an exception window (with option to exit
				// the app)
				System.out.println(e.toString());

			}
		} else {
			result = RESULT_MISSING_EXE;
		}
		
		// Stamped on every path. When the executable is missing, mLastStart keeps its value from
		// the previous run.
		this.mLastStop = System.currentTimeMillis();
		
		return result;
	}
	
	/**
	 * Does nothing when no logger is attached.
	 */
	public void log(int level, int error, String message) {
		if (this.mLogger != null) {
			this.mLogger.log(level, error, message);
		}
	}
}
