package com.ixnovik.utils.downloads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.fragments.MyDownloadsFragment;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.download.DownloadUpdate;
import com.velvetix.signal.download.FileDownloadService;
import com.velvetix.signal.sync.ISyncHelper;
import com.velvetix.signal.sync.SyncHelper;
import com.velvetix.signal.util.SignalLogger;

import java.util.List;

/**
 * This class is responsible for controlling action like download,pause,resume,remove,update operations for program
 * from viewer.
 * It is a singleton class which holds a single instance of the Manager throughout the app life cycle until app killed by user or OS.
 */
public class ProgramDownloadManager {
    /**
     * Sentinel for "no program": currentDownloadingProgram holds it when nothing is downloading,
     * and the queue returns the same -9999 when it is empty. Several checks also treat -1 as "no
     * program".
     */
    public static final long DEFAULT_CONTENT_ID=-9999;
    public static final int RESULT_SYNC=1002;
    public static final int RESULT_OFFLINE_CONTENT=1003;  
    public static final int RESULT_PROGRAM_DETAILS=1004;
    
    /**
     * Replaced on every getInstance call, so service start, bind and toasts use the context of the
     * most recent caller.
     */
    private static Context context= null;
    private static ProgramDownloadManager programDownloadManager = null;
    private static SignalProxy  signalProxy=null;

    //Flag indicating whether we have called bind on the Service
    private boolean isBound = false;
    //Messenger for communicating with the service.
    private Messenger mService = null;
    //To Receive message from Service
    public final Messenger messenger = new Messenger(new IncomingHandler());
    //Flag for service status
    private boolean isServiceStarted = false;
    //Flag to check whether download started or not
    private volatile boolean downloadInProgress = false;
    //Current downloading program extid
    public volatile long currentDownloadingProgram=DEFAULT_CONTENT_ID;
    
    private ProgramUpdaterInf programUpdater = null;
    
    private ProgramDownloadManager() {
        
    }

