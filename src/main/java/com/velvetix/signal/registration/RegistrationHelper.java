/*
 * Registers this device with a server realm by building an AES-encrypted parameter set and sending
 * it through SubscriberProxy, and answers registration, enabled and FI-status checks from RealmDB
 * and UserDeviceDataDB. The user-level registerDevice(String[], String) stores the user name in
 * Prefs and resolves a realm GUID from the first URL. When a different user registers on a realm
 * already known locally, it first wipes local data through reactivateDevice. It then calls
 * registerDevice(String) and, on success, registers user details through SyncWorker. The static
 * lock keeps key building and sending in registerDevice(String) to one thread at a time across all
 * instances. subscribeToChannel and registerVccClientforFI make plain HTTP calls built from the
 * stored license number, and subscriptionURLs that fail are queued in SyncToServerDB for
 * resending.
 */
package com.velvetix.signal.registration;

import android.content.Context;
import android.os.Build;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.data.RealmDB;
import com.velvetix.signal.data.SyncToServerDB;
import com.velvetix.signal.data.UserDeviceDataDB;
import com.velvetix.signal.entity.RealmAttribute;
import com.velvetix.signal.entity.SyncToServerData;
import com.velvetix.signal.entity.UserDeviceData;
import com.velvetix.signal.json.SubscriberProxy;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.Base64;
import com.velvetix.signal.util.ISignalResult;
import com.velvetix.signal.util.NetworkStatus;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.SignalResult;
import com.velvetix.signal.util.StorageHelper;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.IRSAHelper;
import com.velvetix.signal.util.encryption.RSAHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RegistrationHelper implements IRegistrationHelper,ISignalConstants{
	public static final String TAG = RegistrationHelper.class.getName();
	public static final String NAMESPACE = "http://WebServices/";
	
	private Context mContext = null;
	public static int AES_KEY_LENGTH = 16; // AES key length in bytes
	
	
	/**
	 * Every realm lookup in this class uses this field, except the user-level registerDevice,
	 * which looks up the realm id from the server's GUID instead.
	 */
	private int realmId = 9998;
	
	public RegistrationHelper(Context context){
		mContext = context;
	}
	public RegistrationHelper(Context context,int realmId){
		this.mContext = context;
		this.realmId = realmId;
	}
	/*
	 * Function : getLicenseNumber()
	 * 
	 * @returns : The license number
	 * 
	 * Description
	 * This function is used to fetch the license number for corresponding realm id from DB.
	 */
	public String getLicenseNumber(){
		// Returns whatever RealmHelper holds for this instance's realmId; other methods here treat
		// a null or empty value as an unregistered device.
		String licenseNumber = RealmHelper.getLicenseNum(realmId);
		return licenseNumber;
	}
	
	/**
	 * 
	 * @see com.velvetix.signal.registration.IRegistrationHelper#isDeviceRegistered()
	 */
	public boolean isDeviceRegistered(){
		try{
			RealmDB realmDB = new RealmDB(mContext);
			// Both attributes are fetched in one call, and the device counts as registered only
			// when both are present; a SignalException is logged and reported as false.
			Map<String,RealmAttribute> realmAttData = realmDB.getRealmData(realmId, "userDeviceId,licenseNumber");
			if(realmAttData.get("userDeviceId") != null && realmAttData.get("licenseNumber") != null){
				return true;
			}
		}catch(SignalException se){
			SignalLogger.e(TAG,Utility.getMethodName() + "Signal Exception==>",se);
		}
		return false;
	}
	public boolean isDeviceRegistered(String realmGuid){
		try{
			// Checks the given GUID rather than this instance's realmId, using the application
			// context from SignalSetup.
			RealmDB realmDB = new RealmDB(SignalSetup.getContext());
			if(realmDB.isRealmGuidExists(realmGuid)){
				return true;
			}
		}catch(SignalException se){
			SignalLogger.e(TAG,Utility.getMethodName() + "Signal Exception ==>",se);
		}
		return false;
	}
	
	public boolean registerDevice(String serverUrl) {
		SignalLogger.d("registerDevice",serverUrl);
		String realmGuid = SyncWorker.getRealmGuid(serverUrl);
		SignalLogger.d(TAG,"realmGuid=====>" + realmGuid);
		// The GUID comes from the server first, and a null or empty value fails registration
		// before any local work or locking.
		if("".equals(realmGuid) || realmGuid == null){
			SignalLogger.d(TAG,"Unable to get realm guid.So,failing registration");
			return false;
		}
		try {
			RealmDB realmDB = new RealmDB(SignalSetup.getContext());
			// A GUID already stored locally returns true without re-registering; a database error
			// here is only logged and registration carries on.
			if (realmDB.isRealmGuidExists(realmGuid)) {
				return true;
			}
		} catch (SignalException se) {
			SignalLogger.e(TAG,Utility.getMethodName() + "Signal Exception 00==>", se);
		}
		SignalLogger.d("registerDevice===>registering==> ",serverUrl);
		UserDeviceDataDB uddDb = null;
		// Once taken, the lock is released in the finally block on every path, including the early
		// return on success.
		lock.lock();
		try {

			byte[] baSerialNbr;
			// Encrypt the fields
			IvParameterSpec ips = new IvParameterSpec(new byte[] { 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00 });

			// Initialize the RegisrationParams fields
			RegistrationParams params = new RegistrationParams();
			// First generate a random AES key
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			// A fresh 128-bit AES key is made per registration; it encrypts the serial number and
			// both public keys, and is itself wrapped with the server public key into payloadKey.
			kgen.init(128);
			SecretKey skAESPayloadKey = kgen.generateKey();
			byte[] raw = skAESPayloadKey.getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// doFinal resets the cipher to its initialized state, so each field below is encrypted
			// independently with the same key and parameters.
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);

			uddDb = new UserDeviceDataDB(mContext);
			String tempBase64SignedKey = uddDb.getUserDeviceDataByNameParam2Param2("publicKey", "signatureKey",null);
			IRSAHelper rsaHelper = new RSAHelper();
			// Generate the signature key
			if (tempBase64SignedKey == null || "".equals(tempBase64SignedKey)) {
				rsaHelper.generateKeyPairAndStore("signatureKey");
				rsaHelper.generateKeyPairAndStore("dataKey");
			}
			// Populate the RegistrationParams Fields
			params.reRegister = 0;
			params.forceReattach = 1;
			params.appVersion = Utility.getAppVersion();
			params.friendlyName = "Android Device";

			UserDeviceData udd = new UserDeviceData();
			// The value from getMD5MACAddress is UTF-8 encoded, encrypted and Base64-encoded into
			// serialNumber.
			String serialNumber = udd.getMD5MACAddress(mContext);
			baSerialNbr = serialNumber.getBytes("UTF-8");
			params.serialNumber = Base64.encodeBytes(cipher
					.doFinal(baSerialNbr));

			// Retrieve the content of PublicKey row, columns name and value
			String sBase64SignedKey = uddDb
					.getUserDeviceDataByNameParam2Param2("publicKey",
							"signatureKey",null);
			byte[] baBase64SignedKey = sBase64SignedKey.getBytes("UTF-8");
			params.base64PubKey = Base64.encodeBytes(cipher
					.doFinal(baBase64SignedKey));
			String sBase64DataKey = uddDb
					.getUserDeviceDataByNameParam2Param2("publicKey", "dataKey",null);
			byte[] baDataKey = sBase64DataKey.getBytes("UTF-8");
			params.base64PubDataKey = Base64.encodeBytes(cipher
					.doFinal(baDataKey));

			params.username = "";
			params.password = "";
			params.hardwareManufacturer = Build.MANUFACTURER;
			params.hardwareModel = Build.MODEL;
			params.osBase = "android";
			params.osFlavour = "";
			// Major and minor come from Build.VERSION.RELEASE; for "4.4.2" they are 4 and 4. A
			// non-numeric part makes parseInt throw, caught below, so registration returns false.
			params.osVerHi = Integer.parseInt(GetMajorVersionNumber());
			params.osVerLo = Integer.parseInt(GetMinorVersionNumber());
			params.osVerRev = Integer.parseInt(android.os.Build.VERSION.SDK);
			// envelop the AES key with the server public key
			params.payloadKey = Base64.encodeBytes(rsaHelper
					.encryptWithServerBase64PublicKey(skAESPayloadKey
							.getEncoded()));
			// The handle is closed and nulled before the network call, so the finally block does
			// not close it a second time.
			uddDb.cleanup();
			uddDb = null;
			SubscriberProxy subProxy = new SubscriberProxy(realmId,mContext,serverUrl);
			int resultCode = subProxy.registerDevice(params);
			// Only result code 0 counts as success; any other code is logged and the method falls
			// through to false.
			if(resultCode == 0){
				return true;
			}else{
				SignalLogger.e(TAG,Utility.getMethodName() + "Register Error code: " + resultCode);
			}
		} catch (Exception ex) {
			SignalLogger.e(TAG,Utility.getMethodName() + "Register Error: ", ex);
		} finally {

			if (uddDb != null) {
				uddDb.cleanup();
			}
			lock.unlock();
		}

		return false;
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.velvetix.signal.registration.IRegistrationHelper#registerDevice(java.lang.String[]) 
	 */
	public boolean registerDevice(String[] urls,String userName) {
		
		// Only urls[0] is ever used; an empty array or null user name fails before anything is
		// saved.
		if (urls.length < 1 || userName == null) {
			return false;
		}
		Prefs prefs = new Prefs(mContext);
		String prevUserName = prefs.getUserNamePref();
		// The new name is saved before registering; it is restored only on the different-user path
		// when re-registration fails, so a failed first registration leaves the new name stored.
		prefs.setUserNamePref(userName);
		prefs.save();
		boolean result = false;
		String signalURL = urls[0];
		// If prepareWSURL returns null, the result stays false and the new user name remains
		// saved.
		signalURL = Utility.prepareWSURL(signalURL);
		if(signalURL != null){
			String realmGuid = SyncWorker.getRealmGuid(signalURL);
			try {
				RealmDB realmDB = new RealmDB(SignalSetup.getContext());
				boolean alreadyRegistered = realmDB.isRealmGuidExists(realmGuid);
				if(alreadyRegistered){
					// Same realm and same user returns true without contacting the server.
					if(userName.equals(prevUserName)){
						return true;
					}
					// A different user: wipe the device and register again
					if (reactivateDevice()) {
						result = registerDevice(signalURL);
					}
					if (!result) {
						prefs.setUserNamePref(prevUserName);
						prefs.save();
					}
				}else{
					result = registerDevice(signalURL);
				}
			} catch (SignalException se) {
				SignalLogger.e(TAG,"Exception - ",se);
			}
			if (result) {
				// This local realmId shadows the field and is looked up from the GUID just
				// registered. A failed user-details call is only logged and does not change the
				// returned result.
				int realmId = RealmHelper.getRealmId(realmGuid);
				SyncWorker syncWorker = new SyncWorker(realmId);
				ISignalResult registerUserDetailsResult  = syncWorker.registerUserDetails(userName);
				if(!registerUserDetailsResult.getResult()){
					SignalLogger.e(TAG,"Error in registering userDetails - "+registerUserDetailsResult);
				}
			}
		}
		return result;
	}
	/**
	 * Get the major version of the Android OS
	 */
	private String GetMajorVersionNumber() {
		String vn = android.os.Build.VERSION.RELEASE;
		// For "4.4.2" this returns "4"; with no dot the whole string is returned, so "10" gives
		// "10".
		int point = vn.indexOf(".");
		if (point < 0) {
			return vn;
		}
		return vn.substring(0, point);
	}

	/**
	 * Get the minor version of the Android OS
	 */
	private String GetMinorVersionNumber(){
      String vn = android.os.Build.VERSION.RELEASE;
      // Takes the digits right after the first dot up to the first non-digit: "7.1.1" gives "1",
      // "8.0" gives "0", and "10" with no dot gives "0".
      int point = vn.indexOf(".");
      if (point < 0) {
          return "0";
      }

      int i = point +1 ;
      while( i < vn.length() && ((vn.charAt(i)>= 0x30)&&(vn.charAt(i)<=0x39)) ) i++;
     return vn.substring( point+1, i );
	}
	/*
	 * Calls the subscription URL; when the network is unavailable, the calls fail
	 * or an exception occurs, the URL is stored to be sent again later.
	 */
	public ISignalResult subscribeToChannel(String subscriptionURL) {
		ISignalResult result = null;
		// A null or empty URL returns code 1004 and is never queued, since the retry path below is
		// not reached.
		if (subscriptionURL == null || "".equals(subscriptionURL)) {
			result = new SignalResult(false,"subscriptionURL is invalid",1004,null);
			return result;
		} else {
			boolean retry = false;
			SyncToServerDB syncToServer = null;

			try {
					// Drop any stored retry for this subscription URL
					syncToServer = new SyncToServerDB(SignalSetup.getContext(),realmId);
					// Any queued entry of type 1002 for this URL is removed first; if this attempt
					// fails too, the finally block inserts a new one, so the queue holds the
					// latest attempt.
					syncToServer.deleteWithExtraData(1002,subscriptionURL);

					String licenseNumber = RealmHelper.getLicenseNum(realmId);
					// A missing license returns 1002 with retry still false, so nothing is queued.
					if(licenseNumber == null || "".equals(licenseNumber)){
						result = new SignalResult(false,"Invalid API call.Please register the device first.",1002,null);
						return result;
					}	
					String localSubscriptionURL = subscriptionURL.replace("[LICENSENUMBER]",licenseNumber);
					localSubscriptionURL = localSubscriptionURL.replace("signaltogo://", "https://");
					localSubscriptionURL = localSubscriptionURL.replace("8443", "");
					// With no network the result is code 4000 and retry is set, so the finally
					// block queues the URL.
					if(!NetworkStatus.isNetworkAvailable(mContext)){
						retry = true;
						result = new SignalResult(false,"Network is not available. ",4000,null);
						return result;
					}
					// At most two attempts are made. Only statuses 200, 571, 572, 573 and 599 end
					// the loop. Any other status leads to a second try and then to code 1003 with
					// a retry queued.
					for(int retryCnt = 0;retryCnt < 2;retryCnt++){
						URL url = new URL(localSubscriptionURL);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						int responseCode;
						String responseMsg;
						try {
							connection.connect();
							responseCode = connection.getResponseCode();
							responseMsg = connection.getResponseMessage();
						} finally {
							// The connection is released even when getResponseCode throws; that
							// exception reaches the outer catch, giving code 5000 and a queued
							// retry.
							connection.disconnect();
						}
						if (responseCode == 200) {
							result = new SignalResult(true,"subscription is successful",0,null);
							return result;
						} else if (responseCode == 571) {
							result = new SignalResult(false,responseMsg,571,null);
							return result;
						} else if (responseCode == 573) {
							result = new SignalResult(false,responseMsg,572,null);
							return result;
						} else if (responseCode == 572) {
							result = new SignalResult(false,responseMsg,573,null);
							return result;
						} else if (responseCode == 599) {
							result = new SignalResult(false,responseMsg,1,null);
							return result;
						}
					}
					retry = true;
					result = new SignalResult(false,"subscription is not successful",1003,null);
					
				} catch (Exception e) {
					SignalLogger.e(TAG,Utility.getMethodName() + "error==>", e);
					retry = true;
					result = new SignalResult(false,"Exception occurred : " + e.getMessage(),5000,null);
					
				}finally{
				// The finally block also runs on early returns, so offline, unmatched-status and
				// exception cases are queued. Success and the specific server codes are not. If
				// the DB cannot be opened here, nothing is queued.
				if(retry){
					SyncToServerData syncToServerData = new SyncToServerData();
					syncToServerData.setUpdateType(1002);
					syncToServerData.setExtraData(subscriptionURL);
					if(syncToServer == null){
						try {
							syncToServer = new SyncToServerDB(SignalSetup.getContext(),realmId);
						} catch (SignalException e) {

						}
					}
					if (syncToServer != null) {
						syncToServer.insertSubscriptionData(syncToServerData);
					}
				}
				
			}
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see com.velvetix.signal.registration.IRegistrationHelper#getFIRegistrationURL()
	 * 
	 *  This method is used to create a FI instance registration URL.
	 *   The URL has the license number of this device appended.
	 *   
	 *   This method requires the device registration to be accomplished in 
	 *   order to generate a valid URL.
	 */
	public ISignalResult getFIRegistrationURL() {
		ISignalResult result;
		try{
			String licenseNumber = RealmHelper.getLicenseNum(realmId);
			if(licenseNumber == null || "".equals(licenseNumber)){
				 result = new SignalResult(false,"Invalid API call.Please register the device first.",1002,null);
				
			}else{	
				SyncWorker syncWorker = new SyncWorker(realmId);
				// The registration URL is getSignalURL(1) with the license number appended
				// directly; any exception gives code 5000 and a null value.
				String regURL = syncWorker.getSignalURL(1) + licenseNumber;
				result = new SignalResult(true,"success",0,regURL);
			}
		}catch(Exception e){
			SignalLogger.e(TAG,Utility.getMethodName() + "error==>", e);
			result = new SignalResult(false,"Exception occurred : " + e.getMessage(),5000,null);
		}
		
		return result;
	}
	/*
	 * (non-Javadoc)
	 * @see com.velvetix.signal.registration.IRegistrationHelper#isFIRegistered()
	 * 
	 * This method is used to check if FI instance is already
	 * registered with the SDK. This will make an invocation to 
	 * the UserDeviceDataDB table and extract the value from it.
	 */
	public boolean isFIRegistered() {
		UserDeviceDataDB uddDB  = null;
		boolean result = false;
		try{
			uddDB = new UserDeviceDataDB(mContext);
			String fiStatus = uddDB.getUserDeviceDataByNameParam2Param2("FIRegistration", null, null);
			// Only the exact string "true" counts; an absent row, any other value or an exception
			// gives false.
			if("true".equals(fiStatus)){
				result = true;
			}
		}catch(Exception e){
			SignalLogger.e(TAG,Utility.getMethodName() + "error==>", e);
		}
		finally{
			if(uddDB != null){
				uddDB.cleanup();
			}
		}
	
		return result;
	}
	
	
	/* (non-Javadoc)
	 * @see com.velvetix.signal.registration.IRegistrationHelper#isDeviceEnabled()
	 * 
	 *  The device counts as enabled when its stored status is "enabled" or empty.
	 */
	public boolean isDeviceEnabled(){
		UserDeviceDataDB udDataDB = null;
		String status ;
		 boolean result = false;
		try {
			udDataDB = new UserDeviceDataDB(SignalSetup.getContext());
			status = udDataDB.getUserDeviceDataByNameParam2Param2("deviceStatus", null, null);
			// A null status, which does not equal either string, gives false, as does any
			// exception.
			if("enabled".equals(status) || "".equals(status)){
				result = true;
			}
		} catch (Exception e) {
			SignalLogger.e(TAG,Utility.getMethodName() + "error===>", e);
		}finally{
			if(udDataDB != null){
				udDataDB.cleanup();
			}
		}
	
		return result;
	}
	/*
	 * (non-Javadoc)
	 * @see com.velvetix.signal.registration.IRegistrationHelper#reactivateDevice()
	 * 
	 * This method will clean the 'Signal' database by :
	 * 1. Emptying all the Signal DB tables
	 * 2. Deleting all the Signal Content Folders
	 * 3. Generating a new device Id.
	 */
	public boolean reactivateDevice(){
		SignalLogger.d(TAG,"********reactivateDevice*********");
		UserDeviceDataDB udDataDB = null;
		boolean result = false;
		try {
			udDataDB = new UserDeviceDataDB(mContext);
			// Folder deletion and the device id reset run only after cleanDatabase reports
			// success. If a later step throws, the result is false, but the steps already done are
			// not undone.
			if(udDataDB.cleanDatabase()){
				//clean folder
				File contentFolder = new File(StorageHelper.getCurrentContentFolder(SignalSetup.getContext()));
				Utility.delete(contentFolder);
				SignalSetup.resetUserDeviceId();
				result  = true;
			}
		} catch (Exception e) {
			SignalLogger.e(TAG,Utility.getMethodName() + "error==>", e);
		}finally{
			if(udDataDB != null){
				udDataDB.cleanup();
			}
		}
	
		return result;
	}
	public boolean registerVccClientforFI(String hostUrl,String userName,String sessionCookie,String oAuthToken){
		boolean result = false;
		// An FI already registered returns true with no network call. Otherwise a license must
		// exist, or getFIRegistrationURL fails and the result stays false.
		if(isFIRegistered()){
			return true;
		}
		ISignalResult signalResult  = getFIRegistrationURL();
		if(signalResult.getResult()){
			
			String url = signalResult.getValue().toString();
			try {
				// Each value is URL-encoded as UTF-8 and joined with "&". A null host, cookie,
				// user name or token makes URLEncoder throw a NullPointerException, which neither
				// catch here handles.
				url +=	"&"+"_h="+URLEncoder.encode(hostUrl,"UTF-8");
				url +=	"&"+"_c="+URLEncoder.encode(sessionCookie,"UTF-8").replaceAll(" ","");
				url +=	"&"+"_e="+URLEncoder.encode(userName,"UTF-8");
				url += "&" + "_t=vcc";
				url +=	"&"+"_ot="+URLEncoder.encode(oAuthToken,"UTF-8");
				SignalLogger.e(TAG,Utility.getMethodName() + "url==>" + signalResult.getValue().toString());
				URL httpURL = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) httpURL.openConnection();
				int responseCode;
				String responseMsg;
				try {
					connection.connect();
					responseCode = connection.getResponseCode();
					responseMsg = connection.getResponseMessage();
				} finally {
					connection.disconnect();
				}
				SignalLogger.e(TAG,Utility.getMethodName() + "responseCode==>"+responseCode +" " + responseMsg);
				// Only HTTP 200 counts as success; other statuses are logged and return false.
				if(responseCode == 200){
					result = true;
				}else{
					SignalLogger.e(TAG,Utility.getMethodName() + "error==>Unable to register vcc client");
				}
			} catch (MalformedURLException e) {
				
				SignalLogger.e(TAG,Utility.getMethodName() + " Exception ==>",e);
			} catch (IOException e) {
				SignalLogger.e(TAG,Utility.getMethodName() + " Exception ==>",e);
			} 
		}	
		return result;
	}
	/**
	 * Being static, one lock is shared by every instance. It is a ReentrantLock, so a thread
	 * already holding it can enter again.
	 */
	public static Lock lock = new ReentrantLock();

	/**
	 * Field bag filled by registerDevice(String) and passed to SubscriberProxy. statusCode,
	 * statusMessage and licenseNumber are not set there. base64PubKey, base64PubDataKey and
	 * serialNumber hold Base64 AES ciphertext, and payloadKey holds the RSA-wrapped AES key.
	 */
	public class RegistrationParams {
		public String appVersion;
		public String statusCode;
		public String statusMessage;
		public int reRegister;
		public int forceReattach;
		public String username;
		public String password;
		public String friendlyName;
		public String base64PubKey;
		public String base64PubDataKey;
		public String serialNumber;
		public String hardwareManufacturer;
		public String hardwareModel;
		public String osBase;
		public String osFlavour;
		public int osVerHi;
		public int osVerLo;
		public int osVerRev;
		public String licenseNumber;
		public String payloadKey;
	}

}
