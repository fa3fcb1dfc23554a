/*
 * Decides on a background thread whether the configured server is in an internal environment and
 * saves an address under the "TXT_RECORD" preference. It looks up the server host's DNS TXT
 * records. If one contains the marker string and the wlan0 interface has an IPv4 address, that
 * address is saved; otherwise a fixed fallback address is stored.
 */
package com.ixnovik.utils;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.VCCAccountManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class TXTRecordTask extends AsyncTask<Void, Void, Void> {
	private static final String TXT_RECORD = "qumu_env=internal";

	@Override
	protected Void doInBackground(Void... params) {
		String server = VCCAccountManager.getAccountManager(QumuApplication.getContext()).serverSettings.vccHost;
		boolean isInternal= resolveAPITXT(server);
		String ipAddress = this.getLocalAddress();
		if (isInternal && ipAddress != null) {
			// commit() writes synchronously, which is acceptable here because doInBackground runs
			// off the main thread.
			PreferenceManager.getDefaultSharedPreferences(QumuApplication.getContext())
				.edit().putString("TXT_RECORD", ipAddress).commit();		
		}
		else{
			PreferenceManager.getDefaultSharedPreferences(QumuApplication.getContext())
			.edit().putString("TXT_RECORD", "9.1.0.0").commit();
		}
		return null;
	}
	
	/** Returns true if a TXT record of the host marks it as an internal environment. */
	private static boolean resolveAPITXT(String hostName) {
		boolean isInternal= false;
		try {
			Lookup lookup = new Lookup(hostName, Type.TXT);
			Record[] records = lookup.run();
			// dnsjava's run() returns null when the lookup yields no records, which leaves the
			// result false.
			if (records != null) {
				for (Record record : records) {
					// Quotes are stripped and the text is lowercased so the lowercase marker
					// matches regardless of quoting or case in the record.
					if(record.rdataToString() != null  && record.rdataToString().replaceAll("\"", "").toLowerCase().contains(TXT_RECORD)){
						isInternal= true;
						break;
					}
				}
			}
		} catch (TextParseException ex) {
		
		}
		return isInternal;
	}
	
	/** Returns the first non-loopback IPv4 address of the wlan0 interface, or null. */
	private String getLocalAddress(){
		try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	        	NetworkInterface intf = en.nextElement();
	        	
	        	// Only wlan0 is checked, so a device on mobile data or any other interface yields
	        	// null and the fallback is stored.
	        	if(intf.getName().equals("wlan0")){
			        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			            InetAddress inetAddress = enumIpAddr.nextElement();
			            if (!inetAddress.isLoopbackAddress()){
			                String sAddr = inetAddress.getHostAddress().toUpperCase();               
			                boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
			                if (isIPv4){
			                    return inetAddress.getHostAddress().toString();
			                }
			            }
			        }
	        	}
	        }
	    } catch (Exception ex) {
	        
	    }
	    return null;
	}
}
