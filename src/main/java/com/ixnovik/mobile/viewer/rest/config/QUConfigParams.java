/*
 * Holds the server connection settings (host, domain, https, web SSO) and the OAuth client id,
 * secret and grant. equals and hashCode compare only the four connection fields, so two instances
 * that differ only in their OAuth values are equal. The OAuth getters fall back to defaults when a
 * value is unset. The default secret comes from decrypting embedded Base64 ciphertext with AES-CBC
 * under a password-based key built from an MD5 digest of a fixed string; this needs the "BC"
 * provider. The redirect URI is kept in a static QUConstants field shared by all instances.
 */
package com.ixnovik.mobile.viewer.rest.config;

import android.util.Base64;

import com.ixnovik.mobile.viewer.rest.network.QUConstants;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class QUConfigParams {
	private String hostName;
	private String domain;
	private boolean isHTTPS;
	private boolean isWebSSO;
	
	private String PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC";
	private String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	private String SECRET_KEY_ALGORITHM = "AES";
	private String PROVIDER = "BC";
	/**
	 * Number of PBE hashing rounds used when deriving the key.
	 */
	private int PBE_ITERATION_COUNT = 1000;
	private String randomString1 = "Kj8x3y+D0q9j17VucO+ZUKoC2VB5N0y3FLVJ5OhKJXo=";
	private String randomString2 = "jcalvHPoYn8JjQhyJsGzy7QraRrakWrbwrp6RQD+TGc=";
	
	private String clientId;
	private String clientSecret;
	private String grant;
	
	public QUConfigParams(String hostName, String domain, boolean isHTTPS, boolean isWebSSO) {
		this.hostName = hostName;
		this.domain = domain;
		this.isHTTPS = isHTTPS;
		this.isWebSSO = isWebSSO;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isHTTPS() {
		return isHTTPS;
	}
	
	public String getScheme() {
		return isHTTPS ? "https" : "http";
	}

	public void setHTTPS(boolean isHTTPS) {
		this.isHTTPS = isHTTPS;
	}

	public boolean isWebSSO() {
		return isWebSSO;
	}

	public void setWebSSO(boolean isWebSSO) {
		this.isWebSSO = isWebSSO;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((domain == null) ? 0 : domain.hashCode());
		result = prime * result
				+ ((hostName == null) ? 0 : hostName.hashCode());
		// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
		result = prime * result + (isHTTPS ? 1231 : 1237);
		result = prime * result + (isWebSSO ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means an instance is never equal to an instance of a subclass.
		if (getClass() != obj.getClass())
			return false;
		QUConfigParams other = (QUConfigParams) obj;
		if (domain == null) {
			if (other.domain != null)
				return false;
		} else if (!domain.equals(other.domain))
			return false;
		if (hostName == null) {
			if (other.hostName != null)
				return false;
		} else if (!hostName.equals(other.hostName))
			return false;
		if (isHTTPS != other.isHTTPS)
			return false;
		if (isWebSSO != other.isWebSSO)
			return false;
		return true;
	}

	public String getClientId() {
		return (clientId == null) ? "QumuMobileClient" : clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		// If decryption throws, the exception is printed and the initial value is returned instead
		// of failing.
		String s ="";
		 try {
			s = (clientSecret == null) ? new String(codeClientName()) : clientSecret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return s;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getGrant() {
		return (grant == null) ? "password" : grant;
	}

	public void setGrant(String grant) {
		this.grant = grant;
	}

	public String getRedirectUri() {
		return QUConstants.OAUTH_REDIRECT_URI;
	}

	/**
	 * Static, so changing it alters the redirect URI seen by every instance.
	 */
	public static void setRedirectUri(String oauth_redirect_uri) {
		QUConstants.OAUTH_REDIRECT_URI = oauth_redirect_uri;
	}
	
	private byte[] codeClientName() throws Exception {
        SecretKey secret= generateKey();
        // Throws if the "BC" provider is not registered; getClientSecret catches this.
        Cipher decryptionCipher = Cipher.getInstance(CIPHER_ALGORITHM,PROVIDER );
        byte[] iv = generateIv();

        IvParameterSpec ivspec = new IvParameterSpec(iv);
        decryptionCipher.init(Cipher.DECRYPT_MODE, secret, ivspec);

        // Flag 0 is Base64.DEFAULT.
        byte[] decryptedText = decryptionCipher.doFinal(Base64.decode("fSyCP1EnrJF/FPDzjD8ZVZ74OhS2H6Ur+ga2+uIGdYA=",0));

        return decryptedText;
    }
	
	private SecretKey generateKey() throws Exception{
		// The password is the Base64 text of the 16-byte digest; DEFAULT encoding ends the text
		// with a newline, which becomes part of the password.
		String password = Base64.encodeToString(getDeviceId(), Base64.DEFAULT);
		// The salt is the bytes of the Base64 text itself, not its decoded bytes, and 256 asks for
		// a 256-bit key.
		PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), generateSalt().getBytes(), PBE_ITERATION_COUNT, 256);
		  SecretKeyFactory factory = SecretKeyFactory
			        .getInstance(PBE_ALGORITHM, PROVIDER);
			 SecretKey tmp = factory.generateSecret(pbeKeySpec);
			// The derived bytes are wrapped again as an AES key so the AES cipher accepts them.
			SecretKey key = new SecretKeySpec(tmp.getEncoded(), SECRET_KEY_ALGORITHM);
			return key;
	}
	
	public byte[] getDeviceId() {
		byte[] baDeviceId = null;
		String sDeviceHardwareId = "Targaeryen";
		try {
		char[] caDeviceHardwareId = sDeviceHardwareId.toCharArray();
		MessageDigest moDigester;
		moDigester = MessageDigest.getInstance("MD5");

		for (int i = 0; i < caDeviceHardwareId.length; i++) {

		// Each char is cast to a byte, which keeps only its low 8 bits; for ASCII characters this
		// equals the character code.
		moDigester.update((byte) caDeviceHardwareId[i]);

		}

		baDeviceId = moDigester.digest();
		} catch (Exception ex) {
		ex.printStackTrace();
		}
		// Returns null if the digest could not be computed.
		return baDeviceId;
	}
	
	private byte[] generateIv() throws NoSuchAlgorithmException, NoSuchProviderException, IOException{
		// Characters 10 to 25 give 16 ASCII bytes, which matches the 16-byte IV that AES-CBC
		// needs.
		return randomString1.substring(10, 26).getBytes();
	}

	private String generateSalt() throws Exception{
		return randomString2;
	}

}
