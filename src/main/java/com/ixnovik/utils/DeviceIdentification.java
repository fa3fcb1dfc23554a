package com.ixnovik.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * Class to generate a device identification from the device's hardware identifiers.
 **/
public class DeviceIdentification {
    private final static String TAG = DeviceIdentification.class.getName();

    //Get HardwareID built from IMEI, Wifi MAC address and Android ID.
    private static String getDeviceHardwareId(Context ctx) {
        // IMEI, Wi-Fi MAC and Android ID are appended in that order, skipping nulls; changing the
        // order or the set changes every device's digest.
        String sDeviceHardwareId = "";

        //Get IMEI number if available
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String sIMEI = tm.getDeviceId();
        if (sIMEI != null) sDeviceHardwareId += sIMEI;

        //Get Wifi interface mac id
        WifiManager wi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String sWIFIMAC = wi.getConnectionInfo().getMacAddress();
        if (sWIFIMAC == null) { //Wifi may be disabled, briefly enable it and retry. It requires permission!
            if (!wi.isWifiEnabled()) {
                wi.setWifiEnabled(true);
                //Give WIFI controller some time to update..
                (new ConditionVariable()).block(2000);
                wi.setWifiEnabled(false);
            }
            sWIFIMAC = wi.getConnectionInfo().getMacAddress();

        }
        if (sWIFIMAC != null) sDeviceHardwareId += sWIFIMAC;

        //Get Android ID
        String sALID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (sALID != null) sDeviceHardwareId += sALID;

        return sDeviceHardwareId;

    }

    //Generate Device Identification in byte array
    public static byte[] getDeviceId(Context ctx) {
        byte[] baDeviceId = null;

        String sDeviceHardwareId = getDeviceHardwareId(ctx);
        try {
            //Use MessageDigest to get 16 byte Device Identification String
            char[] caDeviceHardwareId = sDeviceHardwareId.toCharArray(); //Convert into char array
            MessageDigest digester = MessageDigest.getInstance("MD5");
            for (int i = 0; i < caDeviceHardwareId.length; i++)
                digester.update((byte) caDeviceHardwareId[i]);
            baDeviceId = digester.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This is a 16-byte MD5 digest, or null if digesting threw.
        return baDeviceId;

    }
}
