/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the bytes from
 * DeviceIdentification.getDeviceId() as the key and a fixed IV. It also signs challenge strings
 * with an RSA private key kept in UserDeviceDataDB. To sign, it first recovers that key by
 * decrypting it with the same device-keyed cipher. Only the classes listed in validDataAccessors
 * can construct it. The three public methods log their errors and return null or an empty string.
 */
package com.velvetix.signal.util.encryption;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.data.UserDeviceDataDB;
import com.velvetix.signal.util.Base64;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * This class implements the necessary methods to encrypt and decrypt contents using AES algorithm.
 *
 */
public class AESHelper implements ISignalConstants, IAESHelper
{
    private static final String TAG = AESHelper.class.getName();
    
    private static final String[] VALID_DATA_ACCESSORS = {"com.velvetix.signal.data.ContentDB" , "com.velvetix.signal.util.encryption.RSAHelper"};
    
    /**
     * This is a list copy of the allowlist, and contains() matches fully qualified class names
     * exactly.
     */
    private static List<String> validDataAccessors = new ArrayList<String>(Arrays.asList(VALID_DATA_ACCESSORS));
    
    /**
     * Instantiates a new aES helper.
     *
     */
    public AESHelper() throws SignalException{
        // Frame 0 is this constructor and frame 1 is its direct caller, so only a class named in
        // validDataAccessors passes. A subclass constructor or any indirect helper shows its own
        // class name here and is rejected.
        if(!validDataAccessors.contains(new Throwable().fillInStackTrace().getStackTrace()[1].getClassName())){
            throw new SignalException("Invalid Invocation !!!");
        }
    }
    
    /**
     * Encrypt with device id.
     *
     * @param baData plain data
     * @return byte[] AES encrypted data
     */
    /* (non-Javadoc)
     * @see com.velvetix.signal.util.encryption.IAESHelper#encryptWithDeviceId(byte[])
     */
    public byte[] encryptWithDeviceId(byte[] baData){
        byte[] baEncryptedData = null;
        
        try
        {
            // AES accepts only 16, 24 or 32 byte keys. A device id of any other length makes init
            // throw, and the method then returns null.
            byte[] baDeviceId = DeviceIdentification.getDeviceId();
            SecretKeySpec skeySpec = new SecretKeySpec(baDeviceId, "AES");
            IvParameterSpec ips = new IvParameterSpec(new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
            // The key, IV and transformation must stay identical to those in decryptWithDeviceId
            // and signWithDevicePrivateKey, or data written here cannot be read back.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);
            baEncryptedData = cipher.doFinal(baData);
        }
        catch (final Exception ex)
        {
            // Any failure, including a null baData or a bad key length, ends here with a null
            // result, so callers must check for null.
            SignalLogger.e(TAG, Utility.getMethodName() + "Error: " + ex.getMessage(), ex);
        }
        
        return baEncryptedData;
    }

    /**
     * Decrypt with device id.
     *
     * @param baData AES encrypted data
     * @return byte[] AES decrypted data
     */
    /* (non-Javadoc)
     * @see com.velvetix.signal.util.encryption.IAESHelper#decryptWithDeviceId(byte[])
     */
    public byte[] decryptWithDeviceId(byte[] baData){
        byte[] baDecriptedData = null;
        try
        {
            byte[] baDeviceId = DeviceIdentification.getDeviceId();
            IvParameterSpec ips = new IvParameterSpec(new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
            SecretKeySpec skeySpec = new SecretKeySpec(baDeviceId, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
            // A wrong key or corrupted input normally shows up as a BadPaddingException from
            // doFinal, which makes the method return null.
            baDecriptedData = cipher.doFinal(baData);
        }
        catch (final Exception ex)
        {
            SignalLogger.e(TAG, Utility.getMethodName() + " Error: " + ex.getMessage(), ex);
        }
        return baDecriptedData;
    }
    
    public String signWithDevicePrivateKey(String authChallenge){
        
        // Generate a PrivateKey instance from a stored bytewise copy
        String retValue = "";
        RSAPrivateKey privKey = null;
        // This call sits outside the try, so an exception from getDeviceId reaches the caller
        // instead of being logged.
        final byte[] baDeviceId = DeviceIdentification.getDeviceId();
        try
        {
            final SecretKeySpec skeySpec = new SecretKeySpec(baDeviceId, "AES");
            final IvParameterSpec ips = new IvParameterSpec(new byte[]
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);

            final UserDeviceDataDB uddDB = new UserDeviceDataDB(SignalSetup.getContext());
            // The stored value is the Base64 text of the private key, encrypted the same way as
            // encryptWithDeviceId. cleanup runs only if this lookup does not throw.
            final String sBase64EncPKSignature = uddDB.getUserDeviceDataByNameParam2Param2("privateKey", "signatureKey", null);
            uddDB.cleanup();

            final byte[] baEncPrivateKey = Base64.decode(sBase64EncPKSignature);
            // The decrypted bytes must be a PKCS#8 encoding of an RSA key. Otherwise
            // generatePrivate throws and privKey stays null, which skips signing.
            final byte[] baPrivateKey = cipher.doFinal(baEncPrivateKey);
            final PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(baPrivateKey);
            final KeyFactory factory = KeyFactory.getInstance("RSA");
            privKey = (RSAPrivateKey) factory.generatePrivate(spec);
        }
        catch (final Exception e)
        {
            SignalLogger.e(TAG, Utility.getMethodName() + " MD5 Id: " + e.getMessage(),
                    e);
        }
        
        // Sign the data with the private key
        if (privKey != null)
        {
            try
            {
                final Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(privKey, new SecureRandom());
                // getBytes uses the platform default charset, so the verifier must hash the same
                // byte encoding of the challenge.
                signature.update(authChallenge.getBytes());

                retValue = Base64.encodeBytes(signature.sign());
            }
            catch (final Exception e)
            {
                SignalLogger.e(TAG, Utility.getMethodName() + "C N S W De Pte K: " + e.getMessage(),
                        e);
            }

        }

        // An empty string means the key could not be loaded or signing failed. Otherwise the
        // result is the Base64 form of the signature.
        return retValue;
        
    }
    
}
