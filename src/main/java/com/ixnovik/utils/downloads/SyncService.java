/*
 * Runs a periodic background sync of channel, content and policy data through the signal SDK. Each
 * creation makes sure the download manager exists and reschedules a repeating alarm that starts
 * this service again after each interval. When the network is up, it runs syncContent on a worker
 * thread that stops the service once it finishes; without network, the service stops at once. The
 * service therefore lives only for one sync pass per creation.
 */
package com.ixnovik.utils.downloads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.download.ContentDBObserver;
import com.velvetix.signal.download.ContentListener;
import com.velvetix.signal.registration.RegistrationHelper;
import com.velvetix.signal.sync.ISyncHelper;
import com.velvetix.signal.sync.SyncHelper;

import java.io.Serializable;

public class SyncService extends Service implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private static final int TIME_INTERVAL=1000*60*120; // 120 mins
    
    String offlineList="";
    
    /**
     * The thread is built together with the service, so it can be started only once per instance,
     * and onCreate starts it at most once.
     */
    private Thread syncThread = new Thread(new Runnable() {

        @Override
        public void run() {
            try {
                syncContent();
            } catch (Exception e) {
                return;
            }finally{
                // finally runs after success and after a swallowed exception alike, so the service
                // always stops after its sync attempt, while the alarm set in onCreate stays
                // scheduled.
                stopSelf();
            }
            
        }

    });
    
    
    protected void syncContent() {
        QumuCommonsLogger.errorLog("SyncService", "syncContent - Start");
        // Syncs only for a signed-in user whose device is registered in the saved realm; otherwise
        // the pass ends with no SDK sync call.
        if(ClientFactory.isSignedIn && new RegistrationHelper(this,Utility.getRealmId(this)).isDeviceRegistered()){
            syncContentFromSignalSDK();
            
            //To refresh fragment UI with proper buttons
            ContentListener contentlistener = ContentDBObserver.getInstance().getContentListener();
            // No listener may be registered, in which case the UI refresh is skipped.
            if (contentlistener != null) {
                contentlistener.onContentChanged(true);
            }
        }
        QumuCommonsLogger.errorLog("SyncService", "syncContent - End");
    }
    
    public void syncContentFromSignalSDK()
    {
         // The three syncs run one after another on the calling thread, in channel, content,
         // policy order.
         ISyncHelper syncHelper= new SyncHelper(Utility.getRealmId());
         
         QumuCommonsLogger.errorLog("Before syncChannelDataWithServer","syncChannelDataWithServer");
         syncHelper.syncChannelDataWithServer();
         QumuCommonsLogger.errorLog("After syncChannelDataWithServer","syncChannelDataWithServer");
         
         QumuCommonsLogger.errorLog("Before syncContentDataWithServer","syncContentDataWithServer");
         syncHelper.syncContentDataWithServer();
         QumuCommonsLogger.errorLog("After syncContentDataWithServer","syncContentDataWithServer");
         
         QumuCommonsLogger.errorLog("Before syncPolicyDataWithServer","syncPolicyDataWithServer");
         syncHelper.syncPolicyDataWithServer();
         QumuCommonsLogger.errorLog("After syncPolicyDataWithServer","syncPolicyDataWithServer");
    }
    

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void setNextTask() {
        Intent intent = new Intent(this, SyncService.class);
        // The same intent and request code 0 give the same PendingIntent, so cancel removes the
        // earlier alarm before rescheduling. The first trigger is one interval from now, and it wakes the device.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, TIME_INTERVAL, pending);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first call in the process creates the manager, which starts and binds the
        // download service; later calls just refresh its context.
        ProgramDownloadManager.getInstance(this);
        setNextTask();
        if(Utils.isConnectedToNetwork(this))
        {
            syncThread.start();
        }
        else
        {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs again, rescheduling the alarm and syncing anew.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