    /**
     * To return a single instace of Program Download Manager class.
     * @param applicationContext
     * @return
     */
    public static ProgramDownloadManager getInstance(final Context applicationContext) {
        // Runs on every call, even when the instance already exists. The proxy is taken again
        // too: a registration after the first call rebuilds it for the new realm.
        context=applicationContext;
        //SDK Singleton instance
        signalProxy= SignalProxy.get();
        // Only the first call creates the instance, initialises the SDK proxy states and starts
        // and binds the download service.
        if (programDownloadManager == null) {
            synchronized (ProgramDownloadManager.class) {
                if (programDownloadManager == null) {
                    programDownloadManager = new ProgramDownloadManager();
                    signalProxy.initializeStates();
                    programDownloadManager.startFileDownloadService();
                }
            }
        }
        return programDownloadManager;
    }

    
    /**
     * Sends request msgRequest (3 pause, 5 resume) with arg1 as the realm id and arg2 as the
     * content id cast to int, so only its low 32 bits are sent. The request is dropped while
     * mService is null, that is, before onServiceConnected.
     */
    private void downloadPause(final long signalContentId, int msgRequest) {
        if (mService != null) {
            Message msg = Message.obtain(null, msgRequest);
            msg.replyTo = messenger;
            int id= (int)( signalContentId );
            msg.arg1 = Utility.getRealmId();
            msg.arg2 = id;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                SignalLogger.e("ProgramDownloadManager", e.toString());
            }
        }
    }

    /**
     * True only once onServiceConnected has set the messenger and the started flag.
     */
    public boolean isServiceAlreadyStarted(){
        if(mService!=null && isServiceStarted){
            return true;
        }
        return false;
    }
    
    /**
     * Starts downloading the next program, if any, when no download is in progress.
     */
    public void startReDownloadProgram() {
        // Only one download runs at a time. addProgramForDownload also rejects DEFAULT_CONTENT_ID,
        // so either "none" value starts nothing.
        if (!downloadInProgress) {
            long extId = signalProxy.getNextDownloadProgram();
            if (extId != -1) {
                addProgramForDownload(extId);
            }
        }
    }

    /**
     * Consecutively added Program will be added to the queue and pause.
     * @param extId
     */
    public synchronized  void addProgramForDownload(long extId) {
        // Both -1 and DEFAULT_CONTENT_ID are ignored.
        if (extId != DEFAULT_CONTENT_ID && extId !=-1) {
            //Check for downloadInProgress = false so that we don't mis up with the flows.
            if (!downloadInProgress) {
                // The flag is set before the worker thread resolves the content id, so adds
                // arriving meanwhile are marked Queued instead of starting a second download.
                downloadInProgress = true;
                updateFetchContentState(extId);
                currentDownloadingProgram = extId;
                // 5: resume request
                updateDownloadingStatus(extId, FileDownloadService.MSG_DOWNLOAD);
            }
            else {
                signalProxy.updateExtIdDownloadStatus(extId + "", "Queued");
                if(programUpdater!=null) {
					programUpdater.updateProgramState("Queued",extId, null);
                }
            }
        }
    }

    /**
     * A resume (5) resolves the content id on a new thread, because that may need a network
     * prepare and sync in fetchContentOrThrowError. Other requests (3 pause) run on the caller's
     * thread.
     */
    private void updateDownloadingStatus(final long extId, final int msgRequest) {
        if ((msgRequest == FileDownloadService.MSG_DOWNLOAD) ) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    //SDK call to get the signal content id
                    ContentHelper contentHelper = new ContentHelper(Utility.getRealmId());
                    long contentId = contentHelper.getSignalContentId(extId);

                    // -1 means the SDK has no local record for this program yet.
                    if (contentId == -1) {
                        contentId = fetchContentOrThrowError(extId);
                        if (contentId == -1) {
                            return;
                        }
                    }
                    // The resume is sent only if the program is still current when the lookup
                    // ends, so a pause issued in between suppresses it.
                    if (currentDownloadingProgram == extId) {
                        signalProxy.updateExtIdDownloadStatus("" + extId, "Downloading");
                        downloadPause(contentId, msgRequest);
                    }
                }
            };
            thread.start();
        }
        else {
            //SDK call to get the signal content id
            ContentHelper contentHelper = new ContentHelper(Utility.getRealmId());
            long contentId = contentHelper.getSignalContentId(extId);
            downloadPause(contentId, msgRequest);
        }
    }
    
    /**
     * Returns the content id, or -1 after preparing and syncing still finds none. In that case the
     * program is marked Download Failed, the download state is cleared and the next queued program
     * is tried. Nothing is thrown.
     */
    private long fetchContentOrThrowError(long extContentId) {
        long contentId = -1;
        //SDK call to get the signal content id
        ContentHelper helper = new ContentHelper(Utility.getRealmId());
        // With -1 the first lookup is skipped and the prepare path runs directly.
        if (extContentId != -1) {
            contentId = helper.getSignalContentId(extContentId);
        }
        if (contentId == -1) {
            // The sync runs only if the prepare succeeded, but the lookup is repeated either way.
            if (signalProxy.prepareOfflineContent("" + extContentId)) {
                syncContentFromSignalSDK();
            }
            contentId = helper.getSignalContentId(extContentId);
        }
        if (contentId == -1) {
            synchronized (this) {
                showProgramDownloadErrorMessage(extContentId);
                downloadInProgress = false;
                //Reset current downloading content id because no more programs available for downloading.
                currentDownloadingProgram = DEFAULT_CONTENT_ID;
                startReDownloadProgram();
            }
        }
        return contentId;
    }

    private void updateWithPauseState(long extId) {
        signalProxy.updateExtIdDownloadStatus(extId + "", "Paused");
        if(programUpdater!=null) {
			programUpdater.updateProgramState("Paused", extId, null);
        }
    }

    private void updateFetchContentState(long extId) {
        signalProxy.updateExtIdDownloadStatus(extId + "", "Processing");
        if(programUpdater!=null) {
			programUpdater.updateProgramState("Processing", extId, null);
        }
    }
    
    /**
     * Start File download service which is responsible for downloading the media files from remote repository.
     */
    public void startFileDownloadService() {
        // isBound is set before bindService so repeated calls, such as from
        // registerProgramNotifier, bind once. onServiceDisconnected clears it to allow a rebind.
        // Starting the service as well as binding keeps it alive when unbound.
        if (!isBound) {
            Intent i = new Intent(context.getApplicationContext(), FileDownloadService.class);
            context.startService(i);
            isBound = true;
            context.bindService(new Intent(context, FileDownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Initialize Messenger(Bind service) for Service communication
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        // Message 1 registers the replyTo messenger, so the service sends its updates to
        // IncomingHandler.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // 1: register this messenger with the service
                Message msg = Message.obtain(null, FileDownloadService.MSG_REGISTER_CLIENT);
                msg.replyTo = messenger;
                mService.send(msg);
            } catch (RemoteException e) {
                SignalLogger.e("ProgramDownloadManager", e.toString());
            } finally {
                isBound = true;
            }
            // Only the first connection restarts the queue. isServiceStarted is never reset, so a
            // reconnect after a crash does not call startReDownloadProgram.
            if (mService != null && !isServiceStarted) {
                if (!isServiceStarted) {
                    startReDownloadProgram();
                }
                isServiceStarted = true;
            }else{
                SignalLogger.i("ProgramDownloadManager", " ServiceConnection onServiceConnected: Service is already started:"+isServiceStarted);
            }

        }

        // Clearing isBound lets the next startFileDownloadService bind again.
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
            isBound = false;

        }

    };

    /**
     * Register for the program updater inf
     * @param programUpdaterInf
     */
    public void registerProgramNotifier(ProgramUpdaterInf programUpdaterInf) {
        // Registering also makes sure the service is bound.
        programUpdater = programUpdaterInf;
        startFileDownloadService();
    }

    /**
     * UnRegister for the program updater
     */
    public void unRegisterProgramNotifier() {
        // After this, UI callbacks are dropped, but statuses are still written through
        // signalProxy.
        programUpdater = null;
    }
    
    private void updateListView() {
        if(programUpdater!=null){
            programUpdater.updateListView();
        }
    }
    
    /**
     * Handler to handle all incoming message from FileDownloadService(Signal service)
     * 
     */
    class IncomingHandler extends Handler {
        /**
         * The handler is built during field initialisation, so it uses the Looper of the thread
         * that first calls getInstance. That thread must have a Looper.
         */
        @Override
        public synchronized void handleMessage(Message msg) {
            // Every message, including unknown ones, is expected to carry a DownloadUpdate under
            // "SIG_DATA".
            DownloadUpdate du = (DownloadUpdate) msg.getData().get("SIG_DATA");
            SignalLogger.i("ProgramDownloadManager", "IncomingHandler handleMessage" + du.toString());
            switch (msg.what) {
                case FileDownloadService.MSG_PROGRESS_UPDATE: // download progress update
                    SignalLogger.i("ProgramDownloadManager", "IncomingHandler  handleMessage update event");
                    // Updates at 0 percent are not forwarded.
                    if (du.getDownloadPercent() != 0) {
                        updateProgramStatus(du);
                    }
                    break;
                case FileDownloadService.MSG_DOWNLOAD_FINISHED: // content download completed
                    removeDownloadedProgram(du);
                    break;
                case FileDownloadService.MSG_DOWNLOAD_FAILED: // download error
                    //when delete program during downloads
                    SignalLogger.i("ProgramDownloadManager", "IncomingHandler handleMessage" + du.getContentId() + ", Error : " + du.getMessage() + ", Errorcode:" + du.getErrorCode());
                    showErrorMessageAfterDeletePrograms(du);
                    break;
                case FileDownloadService.MSG_OUT_OF_SPACE: // out of storage
                    SignalLogger.i("ProgramDownloadManager", "IncomingHandler handleMessageoutof memory================>");
                    break;
                case FileDownloadService.MSG_INVALID_API_CALL: // invalid API call
                    SignalLogger.i("ProgramDownloadManager", "IncomingHandler handleMessageMSG_INVALID_API_CALL================>" + du.getMessage() + ", Errorcode:" + du.getErrorCode());
                    break;
                // Waits two seconds so the connectivity check sees the state after a short drop.
                // This blocks the handler thread for that time.
                case FileDownloadService.MSG_WIFI_UNAVAILABLE: // network off
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    if (!Utils.isConnectedToNetwork(context)) {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    }
                    // Runs whether or not the toast was shown.
                    showErrorMessageAfterWifiOff( du);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
   
    /**
     * Progress is forwarded only for the current program; updates for any other content are
     * ignored.
     */
    private void updateProgramStatus(DownloadUpdate du) {
        ContentHelper iContentHelper = new ContentHelper(Utility.getRealmId());
        long extId = iContentHelper.getExtContentId(du.getContentId());
        if (currentDownloadingProgram == extId) {
            if(programUpdater!=null) {
				programUpdater.updateProgramState("Downloading", extId, du);
            }
        }
    }
  
    /**
     * Download error: pauses the content in the SDK and the program, then starts the next one.
     * When the failed program was current, pauseProgramForDownloaded may already have started the
     * next one, and the check against currentDownloadingProgram keeps it from being added twice.
     */
    private synchronized void showErrorMessageAfterDeletePrograms(DownloadUpdate du) {
        ContentHelper iContentHelper = new ContentHelper(Utility.getRealmId());
        //SDK call to get External Content Id
        long extId = iContentHelper.getExtContentId(du.getContentId());
        iContentHelper.pauseContentDownloadStatus((du.getContentId() + "").trim());
        downloadInProgress = false;
        //pause current downloading program
        pauseProgramForDownloaded(extId);
        //Get the next Program to download 
        long tempExtId = signalProxy.getNextDownloadProgram();
        //If tempExtId equals DEFAULT_CONTENT_ID that means there is no more program available for downloading
        if (tempExtId != DEFAULT_CONTENT_ID) {
            if (tempExtId != currentDownloadingProgram) {
                addProgramForDownload(tempExtId);
            }
        }

        else if (!downloadInProgress) {
            currentDownloadingProgram = DEFAULT_CONTENT_ID;
        }
    }

    private void showProgramDownloadErrorMessage(long extId) {
        signalProxy.updateExtIdDownloadStatus(extId + "", "Download Failed");
        if(programUpdater!=null) {
			programUpdater.updateProgramState("Download Failed", extId, null);
        }
    }

    /**
     * Pauses or re-queues the programs of the given identifier that are downloading, queued, processing or pending,
     * then starts the next download if possible.
     * @param identifier
     * @param toPause
     */
    public synchronized void pauseProgramForDownloaded(String identifier,boolean toPause) {
        long lAlienID = -1;
        String extIds = "";
        List<Long> extIdList = signalProxy.getExternalContentDataByStatus(identifier, "Downloading,Queued,Processing,Download Pending");
        for (long extId : extIdList) {
        	QumuCommonsLogger.errorLog("pauseProgramForDownloaded","currentDownloadingProgram===" +currentDownloadingProgram+" extId==" +extId);
        			

            if (extId == currentDownloadingProgram) {
                lAlienID = extId;                
                // 3: pause request
                updateDownloadingStatus(lAlienID, FileDownloadService.MSG_CANCEL);
                currentDownloadingProgram = DEFAULT_CONTENT_ID;
                downloadInProgress = false;
            }
            if (!extIds.equalsIgnoreCase("")) {
                extIds += ",";
            }
            extIds += (extId);
        }
        //StatusCode= Paused or Queued
        if(toPause){         
            signalProxy.updateExtIdDownloadStatus(extIds, "Paused");
            
            //Refresh List
            if(programUpdater!=null && !extIdList.isEmpty()) {
				programUpdater.updateProgramState("Paused", extIdList.get(0), null);
            }
        }else {
        	signalProxy.updateExtIdDownloadStatus(extIds, "Queued");	
        }
        // When toPause is false the re-queued programs can be picked up again here.
        startReDownloadProgram();
    }

    public synchronized void removeProgramForDownloaded(String identifier) {
        long lAlienID = -1;
        // Only programs in Downloading status get a pause request before the SDK deletes the
        // program.
        List<Long> extIds = signalProxy.getExternalContentDataByStatus(identifier, "Downloading");
        for (long extId : extIds) {
            if (extId == currentDownloadingProgram) {
                lAlienID = extId;
                // 3: pause request
                updateDownloadingStatus(lAlienID, FileDownloadService.MSG_CANCEL);
                downloadInProgress = false;
            }
        }
        SignalProxy.get().deleteProgramByIdentifier(identifier);
        startReDownloadProgram();
    }

    /**
     * Pauses the given program; if it is the one downloading, the next program is started.
     * 
     * @param extId
     */
    public synchronized void pauseProgramForDownloaded(long extId) {
        if (extId == currentDownloadingProgram) {
            // 3: pause request
            updateDownloadingStatus(extId, FileDownloadService.MSG_CANCEL);
            downloadInProgress = false;
            startReDownloadProgram();
        }
        updateWithPauseState(extId);
    }
    
    /**
     * After the program download completed we set status of Downloaded and again process queue(check any program to download).
     * It will start downloading next program from queue.
     * @param du
     */
    public synchronized void removeDownloadedProgram(DownloadUpdate du) {
        // The realm is read through the application context here, unlike the other ContentHelper
        // calls.
        ContentHelper iContentHelper=new ContentHelper(Utility.getRealmId(QumuApplication.getContext()));
        //SDK code to get the external content id
        long extId = iContentHelper.getExtContentId(du.getContentId());
        // If the completed content has no external id, the completion is ignored: no Downloaded
        // status and no next start.
        if (extId >= 0) {
            //Get next program from queue
            long tempExtId = signalProxy.getNextDownloadProgram();
            // Cleared after reading the next program and before adding it, so
            // addProgramForDownload starts it instead of queueing it.
            downloadInProgress = false;
            if (tempExtId != DEFAULT_CONTENT_ID) {
                if (tempExtId != currentDownloadingProgram) {
                    addProgramForDownload(tempExtId);
                }
            }
            else {
                currentDownloadingProgram = DEFAULT_CONTENT_ID;
            }
            //To update the downloaded list after particular program downloaded.
            updateListViewAfterProgramDownload(extId);
        }
    }

    private void updateListViewAfterProgramDownload(long extId) {
        signalProxy.updateExtIdDownloadStatus(extId + "", "Downloaded");
        if(programUpdater!=null) {
			programUpdater.updateListViewAfterProgramDownloaded(extId);
        }
        // Static flag read by MyDownloadsFragment to reload its list.
        MyDownloadsFragment.refreshMyDownloads = true;
    }
    
    /**
     * Pauses both the reported content and the next queued program, and marks that program
     * Download Failed. No new download is started here; the queue moves again only on a later
     * startReDownloadProgram.
     */
    private synchronized void showErrorMessageAfterWifiOff(DownloadUpdate du) {
        ContentHelper iContentHelper=new ContentHelper(Utility.getRealmId());
        long contentId = du.getContentId();
        iContentHelper.pauseContentDownloadStatus((contentId + "").trim());
        downloadInProgress = false;

        long programExtId = signalProxy.getNextDownloadProgram();
       
        if (programExtId != DEFAULT_CONTENT_ID) {
            iContentHelper.pauseContentDownloadStatus((new ContentHelper(Utility.getRealmId()).getSignalContentId(programExtId)+"").trim());
            signalProxy.updateExtIdDownloadStatus(programExtId + "", "Download Failed");
        }
        updateListView();

    }

    /**
     * To prepare/download the content details from remote repository.
     * @param extContentIds
     * @return
     */
    public boolean prepareOfflineContent(String extContentIds) {
        //Content prepare for offline call from signal SDK
        String[] extIds = extContentIds.split(",");
        // Input is a comma-separated id list: "12" uses the single-item call, "12,34" the batch
        // call. Any exception, such as a non-numeric single id or an empty string, yields false.
        boolean result = false;
        try {
            if (extIds.length == 1) {
                result = new SyncHelper(Utility.getRealmId()).prepareContentForOffline(Long.valueOf(extContentIds)).getResult();
            }
            else {
                result = new SyncHelper(Utility.getRealmId()).prepareContentsForOffline(extContentIds).getResult();
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * To sync up the content details from remote repository.
     * @return
     */
    public boolean syncContentFromSignalSDK()
    {
        // Runs smartSync synchronously on the caller's thread.
        boolean result;
        ISyncHelper syncHelper= new SyncHelper(Utility.getRealmId());
        result=syncHelper.smartSync().getResult();
        return  result;
    }
    
    public void deleteDownloadedProgram(String programIdentifier) {
    	if(programUpdater!=null) {
			programUpdater.deleteDownloadedProgram(programIdentifier);
        }
    }
    
    public void displayMultipleSelectionDialog(ProgramDetailsDTO programDetailsDTO,int viewType){
    	if(programUpdater!=null) {
			programUpdater.displayMultipleSelectionDialog(programDetailsDTO,viewType);
        }
    }

}
