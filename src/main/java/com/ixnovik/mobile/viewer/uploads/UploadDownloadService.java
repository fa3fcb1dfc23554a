/*
 * Runs queued upload and download jobs one at a time for bound clients, reporting progress, errors
 * and completion to their remote callbacks and, for downloads, a status-bar notification. onBind
 * hands out one of two binders by intent action, and both append to uploadDownloadList and
 * connParamsList. Those two lists must stay index-aligned, because each task reads element 0 of
 * both. processNextOperation starts an UploadDownloadTask only when processInProgress is false and
 * the queue is non-empty; onPostExecute or onCancelled removes the finished entry, clears the flag
 * and calls processNextOperation again, which chains the queue. Uploads stream multipart bodies
 * through CustomMultiPartEntity and CountingOutputStream to drive progress, while downloads copy
 * the response body into a file whose name genarateFilePath makes unique.
 */
package com.ixnovik.mobile.viewer.uploads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.ixnovik.mobile.viewer.android.R;
import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;
import com.ixnovik.mobile.viewer.client.IQumuClient;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.DefaultHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.good.GoodHttpClientCreator;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger.LogLevel;
import com.ixnovik.mobile.viewer.rest.network.QUOAuthParams;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUAssetInfo;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUMediumType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

public class UploadDownloadService extends Service{
	
	public static final String SERVICE_NAME = "com.ixnovik.mobile.viewer.uploads.UploadDownloadService";
	
	public static final String INTENT_UPLOAD_SERVICE = "com.ixnovik.mobile.viewer.uploads.UPLOADS";
	
	public static final String INTENT_DOWNLOAD_SERVICE = "com.ixnovik.mobile.viewer.uploads.DOWNLOADS";
	
	/**
	 * Operation codes kept in DataInfo's type. A task starts as UPLOAD or DOWNLOAD, and the upload
	 * steps switch the type to THUMBNAIL or VIDEO while each part is sent. updateProgress, onError
	 * and operationComplete send every non-DOWNLOAD type to the upload callbacks.
	 */
	public static final int OPERATION_TYPE_UPLOAD = 230;
	
	public static final int OPERATION_TYPE_DOWNLOAD = 231;
	
	public static final int OPERATION_TYPE_UPLOAD_THUMBNAIL = 232;
	
	public static final int OPERATION_TYPE_UPLOAD_VIDEO = 233;
	
	/**
	 * Error code that onCancelled passes to onError when a running task is cancelled through
	 * cancel(true).
	 */
	public static final int ERROR_USER_CANCELLED =  -555;
	
    /**
     * Shared across tasks and post-incremented in processNextOperation, so the first task posts
     * notifications under id 1, the next under 2, and so on; each task's updates replace only its
     * own notification.
     */
    private static int NOTIFICATION_ID = 1;
    
	/**
	 * The task most recently started from the handler. Both cancel methods compare its dataInfo
	 * identifier with the requested one to decide whether to cancel it or to prune the queue.
	 * Until the first post runs it is null.
	 */
	private UploadDownloadTask uploadDownloadTask;
	
	public UploadDownloadService() {
	}
	
	/**
	 * Clients registered through the upload binder. RemoteCallbackList drops callbacks whose
	 * process has died, and broadcasts over it happen only inside handler runnables.
	 */
	final RemoteCallbackList<UploadCallBacks> mUploadCallbacks = new RemoteCallbackList<UploadCallBacks>();
	
	final RemoteCallbackList<DownloadCallBacks> mDownloadCallbacks = new RemoteCallbackList<DownloadCallBacks>();
	
	/**
	 * Pending jobs, each an UploadData or a DownloadData. The head is the job being run; it stays
	 * in the list until the task finishes or is cancelled.
	 */
	private ArrayList<Object> uploadDownloadList = new ArrayList<Object>();
	
	/**
	 * Connection parameters paired by index with uploadDownloadList. Every add and remove must
	 * touch both lists at the same position.
	 */
	private ArrayList<ConnectionParams> connParamsList = new ArrayList<ConnectionParams>();
	
	/**
	 * Volatile because binder threads read it without holding the service lock before deciding
	 * whether to call processNextOperation.
	 */
	private volatile boolean processInProgress = false;
	
	private NotificationManager mNotificationManager;
	
	 private Context mContext = null;
	 
	 private String TAG = "UploadDownloadService";


	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the service object. Every use in this class is a post of a Runnable; handleMessage
	 * does nothing beyond the default.
	 */
	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	 public void onCreate() {
	     super.onCreate();
	     mContext = this;
	     mNotificationManager =
	    	    (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
	     // Replaces the lists made by the field initializers, so a new service instance always
	     // starts with an empty queue.
	     uploadDownloadList = new ArrayList<Object>();
	     connParamsList = new ArrayList<ConnectionParams>();
	     
	 }
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind, rather than onBind, when a client binds
		// again after all have unbound.
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The action chosen by the client selects the interface. Any action other than the two
		// constants yields null, and that bind then receives no binder.
		if (intent.getAction().equals(INTENT_UPLOAD_SERVICE))
			return mUploadBinder;
		else if (intent.getAction().equals(INTENT_DOWNLOAD_SERVICE))
			return mDownloadBinder;
		else
			return null;
	}
	
