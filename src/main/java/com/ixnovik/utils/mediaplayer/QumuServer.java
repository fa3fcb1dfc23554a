/*
 * Runs a local HTTP server that fetches HLS playlists and rewrites them for clients on the same
 * device. A listener thread hands each accepted connection to a VideoStream thread, which handles
 * one GET or HEAD request. A contentprovider.do request fetches the master playlist and, when it
 * contains "0.m3u8", points variant URIs back here with a playListIndex query, storing the
 * originals in actualServerUrls. A variant request maps that index back, makes segment URIs
 * absolute and trims the segment list, so a master request must come first. Shared fields change
 * only while synchronized on the server.
 */
package com.ixnovik.utils.mediaplayer;

import android.net.Uri;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ServerSettings;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Local HTTP server that proxies HLS playlists
 */

public class QumuServer {
	
	public static final String TAG = "QumuServer";
	
	/**
	 * Used both for the listener and for the rewritten variant URIs. The socket binds all
	 * interfaces, but only peers named localhost are served.
	 */
	public static final int PORT = 3522;
	
	public static final String PLAYLIST_INDEX_KEY  = "playListIndex";
	
	public static final String DEFAULT_QUMU_SERVER_URL = "http://localhost:"+PORT + "/QumuRobinNTLMWorkAround.m3u8?start=1";
	
	
	/**
	 * Holds the original variant URLs from the last QCS master playlist, in order; each position
	 * is the playListIndex put into its rewritten URI.
	 */
	private List<String> actualServerUrls = new ArrayList<String>();
	
	/**
	 * Holds the index of the variant last requested, or -1 after a master request. It also
	 * supplies the base URL for relative segment paths.
	 */
	private int urlIndex = -1;
	
	StringBuilder segmentMetaData = new StringBuilder();
	List<String> segmentList = new ArrayList<String>();
	/**
	 * Counts the leading segments skipped in the current variant, from 1. A value of -1 means the
	 * next variant fetch is the first one and is trimmed to its last three segments.
	 */
	private int startSegmentNo = -1;
	private int duration = 0;
	/**
	 * Set on each master request: true when the playlist text contains "0.m3u8", which turns on
	 * variant rewriting.
	 */
	private boolean isQCS = false;
	
	public QumuServer() {
		
		// Each instance starts a listener that binds PORT. If the port is taken, the ServerSocket
		// constructor throws and the listener logs the error and exits.
		new Thread(new ServerListener(PORT)).start();
	}

	private class ServerListener implements Runnable {

		int port = -1;

		public ServerListener(int port) {

			this.port = port;
		}

		@Override
		public void run() {

			ServerSocket serverSocket = null;

			try {

				serverSocket = new ServerSocket(port);

				while (true) {

					Socket clientSocket = serverSocket.accept();
					
					// Compares the peer's resolved host name; a connection from any other host is
					// closed without a response.
					if(clientSocket.getInetAddress().getHostName().equals("localhost")) {

					serveClient(clientSocket);
					} else {
						// Access only for same device
					
						try 
						{clientSocket.close();}
						catch(Exception e) {
							
							QumuCommonsLogger.errorLog(TAG, "Exception closing socket", e);
						}
					}

				}

			} catch (Exception e) {

				QumuCommonsLogger.errorLog(TAG,"Exception cannot open server socket", e);

			}
		}

		/**
		 * Gives each client its own thread so accept is not held up by an upstream fetch; the
		 * request work itself serializes on the server instance.
		 */
		private synchronized void serveClient(Socket clientSocket) {

			new Thread(new VideoStream(clientSocket)).start();
		}

	}
	
	private static int seqNo = 0;
	
	/**
	 * Static and synchronized so that concurrent request threads append whole entries. Each call
	 * reopens QumuServerHLS.log in the app's files directory in append mode, then writes the date,
	 * the tag, ": " and the message; a null tag or message is written as empty.
	 */
	private static synchronized void writeToLogFile(String tag, String log) {
		
	try {
		
		QumuCommonsLogger.infoLog("Qumu server==>", log);
		
		File signalVP_LogFile = new File(
				QumuApplication.getContext().getFilesDir().getAbsoluteFile()+"/QumuServerHLS"+".log");

	
		//BufferedWriter for performance, true to set append to file flag
		
		FileWriter fstream = new FileWriter(signalVP_LogFile, true);
		BufferedWriter out = new BufferedWriter(fstream);
		
		String tagLocal = tag == null ? "":tag; 
		String logLocal = log == null ? "": log;
		
		out.write(new Date().toString()); 
		out.write(tagLocal); 
		out.write(": "); 
		out.write(logLocal);
		out.newLine(); 
		out.close();
		fstream.close();
		

	}

	catch(Exception e) {
		
		QumuCommonsLogger.errorLog("ROBIN===>", "Error while logging", e);
	}
}
	
