/*
 * Lazily created singleton in front of the Signal download library: it registers the device, runs
 * the sync steps, and answers download-status queries through an external content association
 * database and a content helper built for the current realm id. Most methods delegate directly; a
 * few turn library records into id lists or per-program size totals, or map result codes to
 * localized messages. Registration runs in a background AsyncTask guarded by the isRegistering
 * flag. On success that task starts SyncService, broadcasts a refresh and drops the singleton, so
 * the next get() builds helpers for the realm then in effect.
 */
package com.ixnovik.utils.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixnovik.android.R;
import com.ixnovik.commons.helper.BroadcastHelper;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.downloads.SignalUtil;
import com.ixnovik.utils.downloads.SyncService;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.data.ExternalContentAssociationDB;
import com.velvetix.signal.download.ContentDBObserver;
import com.velvetix.signal.download.ContentListener;
import com.velvetix.signal.entity.ExternalContentAssociationData;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.registration.IRegistrationHelper;
import com.velvetix.signal.registration.RegistrationHelper;
import com.velvetix.signal.sync.ISyncHelper;
import com.velvetix.signal.sync.SyncHelper;
import com.velvetix.signal.util.ISignalResult;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Proxy for Signal operations
 *
 */
public class SignalProxy {

    public static final String TAG = "SignalProxy";
    /**
     * volatile, so the double-checked locking in get() hands other threads a fully constructed
     * instance.
     */
    private static volatile SignalProxy signalClient = null;
    /**
     * True while a registration task is running; it is set in onPreExecute and cleared in
     * onPostExecute, both on the main thread, and handleSignalRegistration checks it before
     * starting another task.
     */
    private boolean isRegistering;
    ExternalContentAssociationDB externalContentAssociationDB = null;
    ContentHelper contentHelper=null;

    private Context mContext;

