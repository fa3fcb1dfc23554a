/*
 * Registers this device with the signal SDK for a realm and starts syncing it.
 * performSignalRegistrationTasks first saves the publisher ids to auto-subscribe and builds an
 * access token. It then registers; on success it starts a background channel sync and saves the
 * realm id, and on failure it saves realm id 0. performSignalSync later runs channel, content and
 * policy syncs in that order on a new thread, but only while the saved realm id is positive, so
 * after a failed registration it does nothing.
 */
package com.ixnovik.utils.downloads;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.VCCAccountManager;
import com.velvetix.signal.registration.RegistrationHelper;
import com.velvetix.signal.sync.SyncHelper;
import com.velvetix.signal.util.Prefs;

public class SignalUtil {

    /**
     * Returns 1 when registration succeeds and 0 otherwise, including when any step throws; the
     * channel sync thread it starts keeps running after the return.
     */
    public static int performSignalRegistrationTasks(Context ctx, String userName, String autoSubscribePublisherIds, int realmId)
    {
        int result = 0;
        try {

            Prefs prefs=new Prefs(ctx);
            prefs.setAutoSubscribePubIds(autoSubscribePublisherIds);
            prefs.save();

            String accessToken = null;

            if (QUConfigManager.getInstance(ctx).getVCCVersion()
                    == QUVCCVersion.VCC_ONYX) {
                accessToken = QUUserDetailsManager.getInstance(ctx).getAccessToken();
            }

            // A token with whitespace-separated parts keeps only its second part: "Type abc"
            // becomes "abc".
            if(accessToken != null && accessToken.split("\\s+").length > 1){
                accessToken = accessToken.split("\\s+")[1];
            }
            // A missing token, which is always the case for any version other than VCC_ONYX, is
            // sent as an empty string.
            if(accessToken == null)
            {
                accessToken = "";
            }

            RegistrationHelper regHelper = new RegistrationHelper(ctx, realmId);


            boolean fiResult = regHelper.registerVccClientforFI(ClientFactory.getViewerBaseUrl(VCCAccountManager.getSettings(ctx)),
                    userName, Utils.getServerCookie(QUConfigManager.getInstance(ctx).getCookies()), accessToken);
            if (fiResult) {
                result = 1;
                final int realmIdREF = realmId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SyncHelper sh = new SyncHelper(realmIdREF);
                        sh.syncChannelDataWithServer();
                    }
                }).start();

                Utility.saveRealmId(realmId);

                Utils.getAllContentIdentifiers();

            }
            else
            {
                result = 0;
                Utility.saveRealmId(0);
            }

        }
        catch(Exception ex){
            result = 0;
        }

        return result;
    }

    public static void performSignalSync(Context ctx) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if(Utility.getRealmId()>0){
                    //Start Signal Sync
                    SyncHelper sh=new SyncHelper(Utility.getRealmId());
                    sh.syncChannelDataWithServer();
                    sh.syncContentDataWithServer();
                    sh.syncPolicyDataWithServer();
                }
            }

        }).start();

    }


}