	 private class VideoStream implements Runnable {

		Socket clientSocket = null;

		public VideoStream(Socket clientSocket) {

			this.clientSocket = clientSocket;
		}

		@Override
		public void run() {

			try {

				InputStream is = clientSocket.getInputStream();

				// Only the headers from the first read are kept. When no blank line ends them the
				// string is empty, no GET or HEAD is found, and nothing is sent.
				String receivedRequestURL = generateString(is);

				writeToLogFile(TAG, "receivedRequestURL ====> "+receivedRequestURL);

				String requestURL = null;

				String[] splitedStr = receivedRequestURL.split("\n");

				// Other methods get no reply; the finally block just closes the socket. The whole
				// request, upstream fetch included, runs under the server lock, because it reads
				// and changes urlIndex, startSegmentNo, segmentList and actualServerUrls.
				if ((splitedStr[0].contains("GET ")) || splitedStr[0].contains("HEAD ")) {
					synchronized (QumuServer.this) {

					//The query parameter 'playListIndex' selects one of the variant playlists
					int getIndex = splitedStr[0].lastIndexOf("GET ");
								
					if (getIndex == -1) {
						
						//Head Request
						getIndex = splitedStr[0].lastIndexOf("HEAD ") + 5;
					} else {
						
						// Skips the 4 characters of "GET ". In "GET /v.m3u8?playListIndex=1
						// HTTP/1.1" the URL starts at index 4 and ends before " HTTP", giving
						// "/v.m3u8?playListIndex=1".
						getIndex = getIndex + 4;
					}

					int getLastIndex = splitedStr[0].lastIndexOf(" HTTP");
					
					if (getLastIndex == -1) {
						
						requestURL = splitedStr[0].substring(getIndex);
					} else {
						
						requestURL = splitedStr[0].substring(getIndex, getLastIndex);
					}
					
					if(requestURL.contains("contentprovider.do")) {
						
						//Build the absolute URL from the configured host
						urlIndex = -1;
						ServerSettings settings = VCCAccountManager.getSettings(QumuApplication
								.getContext());
						String prefix = settings.getHTTPScheme()+"://"+settings.vccHost;
						String requestPath = requestURL;
						// Only a path that starts with a single slash is joined to the configured
						// host. Anything else throws, and the outer catch logs it before the
						// socket is closed unanswered.
						if (!requestPath.startsWith("/") || requestPath.startsWith("//")) {
							throw new IllegalArgumentException("Unsupported request URL");
						}
						requestURL = prefix + requestPath;
					} else {
						
						Uri uri = Uri.parse(requestURL);
						String playlistIndex = uri.getQueryParameter(PLAYLIST_INDEX_KEY);
						
						if(playlistIndex != null && !playlistIndex.isEmpty()) {
							
							int loastIndex = urlIndex;
							
							// parseInt throws on a non-numeric value, and get throws for an index
							// no master request stored; both end in the outer catch.
							urlIndex = Integer.parseInt(playlistIndex);
							
							// Switching to another variant resets the segment window, so that
							// variant's first fetch is trimmed again.
							if(loastIndex != urlIndex) {
								startSegmentNo = -1;
							}
							
							//Use the original server URL of this variant
							requestURL = actualServerUrls.get(urlIndex);
						} else if (uri.isAbsolute() || uri.getAuthority() != null) {
							
							// Without an index, only a relative URI is accepted; the playlist
							// branch below fetches it as is.
							throw new IllegalArgumentException("Unsupported request URL");
						}
					}
					
					writeToLogFile(TAG, "requestURL===>"+requestURL);
					
					IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
					
					StringBuilder modifiedResponseStr = new StringBuilder();
	
					OutputStream os = clientSocket.getOutputStream();
	
					String responseStr = "";
					
					String cookie = null;
					
					//If the request received to get the list of playlists
					if(requestURL.contains("contentprovider.do")) {
						
						// A null response or null data leaves the body empty, so an empty playlist
						// is still returned with status 200.
						QUResponse<String> resp = programManager.getM3U8Playlist(requestURL);
						
						if(resp != null && resp.getData() != null) {
							
							responseStr = resp.getData();
						} 
						
						writeToLogFile(TAG, "responseStr===>"+responseStr);
						
						isQCS = false;
						if (responseStr
								.indexOf("0.m3u8") != -1) {
							
							isQCS = true;
						}
						
						//QCS
						if(!isQCS) {

							modifiedResponseStr = new StringBuilder(responseStr);

						} else {
							// A new QCS master playlist restarts segment trimming and replaces the
							// stored variant URLs.
							startSegmentNo = -1;
							seqNo = 0;
							String responseArray[] = responseStr.split("\r\n");
							
							String bandwidthToMatch = null;
							
							actualServerUrls.clear();
							
							for (int i = 0; i < responseArray.length; i++) {

								String line = responseArray[i];

								if (line.startsWith("#EXT-X-STREAM-INF")) {

									//Only variants with the first bandwidth are kept
									if(bandwidthToMatch != null) {
										
										if(line.contains(bandwidthToMatch)) {
											
										} else {
											
											// Skips the URI line of a variant whose bandwidth
											// differs, so neither of its lines is written.
											i++;
											continue;
										}
									}
									modifiedResponseStr.append(line + "\n");
									
									// The line after each stream-info tag is taken as that
									// variant's URI.
									String uriLine = responseArray[++i];
								
									uriLine = uriLine.replace("\r", "");
									
									Uri uri = Uri.parse(uriLine);
									
									//Add to actual url
									actualServerUrls.add(uri.toString());
									
									String urlIndexStr = (actualServerUrls.size()-1) + "";
									
									//Point the variant at this local server
									URI modifiedURI = new URI("http",uri.getUserInfo(),"localhost",PORT,uri.getPath(),((uri.getQuery() != null && !uri.getQuery().isEmpty()) ? uri.getQuery() +"&" : "")+PLAYLIST_INDEX_KEY+"="+urlIndexStr,urlIndexStr);
									
									modifiedResponseStr.append(modifiedURI.toString()+"\n");

									
									if(bandwidthToMatch == null) {
										// Everything after "BANDWIDTH=" on the first stream-info
										// line becomes the match text. With "BANDWIDTH=800000", a
										// later line carrying "BANDWIDTH=400000" is dropped
										// together with its URI.
										bandwidthToMatch = line.split("BANDWIDTH=")[1];
									}
									
								} else {

									modifiedResponseStr.append(line + "\n");
								}
							}
						}
						
					} else {
						//The request is playlist 
						
						requestURL = new URI(requestURL).toString();
						
						QUResponse<String> resp = programManager.getM3U8Playlist(requestURL);
						
						if(resp != null && resp.getData() != null) {
							
							responseStr = resp.getData();
						}
						
						writeToLogFile(TAG, "responseStr===>"+responseStr.toString());
						
						// Segments and metadata are rebuilt from scratch on every variant fetch.
						segmentList.clear();
						segmentMetaData = new StringBuilder();
						String responseArray[] = responseStr.split("\n");
						int fileCount = 0;
						for (int j = 0; j < responseArray.length; j++) {

							String line = responseArray[j];
							
							// Each #EXTINF line is paired with the next line as its segment URI.
							// All other lines, header tags included, go to the metadata, which is
							// written before all segments.
							if(line.startsWith("#EXTINF")) {
								
								String lineArray[] = line.split(":");
								String durationStr = lineArray[1].split(",")[0];
								
								String modifiedLine = line + "\n";
								
								String baseURL = actualServerUrls.get(urlIndex);
								
								baseURL = baseURL.substring(0, baseURL.lastIndexOf("/")+1);
								
								String path = responseArray[++j];
								
								// Drops the line's final character, the "\r" left by splitting
								// CRLF lines on "\n", before testing whether the URI is absolute.
								URI uri = new URI(path.substring(0, path.length()-1));
								
								if(!uri.isAbsolute()) {
									
									//Form absolute path
									path = baseURL+path;
								}
								
								path = path+"\n";
								
								path.substring(path.lastIndexOf("/")+1);
								
								fileCount++;
								
								// Because fileCount starts at 1, a startSegmentNo of 7 keeps
								// segment 8 onward. A value of -1 keeps every segment for the
								// trimming below.
								if(fileCount > startSegmentNo) {
									
									QumuCommonsLogger.infoLog("===>", "fileIndex==>"+fileCount);
									modifiedLine = modifiedLine + path;
									segmentList.add(modifiedLine);
								}
								
								
							} else {
								
								segmentMetaData.append(line+"\n");
							}
						}
						
						
						modifiedResponseStr.append(segmentMetaData.toString());
						
						//On first request keep only the last three segments
						if(startSegmentNo == -1) {
							
							// With 10 segments this is 7, and only segments 8 to 10 remain. With 3
							// or fewer it is 0 or less and becomes 0, keeping all of them.
							startSegmentNo = segmentList.size()-3;
							
							writeToLogFile("===>", "startSegmentNo==>"+startSegmentNo);
							if(startSegmentNo > 0 ) {
								
								segmentList = segmentList.subList(segmentList.size()-3,segmentList.size());
								
							} else {
								
								startSegmentNo = 0;
							}
						}
						
						
						for(int i=0;i < segmentList.size();i++) {
							
							modifiedResponseStr.append(segmentList.get(i));
						}
						
					}
					
					// Content-Length is the byte count of the UTF-8 body, not its character count.
					byte[] body = modifiedResponseStr.toString().getBytes("UTF-8");
					String response = getSuccessResponse(body.length, -1, "application/x-mpegURL", cookie);

					writeToLogFile(TAG, "modifiedResponseStr===>" + modifiedResponseStr.toString());
					
					os.write(response.getBytes()); 
					os.write(body);

					os.flush();
					}
				}
			}

			catch (Exception cause) {

				QumuCommonsLogger.errorLog(TAG,"Exception serving VideoStream", cause);

			}

			finally {

				try {

					clientSocket.close();	
				}

				catch(Exception cause) {

					QumuCommonsLogger.errorLog(TAG,"Exception closing client socket", cause);
				}
			}
		}