	private final IUpload.Stub mUploadBinder = new IUpload.Stub() {

		@Override
		public void registerCallback(UploadCallBacks callback)
				throws RemoteException {
			if (callback != null) {
				mUploadCallbacks.register(callback);
			} 
		}

		@Override
		public void unRegisterCallback(UploadCallBacks callback)
				throws RemoteException {
			if (callback != null) {
				mUploadCallbacks.unregister(callback);
			} 
			
		}
		

		// Called on a binder thread. Both adds happen under the service lock in the same order, so
		// the job and its connection parameters land at the same index. The job starts at once
		// only if nothing is running.
		@Override
		public void uploadVideo(UploadData uploadData,
				ConnectionParams connParams) throws RemoteException {
			synchronized (UploadDownloadService.this) {
				uploadDownloadList.add(uploadData);
				connParamsList.add(connParams);
			}
			if(!processInProgress) {
				processNextOperation();
			} 
			
		}

		@Override
		public void cancelUpload(String uploadIdentifier)
				throws RemoteException {
			
			// Case 1 covers no running task, or a task for another identifier: the job is still
			// queued, so the first queued UploadData with a case-insensitively equal identifier is
			// dropped. Case 2 covers the running task itself.
			if(uploadDownloadTask == null || !uploadDownloadTask.dataInfo.getIdentifier().equalsIgnoreCase(uploadIdentifier)) {
				Iterator<Object> listiterator = uploadDownloadList.iterator();
				while(listiterator.hasNext()) {
					Object task = listiterator.next();
					if(task instanceof UploadData) {
						UploadData data = (UploadData) task;
						if(data.getIdentifier().equalsIgnoreCase(uploadIdentifier)) {
							// The index is read before listiterator.remove(). Swapping the two
							// calls would shift the list and remove the wrong connection
							// parameters.
							connParamsList.remove(uploadDownloadList.indexOf(task));
							listiterator.remove();
							break;
						}
					}
				}
			}
			
			else if(uploadDownloadTask.dataInfo.getIdentifier().equalsIgnoreCase(uploadIdentifier)) {
				// doInBackground checks this flag before saveEgcUpload, so metadata is not saved
				// for a cancelled upload. cancel(true) interrupts the worker and makes AsyncTask
				// call onCancelled instead of onPostExecute.
				uploadDownloadTask.isCancelled = true;
				uploadDownloadTask.cancel(true);
				// Clearing the flag here means a processNextOperation call made before onCancelled
				// runs is not blocked by the cancelled task.
				processInProgress = false;
				Iterator<Object> listiterator = uploadDownloadList.iterator();
				while(listiterator.hasNext()) {
					Object task = listiterator.next();
					if(task instanceof UploadData) {
						UploadData data = (UploadData) task;
						if(data.getIdentifier().equalsIgnoreCase(uploadIdentifier)) {
							listiterator.remove();
							break;
						}
					}
				}
			}
			
		}
	};
	
	private final IDownload.Stub mDownloadBinder =  new IDownload.Stub() {

		@Override
		public void registerCallback(DownloadCallBacks callback)
				throws RemoteException {
			if (callback != null) {
				mDownloadCallbacks.register(callback);
			} 
			
		}

		@Override
		public void unRegisterCallback(DownloadCallBacks callback)
				throws RemoteException {
			if (callback != null) {
				mDownloadCallbacks.unregister(callback);
			} 
			
		}

		// Same queuing as uploadVideo, with a DownloadData as the job.
		@Override
		public void downloadAttachment(DownloadData downloadData,
				ConnectionParams connParams) throws RemoteException {
			synchronized (UploadDownloadService.this) {
				uploadDownloadList.add(downloadData);
				connParamsList.add(connParams);
			}
			if(!processInProgress) {
				processNextOperation();
			} 
			
		}

		@Override
		public void cancelDownload(String downloadIdentifier)
				throws RemoteException {
			
			// Queued downloads are removed together with their paired connection parameters. A
			// running download is only cancelled here; onCancelled later removes its queue entry
			// and advances the queue.
			if(uploadDownloadTask == null || !uploadDownloadTask.dataInfo.getIdentifier().equalsIgnoreCase(downloadIdentifier)) {
				Iterator<Object> listiterator = uploadDownloadList.iterator();
				while(listiterator.hasNext()) {
					Object task = listiterator.next();
					if(task instanceof DownloadData) {
						DownloadData data = (DownloadData) task;
						if(data.getIdentifier().equalsIgnoreCase(downloadIdentifier)) {
							connParamsList.remove(uploadDownloadList.indexOf(task));
							listiterator.remove();
							break;
						}
					}
				}
			}
			
			else if(uploadDownloadTask.dataInfo.getIdentifier().equalsIgnoreCase(downloadIdentifier)) {
				uploadDownloadTask.cancel(true);
			} 
			
		}
	};
	
