package com.velvetix.signal.desktop;

import com.velvetix.signal.ui.ProgressListener;

import java.io.InputStream;

/**
 * Reads one stream to its end on its own thread and splits it into lines at LF. Each line goes to
 * processOutputLine, which subclasses override to act on the text.
 */
public class OutputWatcher extends Thread {
	
	/**
	 * The maximum number of characters allowed on any single line
	 * of output from the external application.  Before output is
	 * passed on to the controlling application.
	 */
	public static final int MAX_OUTPUT_LINE = 1024;

	protected ProgressListener mListener;
	
	protected volatile boolean mIsDone;
	
	/**
	 * Receives the output from the process that is to be monitored by
	 * this thread.  This class can read from any input stream, but
	 * if more than one data stream is to be monitored, it must 
	 * manage those streams itself.
	 */
	public InputStream mProcessInput = null;
	
	public void setInputStream(InputStream input) {
		this.mProcessInput = input;
	}
	
	public void setProgressListener(ProgressListener listener) {
		this.mListener = listener;
	}
	
	public void run() {
		// the number of items placed in currentLine - gets reset back to zero
		// after we emit the current string
		int pos = 0;
		
		// a temp buffer that holds the output before we convert it to a String
		char[] currentLine = new char[MAX_OUTPUT_LINE]; 
		
		int c = 0;
		
		// set the isDone flag to false, it is set to true once the stream
		// has been read to the end
		this.mIsDone = false;
		
		while (c != -1) {

			// give other threads a chance to run between reads
			this.yield();
			
			// read a bit from the input stream - we protect ourselves
			// against problems with the stream by surrounding the read
			// with a try/catch.  Any failure ends the loop as -1
			c = -1;
			try {
				// If no stream was set, read throws here. The exception is caught, so the loop
				// ends at once and the watcher is marked done.
				c = this.mProcessInput.read();
			} catch (Exception e) {
				// do nothing
			}
			
			if (c >= 0) {
				// We switch here to separate end of line and all other characters
				// Note that the specific end of line character(s) used depends on the OS
				switch (c) {
				// DOS style, throw it away
				case 13: // CR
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
					
				default:
					// store it in the array			
					if (pos < MAX_OUTPUT_LINE) {
						// Characters past MAX_OUTPUT_LINE are dropped until the next LF. A
						// 1500-character line is delivered as its first 1024 characters.
						currentLine[pos++] = (char)c;
					}
					break;
				
				}
			} // end if(got a char)
		} // end while
		// pass on any text left after the last LF
		if (pos > 0) {
			this.processOutputLine(new String(currentLine, 0, pos));
		}
		// isFinished becomes true only here, after end of stream or a failed read.
		this.mIsDone = true;
	}

	/**
	 * Any attempt to wait for/detect a process needs to wait for the
	 * process watcher to complete before doing anything.  Otherwise
	 * the watcher would be identifying false positives.
	 * 
	 * @return true if and only if the stream being watched has
	 * 			been read to its end - note this has to be true at 
	 * 			the moment of the call
	 */
	public boolean isFinished() {
		return this.mIsDone;
	}
	
	/**
	 * This does very little if anything at all, and is designed to be
	 * overridden
	 * 
	 * @param line  the text the process sent back in error
	 */
	public void processOutputLine(String line) {
		// Empty lines, including a lone CRLF, print nothing.
		if (line.length() > 0) {
		
			System.out.println("Err: " + line);
		}
	}
	
}
