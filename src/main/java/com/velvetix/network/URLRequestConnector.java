package com.velvetix.network;

import com.velvetix.logging.DiskLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * Implements the Connector interface. 
 * 
 * This class sends the request string as the body of the request using the x-www-form-urlencoded
 * MIME type of data. The request string is formed as a name-value list as well.
 * 
 *
 */
public class URLRequestConnector implements Connector {

	/**
	 * This is the most common MIME encoding, which allows the use data in name/value pair yet still be sent as a single
	 * document.
	 */
	public static final String MIME_URL_ENCODED = "application/x-www-form-urlencoded"; 

	/** The base URL string */
	protected String mServerBaseURL;

	/** The logger to be used by any problem in the connection */
	protected DiskLogger mLogger;

	/**
	 * Post request implementation
	 * @param serverURL The URL to post to
	 * @param requestString The request body
	 * @return String - first line of the response, or null on failure
	 */
	public String postRequest(final String serverURL, final String requestString) {

		// mServerBaseURL is not used here; the target is the serverURL argument. A null URL
		// returns null without logging anything.
		String response = null;
		
		if(serverURL != null)
		{		
			try {

				URL url = new URL(serverURL);

				URLConnection urlConnection = url.openConnection();

				// Pass true to use the URLConnection for output.
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);

				// Network Timeout - 2 Mins
				urlConnection.setReadTimeout(2 * 60 * 1000);

				// Request are always written using the URL MIME type
				urlConnection.setRequestProperty("Content-Type", MIME_URL_ENCODED);
				
				// Obtain the output stream and write the data to the server
				try (DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream())) {
					// requestString must already be in name=value form, since it is sent as is.
					// getBytes uses the platform default charset, and a null requestString throws.
					dos.write(requestString.getBytes());

					// Clean up
					dos.flush();
					// The request body must be closed before the response is read.
					dos.close();
				}

				// Read in the response from the server
				try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
					// Only the first response line is returned; any further lines are discarded.
					response = in.readLine();
					in.close();
				}

			} catch (ConnectException e) {
				// ConnectException is a subclass of IOException, so it has to be caught first to
				// get this message.
				log(1, 0, "Can't Connect To Server");
			} catch (IOException e) {
				log(10, 0, "In postRequest: " + e.toString());
			}
		}

		return response;
	}

	/**
	 * Method to take a base URL string
	 */
	@Override
	public void setServerURL(final String url) {
		mServerBaseURL = url;
	}

	/**
	 * The logger to use.
	 */
	public void setLogger(final DiskLogger iLogger) {
		mLogger = iLogger;
	}

	/**
	 * The order argument is ignored. Without a logger, the message goes to standard output.
	 */
	@Override
	public void log(final int order, final int errorCode, final String desc) {
		if ( mLogger != null ) {
			mLogger.logInfo(errorCode, "", desc);
		}
		else {
			System.out.println(desc);
		}
	} 
}
