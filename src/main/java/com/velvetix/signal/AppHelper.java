package com.velvetix.signal;

import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.ISignalResult;

/**
 * This is a helper class that provide APIs to be called by any client Apps
 *
 */
public class AppHelper {
    private static final String TAG = AppHelper.class.getName();
    /**
     * This method is used to check whether the App needs to be upgraded
     * for the given current version.
     *
     */
    public static ISignalResult checkForUpdates(String appVersion) {
        // A new SyncWorker is built on every call, and whatever checkAppUpdateState returns goes
        // back to the caller unchanged.
        SyncWorker worker = new SyncWorker(ISignalConstants.REALM_DEFAULT_ID);
        ISignalResult result = worker.checkAppUpdateState(appVersion);
        return result;
    }
}