		/**
		 * A position of -1 gives an HTTP/1.0 200 status line, and any other value gives 206. The
		 * Content-Type is always the playlist type with UTF-8, and Set-Cookie is added only for a
		 * non-empty cookie.
		 */
		private String getSuccessResponse(long size, long position, String requestType, String cookie) {

			StringBuilder builder = new StringBuilder();

			if (position == -1) {

				builder.append("HTTP/1.0 200 OK\r\n");
			}

			else {

				builder.append("HTTP/1.1 206 OK\r\n");
			}

			if (cookie != null && !cookie.isEmpty()) {

				builder.append("Set-Cookie: ");
				builder.append(cookie);
				builder.append("\r\n");
			}

			builder.append("Content-Type: ");
			builder.append("application/x-mpegURL" + ";charset=UTF-8");

			builder.append("\r\n");
			
			builder.append("Content-Length: ");
			builder.append(size);
			builder.append("\r\n");
			builder.append("\r\n");
			

			return builder.toString();

		}
		
		/**
		 * Makes one read of up to 8192 characters and returns the text before the first blank
		 * line; only what that single read delivers is examined.
		 */
		private String generateString(InputStream entityResponse) {
			
			InputStreamReader aStreamReader = new InputStreamReader(entityResponse);
			
			char byteArray[] = new char[8192];
			
			try {
			
				aStreamReader.read(byteArray);
			}
			
			catch (IOException e) {
			
				QumuCommonsLogger.errorLog(TAG,"Exception reading request from client socket" , e);
			}
			
			int endOfMessage = findValue(byteArray);
			
			StringBuilder  theString = new StringBuilder();
			
			for (int aLoop = 0; aLoop < endOfMessage; aLoop++) {
			
				theString.append(byteArray[aLoop]);
			}
			
			return theString.toString();
		}
		
		// Returns the index of the header terminator, or 0 when none is found
		private int findValue(char[] theString) {
			
			int 	aLoop = 0;
			boolean aFlag = false;
			
			for (aLoop = 0; aLoop < theString.length; aLoop++) {
			
				if ((theString[aLoop] == '\r') && (theString[aLoop + 1] == '\n') && (theString[aLoop + 2] == '\r') && (theString[aLoop + 3] == '\n')) {
				
					aFlag = true;
					break;
				}
			}
			
			if (!aFlag) {
			
				aLoop = 0;
			}
			
			
			return aLoop;
		}
	}
}