    /**
     * Both helpers are bound to the Utility.getRealmId() value read here and keep that realm until
     * the singleton is dropped.
     */
    private SignalProxy() {
        mContext = QumuApplication.getQumuApplication();
        externalContentAssociationDB = new ExternalContentAssociationDB(mContext, Utility.getRealmId());
        contentHelper = new ContentHelper(Utility.getRealmId());
        isRegistering = false;
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static SignalProxy get(){
        if (signalClient==null)
        {
            synchronized (SignalProxy.class) {
                // Double check
                if (signalClient==null)
                {
                    signalClient = new SignalProxy();
                }
            }
        }
        return signalClient;
    }
    public  static void setupSignal(){

        // Static and independent of the singleton, so it can run before get() is ever called.
        SignalSetup.initializeSignalVP( new R(), SignalSetup.QUMU_ID);

    }
    /**
     * Check if device has already been registered with Signal
     */
    public boolean isDeviceRegistered() {
        // A new helper per call uses the realm id current at call time, unlike the database
        // helpers fixed in the constructor.
        IRegistrationHelper regHelper = new RegistrationHelper(mContext, Utility.getRealmId());
        return regHelper.isDeviceRegistered();
    }

    /**
     * Register device with Signal - first step in Signal registration process
     * @param urls
     * @param userName
     * @return
     */
    public boolean registerWithSignal(String[] urls, String userName){
        IRegistrationHelper regHelper = new RegistrationHelper(mContext, Utility.getRealmId());
        // Step one of registration; the username is passed through unchanged, and
        // SignalRegistrationOperation gives an empty string when the user has no email.
        return regHelper.registerDevice(urls, userName);
    }

    /**
     * Reactivate Signal Registered Device
     * @return
     */
    public boolean reActivateDevice() {
        IRegistrationHelper regHelper = new RegistrationHelper(mContext, Utility.getRealmId());
        // Used both before registering against a new host and, on its own, when no server URL is
        // configured.
        return regHelper.reactivateDevice();
    }

    /**
     * Intermittent Signal Registration Steps - second step in Signal registration process
     * @param userName
     * @param autoSubscribePublisherIds
     * @param realmId
     */
    public int performSignalRegistrationTasks(String userName, String autoSubscribePublisherIds, int realmId){
        // Step two of registration; the returned code decides the outcome, and onPostExecute
        // treats only 1 as success.
        return SignalUtil.performSignalRegistrationTasks(mContext, userName, autoSubscribePublisherIds, realmId);
    }

    /**
     * Get Server URL from Signal realm
     * @return
     */
    public String getServerUrl() {
        return RealmHelper.getServerUrl(Utility.getRealmId());
    }

    /**
     * Get Realm GUID for currently registered device
     * @param serverURL
     * @return
     */
    public String getRealmGuid(String serverURL) {
        return RealmHelper.getRealmGuid(serverURL);
    }

    /**
     * Get Realm ID for currently registered device
     * @param realmGuid
     * @return
     */
    public int getRealmId(String realmGuid) {
        return RealmHelper.getRealmId(realmGuid);
    }


    /**
     * These status checks only ask the association database by program identifier and add no logic
     * of their own.
     */
    public boolean doesProgramExistByQueuedStatus(String programIdentifier){
        return externalContentAssociationDB.doesProgramExistByQueuedStatus(programIdentifier);

    }
    public boolean doesProgramExistByDownloadingStatus(String programIdentifier){
        return externalContentAssociationDB.doesProgramExistByDownloadingStatus(programIdentifier);

    }

    public String getDownloadStatusByIdentifier(String programIdentifier){
        return externalContentAssociationDB.getDownloadStatusByIdentifier(programIdentifier);

    }
    public boolean doesProgramExistByFailedStatus(String programIdentifier){
        return externalContentAssociationDB.doesProgramExistByFailedStatus(programIdentifier);

    }
    /**
     * When the pair has no record, the literal "Download Pending" is returned instead of null.
     */
    public String getExternalContentDownloadStatus(String programIdentifier, long extId){
        ExternalContentAssociationData data = externalContentAssociationDB.getExternalContentData(programIdentifier,extId);

        if(data!=null){
            return data.getDownloadStatus();
        }
        return "Download Pending";
    }
    /**
     * Keeps only the external content id of each matching record, in the order the database
     * returns them.
     */
    public List<Long> getExternalContentDataByStatus(String downloadStatus){
        List<Long> extIdsList = new ArrayList<>();
        List<ExternalContentAssociationData> externalContentAssociationDataList = externalContentAssociationDB.getExternalContentDataByStatus(downloadStatus);
        for(ExternalContentAssociationData data: externalContentAssociationDataList){
            extIdsList.add(data.getExtContentId());
        }
        return extIdsList;
    }
    /**
     * Same as the overload above, but limited to one program.
     */
    public List<Long> getExternalContentDataByStatus(String programIdentifier, String downloadStatus){
        List<Long> extIdsList = new ArrayList<>();
        List<ExternalContentAssociationData> externalContentAssociationDataList = externalContentAssociationDB.getExternalContentDataByStatus(programIdentifier, downloadStatus);
        for(ExternalContentAssociationData data: externalContentAssociationDataList){
            extIdsList.add(data.getExtContentId());
        }
        return extIdsList;
    }

    public List<Long> getExternalContentIdList(String programIdentifier){
        return externalContentAssociationDB.getExternalContentIdList(programIdentifier);
    }
    public boolean isContentDownloaded(String programIdentifier) {
        // Resolves the program to its primary association id through Utils, then asks the content
        // helper about that id.
        return contentHelper.isContentDownloaded(Utils.findPrimaryContentAssociationId(programIdentifier));
    }
    public boolean isContentDownloaded(long extId) {
        return contentHelper.isContentDownloaded(extId);
    }
    public long getSignalContentId(long extId){
        return contentHelper.getSignalContentId(extId);
    }

    /**
     * When download is true, the download is paused; when it is false, it is resumed. The content
     * id is passed as its decimal string, e.g. 42 becomes "42".
     */
    public boolean toggleDownloadStatus(long extId, boolean download){
        long contentId = getSignalContentId(extId);
        return download?contentHelper.pauseContentDownloadStatus(""+contentId):contentHelper.resumeContentDownloadStatus((""+contentId).trim());
    }
    /**
     * These list overloads return program identifiers, while the overloads that take a program
     * identifier return external content ids.
     */
    public List<String> getDownloadableList() {
        return externalContentAssociationDB.getDownloadableList();
    }
    public List<String> getDownloadedList() {
        return externalContentAssociationDB.getDownloadedList();
    }
    public List<String> getAvailableProgramList() {
        return externalContentAssociationDB.getAvailableProgramList();
    }

    public List<Long> getDownloadableList(String programIdentifier) {
        return externalContentAssociationDB.getDownloadableList(programIdentifier);
    }
    public List<Long> getDownloadedList(String programIdentifier) {
        return externalContentAssociationDB.getDownloadedList(programIdentifier);

    }
    public int getDownloadableCount(String programIdentifier) {
        return externalContentAssociationDB.getDownloadableCount(programIdentifier);

    }
    public int getDownloadedCount(String programIdentifier) {
        return externalContentAssociationDB.getDownloadedCount(programIdentifier);

    }
    public boolean doesProgramExist(String programIdentifier) {
        return externalContentAssociationDB.doesProgramExist(programIdentifier);
    }

    public List<String> getProgramIdentifierByAssociationId(long extId) {
        return externalContentAssociationDB.getProgramIdentifierByAssociationId(extId);
    }

    /**
     * The external ids arrive as one string and are passed on unchanged.
     */
    public boolean updateExtIdDownloadStatus(String extIds, String downloadStatus) {
        return externalContentAssociationDB.updateExtIdDownloadStatus(extIds, downloadStatus);
    }

    public void addToExternalContentDB(String identifier, long extId) {
        externalContentAssociationDB.insert(identifier, extId);
    }
    public void insertDownloadedData(String programIdentifier, long extId) {
        // Inserts the pair with the literal status "Downloaded" instead of going through the
        // normal status updates.
        externalContentAssociationDB.insertDownloadedData(programIdentifier, extId, "Downloaded");
    }

    public void deleteEntryFromExternalContentDB(String identifier, long extId) {
        externalContentAssociationDB.delete(identifier, extId);
    }

    public void deleteProgramByIdentifier(String programIdentifier) {
        externalContentAssociationDB.delete(programIdentifier);
    }


    public void initializeStates() {
        externalContentAssociationDB.initializeStates();
    }


    /**
     * Returns a long, unlike getCurrentDownloadIdentifier, which returns a program identifier
     * string.
     */
    public long getNextDownloadProgram() {
        return externalContentAssociationDB.getNextDownloadProgram();
    }

    public boolean updateSortIndex(String currentIdentifier, String previousIdentifier,
                                   String nextIdentifier) {
        return externalContentAssociationDB.updateSortIndex(currentIdentifier, previousIdentifier, nextIdentifier);
    }

    public String getCurrentDownloadIdentifier() {
        return externalContentAssociationDB.getCurrentDownloadIdentifier();
    }

    /**
     * Sums sizes per program, e.g. records (A, 100), (B, 50), (A, 30) give {A=130, B=50};
     * totalSize restarts from each record's own size and then adds the total stored so far.
     */
    public HashMap<String,Long> getDownloadedSize() {
        HashMap<String,Long> downloadedSizeMap=new HashMap<>();
        List<ExternalContentAssociationData> externalContentDataList=externalContentAssociationDB.getDownloadedSize();
        long totalSize=0;
        for(ExternalContentAssociationData  externalContentData: externalContentDataList){
            totalSize=externalContentData.getSizeInBytes();
            if(downloadedSizeMap.get(externalContentData.getProgramIdentifier())!=null){
                totalSize+=downloadedSizeMap.get(externalContentData.getProgramIdentifier()).longValue();
            }
            downloadedSizeMap.put(externalContentData.getProgramIdentifier(), totalSize);
        }
        return downloadedSizeMap;
    }

    /**
     * Syncs Signal Media server.
     * This is building token files for each of the content.
     * Passes entire program details in ExtIds - program not channel .
     * @param extContentIds
     * @return
     */
    public boolean prepareOfflineContent(String extContentIds) {
        // A single id such as "12" is parsed with Long.valueOf, while a list such as "12,34" goes
        // on as the original string; a parse or library exception is logged and gives false.
        String[] extIds= extContentIds.split(",");
        boolean result=false;
        try{
            if(extIds.length==1){
                result=new SyncHelper(Utility.getRealmId()).prepareContentForOffline(Long.valueOf(extContentIds)).getResult();
            }else{
                result=new SyncHelper(Utility.getRealmId()).prepareContentsForOffline(extContentIds).getResult();
            }
        }catch(Exception e){
            QumuCommonsLogger.errorLog(TAG, "Exception in offline content preparation", e);
        }
        return result;
    }

    /**
     * Signal related smart sync call
     * @return
     */
    public boolean smartSyncSignal(){
        // Unlike prepareOfflineContent, any exception from the library is not caught here.
        return  new SyncHelper(Utility.getRealmId()).smartSync().getResult();
    }

    /**
     * Syncs the channel data with the Signal server when the device is registered.
     */

    public void syncChannelDataWithServer() {

        // Does nothing when the device is not registered, and the sync result is ignored.
        if(isDeviceRegistered()){
            new SyncHelper(Utility.getRealmId()).syncChannelDataWithServer();
        }

    }



    /**
     * Syncs channel, content and policy data with the Signal server.
     * Returns false when a step fails with return code 4000 or 5000.
     */
    public boolean completeSync() {
        // Starts as true and becomes false only on the failure codes checked below, so other
        // failures still return true.
        boolean isError=true;
        boolean newContent=false;

        ISyncHelper syncHelper =new SyncHelper(Utility.getRealmId());
        ISignalResult sigResult=syncHelper.syncChannelDataWithServer();



        // Channel, content and policy data are synced in that order, and each step runs only if
        // the one before it succeeded.
        if(sigResult.getResult()){
            sigResult=syncHelper.syncContentDataWithServer();
            if(sigResult.getResult()){
                // The content step's value reports whether new content arrived; it is captured
                // before the policy step runs.
                newContent=(Boolean) sigResult.getValue();
                sigResult=syncHelper.syncPolicyDataWithServer();
                if(sigResult.getResult()){
                    isError=true;
                }else{
                    // Only NETWORK_ISSUES and EXCEPTION change the result to false; any other
                    // failing code leaves it true. The two later branches follow the same rule.
                    if(sigResult.getReturnCode()==ISignalResultCodes.NETWORK_ISSUES){
                        isError=false;
                    }else if(sigResult.getReturnCode()==ISignalResultCodes.EXCEPTION){
                        isError=false;
                    }
                }
            }else{
                if(sigResult.getReturnCode()==ISignalResultCodes.NETWORK_ISSUES){
                    isError=false;
                }else if(sigResult.getReturnCode()==ISignalResultCodes.EXCEPTION){
                    isError=false;
                }
            }
        }else{
            if(sigResult.getReturnCode()==ISignalResultCodes.NETWORK_ISSUES){
                isError=false;
            }else if(sigResult.getReturnCode()==ISignalResultCodes.EXCEPTION){
                isError=false;
            }
        }


        // The listener is told about new content even if the policy step fails afterwards, because
        // newContent was already recorded.
        if(newContent){
            ContentListener contentlistener=ContentDBObserver.getInstance().getContentListener();
            if(contentlistener!=null){
                contentlistener.onContentChanged(true);
            }
        }
        return isError;

    }

    /**
     * Expects an ISignalResult under the "result" extra; any code not listed below returns null.
     */
    public String getMsgFromSignalMediaServer(Intent data) {
        ISignalResult result = (ISignalResult) data.getExtras().get("result");
        String messageString=null;
        switch (result.getReturnCode()) {
            case ISignalResultCodes.CONTENT_NOT_FOUND:
                messageString = mContext.getString(R.string.redownload_content_msg);
                break;
            case ISignalResultCodes.PREREQUISITE_CONTENT_NOT_FOUND:
                messageString = mContext.getString(R.string.mo_prerequisite_found);
                break;
            case ISignalResultCodes.APP_NOT_FOUND:
                messageString =  mContext.getString(R.string.pdf_viewer_msg);
                break;

            case ISignalResultCodes.SECURITY_BREACH_INVALID_APP:
                messageString = mContext.getString(R.string.invalid_pdf_viewer_msg);
                break;



            case ISignalResultCodes.TOKENS_UNAVAILABLE:
                messageString = mContext.getString(R.string.no_tokens_found);
                break;

            case ISignalResultCodes.PREREQUISITE_TOKENS_UNAVAILABLE:
                messageString = mContext.getString(R.string.invalid_tokens);
                break;

            case ISignalResultCodes.SECURITY_BREACH_MANGLED_DATE:
                messageString =mContext.getString(R.string.date_hack);
                break;
        }
        return messageString;

    }


    /**
     * synchronized so that concurrent callers cannot both pass the isRegistering check before the
     * task's onPreExecute sets it.
     */
    public synchronized void handleSignalRegistration(){
        if(QumuApplication.includeSignal){

            if(ClientFactory.isSignedIn  && !isRegistering){

                // The empty string argument is never read by doInBackground.
                new SignalRegistrationOperation().executeOnExecutor(Utility.getAsyncExecutor(), "");
            }

        }

    }

    private class SignalRegistrationOperation extends AsyncTask<String, Void, Integer> {
        /**
         * Marks the registration as running
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRegistering = true;
        }

        /**
         * Main Method that performs operation in the background
         */
        protected Integer doInBackground(String... parameters) {

            // -1 is neither the failure value 0 nor the success value 1, so onPostExecute only
            // resets isRegistering for it.
            int result = -1;

            try {
                IQUConfigManager configManager = QUConfigManager.getInstance(mContext);


                String signalServerURL = "";


                SignalProxy signalProxy = SignalProxy.get();
                URL signalUrl = null;
                // A null or empty configured URL skips registration and only reactivates the
                // device.
                signalServerURL = configManager.getSignalServerURL();
                if (signalServerURL != null
                        && !signalServerURL.equalsIgnoreCase("")) {

                    String urlFromServer = signalServerURL;
                    String autoSubscribePublisherIds = "";

                    try {
                        signalUrl = new URL(urlFromServer);
                        URI uri = signalUrl.toURI();
                        autoSubscribePublisherIds = uri.getFragment();
                    }catch(MalformedURLException e) {
                        e.printStackTrace();
                    }catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    String serverUrl = signalUrl.getProtocol()+"://"+ signalUrl.getHost()+(signalUrl.getPort() == -1 ? "": (":"+signalUrl.getPort()))+ signalUrl.getPath();

                    QumuCommonsLogger.infoLog("signalServerUrl===>", serverUrl);

                    // The realm guid is looked up by the stripped URL, the same string later
                    // passed to registerWithSignal.
                    String realmGuid = signalProxy.getRealmGuid(serverUrl);
                    String mUserNameString = null;
                    // Stays null when no user is loaded; otherwise it is the email, or an empty
                    // string if there is no email.
                    if(ClientFactory.userDTO != null){
                        mUserNameString = ClientFactory.userDTO.getEmail() != null?ClientFactory.userDTO.getEmail():"";
                    }

                    // Setup  for device re-registration
                    if (Utility.getRealmId() != -1 && signalProxy.getServerUrl() != null
                            && !signalUrl.getHost().equalsIgnoreCase(new URL(signalProxy.getServerUrl()).getHost())) {
                        // Reached when a realm is already set and the stored server's host
                        // differs, ignoring case, from the configured one; the device is
                        // reactivated before registering against the new server.
                        signalProxy.reActivateDevice();
                    }


                    // Register with signal media server
                    if (signalProxy.registerWithSignal(new String[]{serverUrl}, mUserNameString)) {
                        // The realm id is resolved from the guid that was looked up before
                        // registration.
                        result = signalProxy.performSignalRegistrationTasks(mUserNameString, autoSubscribePublisherIds, signalProxy.getRealmId(realmGuid));
                    } else {
                        result = 0;
                    }
                } else {
                    // With no server URL, a successful reactivation returns 1, which starts the
                    // sync service in onPostExecute; a failed one leaves -1.
                    if (signalProxy.reActivateDevice()) {
                        return 1;
                    }
                }
            } catch (Exception e) {
                // Any failure, including a URL that cannot be parsed, ends with 0.
                result = 0;
                QumuCommonsLogger.errorLog(TAG, "Exception in signal registration", e);
            }

            return result;
        }

        /**
         * Starts the sync service after a successful registration
         */
        @Override
        protected void onPostExecute(Integer result) {
            // A result of 0 does nothing beyond resetting isRegistering below.
            if (result == 0) {
            } else {
                if (result == 1) {
                    QumuCommonsLogger.errorLog(TAG, "Registration with Signal Successful");

                    // Sync only starts after a successful registration or reactivation.
                    Intent syncServiceIntent = new Intent(mContext, SyncService.class);
                    mContext.startService(syncServiceIntent);

                    QumuCommonsLogger.errorLog(TAG,
                            "===fetchDomainOptions=====BROADCAST_MSG_REFRESH_TYPE==");
                    BroadcastHelper
                            .broadcastClientConnectionOptions(mContext,
                                    CodeConstants.BROADCAST_MSG_REFRESH_TYPE,
                                    CodeConstants.BROADCAST_DATA_REFRESH_TYPE_REFRESH_FROM_SIGNAL);
                    // Drops the singleton so the next get() rebuilds the database and content
                    // helpers with the realm id then current; this task keeps its own reference.
                    signalClient = null;

                }

            }
            // Reset for every result, so a later handleSignalRegistration can run again.
            isRegistering = false;

        }

    }
}
