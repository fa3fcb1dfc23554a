/*
 * Accumulates an MD5 digest from byte arrays, a whole file or a byte range of a file, and returns
 * it as uppercase hex, Base64 text or raw bytes. Each instance holds one MessageDigest: feed it
 * with update, init or initRange, then read the result once, since MessageDigest.digest resets the
 * state afterwards. Only init(byte[], int, int) resets before feeding, so the file readers and
 * update add onto whatever was fed earlier.
 */
package com.velvetix.utils;

import com.velvetix.network.Util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper
{
    private MessageDigest digest;

	public MD5Helper()
	{
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
		}
	}
	
	public void update(byte[] bytes) {
	    try {
	    	digest.update(bytes);
	    } catch(Exception ex) {
	    	
	    }
	}
	
    public void update(byte[] bytes, int offset, int length) {
        try {
            this.digest.update(bytes, offset, length);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
	
    public boolean init(String filename) {
        InputStream stream = null;
        final int BUFFER_SIZE = 8192;

        byte[] data = new byte[BUFFER_SIZE];

        try
        {
            boolean result = true;
            try
            {
                FileInputStream fstream = new FileInputStream(filename);
                stream = new DataInputStream(fstream);

                // Reads in 8192-byte blocks until read returns -1; any exception prints its trace
                // and makes the method return false, and finally closes the stream either way.
                while (stream != null)
                {
                    int count = stream.read(data, 0, data.length);
                    if (count == -1)
                        break;

                    this.digest.update(data, 0, count);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                result = false;
            }

            return result;
        }
        finally
        {
            try
            {
                if (stream != null)
                    stream.close();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }
	
    public boolean initRange(String filename, long start, long end) {
        RandomAccessFile file = null;
        // The range runs from start inclusive to end exclusive; the read size is shrunk to the
        // bytes left so no byte past end enters the digest.
        long BUFFER_SIZE = 8192;

        byte[] data = new byte[(int)BUFFER_SIZE];

        try
        {
            boolean result = true;
            try
            {
            	long total_read = 0;
            	file = new RandomAccessFile(filename, "r");                	
                
            	file.seek(start);
            	
            	// avoid reading past the range boundaries
				if(BUFFER_SIZE > (end-start))
					BUFFER_SIZE = end-start;
				
                while (file != null)
                {
                    int count = file.read(data, 0, (int)BUFFER_SIZE);
                    // A file shorter than end stops the loop here, so only the bytes present are
                    // hashed.
                    if (count == -1)
                    	break;

                    if(total_read >= (end-start))
                    	break;
                    
                    total_read = total_read + count;
                    
                    digest.update(data, 0, count);
                    
                	// For start 0 and end 20000, reads of 8192, 8192 and 3616 bytes follow, then
                	// the size drops to 0, the next read returns 0, and the total_read check ends
                	// the loop.
                	if(BUFFER_SIZE > (end-start-total_read)){
                		BUFFER_SIZE = (end-start-total_read);
                	}

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                result = false;
            }

            return result;
        }
        finally
        {
            try
            {
                if (file != null)
                    file.close();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }	
	
    public boolean init(byte[] buffer, int offset, int buffer_size) {
        // Resets first, so this variant hashes only the given slice regardless of earlier feeds.
        this.digest.reset();

        boolean result = true;
        try
        {
            this.digest.update(buffer, offset, buffer_size);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }    

	public String getMD5()
	{
	    // BigInteger drops leading zero bytes, so the hex is left-padded with '0' to the full 32
	    // characters.
	    String result = new BigInteger(1,digest.digest()).toString(16).toUpperCase();
	    
	    if (result.length() < 32)
        {
	        while (result.length() < 32)
            {
	        	result = "0" + result;
            }
        }
        return result;
	}
	
    public String getMD5Base64String() {
        // The digest bytes are Base64-encoded by Util.encodeBase64 and turned into a UTF-8 string;
        // if that conversion throws, an empty string is returned.
        byte[] md5bytes = this.digest.digest();

        String result = "";
        byte [] out = Util.encodeBase64(md5bytes, 0, md5bytes.length);
        try {
			result = new String(out,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return result;
    }	
    
    public byte[] getMD5Bytes() {
		return this.digest.digest();
	}
    
}
