package com.velvetix.signal.entity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;

import com.velvetix.utils.MD5Helper;

/**
 * Represents sampling of data captured and stored
 */
public class UserDeviceData {

	public int userDeviceDataId; 
    public String name;
    public String value;
    public String param1;
    public String param2;
	public String createDate;
	
	
	/**
	 * Returns the MD5 of the Wi-Fi MAC string, or "Invalid Data" when no MAC can be read. This can
	 * block the calling thread for 2 seconds.
	 */
	public String getMD5MACAddress(Context context )
	{
		String retValue = "Invalid Data";
		WifiManager wi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
		String macAddr = wi.getConnectionInfo().getMacAddress();
		if (macAddr == null)
		{
			if (!wi.isWifiEnabled())
			{
				wi.setWifiEnabled(true); // Get possible MAC address
				// No one ever opens this ConditionVariable, so block() always waits the full 2000
				// ms timeout.
				ConditionVariable lock = new ConditionVariable();
				lock.block(2 * 1000);    // Give time for WIFI to start 
				// Wi-Fi is switched back off only when this method turned it on. If it was already
				// enabled, its state is left alone.
				wi.setWifiEnabled(false);
			}	
			macAddr = wi.getConnectionInfo().getMacAddress();
		}
		if (macAddr != null)
		{
			MD5Helper md5 = new MD5Helper();
			// need to convert string to byte array before passing to MD5 helper
			byte[] baMacAddr = macAddr.getBytes();
			md5.init(baMacAddr, 0, baMacAddr.length);
			retValue = md5.getMD5();
		}
		return(retValue);
	}

}
