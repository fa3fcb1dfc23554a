package com.velvetix.signal.util.encryption;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.data.UserDeviceDataDB;
import com.velvetix.signal.entity.UserDeviceData;
import com.velvetix.signal.util.Base64;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Generates, stores and uses device RSA key pairs. Private keys are kept Base64-encoded in the
 * user device data table after AES encryption with the device id.
 */
public class RSAHelper implements ISignalConstants, IRSAHelper {
	public static final String TAG = RSAHelper.class.getName();
	private static final String[] VALID_DATA_ACCESSORS = { "com.velvetix.signal.data.ContentDB",
			"com.velvetix.signal.data.PolicyDB", "com.velvetix.signal.download.FileDownloadService",
			"com.velvetix.signal.download.FileDownloadService$DownloadFileTask", "com.velvetix.signal.json.SubscriberProxy",
			"com.velvetix.signal.registration.RegistrationHelper" };

	private static List<String> validDataAccessors = new ArrayList<String>(Arrays.asList(VALID_DATA_ACCESSORS));

	/**
	 * stcks[0] is this constructor and stcks[1] is its direct caller. Only classes listed in
	 * VALID_DATA_ACCESSORS may construct this, and inner classes must be listed with their $ name.
	 */
	public RSAHelper() throws SignalException {
		StackTraceElement[] stcks = (new Throwable()).fillInStackTrace().getStackTrace();
		if (!validDataAccessors.contains(stcks[1].getClassName())) {
			throw new SignalException("Invalid Invocation !!!");
		}
	}

