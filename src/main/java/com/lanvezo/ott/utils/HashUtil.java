/*
 * Turns bytes, strings and files into lowercase hex digests or Base64 text. The digest methods run
 * MessageDigest and pass the bytes to toHexString, which sets the hex layout. The Base64 helpers
 * return null on failure, while getFileMD5 returns an empty string.
 */
package com.lanvezo.ott.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil
{
    /**
     * Indexed by a nibble value 0..15; its lowercase letters make every hex result in this class
     * lowercase.
     */
    public static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * MD5 yields 16 bytes, so the returned string is 32 hex characters.
     */
    public static String encryptMD5(byte[] data)
        throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data);
        return toHexString(md.digest());
    }

    public static String getBase64(String originalString)
    {
        String key = null;
        try
        {
        	if (StringUtils.isNotNull(originalString))
        	{
        	    byte[] dataArray = null;
        	    try
        	    {
        	    	dataArray = originalString.getBytes("UTF-8");
        	    }
        	    catch (UnsupportedEncodingException e)
        	    {
        	    	dataArray = originalString.getBytes();
        	    }
        
        		// Base64.DEFAULT inserts line terminators, so the encoded text ends with a
        		// newline.
        		key = Base64.encodeToString(dataArray, Base64.DEFAULT);
        	}
    	}
    	catch (Exception e)
    	{
            e.printStackTrace();
    	}
        
        return key;
    }
    
    public static String getFileMD5(String fileName)
    {
        String result = "";
        
        try
        {
            result = getHash(fileName, "MD5");
        }
        catch (Exception e)
        {
            e.printStackTrace();            
        }
        
    	return result; 
    }
    
    public static String getHash(String fileName, String hashType)
		throws IOException, NoSuchAlgorithmException
	{
    	FileInputStream fis = new FileInputStream(fileName);

		byte[] dataBytes = new byte[1024];

		MessageDigest md = MessageDigest.getInstance(hashType);

		int nread = 0;
		// Reads the file in 1024-byte chunks and hashes only the nread bytes just filled; the loop
		// ends when read returns 0 or -1.
		while ((nread = fis.read(dataBytes)) > 0) {
			md.update(dataBytes, 0, nread);
		}
		fis.close();
		byte[] mdbytes = md.digest();

		return toHexString(mdbytes);
	}
    
    
    public static String toHexString(byte[] bytes)
    {
        if (bytes == null)
        {
            return "";
        }
        
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        
        for (int i = 0; i < bytes.length; ++i)
        {
            // Masking with 0xF0 before the unsigned shift removes the sign bits a negative byte
            // gains when promoted to int; e.g. byte 0xAB gives indexes 10 and 11, appending "ab".
            sb.append(hexChar[(bytes[i] & 0xF0) >>> 4]);
            sb.append(hexChar[bytes[i] & 0xF]);
        }
        
        return sb.toString();
    }
    
	public static String getBase64(byte[] bytes) 
	{
        String key = null;
        try
        {
            key = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch (Exception e)
        {
        	key = null;
        }
        return key;
	}
    
}