	/**
	 * Synchronized so that callers on binder threads and on the handler thread cannot start two
	 * tasks at once. The flag is set before the post, so every later call returns without effect
	 * until the task clears it. An empty queue leaves the flag false.
	 */
	private synchronized void processNextOperation() {
		QUSDKLoggger.printLog(LogLevel.LOG_INFO, TAG, "processNextOperation:::"+" uploadDownloadList" + uploadDownloadList.size()+" processInProgress >>"+processInProgress);
		if(!processInProgress && !uploadDownloadList.isEmpty()) {
			processInProgress = true;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The task is created and executed inside the handler runnable, on the
					// handler's thread, using the executor returned by Utility.getAsyncExecutor.
					// The constructor reads the head of both lists at this moment.
					uploadDownloadTask = (UploadDownloadTask) new UploadDownloadTask(NOTIFICATION_ID++).executeOnExecutor(Utility.getAsyncExecutor());
					
				}
			});
			
		}
		
		
	}
	
	/**
	 * Runs the job at the head of the queue. The String result is the upload id, or "200" for a
	 * download, on success and null on failure, and onPostExecute maps it to status 200 or -111.
	 */
	public class UploadDownloadTask extends AsyncTask<Void, Integer, String> {
		
		/**
		 * Byte counters written by the transfer listeners on the worker thread and read to work
		 * out progress percentages.
		 */
		long totalSize, downloadedBytes=0;
		float prevUpdate = 0;
		IQumuClient qumuClient = null;
		PendingIntent pendingIntent = null;
		private String webCookie = null;
		/**
		 * Set by cancelUpload for the running task; doInBackground reads it before saving upload
		 * metadata.
		 */
		boolean isCancelled = false;
		int notificationId;
		ConnectionParams connParams;
		DataInfo dataInfo;
		int operationType;
		UploadData uploadData;
		DownloadData downloadData;
		
		/**
		 * Only reads element 0 of each list; removal waits until the task ends. An UploadData
		 * makes an upload. Any other non-null job is cast to DownloadData; then the target path is
		 * resolved (directories are created on this thread) and a one-shot PendingIntent is built
		 * to open the finished file.
		 */
		public UploadDownloadTask(int notificationId) {
			this.notificationId = notificationId;
			connParams = connParamsList.get(0);
			webCookie = connParams.getCookieList();
			Object data = uploadDownloadList.get(0);
			if(data != null) {
				if (data instanceof UploadData) {
					QUSDKLoggger.printLog(LogLevel.LOG_INFO, TAG, "UploadDownloadTask:::UploadData --> data "+ ((UploadData)data).getEgcUploadDTO());
					operationType = OPERATION_TYPE_UPLOAD;
			        uploadData = (UploadData)data;
					dataInfo = new DataInfo(operationType, uploadData.getIdentifier(),uploadData.getPhotoPath(), uploadData.getEgcUploadDTO().getTitle());
			    } else { 
			    	QUSDKLoggger.printLog(LogLevel.LOG_INFO, TAG, "UploadDownloadTask:::DownloadData --> data "+ ((DownloadData)data).getFilePath());
			    	operationType = OPERATION_TYPE_DOWNLOAD;
			    	downloadData = (DownloadData)data;
			    	// Used both as the file the download writes and as the path in DataInfo, so
			    	// listeners see the de-duplicated name.
			    	String filePath = genarateFilePath(downloadData.getFilePath());
			    	
			    	dataInfo = new DataInfo(operationType, downloadData.getIdentifier(),filePath, null);
			    	PendingIntent pendingIntent1 = downloadData.getPendingIntent();
			    	
			    	Uri url = Uri.fromFile(new File(filePath)); 
			    	Intent intent = openFile(UploadDownloadService.this, new File(filePath));
			    	
			    	// Request code 0 with FLAG_ONE_SHOT. displayNotification attaches this intent
			    	// only when progress reaches 100, so tapping the completed notification opens
			    	// the file through openFile's ACTION_VIEW intent.
			    	this.pendingIntent = PendingIntent.getActivity(UploadDownloadService.this, 0,
						    intent, PendingIntent.FLAG_ONE_SHOT);
			    }
			}
		}
		
		/**
		 * Builds the full target path. Example: "movie.mp4" has no slash, so it becomes the
		 * external storage directory plus "/Download/movie.mp4", and idx is recomputed at the last
		 * slash. If that file exists, "movie-1.mp4", "movie-2.mp4" and so on are tried until a
		 * free name is found.
		 */
		private String genarateFilePath(String filePath) {
			int idx = filePath.lastIndexOf("/");
			if(idx == -1) {
				filePath = Environment.getExternalStorageDirectory() + "/Download/" + filePath;
				idx = filePath.lastIndexOf("/");
			}
			
			// rawPath keeps the trailing slash, so rawPath+fileName is a valid path, and mkdirs
			// makes sure the directory exists before the file is written.
			String rawPath = filePath.substring(0,idx+1);
			new File(rawPath).mkdirs();
			
			String fileName = filePath.substring(idx+1);
			int start = fileName.lastIndexOf(".");
			// Only names with a dot after their first character are de-duplicated. "README" or
			// ".hidden" comes back unchanged even when a file by that name exists. For "a.b.mp4"
			// the split is "a.b" and ".mp4".
			if(start>0) {
				String forInc = fileName.substring(0,start);
				String ext = fileName.substring(start);
				File file = new File(rawPath,fileName);
				int increment = 1;
				while(file.exists()) {
					fileName = forInc+"-"+(increment++)+ext;
					file = new File(rawPath,fileName);
				}
			}
			return rawPath+fileName;
		}

		@Override
		protected void onPreExecute() {
			processInProgress = true;
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the thread that executed the task. The notification changes only for
			// downloads, while the callbacks get every update.
			displayNotification(dataInfo, progress[0],pendingIntent);
			updateProgress(progress[0], dataInfo);
		}
		

		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpClient = null;
			
			// For uploads, getClient must run first: it builds the HTTP client and also creates
			// and logs in qumuClient, which saveEgcUpload needs later.
			if(operationType == OPERATION_TYPE_UPLOAD) {
				httpClient = getClient(connParams);
				try {

		            IQUConfigManager qusdkConfig = QUConfigManager.getInstance(mContext);
					// For VCC_ONYX, each asset goes to its own endpoint and the local identifier
					// is the result, with no saveEgcUpload call. Otherwise the thumbnail and the
					// video go to the base URL first, and saveEgcUpload then sends the DTO with
					// the file ids they returned.
					if(qusdkConfig.getVCCVersion() == QUVCCVersion.VCC_ONYX){
						uploadAsset(httpClient);

						dataInfo.setType(OPERATION_TYPE_UPLOAD);
						dataInfo.setDescription(uploadData.getEgcUploadDTO().getTitle());
						return uploadData.getIdentifier();
					} else {
						uploadThumbnail(httpClient);
						uploadVideo(httpClient);
						// Resets the type from the THUMBNAIL/VIDEO step code to UPLOAD, so the
						// completion callback and the notification check see the overall
						// operation.
						dataInfo.setType(OPERATION_TYPE_UPLOAD);
						dataInfo.setDescription(uploadData.getEgcUploadDTO().getTitle());
						// Read through the service's reference, which is this task while it is the
						// current one.
						if(uploadDownloadTask.isCancelled) {
							return null;
						}
						ServerResponse<String> saveEgcUpload = qumuClient.saveEgcUpload(uploadData.getEgcUploadDTO());
						// A null ServerResponse falls through to the final return null and counts
						// as a failure, like an unsuccessful one.
						if(saveEgcUpload != null) {
							if(saveEgcUpload.isSuccess()) {
								QUSDKLoggger.printLog(LogLevel.LOG_INFO, UploadDownloadService.class.getName(), "saveEgcUpload:::"+saveEgcUpload.getResult());
								return saveEgcUpload.getResult();
							} else {
								QUSDKLoggger.printLog(LogLevel.LOG_INFO, UploadDownloadService.class.getName(), "saveEgcUpload:::"+" getErrorCode"+saveEgcUpload.getErrorCode());
								return null;
							}
						}
					}
				} catch (Exception e) {
					// Any exception during login, transfer or save is logged and turned into a
					// null result, which onPostExecute reports as failure code -111.
					QUSDKLoggger.printLog(LogLevel.LOG_ERROR, UploadDownloadService.class.getName(), "Exception in background Upload:::",e);
				}
				return null;
			} else { //download
				// Download success is the string "200". Any exception from downloadAttachment,
				// including a non-200 status, becomes null.
				String result = "200";
				try {
					downloadAttachment(downloadData.getVideoPath(),dataInfo.getFilePath());
				} catch (Exception e) {
					result= null;
				}
				return result;
			}
		}

		/**
		 * Posts the video as a single multipart part named "file", typed video/mp4, to the base
		 * URL plus "uploadService.vp". The trimmed response body is stored as the DTO's video file
		 * id. With no video path nothing is sent and the DTO is unchanged.
		 */
		private void uploadVideo(HttpClient httpClient)
				throws ClientProtocolException, IOException {
			HttpResponse videoResponse;
			HttpEntity videoResponseEntity;
			CustomMultiPartEntity reqEntity;
			File imageFile;
			HttpPost httppost = new HttpPost(connParams.getBaseUrl()+"uploadService.vp");
			// The connection's cookie string goes out in both Cookie and Cookie2 headers, but only
			// when it is non-empty.
			if( webCookie != null && !webCookie.equalsIgnoreCase("")){
		        httppost.addHeader("Cookie",webCookie);
		        httppost.addHeader("Cookie2",webCookie);
		    }
			// When forwarding is enabled, X-Forwarded-For comes from the "TXT_RECORD" shared
			// preference, with the literal shown as its default.
			if(CustomConstants.isForwardSupported) {
		         SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx);
		         httppost.addHeader("X-Forwarded-For", 
		            sharedPrefs.getString("TXT_RECORD", "9.1.0.0"));
			}
			if(uploadData.getVideoPath() != null) {
				dataInfo.setType(OPERATION_TYPE_UPLOAD_VIDEO);
				dataInfo.setDescription(uploadData.getEgcUploadDTO().getTitle());
				// Counters are reset so the video's percentage is not skewed by bytes counted
				// during the thumbnail upload.
				downloadedBytes = totalSize = 0;
				prevUpdate = 0;
				reqEntity = new CustomMultiPartEntity(new ProgressListener() {
		            @Override
		            public void transferred(long num) {
		            	downloadedBytes = num;
		            	// Publishes when more than 300 KB (307,200 bytes) has been written since
		            	// the last publish, or when the count reaches totalSize. Example: with
		            	// totalSize 1,000,000, a cumulative 310,000 publishes (int)(0.31*100) =
		            	// 31, and the next publish needs more than 617,200.
		            	if(downloadedBytes-prevUpdate > 300* 1024 || downloadedBytes == totalSize){
		            		int percentDownloaded = (int) (((float)downloadedBytes / totalSize) * 100);
		            		publishProgress(percentDownloaded);
		            		prevUpdate = downloadedBytes;
		            	}
		            }
				});
				imageFile = new File(uploadData.getVideoPath());
				reqEntity.addPart("file", new FileBody(imageFile, "video/mp4"));
				// Read after the part is added, so it is the full multipart length including
				// boundaries. The final cumulative write count therefore equals it, which triggers
				// the 100% publish.
				totalSize = reqEntity.getContentLength();
				httppost.setEntity(reqEntity);
				// execute calls the entity's writeTo on this worker thread, so the listener above
				// fires synchronously during this call.
				videoResponse = httpClient.execute(httppost, AbstractHttpClientCreator.getHttpContext());
				QUSDKLoggger.printLog(LogLevel.LOG_INFO, UploadDownloadService.class.getName(), "uploadVideo=====>:::"+ "videoResponse :"+(videoResponse!=null?videoResponse.getStatusLine():"is null"));
				videoResponseEntity =  videoResponse.getEntity();
				String temp = EntityUtils.toString(videoResponseEntity).trim();
				uploadData.getEgcUploadDTO().setVideoFileId(temp);
			}
		}

		/**
		 * Same request shape as uploadVideo, but for the photo path with type image/jpg. The
		 * description becomes the thumbnail string resource, and the response body becomes the
		 * thumbnail file id.
		 */
		private void uploadThumbnail(HttpClient httpClient)
				throws ClientProtocolException, IOException {
			HttpResponse photoResponse;
			HttpEntity photoResponseEntity;
			CustomMultiPartEntity reqEntity;
			File imageFile;
			HttpPost httppost = new HttpPost(connParams.getBaseUrl()+"uploadService.vp");
			
			if( webCookie != null && !webCookie.equalsIgnoreCase("")){
		         httppost.addHeader("Cookie",webCookie);
		         httppost.addHeader("Cookie2",webCookie);
		    }
			if(CustomConstants.isForwardSupported) {
		         SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx);
		         httppost.addHeader("X-Forwarded-For", 
		            sharedPrefs.getString("TXT_RECORD", "9.1.0.0"));
			}
			
			
			if(uploadData.getPhotoPath() != null) {
				dataInfo.setType(OPERATION_TYPE_UPLOAD_THUMBNAIL);
				dataInfo.setDescription(getResources().getString(R.string.UPLOADING_THUMBNAIL));
				reqEntity = new CustomMultiPartEntity(new ProgressListener() {
		            @Override
		            public void transferred(long num) { 
		            	downloadedBytes = num;
		            	if(downloadedBytes-prevUpdate > 300* 1024 || downloadedBytes == totalSize){
		            		int percentDownloaded = (int) (((float)downloadedBytes / totalSize) * 100);
		            		publishProgress(percentDownloaded);
		            		prevUpdate = downloadedBytes;
		            	}
		            }
				});
				imageFile = new File(uploadData.getPhotoPath());
				reqEntity.addPart("file", new FileBody(imageFile, "image/jpg"));
				totalSize = reqEntity.getContentLength();
				httppost.setEntity(reqEntity);
				photoResponse = httpClient.execute(httppost, AbstractHttpClientCreator.getHttpContext());
				QUSDKLoggger.printLog(LogLevel.LOG_INFO, UploadDownloadService.class.getName(), "uploadVideo=====>:::"+ "photoResponse :"+(photoResponse!=null?photoResponse.getStatusLine():"is null"));
				photoResponseEntity =  photoResponse.getEntity();
				String temp = EntityUtils.toString(photoResponseEntity).trim();
				uploadData.getEgcUploadDTO().setThumbnailFileId(temp);
			}
		}

		/**
		 * Handles each QUAssetInfo in order, building a separate POST to its upload endpoint. The
		 * medium type chooses the local file, step code, description and content type; IMAGE and
		 * VIDEO have their response bodies stored as the thumbnail or video file id.
		 */
		private void uploadAsset(HttpClient httpClient)
				throws ClientProtocolException, IOException {
			HttpResponse assetResponse;
			HttpEntity assetResponseEntity;
			CustomMultiPartEntity reqEntity;
			File assetFile = null;
			String fileType = null;
			int operationType = 0;
			String description = "";
			String contentType = "";

			for (QUAssetInfo assetInfo : uploadData.getAssetInfoArray()) {
				HttpPost httppost = new HttpPost(assetInfo.getUploadEndPoint());
				if( webCookie != null && !webCookie.equalsIgnoreCase("")){
					httppost.addHeader("Cookie",webCookie);
					httppost.addHeader("Cookie2",webCookie);
				}

				// In this file uploadAsset is only called from the VCC_ONYX branch, so this check
				// holds there and the access token is sent as Authorization. A failure to read the
				// token is swallowed and the request goes out without it.
				if(QUConfigManager.getInstance(QumuAndroidClientFactory.appCtx).getVCCVersion() == QUVCCVersion.VCC_ONYX){
					try {
						QUUserDetailsManager userDetailsManager = QUUserDetailsManager.getInstance(mContext);
						String accessToken = userDetailsManager.getAccessToken();
						if(accessToken != null && !accessToken.isEmpty()){
							httppost.setHeader("Authorization", accessToken);
						}
					} catch (Exception e) {}
				}

				if(CustomConstants.isForwardSupported) {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx);
					httppost.addHeader("X-Forwarded-For",
							sharedPrefs.getString("TXT_RECORD", "9.1.0.0"));
				}

				if (assetInfo.getMediumType() == QUMediumType.IMAGE) {
					fileType = uploadData.getPhotoPath();
				} else if (assetInfo.getMediumType() == QUMediumType.VIDEO) {
					fileType = uploadData.getVideoPath();
				} else {
					fileType = null;
				}

				if (assetInfo.getMediumType() == QUMediumType.IMAGE) {
					operationType = OPERATION_TYPE_UPLOAD_THUMBNAIL;
				} else if (assetInfo.getMediumType() == QUMediumType.VIDEO) {
					operationType = OPERATION_TYPE_UPLOAD_VIDEO;
				} else {
					operationType = 0;
				}

				if (assetInfo.getMediumType() == QUMediumType.IMAGE) {
					description = getResources().getString(R.string.UPLOADING_THUMBNAIL);
				} else if (assetInfo.getMediumType() == QUMediumType.VIDEO) {
					description = uploadData.getEgcUploadDTO().getTitle();
				} else {
					description = "";
				}

				if (assetInfo.getMediumType() == QUMediumType.IMAGE) {
					contentType = "image/jpg";
				} else if (assetInfo.getMediumType() == QUMediumType.VIDEO) {
					contentType = "video/mp4";
				} else {
					contentType = "";
				}

				// When the matching path is null, no request is sent and the DTO's id for that
				// medium is set to null. Medium types other than IMAGE and VIDEO change nothing on
				// the DTO.
				if(fileType != null) {
					dataInfo.setType(operationType);
					dataInfo.setDescription(description);
					reqEntity = new CustomMultiPartEntity(new ProgressListener() {
						@Override
						public void transferred(long num) {
							downloadedBytes = num;
							if (downloadedBytes - prevUpdate > 300 * 1024 || downloadedBytes == totalSize) {
								int percentDownloaded = (int) (((float) downloadedBytes / totalSize) * 100);
								publishProgress(percentDownloaded);
								prevUpdate = downloadedBytes;
							}
						}
					});

					assetFile = new File(fileType);
					reqEntity.addPart("file", new FileBody(assetFile, contentType));
					// Each asset's length is taken before sending, so the 100% check in the
					// listener applies per asset.
					totalSize = reqEntity.getContentLength();
					httppost.setEntity(reqEntity);
					assetResponse = httpClient.execute(httppost, AbstractHttpClientCreator.getHttpContext());
					QUSDKLoggger.printLog(LogLevel.LOG_INFO, UploadDownloadService.class.getName(), "uploadAsset=====>:::" + "assetResponse :" + (assetResponse != null ? assetResponse.getStatusLine() : "is null"));
					assetResponseEntity = assetResponse.getEntity();
					String temp = EntityUtils.toString(assetResponseEntity).trim();

					if (assetInfo.getMediumType() == QUMediumType.IMAGE) {
						uploadData.getEgcUploadDTO().setThumbnailFileId(temp);
					} else if (assetInfo.getMediumType() == QUMediumType.VIDEO) {
						uploadData.getEgcUploadDTO().setVideoFileId(temp);
					}
				}else{
					if (assetInfo.getMediumType() == QUMediumType.IMAGE) {
						uploadData.getEgcUploadDTO().setThumbnailFileId(null);
					} else if (assetInfo.getMediumType() == QUMediumType.VIDEO) {
						uploadData.getEgcUploadDTO().setVideoFileId(null);
					}
				}
			}
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after cancel(true). Listeners get
		 * ERROR_USER_CANCELLED before the entry is removed and the next job starts.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			processInProgress = false;
			QUSDKLoggger.printLog(LogLevel.LOG_INFO, UploadDownloadService.class.getName(), "onCancelled:::"+" manual cancel");
			onError(dataInfo, ERROR_USER_CANCELLED);
			synchronized (UploadDownloadService.this) {
				// Removes by object, not by index, because cancelUpload may already have taken the
				// upload out of the list. remove(Object) on connParamsList drops the first equal
				// element.
				uploadDownloadList.remove(operationType == OPERATION_TYPE_UPLOAD ? uploadData : downloadData);
				connParamsList.remove(connParams);
			}
			processNextOperation();
		}


		@Override
		protected void onPostExecute(String uploadId) {
			// 100 marks success and -1 failure; displayNotification turns these into the complete
			// and error texts.
			if(uploadId != null) {
				displayNotification(dataInfo, 100,pendingIntent);
			} else  {
				displayNotification(dataInfo, -1,pendingIntent);
			}
			operationComplete(uploadId != null ? 200 : -111, dataInfo);
			synchronized (UploadDownloadService.this) {
				// Index 0 works because the finishing task's job stayed at the head while it ran
				// and new jobs are only appended. This keeps both lists aligned before the next
				// task reads element 0.
				uploadDownloadList.remove(0);
				connParamsList.remove(0);
			}
			processInProgress = false;
			processNextOperation();
		}
		
		/**
		 * Downloads url into filePath. Credentials come from the stored OAuth params, not from
		 * connParams: NTLM, Kerberos, or otherwise basic authentication. With no login or no
		 * password, the creator's credentials are cleared. Any failure is rethrown as an
		 * Exception.
		 */
		private void downloadAttachment(String url, String filePath) throws Exception {
			HttpResponse resp = null;
			BufferedInputStream reader = null;
			FileOutputStream fout = null;
			BufferedOutputStream bufferedWriter = null;
			// These locals shadow the task's fields, so download progress does not touch the
			// upload counters; totalSize is still the field.
			long downloadedBytes=0;
			float prevUpdate = 0;
			AbstractHttpClientCreator abstractClientCreator;
			if (CustomConstants.isGoodSupported)
				abstractClientCreator = new GoodHttpClientCreator();
			else
				abstractClientCreator = new DefaultHttpClientCreator();
			
			QUUserDetailsManager userDetailsManager = QUUserDetailsManager.getInstance(mContext);
			int authType = userDetailsManager.getAuthType();
			ClientConnectionParameters connectionParams = new ClientConnectionParameters(connParams.getBaseUrl(),
					null, connParams.getUserName(), connParams.getPassword(), false, connParams.getAuthType());

			QUOAuthParams oAuthParams = QUUserDetailsManager.getInstance(mContext).getOAuthParams();
			HttpClient httpClient = abstractClientCreator.getHttpClient(connectionParams);

			if(oAuthParams.getLogin() != null && !oAuthParams.getLogin().isEmpty() && oAuthParams.getPassword() != null){
				if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_NTLM) {
					abstractClientCreator.configureNTLM(oAuthParams);
				} else if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS) {
					abstractClientCreator.configureKerberos(oAuthParams);
				} else {
					abstractClientCreator.configureBasicAuthentication(oAuthParams);
				}
			}else{
				abstractClientCreator.clearCredentials();
			}

			HttpGet httpget = new HttpGet(url);

			// For normal authentication the request carries X-Qumu-SkipSSO: false.
			if(authType == AuthenticationTypes.AUTHENTICATION_TYPE_NORMAL) {
				httpget.addHeader("X-Qumu-SkipSSO", "false");
			}

			IQUConfigManager qusdkConfig = QUConfigManager.getInstance(mContext);
			if(qusdkConfig.getVCCVersion() == QUVCCVersion.VCC_ONYX){
				try {
					String accessToken = userDetailsManager.getAccessToken();
					if(accessToken != null && !accessToken.isEmpty()){
						httpget.setHeader("Authorization", accessToken);
					}
				} catch (Exception e) {}
			}

			// Cookies held by AbstractHttpClientCreator are joined as name=value pairs, each
			// followed by ";". Example: cookies a=1 and b=2 give "a=1;b=2;", sent as both Cookie
			// and Cookie2.
			if (AbstractHttpClientCreator.getCookies() != null) {
				String cookies = "";
				for (int i = 0; i < AbstractHttpClientCreator.getCookies().size(); i++) {
					cookies += AbstractHttpClientCreator.getCookies().get(i).getName() + "="
							+ AbstractHttpClientCreator.getCookies().get(i).getValue() + ";";
				}
				httpget.setHeader("Cookie", cookies);
				httpget.setHeader("Cookie2", cookies);
			}
			if (CustomConstants.isForwardSupported) {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx);
				httpget.addHeader("X-Forwarded-For",
						sharedPrefs.getString("TXT_RECORD", "9.1.0.0"));
			}
			
			try {
				resp = httpClient.execute(httpget,AbstractHttpClientCreator.getHttpContext());
				
				Header[] headers = resp.getHeaders("Set-Cookie");
				// Only the value of the first Set-Cookie header is stored in the config manager.
				if(headers.length > 0) {
					QUConfigManager.getInstance(mContext).setCookies(headers[0].getValue());
				}

				StatusLine statusLine = resp.getStatusLine();
				
				// A non-200 status deletes whatever is at the target path, closes the body stream
				// and throws with the reason phrase, so doInBackground returns null.
				if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
					File file = new File(filePath);
					deleteRecursive(file);
					resp.getEntity().getContent().close();
					throw new Exception(statusLine.getReasonPhrase());
				} else {
					totalSize = resp.getEntity().getContentLength() ;
					reader =
						    new BufferedInputStream(resp.getEntity().getContent());
					File file = new File(filePath);
					fout = new FileOutputStream(file);
					bufferedWriter = new BufferedOutputStream(fout);
					byte[] data = new byte[1024];
					int numberOfBytesRead;
					while ((numberOfBytesRead = reader.read(data, 0, data.length)) != -1) {
						bufferedWriter.write(data, 0, numberOfBytesRead);
						bufferedWriter.flush();
						downloadedBytes = downloadedBytes + numberOfBytesRead;
						// Throttled like the uploads, but only on growth of more than 300 KB, with
						// no final publish; onPostExecute later shows 100. Example: totalSize
						// 2,000,000 and 308,224 bytes read gives (100*308,224)/2,000,000 = 15.
						if(downloadedBytes-prevUpdate > 300* 1024){
							int percentDownloaded = (int) ((100 * downloadedBytes) / totalSize);
							publishProgress(percentDownloaded);
							prevUpdate = downloadedBytes;
						}
					}
					bufferedWriter.close();
				}
			} catch (Throwable e) {
				// Every Throwable, errors included, is wrapped in an Exception, so
				// doInBackground's catch turns it into a null result.
				throw new Exception(e);
			} finally {
				// Runs on every path; on success bufferedWriter has already been closed once
				// above.
				if (reader != null)
					reader.close();
				if (fout != null)
					fout.close();
				if (bufferedWriter != null)
					bufferedWriter.close();
			}
		}

		/**
		 * Only DOWNLOAD-type DataInfo produces a notification, so upload progress reaches only the
		 * callbacks. The builder is set up on the calling thread, then finished and posted through
		 * the handler under this task's notificationId, so each update replaces the previous one.
		 */
		private synchronized void displayNotification(DataInfo dataInfo,int progress, PendingIntent pendingIntent) {
			if(dataInfo.getType() == OPERATION_TYPE_DOWNLOAD) {
				final Notification.Builder mBuilder = new Notification.Builder(UploadDownloadService.this)
				    .setContentTitle(dataInfo.getFileName());
				
				Resources resources = getResources();
				
				if(progress==-1) {
					mBuilder.setContentText((dataInfo.getType() == OPERATION_TYPE_DOWNLOAD ? resources.getString(R.string.NOTIFICATION_TEXT_DOWNLOAD_ERROR) : resources.getString(R.string.NOTIFICATION_TEXT_UPLOAD_ERROR)))
					.setSmallIcon(dataInfo.getType() == OPERATION_TYPE_DOWNLOAD ?  R.drawable.ic_message_download : R.drawable.ic_message_upload);
				} else {
					mBuilder.setContentText((dataInfo.getType() == OPERATION_TYPE_DOWNLOAD ? resources.getString(R.string.NOTIFICATION_TEXT_DOWNLOAD_PROGRESS) : resources.getString(R.string.NOTIFICATION_TEXT_UPLOAD_PROGRESS)))
					.setSmallIcon(dataInfo.getType() == OPERATION_TYPE_DOWNLOAD ? R.drawable.ic_message_download : R.drawable.ic_message_upload);
				}
				
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Resources resources = getResources();
						mBuilder.setProgress(100, progress, false);
						// At 100 the text switches to complete, the progress bar is removed with
						// setProgress(0, 0, false), and the open-file intent is attached.
						// FLAG_AUTO_CANCEL then clears the notification when it is tapped.
						if(progress==100){
							mBuilder.setContentText((dataInfo.getType() == OPERATION_TYPE_DOWNLOAD ? resources.getString(R.string.NOTIFICATION_TEXT_DOWNLOAD_COMPLETE) : resources.getString(R.string.NOTIFICATION_TEXT_UPLOAD_COMPLETE)))
									.setProgress(0, 0, false);
						     if(pendingIntent != null){
							     mBuilder.setContentIntent(pendingIntent);
						     }
						}
						Notification notification = mBuilder.getNotification();

						if(progress==100){
							notification.flags |= Notification.FLAG_INSISTENT;
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
						}
						
						mNotificationManager.notify(notificationId, notification);
					}
				});
				
				
			}
		}
		
		/**
		 * Builds the HTTP client for uploads through the client creator selected by
		 * CustomConstants. Auth type 3 configures NTLM and 4 configures Kerberos. As a side effect
		 * it sets qumuClient, gives it the cookie string and logs it in, which saveEgcUpload
		 * needs.
		 */
		public HttpClient getClient(ConnectionParams connParams) {
			AbstractHttpClientCreator abstractClientCreator;
			if (CustomConstants.isGoodSupported)
				abstractClientCreator = new GoodHttpClientCreator();
			else
				abstractClientCreator = new DefaultHttpClientCreator();
			
			ClientConnectionParameters connectionParams = new ClientConnectionParameters(connParams.getBaseUrl(),null, connParams.getUserName(), connParams.getPassword(),
					false, connParams.getAuthType(),
					connParams.getLoginType());
			
			HttpClient httpClient = abstractClientCreator
					.getHttpClient(connectionParams);
			
			if (connParams.getAuthType() == 3)
				abstractClientCreator.configureNTLM(connectionParams);
			else if (connParams.getAuthType() == 4) {
				abstractClientCreator.configureKerberos(connectionParams);
			}
			
			qumuClient = getQumuClient(connParams);
			qumuClient.setCookies(webCookie);
	        qumuClient.login();
			
			return httpClient;
		}
		
		
	}
	
	/**
	 * Creates a client for the same server and credentials. The client header string depends on
	 * whether Utility.isXLargeTablet reports the device as a large tablet.
	 */
	private IQumuClient getQumuClient(ConnectionParams connParams) {

		ClientConnectionParameters clientConnParams = new ClientConnectionParameters(connParams.getBaseUrl(), null,
						connParams.getUserName(), connParams.getPassword(), false, connParams.getAuthType(),
						connParams.getLoginType());
		
		IQumuClient client = QumuAndroidClientFactory.createClient(mContext,
				clientConnParams, Utility.isXLargeTablet(mContext) ? "X-Qumu-Mobile-Client-Android-Tablet"
						: "X-Qumu-Mobile-Client-Android-Phone");

		return client;
	}
	
	/**
	 * Posted to the handler so every broadcast runs on one thread. RemoteCallbackList's
	 * beginBroadcast/finishBroadcast pairs must not overlap. A RemoteException from one client is
	 * ignored so the others still get the update.
	 */
	public void updateProgress(final int progress, final DataInfo dataInfo) {
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				if(dataInfo.getType() == OPERATION_TYPE_DOWNLOAD) {
					final int N = mDownloadCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mDownloadCallbacks.getBroadcastItem(i).onDownloadProgress(dataInfo, progress);
						} catch (RemoteException e) {
						}
					}
					mDownloadCallbacks.finishBroadcast();
				} else {
					final int N = mUploadCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mUploadCallbacks.getBroadcastItem(i).onUploadProgress(dataInfo, progress);
						} catch (RemoteException e) {
						}
					}
					mUploadCallbacks.finishBroadcast();
				}
				
				
			}
			
		});
	} 
	
	/**
	 * Same broadcast pattern as updateProgress, delivering onDownloadError or onUploadError with
	 * the given code.
	 */
	public void onError(final DataInfo dataInfo, final int errorCode) {
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				if(dataInfo.getType() == OPERATION_TYPE_DOWNLOAD) {
					final int N = mDownloadCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mDownloadCallbacks.getBroadcastItem(i).onDownloadError(dataInfo, errorCode);
						} catch (RemoteException e) {
						}
					}
					mDownloadCallbacks.finishBroadcast();
				} else {
					final int N = mUploadCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mUploadCallbacks.getBroadcastItem(i).onUploadError(dataInfo, errorCode);
						} catch (RemoteException e) {
						}
					}
					mUploadCallbacks.finishBroadcast();
				}
				
				
			}
			
		});
	} 
	
	/**
	 * Delivers the final status to every registered listener: 200 on success or -111 on failure
	 * when called from onPostExecute.
	 */
	public void operationComplete(int statusCode, final DataInfo dataInfo) {
		
		if(dataInfo.getType() == OPERATION_TYPE_DOWNLOAD) {
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					final int N = mDownloadCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mDownloadCallbacks.getBroadcastItem(i).onDownloadComplete(dataInfo, statusCode);
						} catch (RemoteException e) {
						}
					}
					mDownloadCallbacks.finishBroadcast();
				}
				
			});
		} else  {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					final int N = mUploadCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mUploadCallbacks.getBroadcastItem(i).onUploadComplete(dataInfo, statusCode);
						} catch (RemoteException e) {
						}
					}
					mUploadCallbacks.finishBroadcast();
					
				}
			});
		}

		
	}
	
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
	
	/**
	 * Deletes children depth-first before the entry itself, because File.delete does not remove a
	 * non-empty directory. Any exception, including a null listFiles result, is caught and
	 * printed.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		try {
			if (fileOrDirectory.exists()) {
				if (fileOrDirectory.isDirectory()) {
					for (File child : fileOrDirectory.listFiles())
						deleteRecursive(child);
				}

				fileOrDirectory.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A multipart entity whose output passes through CountingOutputStream while the HTTP client
	 * writes the body, so the listener sees running byte totals. The parts and length are those of
	 * MultipartEntity.
	 */
	public class CustomMultiPartEntity extends MultipartEntity {

		
	    private final ProgressListener listener;

	    
	    public CustomMultiPartEntity(final ProgressListener listener) {
	        super();
	        this.listener = listener;
	    }

	    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
	        super(mode);
	        this.listener = listener;
	    }

	    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
	        super(mode, boundary, charset);
	        this.listener = listener;
	    }
	        
	    

	    @Override
	    public void writeTo(OutputStream outstream) throws IOException {
	        super.writeTo(new CountingOutputStream(outstream, this.listener));
	    }

	    
	}
	
	/**
	 * Counts every byte written through it and reports the cumulative total to the listener after
	 * each write.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
	    private long transferred;
	    
	    
	    public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
	        super(out);
	        this.listener = listener;
	        this.transferred = 0;
	    }
	    
	    /**
	     * Overridden to pass the whole array to the wrapped stream in one call, because
	     * FilterOutputStream's own version would write byte by byte. The count goes up by len each
	     * time.
	     */
	    public void write(byte[] b, int off, int len) throws IOException {
	        out.write(b, off, len);
	        this.transferred += len;
	        this.listener.transferred(this.transferred);
	    }

	    public void write(int b) throws IOException {
	        out.write(b);
	        this.transferred++;
	        this.listener.transferred(this.transferred);
	    }
	}
	
	/**
	 * Receives the cumulative number of bytes written so far, not the size of the latest write.
	 */
	public static interface ProgressListener {
	    void transferred(long num);
	}
	
	public static Intent openFile(Context context,File url) {

	    // Create URI
	    File file = url;
	    Uri uri = Uri.fromFile(file);

	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    // Pick the mime type by comparing the path with known extensions,
	    // so Android knows what application to use to open the file
	    if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
	        // Video files
	        intent.setDataAndType(uri, "video/*");
	    } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
	        // Audio files
	        intent.setDataAndType(uri, "audio/*");
	    } else if (url.toString().contains(".gif")) {
	        // GIF file
	        intent.setDataAndType(uri, "image/gif");
	    } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
	        // Image files
	        intent.setDataAndType(uri, "image/jpeg");
	    }  else if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
	        // Word document
	        intent.setDataAndType(uri, "application/msword");
	    } else if (url.toString().contains(".pdf")) {
	        // PDF file
	        intent.setDataAndType(uri, "application/pdf");
	    } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
	        // Powerpoint file
	        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
	    } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
	        // Excel file
	        intent.setDataAndType(uri, "application/vnd.ms-excel");
	    } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
	        // Archive file
	        intent.setDataAndType(uri, "application/zip");
	    } else if (url.toString().contains(".rtf")) {
	        // RTF file
	        intent.setDataAndType(uri, "application/rtf");
	    } else if (url.toString().contains(".txt")) {
	        // Text file
	        intent.setDataAndType(uri, "text/plain");
	    } else {
	        // Other files
	        intent.setDataAndType(uri, "*/*");
	    }

	    return intent;
	}
}