	/**
	 * Generating keypair in the device using RSA to register with the server and
	 * store it in SQLLite. The Private key will be stored encrypted in sqlLite
	 * using aes
	 * 
	 * @param keyType
	 *            - Types of key - signatureKey or dataKey
	 * @return an empty string
	 */
	@Override
	public String generateKeyPairAndStore(String keyType) {
		// Always returns an empty string. Any exception is only logged, and rows inserted before
		// the failure are not removed.
		String sDevicePubKey = "";
		UserDeviceDataDB uddDB = null;
		try {
			// TODO: The recommended key size for RSA is 2048 (4096 if you are
			// paranoid)
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// With 1024-bit keys, PKCS#1 encryption accepts at most 1024/8 - 11 = 117 bytes of
			// plaintext.
			keyGen.initialize(1024, random);
			KeyPair pair = keyGen.generateKeyPair();
			// The public key is stored with name 'publicKey', the private key
			// with name 'privateKey'; param1 stores the keyType (signatureKey or
			// dataKey)
			// Insert the public key of the device into the DB in the UserDevice
			// Data Table
			UserDeviceData userDeviceDataPub = new UserDeviceData();
			// Later lookups use the name and the key type, so "publicKey", "privateKey" and the
			// keyType values must match what getUserDeviceDataByNameParam2Param2 is queried with.
			userDeviceDataPub.name = "publicKey";
			userDeviceDataPub.value = Base64.encodeBytes(pair.getPublic().getEncoded());
			userDeviceDataPub.param1 = keyType;
			userDeviceDataPub.createDate = SimpleDateFormat.getDateTimeInstance()
					.format(new Date());

			uddDB = new UserDeviceDataDB(SignalSetup.getContext());
			uddDB.insert(userDeviceDataPub);

			// Encrypt the private key with the device id
			byte[] baDevicePrivKey = pair.getPrivate().getEncoded();
			IAESHelper aesHelper = new AESHelper();
			byte[] baEncDeivcePK = aesHelper.encryptWithDeviceId(baDevicePrivKey);

			// Insert the private key of the device into the DB in the UserDevice
			// Data Table
			UserDeviceData userDeviceDataPriv = new UserDeviceData();
			userDeviceDataPriv.name = "privateKey";
			userDeviceDataPriv.value = Base64.encodeBytes(baEncDeivcePK);
			userDeviceDataPriv.param1 = keyType;
			userDeviceDataPriv.createDate = SimpleDateFormat.getDateTimeInstance()
					.format(new Date());

			uddDB.insert(userDeviceDataPriv);

		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + " Message: " + ex.getMessage(), ex);
		} finally {
			if (uddDB != null) {
				uddDB.cleanup();
			}
		}
		return sDevicePubKey;
	}

	/**
	 * Uses the RSA private key to encrypt the stringtoEncyrpt
	 * 
	 * @param sStringToEncrypt
	 *            - Challenge text string from server to encrypt with Private key
	 * @return The Base64 encoded encrypted value of sStringToEncrypt after
	 *         encrypting it with the private Key
	 */
	public String encryptWithDeviceSignaturePrivateKey(String sStringToEncrypt) {
		// Fetch the private key from the SQLLite DB
		UserDeviceDataDB uddDB;
		// Always uses the signatureKey private key. Returns null if the database cannot be opened,
		// and "" on any later failure.
		try {
			uddDB = new UserDeviceDataDB(SignalSetup.getContext());
		} catch (SignalException se) {
			SignalLogger.e(TAG, "Signal Exception==>", se);
			return null;
		}

		String sEncPrivKey = uddDB.getUserDeviceDataByNameParam2Param2("privateKey", "signatureKey", null);
		// Decode the encoded private key
		byte[] baEncPrivKey;
		try {
			baEncPrivKey = Base64.decode(sEncPrivKey);
		} catch (Exception ex) {
			SignalLogger.e(TAG, "C n B d en pre k: " + ex.getMessage(), ex);
			uddDB.cleanup();
			return "";
		}

		// Decrypt the private key using the device id
		byte[] baEncryptedValue;
		try {
			IAESHelper aesHelper = new AESHelper();
			byte[] baDecPrivKey = aesHelper.decryptWithDeviceId(baEncPrivKey);

			// Now that we have decrypted the value generate the private key and
			// encrypt with it
			if (sEncPrivKey == null) {
				SignalLogger.e(TAG, "baDecPRivKey null");
				return "";
			}
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(baDecPrivKey);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			PrivateKey pkEncPrivKey = (PrivateKey) factory.generatePrivate(spec);
			// Encrypts with the private key under PKCS#1 padding. For a 1024-bit key, a challenge
			// over 117 UTF-8 bytes makes doFinal throw, and "" is returned.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pkEncPrivKey);

			// encrypt challenge text
			byte[] baChallenge = sStringToEncrypt.getBytes("UTF-8");

			baEncryptedValue = cipher.doFinal(baChallenge);
		} catch (Exception ex) {
			SignalLogger.e(TAG, "E wDe Pri K Error: " + ex.getMessage(), ex);
			uddDB.cleanup();
			return "";
		}

		uddDB.cleanup();

		return Base64.encodeBytes(baEncryptedValue);
	}

	/**
	 * Loads the private key for sKeyType, decrypts it with the device id and signs with
	 * SHA1withRSA. Returns the Base64 signature, null if the database cannot be opened, or "" on
	 * any other failure.
	 */
	public String signWithDevicePrivateKey(String sMessageToSign, String sKeyType) {
		String sEncPrivKey = null;

		UserDeviceDataDB uddDB = null;
		// Get the encoded Private key from sqlLite
		try {
			uddDB = new UserDeviceDataDB(SignalSetup.getContext());
			sEncPrivKey = uddDB.getUserDeviceDataByNameParam2Param2("privateKey", sKeyType, null);
		} catch (SignalException se) {
			SignalLogger.e(TAG, "Signal Exception==>", se);
			return null;
		} finally {
			if (uddDB != null) {
				uddDB.cleanup();
			}
		}

		// Decrypt the private key using the device id
		RSAPrivateKey privKey = null;
		try {

			byte[] baEncPrivateKey = Base64.decode(sEncPrivKey);
			byte[] baPrivKey = null;
			try {
				IAESHelper aesHelper = new AESHelper();
				baPrivKey = aesHelper.decryptWithDeviceId(baEncPrivateKey);
				// get a privatekey
				PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(baPrivKey);
				KeyFactory factory = KeyFactory.getInstance("RSA");
				privKey = (RSAPrivateKey) factory.generatePrivate(spec);
			} catch (Exception ex) {
				SignalLogger.e(TAG, "C N G P K t S M: " + ex.getMessage(), ex);
			}
		} catch (Exception ex) {
			SignalLogger.e(TAG, "C N G P K t S M: " + ex.getMessage(), ex);
		}

		// sign the message

		if (privKey != null) {
			try {
				// get a signature object using the SHA-1 and RSA combo
				// and sign the plain text with the private key
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(privKey, new SecureRandom());
				// getBytes() uses the platform default charset, UTF-8 on Android, so the verifier
				// must hash the same bytes.
				signature.update(sMessageToSign.getBytes());
				byte[] baSignature = signature.sign();
				return Base64.encodeBytes(baSignature);
			} catch (Exception ex) {
				SignalLogger.e(TAG, "C N S W De Pr K: " + ex.getMessage(), ex);
			}
		}
		return "";
	}

	@Override
	public String signWithDeviceSignaturePrivateKey(String sMessageToSign) {
		return signWithDevicePrivateKey(sMessageToSign, "signatureKey");
	}

	public String signWithDeviceDataPrivateKey(String sMessageToSign) {
		return signWithDevicePrivateKey(sMessageToSign, "dataKey");
	}

	/**
	 * Encrypt byte array with PublicKey
	 * 
	 * @param baData
	 *            the data to be encrypted
	 * @return Encrypted data as byte[] or returns null in case of errors
	 */
	@Override
	public byte[] encryptWithServerBase64PublicKey(byte[] baData) {
		// The embedded key is a Base64 X.509 SubjectPublicKeyInfo. Data longer than the modulus
		// length minus 11 bytes makes doFinal throw, and null is returned.
		byte[] baEncryptedValue = null;
		try {
			// Create the server public Key
			byte[] bServerPubKey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkNDwECB5uvidVNQ1FUi0UEG+x+rhTRahWlK8uiMJavwy6YWi3dVpXsVSYGnJRklGeTgB0zC+wtCa35kwbcDaxxTvfyizodhMFhD2mg9BpOI+rSqeDs96iXpCf6mtp4Y4syDyhyqyAT7TTsdYAqrcFONnEyV3wo1yFarI87BRnS4coTPlZmraYHp2TGcMP3GBTJYgf7uJbjv8ZqsJwbwEkdLBtCGDCDvkE5HXuKP5clvvYK08xuC4zWYheqjPhN6XE4Z7ZMN7bBTm9th6XrZ+OQbx7slE7NAg2vw6UIwzbqkrlrU+oT4ER4PSLFGhSM6HXsjeFdUmXnVxumEMhfbKswIDAQAB");
			X509EncodedKeySpec spec = new X509EncodedKeySpec(bServerPubKey);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			PublicKey pk = factory.generatePublic(spec);

			// Encrypt
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			baEncryptedValue = cipher.doFinal(baData);
		} catch (Exception ex) {
			SignalLogger.e(TAG, "E S b P K Error: " + ex.getMessage());
		}

		return baEncryptedValue;
	}

	@Override
	public byte[] decryptWithDevicePrivateKey(String encryptedString, String sKeyType) {
		// encryptedString must be Base64. Returns null if the database, key loading or decryption
		// fails, including a padding mismatch.
		String sEncPrivKey = null;

		UserDeviceDataDB uddDB = null;
		// Get the encoded Private key from sqlLite
		try {
			uddDB = new UserDeviceDataDB(SignalSetup.getContext());
			sEncPrivKey = uddDB.getUserDeviceDataByNameParam2Param2("privateKey", sKeyType, null);
		} catch (SignalException se) {
			SignalLogger.e(TAG, "Signal Exception==>", se);
			return null;
		} finally {
			if (uddDB != null) {
				uddDB.cleanup();
			}
		}

		// Decrypt the private key using the device id
		RSAPrivateKey privKey = null;
		try {

			byte[] baEncPrivateKey = Base64.decode(sEncPrivKey);
			byte[] baPrivKey = null;
			try {
				IAESHelper aesHelper = new AESHelper();
				baPrivKey = aesHelper.decryptWithDeviceId(baEncPrivateKey);
				// get a privatekey
				PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(baPrivKey);
				KeyFactory factory = KeyFactory.getInstance("RSA");
				privKey = (RSAPrivateKey) factory.generatePrivate(spec);
			} catch (Exception ex) {
				SignalLogger.e(TAG, "C N G t D: " + ex.getMessage());
			}
		} catch (Exception ex) {
			SignalLogger.e(TAG, "C N G t D: " + ex.getMessage());
		}
		byte[] decrypted = null;
		if (privKey != null) {
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, privKey);
				decrypted = cipher.doFinal(Base64.decode(encryptedString));
			} catch (Exception ex) {
				SignalLogger.e(TAG, "D D P K: " + ex.getMessage());
			}
		}
		return decrypted;
	}
}
