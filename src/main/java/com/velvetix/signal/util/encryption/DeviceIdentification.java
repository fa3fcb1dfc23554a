/*
 * Keeps a per-install device id in preferences, stored encrypted with PBEWithMD5AndDES.
 * getDeviceId reads the Base64 value under "DeviceSignalUdid" and decrypts it. If no value is
 * stored, or decryption fails, it makes a new 16-character id from a random UUID, saves its
 * encrypted form and returns the plain bytes. The encryption salt is re-derived on every call from
 * the telephony device id, Wi-Fi MAC and Android ID, so a stored value decrypts only while those
 * identifiers read the same.
 */
package com.velvetix.signal.util.encryption;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.util.Base64;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class DeviceIdentification {
	private static final String TAG = DeviceIdentification.class.getName();

	// key for double encryption
	private static final String DOUBLE_ENC_KEY = "DOUBLE_ENC_KEY_PLACEHOLDER";

	/**
	 * Concatenates device id, MAC and Android ID in that order, skipping any that are null; it
	 * returns an empty string if all three are null.
	 */
	private static String getDeviceHardwareId() {
		String uId = "";

		String deviceId = null;
		TelephonyManager tm = (TelephonyManager) SignalSetup.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		if (deviceId != null) {
			uId += deviceId;
		}

		String macAddr = null;
		WifiManager wi = (WifiManager) SignalSetup.getContext().getSystemService(Context.WIFI_SERVICE);
		macAddr = wi.getConnectionInfo().getMacAddress();
		// With no MAC and Wi-Fi off, Wi-Fi is switched on and then off again. Because the new
		// ConditionVariable is never opened, block simply waits the full 2000 ms before the MAC is
		// read again.
		if (macAddr == null) {
			// if wifi not enabled
			if (!wi.isWifiEnabled()) {
				wi.setWifiEnabled(true);
				ConditionVariable condition = new ConditionVariable();
				condition.block(2000);
				wi.setWifiEnabled(false);
			}
			macAddr = wi.getConnectionInfo().getMacAddress();
		}
		if (macAddr != null) {
			uId += macAddr;
		}

		String androidId = Settings.Secure.getString(SignalSetup.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId != null) {
			uId += androidId;
		}
		return uId;
	}

	/**
	 * If getDeviceId returns null or decoding throws, the exception is logged and an empty string
	 * is returned.
	 */
	public static String getDeviceIdString() {
		String s = "";
		try {
			s = new String(getDeviceId(), "UTF-8");
		} catch (Exception ex) {
			Log.e(TAG, Utility.getMethodName() + " Error parsing string: " + ex.getMessage());
		}
		return s;
	}

	public static byte[] getDeviceId() {
		byte[] baDeviceId = null;
		Prefs prefs = new Prefs(SignalSetup.getContext());
		String udId = prefs.getValue("DeviceSignalUdid", null);
		if (udId != null) {
			try {
				// A stored value that fails to decode or decrypt, for example because a changed
				// identifier alters the salt, falls through and is replaced by a newly generated
				// id.
				baDeviceId = doubleDecrypt(Base64.decode(udId.getBytes()));
				return baDeviceId;
			} catch (UnsupportedEncodingException uee) {
				SignalLogger.e(TAG, "UnsupportedEncodingException in getDeviceId()", uee);
			} catch (IOException ioe) {
				SignalLogger.e(TAG, "IOException in getDeviceId()", ioe);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		SignalLogger.d(TAG, "********Generating DeviceId******");

		// if unable to fetch device id from preferences then generate a new
		// device id
		try {
			// A UUID string is 36 characters, so the first 16 are kept, hyphens included, for
			// example "123e4567-e89b-12".
			String sDeviceHardwareId = UUID.randomUUID().toString();
			if (sDeviceHardwareId.length() > 16) {
				sDeviceHardwareId = sDeviceHardwareId.substring(0, 16);
			} else {
				sDeviceHardwareId = "exampleMobileDEV";
			}
			// Only the encrypted form is persisted, and the caller gets the plain bytes. If
			// encryption throws, baDeviceId stays null and null is returned.
			prefs.setValue("DeviceSignalUdid", Base64.encodeBytes(doubleEncrypt(sDeviceHardwareId.getBytes())));
			baDeviceId = sDeviceHardwareId.getBytes();
			prefs.save();
		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + " " + ex.getMessage(), ex);
		}
		return baDeviceId;
	}

	private static byte[] doubleEncrypt(byte[] doubleEncrypt) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		SecretKey key = keyFactory.generateSecret(new PBEKeySpec(DOUBLE_ENC_KEY.toCharArray()));
		Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		// Decryption must use the same password, salt and iteration count of 20 to reverse this.
		pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(getSalt(), 20));
		byte[] finalBytes = pbeCipher.doFinal(doubleEncrypt);
		return finalBytes;
	}

	private static byte[] doubleDecrypt(byte[] doubleEncrypt) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		SecretKey key = keyFactory.generateSecret(new PBEKeySpec(DOUBLE_ENC_KEY.toCharArray()));
		Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(getSalt(), 20));
		byte[] finalBytes = pbeCipher.doFinal(doubleEncrypt);
		return finalBytes;
	}

	// salt is the MD5 digest of the hardware id, taking the low byte of each char
	private static byte[] getSalt() {
		String hardwareAddress = getDeviceHardwareId();
		byte[] bs;
		try {
			char[] caDeviceHardwareId = hardwareAddress.toCharArray();
			MessageDigest digester = MessageDigest.getInstance("MD5");
			for (int i = 0; i < caDeviceHardwareId.length; i++) {
				digester.update((byte) caDeviceHardwareId[i]);
			}
			bs = digester.digest();
		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + " " + ex.getMessage(), ex);
			// If hashing fails, a fixed fallback salt is used so that encryption can still
			// proceed.
			bs = "random12".getBytes();
		}
		return bs;
	}
}
