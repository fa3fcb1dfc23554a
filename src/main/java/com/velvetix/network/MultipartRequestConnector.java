/*
 * Uploads one local file to a server as a multipart/form-data POST and returns the server's reply
 * as a map of strings. postRequest checks that the file exists, then opens and configures an
 * HttpURLConnection on the base URL plus a fixed query parameter. It writes one file part and
 * hands the connection to readServerResponse, which parses a 200 reply into key/value entries.
 * Every failure path returns a map from frameError with Status "Failed" instead of throwing. The
 * logger must be set before postRequest is called on an existing file.
 */
package com.velvetix.network;

import com.velvetix.logging.DiskLogger;
import com.velvetix.signal.StarfishPublisherAPI;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * MultipartRequestConnector connects to the starfish server and uploads
 * a channel thumbnail file with a POST request.
 * 
 * The POST request is sent as multipart/form-data with a single binary
 * file part.
 * 
 */
public class MultipartRequestConnector implements StarfishPublisherAPI {

	/** Timeout in milliseconds */
	public static final int TIMEOUT = 2000;

	/** Size of the URL output block... larger means faster but run out of memory */
	public static final int INT_BLOCK_SIZE = 2048;

	/** The base URL string */
	protected String mServerBaseURL;

	/**
	 * Used without a null check in every method except the constructors and setters, so it must be
	 * non-null before an upload starts.
	 */
	protected DiskLogger mLogger = null;

	/**
	 * Constructor
	 */
	public MultipartRequestConnector() {
	}

	/**
	 * Constructor
	 * @param serverBaseURL The server url
	 * @param logger The logger
	 */
	public MultipartRequestConnector(final String serverBaseURL, final DiskLogger logger) {
		mServerBaseURL = serverBaseURL;
		mLogger = logger;
	}

