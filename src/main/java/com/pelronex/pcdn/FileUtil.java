/*
 * Static file helpers. They produce an MD5 hex string for a file, copy a file or stream into a
 * file, and read an Android system property through reflection. Copy methods report SUCCESS or
 * FAILED instead of throwing. Hashing and property lookup return null or "" on failure.
 */
package com.pelronex.pcdn;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class FileUtil {
	public static final int BUF_SIZE = 1024;

	public static final int SUCCESS = 0;
	public static final int FAILED  = -1;

	/**
	 * Masking with 0xFF turns signed bytes into 0..255 before hex conversion, and one-digit
	 * results are padded. For example, byte -1 gives 255 and "ff", and byte 10 gives "a", which
	 * becomes "0a". Null or empty input yields null.
	 */
	public static String bytesToHexString(byte[] bytesDigest){  
		if(bytesDigest ==null || bytesDigest.length<=0)
			return null;     
		StringBuilder sb = new StringBuilder("");     
		int temp = 0;
		for(int i=0;i<bytesDigest.length;i++){
			temp = bytesDigest[i] & 0xFF;
			String tempHex = Integer.toHexString(temp);
			if(tempHex.length()<2){    
				sb.append(0);    
			}
			sb.append(tempHex);
		}     
		return sb.toString();
	}

	/**
	 * Returns null for directories, missing paths or any read error. Otherwise the file is hashed
	 * in BUF_SIZE chunks.
	 */
	public static String getFileMD5(File f) {

		if(!f.isFile()){     
			return null;     
		}     

		MessageDigest digest = null;     
		FileInputStream in=null;     
		byte buffer[] = new byte[BUF_SIZE];

		int len;     
		try {     
			digest = MessageDigest.getInstance("MD5");     
			in = new FileInputStream(f);     
			while((len = in.read(buffer, 0, BUF_SIZE)) != -1){     
				digest.update(buffer,0,len);     
			}

			in.close();     
		} catch (Exception e) {     
			e.printStackTrace();     
			return null;     
		}
		byte[] bytesDigest = digest.digest();
		return bytesToHexString(bytesDigest);    	
	}

	/**
	 * Takes the destination first. It overwrites the destination because append is false.
	 */
	public static int copyTo(final File destFile, final File srcFile) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(srcFile);
			return streamToFile(destFile, fis, false);
		} catch (Exception e) {
			e.printStackTrace();
			PcdnLog.e("copyTo,failed:" + FAILED + ",srcFile:["+ srcFile.getAbsolutePath() + "]dstFile:[" + destFile.getAbsolutePath() + "]" + ",exception:" + e.toString());
			return FAILED;
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
	}   

	/**
	 * The caller keeps ownership of in, and it is not closed here. Any exception while opening,
	 * reading or writing yields FAILED.
	 */
	public static int streamToFile(final File file, final InputStream in, final boolean append) {
		FileOutputStream stream=null;

		try {
			stream = new FileOutputStream(file,append);
			byte[] buf = new byte[BUF_SIZE];
			int len;
			while ((len = in.read(buf)) != -1) {
				stream.write(buf,0,len);
			}

			stream.flush();
			return SUCCESS;
		} catch (Exception e) {

		} finally {
			try{
				stream.close();
			} catch (Exception e) {
			}
		}
		return FAILED;
	}

	/**
	 * Calls the static SystemProperties.get(String) through the context's class loader. invoke
	 * ignores its target object for static methods. If any step throws, result stays "".
	 */
	public static String getPropString(Context context,String key)
    {
        String result = "";
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
			Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
			Class[] paramTypes= { String.class };
            @SuppressWarnings({ "unchecked", "rawtypes" })
			Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params= { new String(key) };
            result = (String)get.invoke(SystemProperties, params);
        } catch ( IllegalArgumentException iAE ) {
        	iAE.printStackTrace();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;
    }
}
