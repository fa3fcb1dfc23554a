package com.velvetix.signal.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StatFs;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.data.ContentDB;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.NetworkStatus;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.PrefsChangeListener;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.StorageHelper;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.IRSAHelper;
import com.velvetix.signal.util.encryption.RSAHelper;
import com.velvetix.utils.MD5Helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileDownloadService extends Service implements ContentListener, PrefsChangeListener {

	/**
	 * Shared by all service instances and tasks; see the DownloadFileTask setup for how long it is
	 * held.
	 */
	static final Lock lock = new ReentrantLock();
	/**
	 * Serializes start, pause and delete commands so each sees a consistent downloadFileTaskList.
	 */
	static final Lock pauseResumeLock = new ReentrantLock();
	PowerManager objPowerManager = null;
	PowerManager.WakeLock objWakeLock = null;

	private static final int BUFFER_SIZE= 128 * 1024;

	private static int numDownloads=0;

	private static int maxSimultaneousDownloads = 1;
	private static final String TAG = FileDownloadService.class.getName();
	private static ArrayList<Messenger> mClients = new ArrayList<Messenger>(); 	

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_CANCEL = 3;
	public static final int MSG_DELETED = 4;
	public static final int MSG_DOWNLOAD = 5;
	public static final int MSG_PROGRESS_UPDATE = 11;
	public static final int MSG_DOWNLOAD_FAILED = 12;
	public static final int MSG_DOWNLOAD_FINISHED = 13;
	public static final int MSG_INVALID_API_CALL = 98;
	public static final int MSG_OUT_OF_SPACE = 99;
	public static final int MSG_WIFI_UNAVAILABLE = 100;
	private static final int MAX_BAD_MD5 = 2;
	private static final int MAX_DL_ERRORS = 10;
	private static final int MAX_RETRY_CNT = 3;

	WifiManager.WifiLock wifiLock;
	/**
	 * Entries are removed by pauseDownload and deleteContent before the task is told to stop.
	 */
	private static Map<String,DownloadFileTask> downloadFileTaskList = new HashMap<String, DownloadFileTask>(); // Used to track the running download tasks by realmId_contentId
	private static Set<Content> contentQueuedForDownload = new HashSet<Content>(); 
	private ArrayList<String> contentIdList = new ArrayList<String>();


	private Prefs myprefs = null;
	private boolean prefChanged=false;

	/**
	 * Handles messages (register client, de-register client, pause, delete and start download) that it receives from an IDL
	 */
	class IncomingHandler extends Handler { 

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_REGISTER_CLIENT:{
				
				// Registering a client drops any keys not yet dispatched by onContentChanged.
				contentIdList.clear();
				mClients.add(msg.replyTo);
				SignalLogger.i(TAG,"[handleMessage]Registered a client (IDL)!!!"); 
				break;
			}

			case MSG_UNREGISTER_CLIENT: {

				mClients.remove(msg.replyTo);
				SignalLogger.i(TAG,"[handleMessage]Unregistered a client (IDL)"); 
				break;
			}
			case MSG_CANCEL: {
				// Content ids travel in the int arg2 field, so only ids within int range can be
				// addressed through messages.
				pauseDownload(msg.arg1, (long) msg.arg2);
				break;
			}
			case MSG_DELETED: {
				deleteContent(msg.arg1, (long) msg.arg2);
				break;
			}
			case MSG_DOWNLOAD: {
				if(msg.arg1==0){		
					msg.arg1=ISignalConstants.REALM_DEFAULT_ID;
				}	
				startDownload(msg.arg1, (long) msg.arg2);						
				break;  
			}
			default:
				super.handleMessage(msg);
			}
		}

	}


	@Override
	public IBinder onBind(Intent intent){
		return mMessenger.getBinder();
	}

	final Handler incomingHandler = new IncomingHandler();
	final Messenger mMessenger = new Messenger(incomingHandler);


	/**
	 * Starts the download of the content specified by contentId.
	 * Checks if the content is already queued for download and if so, discards the new request.
	 * Otherwise, processes the download command in the background
	 * @param realmId - realm of the content
	 * @param contentId - contentId of the content whose download is to be started
	 */
	private void startDownload(int realmId, Long contentId) {

		pauseResumeLock.lock();
		try{
			SignalLogger.d(TAG,"[handleMessage-startDownload]Received download command for contentId===>"+contentId);

			// Only the pending queue is checked here; a running item has status Downloading, which
			// processDownloadCommand ignores.
			if(!checkForQueuedContentExistence(realmId,contentId)) { // Check if item is already in queue for download
				DownloadCmdTask downloadCmd = new DownloadCmdTask();
				// From API 11 a plain execute() runs tasks one at a time on a serial executor; the
				// thread pool keeps a long-running DownloadFileTask from blocking command
				// processing and later starts.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					downloadCmd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (long)realmId, contentId);
				} else {
					downloadCmd.execute((long)realmId,contentId);
				}
			}
		}
		catch(Exception e){
			SignalLogger.e(TAG,"[handleMessage-startDownload]Exception occured==>",e);
		}
		finally{
			try{
				pauseResumeLock.unlock();
			}
			catch(Exception e){
				SignalLogger.e(TAG,"[handleMessage-startDownload]Exception occured==>",e);						    	
			}
		}
	}


	/**
	 * Pauses the download of the content specified by contentId
	 * Cancels the download in progress and sets the statusCode in the DB to Paused
	 * @param realmId - realm of the content
	 * @param cid - contentId of the content whose download is to be paused
	 */
	private void pauseDownload(int realmId, Long cid) {

		SignalLogger.d(TAG,"[handleMessage-pauseDownload]Received cancel command for contentId===>"+cid);

		pauseResumeLock.lock();
		try{

			DownloadFileTask dft = downloadFileTaskList.remove(realmId+"_"+cid);// Remove the download item from the list of download tasks and pause it
			if(dft!=null && dft.getStatus()!=AsyncTask.Status.FINISHED){
				dft.pause();// This will break the pipe that is reading the bytes and set the statusCode to Paused
				SignalLogger.i(TAG,"[handleMessage-pauseDownload]Pausing contentId: "+cid);			
			}
		}
		catch(Exception e){
			SignalLogger.e(TAG,"[handleMessage-pauseDownload]Exception occured ==>",e);			    	
		}
		finally{
			try{
				pauseResumeLock.unlock();
			}
			catch(Exception e){
				SignalLogger.e(TAG,"[handleMessage-pauseDownload]Exception occured ==>",e);


			}
		}
	}

	/**
	 * Deletes the content specified by contentId
	 * Cancels the download in progress and deletes the content.
	 * @param realmId - realm of the content
	 * @param cid - contentId of the content which is to be deleted
	 */
	private void deleteContent(int realmId, Long cid) {

		SignalLogger.d(TAG,"[handleMessage-pauseDownload]Received cancel command for contentId===>"+cid);

		pauseResumeLock.lock();
		try{

			DownloadFileTask dft = downloadFileTaskList.remove(realmId+"_"+cid);// Remove the download item from the list of download tasks and delete it
			if(dft!=null && dft.getStatus()!=AsyncTask.Status.FINISHED){
				dft.delete();// This will break the pipe that is reading the bytes and let the task delete the content
				SignalLogger.i(TAG,"[handleMessage-deleteContent]Pausing contentId: "+cid);			
			}
			else{// It can be a download which was queued for download but not started yet. In that case there will be no entry in the downloadFileTaskList
				 // So just delete the content directly
				ContentHelper helper = new ContentHelper(realmId);
				helper.deleteContent(cid);

			}
		}
		catch(Exception e){
			SignalLogger.e(TAG,"[handleMessage-deleteContent]Exception occured ==>",e);			    	
		}
		finally{
			try{
				pauseResumeLock.unlock();
			}
			catch(Exception e){
				SignalLogger.e(TAG,"[handleMessage-deleteContent]Exception occured ==>",e);
			}
		}
	}

	/**
	 * Initializes the content status codes and registers for preference changes
	 */
	public void onCreate() {

		ContentDB contentDB = null;
		try{
			contentDB = new ContentDB(this, -1);
			contentDB.initializeContentStatusCode();
		}
		catch(SignalException e) {
			SignalLogger.e(TAG,"[onCreate]Exception occured==>", e);
		}
		finally {
			if(contentDB!=null)
				contentDB.cleanup();
		}
		myprefs = new Prefs(this.getApplicationContext());
		myprefs.registerForPrefChanges(this);
		super.onCreate();
	}



	/**
	 * Checks if particular content is already in the download queue
	 * @param realmId - realm of the content
	 * @param contentId - contentId of the content which is to be checked
	 * @return  true if the content is queued for download or false otherwise
	 */
	private synchronized boolean checkForQueuedContentExistence(int realmId, long contentId) {

		Iterator<Content> contentQueuedForDownloadIterator = contentQueuedForDownload.iterator();

		while(contentQueuedForDownloadIterator.hasNext()){
			Content c = contentQueuedForDownloadIterator.next();

			if(contentId==c.getContentId() && realmId==c.getRealmId())
				return true;
		}

		return false;
	}

 
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A listener that is already registered is kept; repeated start commands do not replace
		// it.
		if(ContentDBObserver.getInstance().getContentListener() == null)
			ContentDBObserver.getInstance().registerContentListener(this);
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		start(intent);
	}
	
	/**
	 * Checks the network availability under a wake lock and notifies the clients if it is not available
	 */
	private void start(Intent intent){

		lock.lock();
		try{
			objPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			objWakeLock = objPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
			objWakeLock.acquire();
			isNetworkAvailable(true);

		}catch(Exception e){
			SignalLogger.e(TAG,"[start]Exception during start of FileDownloadService==>",e);
		}finally{
			lock.unlock();
			try{
				objWakeLock.release();
			}catch(Exception e){
				SignalLogger.e(TAG,"[start]Failed to release wake lock during start of FileDownloadService",e);
			}
		}
	}

	/**
	 * Checks if network connection is available
	 * @param sendMessage - a Boolean variable which indicates whether the clients are to be notified when Wi-Fi is not available
	 * @return true if network is available or false if no network is available
	 */
	private boolean isNetworkAvailable(boolean sendMessage){

		boolean reply;
		// The Wi-Fi lock is created only while Wi-Fi is connected; DownloadFileTask acquires it
		// only if one exists.
		boolean wifi = NetworkStatus.isWifiConnected(FileDownloadService.this);
		if(wifi){
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock("my_lock");
		}

		// With the Wi-Fi-only preference, a Wi-Fi connection is enough and no other network is
		// checked; without it, any network will do.
		if(myprefs!=null && myprefs.getWifiPref()){
			if(!wifi){
				reply = false;
				if(sendMessage){
					// Only the event type and ids are forwarded for this event; the code and text
					// are not copied into the DownloadUpdate.
					sendMessagesToClients(MSG_WIFI_UNAVAILABLE+"","-1","-1","4000","Prefence says only Wifi and Wifi wasn't available");
				}
				return reply;
			}
		}
		else if(!NetworkStatus.isNetworkAvailable(FileDownloadService.this)){
			reply = false;
			return reply;
		}

		reply = true;
		return reply;

	}

	/**
	 * Queues the content for download if it is in Download Pending, Paused or Deleted state and there is enough space,
	 * and reports already downloaded content to the clients
	 * @param realmId - realm of the content
	 * @param contentId - contentId of the content to be downloaded
	 */
	private synchronized void processDownloadCommand(int realmId, long contentId) {	  
		ContentDB contentDB = null;
		try{

			SignalLogger.d(TAG,"[processDownloadCommand] for contentId===>"+contentId);

			contentDB = new ContentDB(getApplicationContext(), realmId);
			Content content = contentDB.getContentObjForInternalUse(contentId);

			if(content==null){

				sendMessagesToClients(MSG_INVALID_API_CALL+"",realmId+"",contentId+"","1004", "content does not exist");
				return;
			}

			SignalLogger.d(TAG,"[processDownloadCommand] statusCode===>"+content.getStatusCode());

			// Other statuses, including Downloading, are ignored without a reply.
			if("Download Pending".equals(content.getStatusCode()) ||
					"Paused".equals(content.getStatusCode()) ||
					"Deleted".equals(content.getStatusCode())){
				if(checkSpace(content.getSizeInBytes())){


					// A command from outside restarts the retry budget for this content.
					content.setErrorCount(0);
					contentQueuedForDownload.add(content);

					StartDownloadsTask startDownloadsTask = new StartDownloadsTask();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						startDownloadsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
					} else {
						startDownloadsTask.execute(false);
					}
                }
				else{
					sendMessagesToClients(MSG_OUT_OF_SPACE+"",realmId+"",content.getContentId()+"", "1006", "out of memeory");
				}
			}
			else if("Downloaded".equals(content.getStatusCode())){
				sendMessagesToClients(MSG_DOWNLOAD_FINISHED+"",realmId+"",content.getContentId()+"");
			}
		}
		catch(Exception e) {
			SignalLogger.e(TAG,"[processDownloadCommand]Exception occured==>",e);
		}
		finally {
			if(contentDB!=null) {
				contentDB.cleanup();
			}
		}
	}

	private void startSingleDownload(Content content) throws SignalException {
		ContentDB contentDB = null;
		try {
			contentDB = new ContentDB(getApplicationContext(), content.getRealmId());
			SignalLogger.d(TAG,"[startSingleDownload]");
			// An earlier Wi-Fi-only change is cleared so it does not abort the download about to
			// start.
			prefChanged=false;
			//If no usable network is available notify the clients and do not start the download
			if(!isNetworkAvailable(false)){
				sendMessagesToClients(MSG_WIFI_UNAVAILABLE+"",content.getRealmId()+"",content.getContentId()+"", "4000","Network connectivity was not available");
				return;
			}

			DownloadFileTask dft = new DownloadFileTask();
			// Setting Downloading before the task runs makes processDownloadCommand ignore
			// repeated commands for this content.
			contentDB.updateContentStatusCode(content.getContentId(), "Downloading");
			String fteURL = RealmHelper.getFteUrl(content.getRealmId());
			// The content id is appended as is and commands are later added with "&command=", so
			// the base URL must end where the id value belongs inside a query string.
			if(fteURL==null || "".equalsIgnoreCase(fteURL)) {
				fteURL = new SyncWorker(content.getRealmId()).getFTEURL();
			}
			content.setRealmURL(fteURL + content.getContentId());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// honeycomb
				dft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
			} else {
				// pre-honeycomb
				dft.execute(content);
			}
			downloadFileTaskList.put(content.getRealmId()+"_"+content.getContentId(), dft); // Add the task to the list of running downloads
			numDownloads++;
			SignalLogger.e(TAG,"[startSingleDownload]"+"numDownloads==="+numDownloads);
		}
		finally {
			if(contentDB!=null) {
				contentDB.cleanup();
			}
		}
	}

	/**
	 * Starts the downloads of the items in the download queue
	 * @param sendMessage - unused
	 */
	private synchronized void startDownloads(boolean sendMessage) {
		SignalLogger.d(TAG,"[startDownloads]"+"numDownloads==="+numDownloads+" No: of files queued for download : "+contentQueuedForDownload.size());

		lock.lock();
		try{
			objPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			objWakeLock = objPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
			objWakeLock.acquire();
			if(numDownloads >= maxSimultaneousDownloads)
				return;
			Iterator<Content> i = contentQueuedForDownload.iterator();
			while(i.hasNext() && numDownloads< maxSimultaneousDownloads){

				Content content = i.next();
				String fname = content.getTargetFileName();
				// Items without a target file name stay in the queue and are skipped on every
				// pass.
				if(fname!=null && !fname.equals("")){
					startSingleDownload(content);
					// The item leaves the queue only after its task has started; if
					// startSingleDownload throws, it stays queued and the loop ends in the catch
					// below.
					i.remove();
				}
			}
		}
		catch(Exception e){
			SignalLogger.e(TAG,"[startDownloads]Exception in startDownloads",e);
		}
		finally{
			lock.unlock();
			try{
				objWakeLock.release();
			}catch(Exception e){
				SignalLogger.e(TAG,"[startDownloads]Failed to release wake lock during startDownloads()",e);
			}
		}
	}

	/**
	 * End the service and unregister the contentDBObserver instance
	 */
	@Override
	public void onDestroy() { 
		try{
			// The field holds the last wake lock created; releasing one already released throws
			// and is only logged.
			objWakeLock.release();
		}catch(Exception e){
			SignalLogger.e(TAG,"[onDestroy]Exception occured on destroy of FileDownloadService",e);
		}
		finally{
			ContentDBObserver.getInstance().unRegisterContentListener();
			myprefs.unregisterForPrefChanges();
			super.onDestroy();
		}
	}

	/**
	 * Sends messages to all registered IDLs in case of download success or failure
	 * it takes the messages received from DownloadFileTask and send them to the client IDLs
	 * @param args - the arguments received from the call to DownloadFileTask
	 */
	private void sendMessagesToClients(String ... args) { // args[0] is the event type, args[1] is realmId, args[2] is contentId
		
		// With no clients registered, a finished, failed or invalid event instead dispatches the
		// next pending key through onContentChanged(false); progress and other events are dropped.
		int eventType = Integer.parseInt(args[0]);
		if(mClients.size() == 0){
			synchronized (this) {
				switch(eventType) {
				case MSG_DOWNLOAD_FAILED:
				case MSG_DOWNLOAD_FINISHED:
				case MSG_INVALID_API_CALL:
					onContentChanged(false);
					break;
				}
			}
			return;
		}

		try{
			int realmId = Integer.parseInt(args[1]);
			// The id is parsed as int; an id outside int range throws, is logged below, and no
			// message is sent.
			long contentId = Integer.parseInt(args[2]);
			DownloadUpdate downloadUpdate = new DownloadUpdate(realmId, contentId, eventType);
			
			if(MSG_PROGRESS_UPDATE == eventType){
				float downloadPercent = Float.parseFloat(args[3]);
				downloadUpdate.setDownloadPercent(downloadPercent);
			}
			else if(MSG_DOWNLOAD_FAILED == eventType || MSG_INVALID_API_CALL == eventType){
				downloadUpdate.setErrorCode(Integer.parseInt(args[3]));
				downloadUpdate.setMessage(args[4]);
			}
			else if(MSG_DOWNLOAD_FINISHED == eventType ){

			}
			else if(MSG_OUT_OF_SPACE == eventType ){
				downloadUpdate.setErrorCode(ISignalResultCodes.OUT_OF_MEMORY);
				downloadUpdate.setMessage("Out of memory exception");
			}
			synchronized (this) { // This method may be called from two separate threads. This is to prevent concurrent modification exceptions.
				Bundle b = new Bundle();
				b.putSerializable("SIG_DATA", downloadUpdate);
				Message outmsg = Message.obtain();
				outmsg.setData(b);
				outmsg.what = eventType;

				for(int i=0;i<mClients.size();i++){
					Messenger msgr = mClients.get(i);
					try {
						msgr.send(Message.obtain(outmsg));
					}
					catch (RemoteException e) {
						SignalLogger.e(TAG,"[sendMessagesToClients]Error sending updates to download listeners",e);
						// Stepping the index back keeps the next client from being skipped after
						// the removal.
						mClients.remove(i);  // If client is not reachable for some reason, remove it from the list of clients 
						i--;
					}
				}
			}
		}
		catch(Exception e){
			SignalLogger.e(TAG,e.getMessage());
		}
	}
	
	private class StartDownloadsTask extends AsyncTask<Boolean, String, String> {
	    @Override
	    protected String doInBackground(Boolean ... params) {
            SignalLogger.d(TAG, "Start Downloads in background");
            FileDownloadService.this.startDownloads(params[0]);
	        return null;
	    }
	}

    private class DownloadCmdTask extends AsyncTask<Long, String, String> {
        @Override
        protected String doInBackground(Long... params) {
            SignalLogger.d(TAG, "[DownloadCmdTask]Start DownloadCmdTask in background params[0] - " + params[0]);
            FileDownloadService.this.processDownloadCommand(params[0].intValue(), params[1]);
            return null;
        }
    }

	private class DownloadFileTask extends AsyncTask<Content, String, String> {

		public static final int DOWNLOADING = 0;
		public static final int PAUSED = 1;
		public static final int DELETED = 2;
		private int status;

		/**
		 * This method sets the status to be Paused
		 */
		public void pause(){
			status = PAUSED;
			// The shared counter is set to 0 rather than decremented, so with
			// maxSimultaneousDownloads at 1 the next startDownloads may begin another transfer
			// before this task's loop has exited.
			numDownloads = 0;
			SignalLogger.d(TAG,"[pause()]"+"numDownloads==="+numDownloads);
		}

		/**
		 * This method sets the status to be Deleted
		 */
		public void delete(){
			status = DELETED;
			numDownloads = 0;

			SignalLogger.d(TAG,"[pause()]"+"numDownloads==="+numDownloads);
		}

		/**
		 * Sets the download Status to be either downloading, downloaded or failed. 
		 * @param status - set the download status
		 * @param dlurl - fte url of the bundle
		 * @param content - object of Content
		 */
		private void setDownloadStatus(String status, URL dlurl, Content content){
			new AsyncSetStatus(status,dlurl,content);
		}

		/**
		 * This class is for putting the call to the setDownloadStatus method in another thread. This is done in order to prevent main thread from hanging up
		 */
		private class AsyncSetStatus implements Runnable {

			String status;
			URL url;
			Content content;

			public AsyncSetStatus(String status, URL dlurl ,Content content){
				this.status = status;
				this.url = dlurl;
				this.content = content;
				Thread t = new Thread(this, "AsyncSetStatus");
				t.start();
			}

			private void setDownloadStatus(){
				try{
					// The status string is sent as the command parameter and is also signed below
					// as subs, so both must be identical.
					String targetUrl = (url!=null ? url.toString() : content.getRealmURL()) + "&command="+status;
					lock.lock();
					long timestamp = getTimeStamp(content);
                    if(timestamp==-1) {
                        throw new Exception("Could not get fte timestamp, can't proceed with download");
                    }
                    // Both timestamp and nonce come from the FTE server, so the device clock plays
                    // no part in the signed request.
                    timestamp += 90000; // 90 seconds
					long nonce = getNonce(content);
                    if(nonce==-1) {
                        throw new Exception("Could not get nonce, can't proceed with download");
                    }
					URL url = new URL(targetUrl);
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
					connection.setRequestProperty("Timestamp", ""+timestamp);
					connection.setRequestProperty("Nonce", ""+nonce);
                    String userDeviceId = SignalSetup.getUserDeviceId(content.getRealmId());
                    if(userDeviceId==null || "".equals(userDeviceId)) {
                        throw new SignalException("Unable to get userDeviceId");
                    }
					connection.setRequestProperty("UserDeviceID", userDeviceId);
					String generatedSignature = signRequest(content.getRealmId(), userDeviceId, timestamp, content.getContentId(), nonce, status);
					connection.setRequestProperty("Authorization", "1:"+generatedSignature);
					connection.connect();
					connection.getResponseCode();
				}
				catch(Exception e){
					SignalLogger.e(TAG,"[setDownloadStatus]Exception==>",e);
				}finally{
					try{
						lock.unlock();
					}catch(Exception e){
						SignalLogger.e(TAG,"[setDownloadStatus]Exception whle releasing lock==>",e);
					}
				}
			}

			@Override
			public void run() {
				setDownloadStatus();
			}
		}

		/** 
		 * inputStream into a string text
		 * @param - is InputStream
		 * @return - the inputStream as a string 
		 * */
		String getStringFromInputStream( InputStream is) {

			String ret= null;
			if(is!=null){
				Writer writer = new StringWriter();
				BufferedReader reader = null;
				char[] buffer = new char[1024];
				try {
					reader = new BufferedReader( new InputStreamReader( is, "UTF-8" ));
					int n;
					while ( ( n = reader.read ( buffer ) ) != -1 ) writer.write ( buffer, 0, n );					
				}
				catch(Exception e) {
					SignalLogger.e(TAG,"[getStringFromInputStream]Exception occured==>",e);
				}
				finally {
					try{
						if(reader!=null)
							reader.close();
						is.close(); 
					}
					catch(Exception e){
						SignalLogger.e(TAG,"[getStringFromInputStream]Exception1 occured==>",e);
					}
				}

				ret = writer.toString();
			}
			return ret;
		}

		/**
		 * Executes an fte command and returns its response, retrying on failure
		 * @param content - Object of Content
		 * @param command - Command to be sent to FTE
		 * @return - returns the response body or null if the command failed
		 */
		String executeFTECommand(Content content, String command) {
			int failureCnt = 0;
			// The check is "<=", so a command is tried up to four times with no pause between
			// attempts.
			while(failureCnt<=MAX_RETRY_CNT){
				HttpURLConnection connection = null;
				try{
					String url = content.getRealmURL()+"&command="+command;
					URL dlurl = new URL(url);
					connection = (HttpURLConnection)dlurl.openConnection();
					// Redirects are not followed here, so a 3xx reply counts as a failed attempt.
					connection.setInstanceFollowRedirects(false);
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
					String userDeviceId = SignalSetup.getUserDeviceId(content.getRealmId());
                    if(userDeviceId==null || "".equals(userDeviceId)) {
                        throw new SignalException("Unable to get userDeviceId");
                    }
                    connection.setRequestProperty("UserDeviceID", userDeviceId);
					int responseCode = connection.getResponseCode();
					if(responseCode==HttpURLConnection.HTTP_OK){
						InputStream is = connection.getInputStream();  

						return getStringFromInputStream(is);				
					}
					failureCnt++;
				}
				catch(Exception e){
					SignalLogger.e(TAG,"[executeFTECommand]Exception occured==>",e);
					failureCnt++;
				}
				finally{
					try{
						// connection is null if building the URL failed; the resulting exception
						// is only logged.
						connection.disconnect();
					}
					catch(Exception e){
						SignalLogger.e(TAG,"[executeFTECommand]Exception occured while disconnect==>",e);
					}
				}

			}

			return null;
		}

		/**
		 * Requests a nonce from FTE
		 * @param content - Object of Content
		 * @return - returns the nonce or -1 if it could not be obtained
		 */
		long getNonce(Content content){
			String sNonce = executeFTECommand(content, "nonceRequest");
			if(sNonce != null) {
				// The body must be a bare decimal number; any other text throws
				// NumberFormatException to the caller.
				return Long.parseLong(sNonce);
			} else {
				// -1 is the failure value, so a real nonce of -1 would be taken as a failure.
				return -1;
			}
		}
		
		long getTimeStamp(Content content){
			String sTimestamp = executeFTECommand(content, "getFTECurrentTime");
			if(sTimestamp != null) {
				return Long.parseLong(sTimestamp);
			} else {
				return -1;
			}
		}

        String signRequest(int realmId, String udevid, long timestamp, long contentID, long nonce, String subs) throws InvalidKeyException, SignatureException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, IOException, SignalException {
            // Fields are concatenated with fixed separators and no escaping; e.g. device "D1",
            // timestamp 1000, content 42, subs "" and nonce 7 give "D1RI1000MA42GE7". The layout
            // must match what the server verifies.
            String message = udevid+"RI"+timestamp+"MA"+contentID+"GE"+subs+nonce;
            IRSAHelper rsaHelper = new RSAHelper();
            String signedMessage = rsaHelper.signWithDeviceSignaturePrivateKey(message);
            return signedMessage;
        }

		/**
		 * Start downloading the bundle
		 * This method downloads the bytes from FTE.  Marks the content as complete or incomplete appropriately. Also sets the error counter and 
		 * failure count and triggers download again if the error count is less than the retry count
		 */
		@Override
		protected String doInBackground(Content... args) {

			status = DOWNLOADING;
			URL downloadURL = null;
			Content content = args[0];
			long fileSizeInBytes = content.getSizeInBytes();
			long downloadedFileSize = 0;
			long contentID = content.getContentId();
			OutputStream outputStream = null;
			InputStream inputStream = null;
			boolean interrupted=false;
			MD5Helper md5 = new MD5Helper();
			String targetMD5 = content.getHashValue();
			WifiManager.WifiLock heldWifiLock = null;
			ContentDB contentDB = null;

			try{

				heldWifiLock = wifiLock;
				if(heldWifiLock!=null)
					heldWifiLock.acquire();
				// The shared lock is held through the server time and nonce requests, signing,
				// connecting and any redirect, and released before the byte copy; only one task or
				// status report negotiates with FTE at a time.
				lock.lock();

				String filename;
				File file;
				try {
					long timestamp = getTimeStamp(content);
	                if(timestamp==-1) {
	                    throw new Exception("Could not get fte timestamp, can't proceed with download");
	                }
					timestamp += 90000; // 90 seconds
	                long nonce = getNonce(content);
	                if(nonce==-1) {
	                    throw new SignalException("Could not get nonce, can't proceed with download");
	                }
					downloadURL = new URL(content.getRealmURL());
					HttpURLConnection connection = (HttpURLConnection) downloadURL.openConnection();
					connection.setInstanceFollowRedirects(false);
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
	                String userDeviceId = SignalSetup.getUserDeviceId(content.getRealmId());
	                if(userDeviceId==null || "".equals(userDeviceId)) {
	                    throw new SignalException("Unable to get userDeviceId");
	                }
	                connection.setRequestProperty("UserDeviceID", userDeviceId);
					connection.setRequestProperty("Timestamp", ""+timestamp);
					connection.setRequestProperty("Nonce", ""+nonce);
					// The download request itself is signed with an empty command string.
					String generatedSignature = signRequest(content.getRealmId(), userDeviceId, timestamp, contentID, nonce, "");
					connection.setRequestProperty("Authorization", "1:" + generatedSignature);


					filename = Utility.getContentPath(content.getRealmId(), content.getPublisherId() +"", content.getChannelName(), content.getTargetFolder().split(File.separator), content.getTargetFileName());
					file = new File(filename);

					SignalLogger.e(TAG,"[DownloadFileTask]filename==> "+filename);

					// make directories
					File parent = new File(file.getParent());
					parent.mkdirs();

					// An existing file leads to one of three cases: full size with matching MD5
					// means done; full size with a wrong MD5, or a keyed file whose header names
					// another content id, means delete and restart; anything else resumes from the
					// file's length.
					if (file.exists()) {

						contentDB = new ContentDB(getApplicationContext(), content.getRealmId());
						downloadedFileSize = file.length();
						md5.init(filename);

						if (downloadedFileSize == fileSizeInBytes) {
							String MD5 = md5.getMD5();
							SignalLogger.e(TAG,"[DownloadFileTask]: "+" ContentID: "+contentID+"filename: "+filename);
							if ( MD5.equalsIgnoreCase(targetMD5)){
								contentDB.updateContentStatusCode(contentID, "Downloaded");
								setDownloadStatus("downloaded",downloadURL,content);
								publishProgress(""+MSG_PROGRESS_UPDATE,""+content.getRealmId(),contentID+"",100+"");
								publishProgress(""+MSG_DOWNLOAD_FINISHED,""+content.getRealmId(),contentID+"");
								// This return also skips the StartDownloadsTask at the end of the
								// method; no request is sent for a file already complete and
								// verified on disk.
								return null;
							} else {
								downloadedFileSize = 0;
								md5 = new MD5Helper();
								SignalLogger.e(TAG,"[DownloadFileTask]deleting file ==> "+filename);
								file.delete();
							}
						} else if(content.isRequiresKey() && content.getContentId()!=contentDB.getContentIDFromHeader(filename)) {
							downloadedFileSize = 0;
							md5 = new MD5Helper();
							SignalLogger.e(TAG, "[DownloadFileTask]deleting file ==> same filename but different Content-id"+filename);
							
							file.delete();
						} else {
							// Resume the partial download
							SignalLogger.e(TAG, "[DownloadFileTask]downloaded file size ==> " +file.length());
							connection.addRequestProperty("Range", "bytes=" + file.length() + "-");
						}
					}// if

					// This check must follow the deletes above: a deleted file gets a fresh stream
					// and no Range header, a kept one is appended to.
					if (file.exists()) {
						outputStream = new FileOutputStream(filename, true); // append
					} else {
						outputStream = new FileOutputStream(filename);
					}// else

					// The first progress value is an integer percent, e.g. 5242880 of 10485760
					// bytes gives 50. A size of 0 throws ArithmeticException here and is handled
					// as a failed attempt.
					publishProgress(""+MSG_PROGRESS_UPDATE,""+content.getRealmId(),contentID+"",((int)(downloadedFileSize*100/fileSizeInBytes))+"");
					connection.connect();
					
					// Follow a 302 redirect manually, passing on the range given by the server
					if(connection.getResponseCode() == 302){
						String location = connection.getHeaderField("Location");
						String redirectRange = connection.getHeaderField("RedirectRange");
						URL url = new URL(location);
						connection = (HttpURLConnection) url.openConnection();
						connection.setInstanceFollowRedirects(false);
						connection.setReadTimeout(10000);
						connection.setConnectTimeout(10000);
						connection.setRequestProperty("Range", redirectRange);
						connection.connect();
					}

					if (connection.getResponseCode() / 100 != 2)  
					{
						SignalLogger.e(TAG,"[DownloadFileTask]Error Response Code: "+connection.getResponseCode());
						// A local file longer than the expected size cannot be resumed, so it is
						// removed and the next attempt starts from zero.
						if (file.length() > content.getSizeInBytes())
							file.delete();

						throw new SignalException("bad download response code : " + connection.getResponseCode());
					}
					// if

					inputStream = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
					// The status report runs on a new thread that blocks on the shared lock until
					// this task releases it below, so the "downloading" request goes out only
					// after setup has finished.
					setDownloadStatus("downloading",downloadURL,content);
				}
				finally {
					lock.unlock();
					if(contentDB!=null)
						contentDB.cleanup();
				}

				byte data[] = new byte[BUFFER_SIZE];
				float dataUpdates = 0;

				int count = 0;
				int responseTotal = 0;
				WifiManager wifimanager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
				// The status flag is checked before every read, so a pause or delete takes effect
				// only after the current read returns, which can take up to the 10 second read
				// timeout.
				while (status == DOWNLOADING && inputStream!=null && (count = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {

					// prefChanged is set only when Wi-Fi-only is switched on. isWifiEnabled
					// reports the radio state, not a connection. If a usable network remains, the
					// copy continues.
					if(prefChanged || (myprefs.getWifiPref() && !wifimanager.isWifiEnabled())){
						prefChanged=false;
						if(!isNetworkAvailable(false)){
							// The content is put back in the queue before the throw, so the retry
							// path below finds it already present and does not add it twice.
							synchronized (FileDownloadService.this) {
								if(!checkForQueuedContentExistence(content.getRealmId(),content.getContentId())){ // If content is not already in queue put it back in the queue
									contentQueuedForDownload.add(content);								
								}
							}
							throw new SignalException("File download not completed due to Preference Change");
						}
					}
					downloadedFileSize +=count;

					responseTotal +=count;

					float percentagedownload = downloadedFileSize*100.0f/(float)fileSizeInBytes;


					// A progress message goes out after each 307200 new bytes; with full 128 KB
					// reads that is one update per three reads.
					if((downloadedFileSize - dataUpdates)>300.0f*1024.0f){ // Send updates for every 300 KB downloaded
						publishProgress(""+MSG_PROGRESS_UPDATE,""+content.getRealmId(),contentID+"",percentagedownload+"");
						dataUpdates = downloadedFileSize;
					}

					md5.update(data, 0, count);

					outputStream.write(data, 0, count);
				}// while

				contentDB = new ContentDB(getApplicationContext(), content.getRealmId());

				if (status == PAUSED){
					SignalLogger.d(TAG,"[DownloadFileTask]Pause detected and pipe broken ==>"+contentID);
					try{
						inputStream.close();
					}
					catch(Exception e){						
					}

					try{
						outputStream.close();
					}
					catch(Exception e){						    	
					}

					try{
						Content latestContent = contentDB.getContentObjForInternalUse(contentID);
						if ((latestContent != null) && (!latestContent.getStatusCode().equals("RemoteDelete")) && (!latestContent.getStatusCode().equals("Revoked"))) {
							contentDB.updateContentStatusCode(contentID, "Paused"); 
						}// if
					}
					catch(Exception e) {
						SignalLogger.e(TAG,"[DownloadFileTask]Error Pausing",e);			    	
					}
					// Returning here skips the StartDownloadsTask at the end of this method, so a
					// pause does not advance the queue; the finally block still closes the streams
					// and sets numDownloads to 0.
					return null;
				}// if
				else if (status == DELETED){
					SignalLogger.d(TAG,"[DownloadFileTask]Delete detected and pipe broken ==>"+contentID);
					try{
						inputStream.close();
					}
					catch(Exception e){						    	
					}

					try{
						outputStream.close();
					}
					catch(Exception e){						    	
					}


					try{
						ContentHelper helper = new ContentHelper(content.getRealmId());
						helper.deleteContent(contentID);
					}
					catch(Exception e) {
						SignalLogger.e(TAG,"[DownloadFileTask]Error Deleting",e);			    	
					}

					// Like the pause branch, this return does not start the next queued download.
					return null;
				}// if
				else{

					if(outputStream!=null){
						outputStream.flush();
					}

					// Fewer bytes than expected means the stream ended early; the content is
					// requeued and the attempt counts as an error.
					if (downloadedFileSize >= fileSizeInBytes) {

						String MD5 = md5.getMD5();
						SignalLogger.d(TAG,"MD5: " + MD5+" ContentID: "+contentID+"filename: "+filename);

						if (MD5.equalsIgnoreCase(targetMD5)) {

							contentDB.updateContentStatusCode(contentID, "Downloaded");
							setDownloadStatus("downloaded",downloadURL, content);
							publishProgress(""+MSG_DOWNLOAD_FINISHED,""+content.getRealmId(),contentID+"");
						} // if
						else {

							// The mismatch count is stored in the DB, so it survives requeueing;
							// the second mismatch ends retries via MAX_BAD_MD5.
							contentDB.incrementMd5ErrorCount(contentID); // Increment the bad md5 error counter in the DB
							SignalLogger.e(TAG,"[DownloadFileTask]deleting file==> "+filename);
							file.delete();
							throw new SignalException("MD5 doesn't match. Result: "+MD5+" Target: "+targetMD5);
						} // else
					} // if
					else {

						synchronized (FileDownloadService.this) {
							if(!checkForQueuedContentExistence(content.getRealmId(),content.getContentId())){ // If content is not already in queue put it back in the queue
								contentQueuedForDownload.add(content);						
							}
						}

						throw new SignalException("File download not completed due to previous errors");
					} // else
				} // else
			} // try
			catch (Exception e) {
				SignalLogger.e(TAG,"[DownloadFileTask]Error occured (doInBackground), now setting db to download pending for contentID:"+contentID,e);

				interrupted = true;
				if(contentDB==null){
					try {
						contentDB = new ContentDB(getApplicationContext(), content.getRealmId());
					} catch (SignalException e1) {
						SignalLogger.e(TAG,"[DownloadFileTask]Error occured, could not get ContentDB: "+e1.getMessage());
					}
				}
			} // catch

			finally {
				// Every exit from the task, success, pause, delete or failure, clears the counter,
				// which lets startDownloads start the next item.
				numDownloads=0;
				try{
					if(heldWifiLock!=null)
						heldWifiLock.release();
					inputStream.close();
				}
				catch(Exception e){						    	
				}
				try{
					outputStream.close();
				}
				catch(Exception e){						    	
				}

				if (interrupted == true) {

					try{
						// contentDB can still be null here if it could not be created; the
						// resulting exception is logged by the catch below.
						long badMd5Counter = contentDB.getMd5ErrorCount(contentID);
						long errorCount = content.getErrorCount();
						// The retry rule uses errorCount from the in-memory Content, which starts
						// at 0 when queued and is checked before the increment. With MAX_DL_ERRORS
						// at 10 that allows requeues for counts 0 to 10, eleven in all, while
						// fewer than 2 MD5 mismatches are recorded.
						if(badMd5Counter<MAX_BAD_MD5 && errorCount<=MAX_DL_ERRORS){ //If download of content failed due to error, and error count is less than retry count put it back in the queue									
							contentDB.updateContentStatusCode(contentID, "Download Pending");
							content.setErrorCount(content.getErrorCount() + 1);
							SignalLogger.e(TAG,"[DownloadFileTask]Retry Cnt : " + errorCount + " for contentId : " + content.getContentId());
							synchronized (FileDownloadService.this) {
								if(!checkForQueuedContentExistence(content.getRealmId(),content.getContentId())){ // If content is not already in queue put it back in the queue
									contentQueuedForDownload.add(content);
								}
							}
						}
						else{

							// Once retries are used up the status still goes back to Download
							// Pending; the server is told "failed" and clients get error 603
							// unless the content was deleted.
							contentDB.updateContentStatusCode(contentID, "Download Pending");
							setDownloadStatus("failed",downloadURL,content);
							if(status !=DELETED){
								publishProgress(""+MSG_DOWNLOAD_FAILED,""+content.getRealmId(),contentID+"","603","Too many download failures.Marking the content as failed.");
							}
						}
					}
					catch (Exception e1){
						SignalLogger.e(TAG,"[DownloadFileTask]Error occured in finally when setting status to download pending for contentId: "+contentID,e1);					    	
					}
					finally {
						if(contentDB!=null)
							contentDB.cleanup();
					}
				}
				else if(contentDB!=null) {
					contentDB.cleanup();
				}
			}
			// After a finished or failed transfer the next queued item is started from a fresh
			// background task.
			StartDownloadsTask startDownloadsTask = new StartDownloadsTask();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startDownloadsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
			} else {
				startDownloadsTask.execute(false);
			}
			return null;
		}// doInBackground

		/**
		 * It is responsible for broadcasting the downloadProgress , downloadComplete and downloadFailed messages
		 * @param args
		 */
		@Override
		protected void onProgressUpdate(String... args) {
			sendMessagesToClients(args); // All messages are handled here
		}

	}// class

	@Override
	public void onContentChanged(boolean isApp) {
		SignalLogger.d(TAG,"[onContentChanged]==>Started");
		// All Download Pending items are collected, but only the first key is dispatched per call;
		// the rest wait for a later call, which comes from sendMessagesToClients when no client is
		// registered.
		if(isApp){
			ContentHelper contentHelper = new ContentHelper();
			List<Content> contentList = contentHelper.getContentForServiceWithStatusDownloadPending();
			if (contentList != null) {
				for (Content content : contentList) {
					String key = content.getRealmId()+"_"+content.getContentId();
					if(!contentIdList.contains(key)) {
						contentIdList.add(key);// Add the realmId_contentId to the list of new downloads
					}
				}
			}
		}
		if(contentIdList!=null && contentIdList.size()>0){
			Message msg = Message.obtain(null, MSG_DOWNLOAD);
			String[] args = contentIdList.get(0).split("_");
	        // Keys have the form realmId_contentId, and both parts must fit in an int.
	        msg.arg1 = Integer.parseInt(args[0]);
			msg.arg2 = Integer.parseInt(args[1]);
			contentIdList.remove(0);
			incomingHandler.sendMessage(msg);
			
		}
		SignalLogger.d(TAG,"[onContentChanged]==>End");
	}

	@Override
	public void onPrefsChanged(String prefName) {
		// Turning Wi-Fi-only off does not set the flag; running downloads are only rechecked when
		// it is turned on.
		if(prefName.equals("wifiOnly") && myprefs.getWifiPref()){
			prefChanged=true;
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	private boolean checkSpace(long fileSize){

		StatFs stats = new StatFs(StorageHelper.getCurrentContentFolder(getApplicationContext()));
		long availableBlocks = stats.getAvailableBlocks();
		long blockSizeInBytes = stats.getBlockSize();
		// Both values are already long, so the product does not overflow int on large volumes.
		long freeSpaceInBytes = availableBlocks * blockSizeInBytes; // Number of free bytes that are available on the file system
		long spaceToBeoccupied = fileSize; //Number of bytes that will be occupied by the content being downloaded in bytes 

		// 209715200 is 200 * 1024 * 1024. E.g. 1 GB free and a 900 MB file leave about 124 MB, so
		// the download is refused. The full size is counted even when a partial file exists.
		return (freeSpaceInBytes-spaceToBeoccupied)>209715200F; // Reserve 200MB
	}


	/**
	 * Returns the size in bytes of the contents that are in the Downloading state
	 * @return totalSize - total download size in bytes
	 */
	private long getCurrentDownloadSize() {
		long totalSize = 0;
		ContentDB contentDB = null;
		try {
			contentDB = new ContentDB(getApplicationContext(), -1);
			List<Content> currentDownloads = contentDB.getContentWithStatus("Downloading");
			if (currentDownloads == null) {
				return 0;
			}
			for (Content d : currentDownloads) {
				totalSize += d.getSizeInBytes();
			}
		}
		catch (SignalException e) {
			SignalLogger.e(TAG, "[getCurrentDownloadSize]Error occured, could not get ContentDB: " + e.getMessage());
		}
		finally {
			if(contentDB!=null)
				contentDB.cleanup();
		}
		return totalSize;
	}

}// class