	/**
	 * Post request implementation
	 * @param fileLoc Location of the local file
	 * @param requestParams Not used
	 * @return The parsed server response or an error map
	 */
	public Map<String, String> postRequest(String fileLoc, String requestParams) {
	    File fileToUpload = new File(fileLoc);
	    
        // A missing file returns ErrCode -999 before any logging or network work.
        if(!fileToUpload.exists()) {
        	return frameError("File does not exist", -999);
	    }

        // The boundary is the current time in hex, for example 1000 ms gives "3e8".
        final String boundary = Long.toHexString(System.currentTimeMillis());
        final String CRLF = "\r\n"; 
        
        FileInputStream fis = null;
        
       	HttpURLConnection connection = null;
       	mLogger.logDebug(20, "MultipartRequestConnector.postRequest", "mServerBaseURL: " + mServerBaseURL);
       	mLogger.logDebug(20, "MultipartRequestConnector.postRequest", "Uploading File: " + fileLoc);
    	try {
    		connection = (HttpURLConnection)new URL(mServerBaseURL + "?PUB_REQ_TYPE=CHANNEL_THUMBNAIL_UPLOAD").openConnection();
    	} catch (MalformedURLException e) {
    		mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.postRequest", "Malformed URL Exception: " + e.getMessage());
    		return frameError("Malformed URL");
    	} catch (IOException e) {
    		mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.postRequest", "Exception opening connection: " + e.getMessage());
    		return frameError("Failed to open connection");
    	}

		// Streams the body in 2048-byte chunks rather than buffering it whole, and this must be
		// set before getOutputStream opens the connection.
		connection.setChunkedStreamingMode(INT_BLOCK_SIZE);

    	try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
    		mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.postRequest", "Can't upload using POST method: " + e.getMessage());
    		return frameError("Can't upload using POST method");
		}
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		connection.setAllowUserInteraction(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	    // Only connecting is limited to 2000 ms and no read timeout is set here.
	    connection.setConnectTimeout(TIMEOUT);

		PrintWriter out = null;
		DataOutputStream outputData=null;
		try {
			outputData = new DataOutputStream(connection.getOutputStream());
			fis = new FileInputStream(fileToUpload);
			byte[] byteData = new byte[INT_BLOCK_SIZE];
			// The writer and outputData share one stream, so header text must be flushed through
			// the writer before raw bytes are written through outputData, or the parts would
			// arrive out of order.
			out = new PrintWriter(new OutputStreamWriter(outputData, "UTF-8"), true);

			//Write binary part
			out.append("--" + boundary).append(CRLF);

			//Write name/content-disposition/type attrs
			out.append("Content-Disposition: form-data; name=\"binaryFile\"; filename=\"" + fileToUpload.getName() + "\"").append(CRLF);
			out.append("Content-Type: application/IMAGE").append(CRLF);
			out.append("Content-Transfer-Encoding: binary").append(CRLF);
			// The empty line ends the part headers and the flush pushes them out ahead of the file
			// bytes.
			out.append(CRLF).flush();
			
			//Read binary data
            int bytesRead;
            // Copies the file in blocks of up to INT_BLOCK_SIZE bytes until read returns -1 at end
            // of file.
            while ((bytesRead = fis.read(byteData)) > 0) {
				outputData.write(byteData,0,bytesRead);
			}

            // Flushes the raw bytes before the writer appends the closing CRLF after them.
            outputData.flush();
			out.append(CRLF).flush();
			
			//Close binary boundary
			out.append("--" + boundary + "--").append(CRLF);
		} catch (IOException e1) {
    		mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.postRequest", "IOException during file send: " + e1.getMessage());
    		return frameError("IOException during file send");
		} finally {
			// Closing the writer also closes the connection's output stream, which ends the
			// request body. This also runs when the catch returns.
			if (out != null) {
				out.close();
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return readServerResponse(connection);
	}

	protected Map<String, String> readServerResponse(HttpURLConnection conn) {
		Map<String, String> responseMap = new HashMap<String, String>();
		try {
			String strResponse = "";
			boolean fileuploaded = false;
			// Only status 200 counts as success; any other code is logged and its body becomes the
			// error text.
			if (((conn.getResponseCode() == 200))) {
				fileuploaded = true;
			} else {
				mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.readServerResponse", "******ERROR UPLOADING FILE******");
				mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.readServerResponse", "Server Response: " + conn.getResponseMessage());
			}

			try {
				// For 4xx and 5xx codes HttpURLConnection throws here, so strResponse stays "" and
				// the error map's Error is empty.
				InputStream in = conn.getInputStream();
				strResponse = generateString(in);
				in.close();
			} catch (Exception ex) {
				mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.readServerResponse", "generateString failed with exception " + ex.getMessage());
				
			}

			if (fileuploaded) {
				responseMap.put("Status", "Success");
				// Response is a list of key_RIMAGE_value entries separated by '|'
				String[] nvps = strResponse.split("\\|");
				for(String nvp : nvps){
					String[] keyValue = nvp.split("_RIMAGE_");
					responseMap.put(keyValue[0], keyValue[1]);
				}
			} else {
				responseMap = frameError(strResponse);
			}
		} catch (Exception ex) {
			mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.readServerResponse", "generateString failed with exception : " + ex.getMessage());
			responseMap = frameError(ex.getMessage());
		}
		return responseMap;
	}

	private String generateString(InputStream stream) {

		// Decodes with the platform default charset, and the appended lines carry no separators.
		InputStreamReader isReader = new InputStreamReader(stream);
		BufferedReader breader = new BufferedReader(isReader);
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = breader.readLine()) != null){
				mLogger.logDebug(20, "MultipartRequestConnector.generateString",  "Reading response: " + line);
				sb.append(line);
			}
		} catch (IOException e) {
			mLogger.logError(DiskLogger.LEVEL_PRODUCTION, "MultipartRequestConnector.generateString", "error: " + e.getMessage());
		}

		return sb.toString();

	}

	/**
	 * Error holds null when the caught exception had no message.
	 */
	private Map<String, String> frameError(String errMsg){
		Map<String, String> returnMap = new HashMap<String, String>();
		returnMap.put("Status", "Failed");
		returnMap.put("Error", errMsg);
		return returnMap;
	}
	
	/**
	 * The code is stored as a decimal string, so -999 becomes "-999".
	 */
	private Map<String, String> frameError(String errMsg, int errorCode){
		Map<String, String> returnMap = frameError(errMsg);
		returnMap.put("ErrCode", "" + errorCode);
		return returnMap;
	}
	
	/**
	 * Method to set the server url
	 */
	public void setServerURL(String serverURL) {
		mServerBaseURL = serverURL;
	}

	/**
	 * Set the logging object to use for errors
	 */
	public void setLogger(DiskLogger iLogger) {
		mLogger = iLogger;
	}

}
