package com.velvetix.signal.util.encryption;

import android.util.Log;

import com.velvetix.signal.util.Base64;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;
import com.velvetix.utils.MD5Helper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES implements IAES {

	private final static String TAG = AES.class.getName();

	protected final static byte[] Hexhars = new byte[] { '0', '1', '2', '3',
		'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	
	private String skey = "";
	private byte[] bkey = null;
	private SecretKey key = null;
	private MD5Helper md5 = new MD5Helper();

	private Cipher aes;


	
	/**
	 * Sets the key. <p><b>NOTE:</b> The key is converted to a <code>byte[]</code></p>
	 * @param value <code>String</code> containing Base 64 key
	 */
	@Override
	public void setKey(String value) {
		this.skey = value;
		try {
			bkey = Base64.decode(value);
			key = new SecretKeySpec(bkey, "AES"); 
		} catch (Exception ex) {
			Log.e(TAG, "Could not set AES Key: " + ex.getMessage());
			bkey = null;
			key = null;
		}
	}
	
	/**
	 * Converts a string version of the key (32 character) into a byte array (16 characters)
	 * @param skey String The 32 character string key
	 * @return byte[]
	 */
	public byte[] stringToBytes(String skey) {
		byte[] bByteKey = new byte[skey.length() / 2];
		for (int i = 0; i < 32; i++) {
			char temp = skey.toUpperCase().charAt(i);
			if ((temp >= '0') && (temp <= '9'))
				temp -= '0';
			else
				temp -= 55 ;
			if ((i & 1) == 1 )
			{
				bByteKey[i / 2] |= temp;
			}
			else
			{
				bByteKey[i / 2] |= ((byte) (temp << 4));
			}
		}
		return bByteKey;

	}


	/**
	 * Converts a byte[] array into a string
	 * @param b byte[]
	 * @return String String representation of the byte array
	 */
    public static String encode(byte[] b)
    {
    	
        StringBuilder s = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++)
        {
        	
      	  	  final int v = b[i] & 0xFF;
      	  
      	  	s.append((char) Hexhars[ v >> 4]);
            s.append((char) Hexhars[ v & 0xf]);
        }
        

        return s.toString();
    }
	
	public String getKey() {
		return this.skey;
	}
	
	/**
	 * Converts the block index to a 16-byte seed to get the
	 * AES IV
	 * 
	 * @param block_index long This should be the same value for a slice of text
	 * that should be decrypted using the same IV (16 bytes)
	 * @param data byte[] data to decrypt
	 * @return byte[] decrypted data (16 byte blocks)
	 * 
	 */
	@Override
	public byte[] Decrypt(byte[] data, long block_index) {
		SecretKey key;
	    
		
		byte[] ret = null;
		byte[] ivseed = new byte[16];

		
		for (int i = 0; i < 8; i++) {
			ivseed[8 + i] = (byte) (0xff & block_index); 
			ivseed[0 + i] = (byte) (0xff & block_index);
			
			block_index >>= 8;
		}


		md5.init(ivseed, 0, ivseed.length);

		ivseed = md5.getMD5Bytes();



		IvParameterSpec iv = new IvParameterSpec(ivseed);

		try {
			key = new SecretKeySpec(bkey, "AES");  
			aes = Cipher.getInstance("AES/CBC/NoPadding");

			aes.init(Cipher.DECRYPT_MODE, key, iv);

			ret = aes.doFinal(data);

		} catch (InvalidAlgorithmParameterException e) {
			Log.e(TAG, "InvalidAlgorithmParameterException: " + e.getMessage()); 
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "NoSuchAlgorithmException: " + e.getMessage());
		} catch (NoSuchPaddingException e) {
			Log.e(TAG, "NoSuchPaddingException: " + e.getMessage());
		} catch (InvalidKeyException e) {
			Log.e(TAG, "InvalidKeyException: " + e.getMessage());
		} catch (BadPaddingException e) {
			Log.e(TAG, "BadPaddingException: " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			Log.e(TAG, "IllegalBlockSizeException: " + e.getMessage());
		} catch (Exception e) {
			
			Log.e(TAG, "Exception: "  + e.getMessage()
					);
		}
		
		return ret; 
	}
		
	/**
	 * Converts the block index to a 16-byte seed to get the
	 * AES IV
	 * 
	 * @param block_index long This should be the same value for a slice of text
	 * that should be encrypted using the same IV (16 bytes)
	 * @param data byte[] data to encrypt
	 * @return byte[] encrypted data (16 byte blocks) 
	 * 
	 */
	public byte[] Encrypt(byte[] data, long block_index) {
		byte[] ret = null;
		byte[] ivseed = new byte[16];

		
		for (int i = 0; i < 8; i++) {
			ivseed[8 + i] = (byte) (0xff & block_index);
			ivseed[0 + i] = (byte) (0xff & block_index);
			
			block_index >>= 8;
		}


		md5.init(ivseed, 0, ivseed.length);

		ivseed = md5.getMD5Bytes();

		



		IvParameterSpec iv = new IvParameterSpec(ivseed);

		

		try {
			aes = Cipher.getInstance("AES/CBC/NoPadding");

			aes.init(Cipher.ENCRYPT_MODE, key, iv);

			ret = aes.doFinal(data);

		} catch (InvalidAlgorithmParameterException e) {
			Log.e(TAG, "InvalidAlgorithmParameterException: " + e.getMessage()); 
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "NoSuchAlgorithmException: " + e.getMessage());
		} catch (NoSuchPaddingException e) {
			Log.e(TAG, "NoSuchPaddingException: " + e.getMessage());
		} catch (InvalidKeyException e) {
			Log.e(TAG, "InvalidKeyException: " + e.getMessage());
		} catch (BadPaddingException e) {
			Log.e(TAG, "BadPaddingException: " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			Log.e(TAG, "IllegalBlockSizeException: Base64.decode " + e.getMessage());
		} catch (Exception e) {
			
			Log.e(TAG, "General Error: "  + e.getMessage()
					);
		}
		
		return ret;
	}
	
	public byte[] MD5Hash(byte[] target) {
		MessageDigest d;
		byte bRet[] = null;
		try {
			d = MessageDigest.getInstance("MD5");
			d.update(target);
			bRet = d.digest();
		} catch (NoSuchAlgorithmException e) {
		    SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
		}
		return bRet;
	}
}
