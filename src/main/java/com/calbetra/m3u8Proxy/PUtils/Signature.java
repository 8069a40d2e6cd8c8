/*
 * Computes digests of strings, byte arrays, files and streams with MessageDigest and returns them
 * as hex text (via IOUtils.byteArray2HexString) or as Base64 text, and checks a downloaded
 * TsMemoryFile against its stored digest values. The String and File overloads delegate to the
 * byte-array and InputStream versions, and the stream versions close the stream themselves. Every
 * failure returns "" (or false for the file check) instead of throwing.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.m3u8Proxy.TsMemoryFile;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Signature {
    public static final String TAG = "Signature";

    public static String getMD5(String s) {
        if (s == null) {
            return "";
        }

        // getBytes() uses the platform default charset, so the same text can hash differently on
        // devices with different defaults.
        return getMD5(s.getBytes());
    }

    public static String getMD5(byte[] data) {
        if (data == null) {
            return "";
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("");
            md5.update(data);
            return IOUtils.byteArray2HexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMD5(File file) {
        if (file == null) {
            return "";
        }

        try {
            // The stream is opened here but closed by getMD5(InputStream) in its finally block, so
            // no close is needed in this method.
            return getMD5(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMD5Base64(File file) {
        if (file == null) {
            return "";
        }

        try {
            return getMD5Base64(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMD5(InputStream input) {
        if (input == null) {
            return "";
        }

        try {
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("");
            int amt = 0;
            // The loop ends only when read returns -1; a read of 0 bytes adds nothing and loops
            // again. For example, a 2500-byte stream is fed as 1024, 1024 and 452 bytes.
            while (amt != -1) {
                amt = input.read(buffer);
                if (amt > 0) {
                    md5.update(buffer, 0, amt);
                }
            }
            return IOUtils.byteArray2HexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs whether or not hashing succeeded, so the caller's stream is always closed
                // once this method gets past the null check.
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    public static String getMD5Base64(InputStream input) {
        if (input == null) {
            return "";
        }

        try {
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("");
            int amt = 0;
            while (amt != -1) {
                amt = input.read(buffer);
                if (amt > 0) {
                    md5.update(buffer, 0, amt);
                }
            }
            // Same digest as getMD5(InputStream), but encoded as Base64 rather than hex, which is
            // the form saveContentMD5Check compares against tsContentMD5Value.
            return Base64.encodeBase64String(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean saveContentMD5Check(TsMemoryFile file){
        // With the runtime flag off, or with no file, verification is skipped and reported as
        // passed.
        if(!RuntimeConfig.PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO){
            return true;
        }

        if (file == null) {
            return true;
        }
        boolean md5Check = false;
        int totalBytes = 0;
        byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE];
        int bytes2Read;

        try {
            MessageDigest md5 = MessageDigest.getInstance("");
            String contentMD5 = "";
            String md5Value = "";

            // This loop stops only when read returns 0; negative results are skipped without
            // ending it.
            while ((bytes2Read = file.read(buffer,0,buffer.length)) != 0) {
                if (bytes2Read > 0) {
                    totalBytes += bytes2Read;
                    md5.update(buffer, 0, bytes2Read);
                }
            }

            // The digest is compared only if every expected byte was read and the file reports
            // itself complete. For example, 900 bytes read against an mDownloadedSize of 1000
            // gives false whatever the stored values are.
            if (totalBytes == file.mDownloadedSize && file.isDownloaded()) {
                // tsContentMD5Value takes priority and is matched exactly against the Base64
                // digest; tsETagMD5Value is used only when it is empty and is matched
                // case-insensitively against the hex digest. If both are empty the result stays
                // false.
                if(!TextUtils.isEmpty(file.tsContentMD5Value)){
                    contentMD5 = Base64.encodeBase64String(md5.digest());
                    md5Check = file.tsContentMD5Value.equals(contentMD5);
                }else if(!TextUtils.isEmpty(file.tsETagMD5Value)){
                    md5Value = IOUtils.byteArray2HexString(md5.digest());
                    md5Check = file.tsETagMD5Value.equalsIgnoreCase(md5Value);
                }
            }

            if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                PLg.i(TAG,"md5Check : " + md5Check + " " +
                        ",tsContentMD5Value: " + file.tsContentMD5Value + ""+ file.tsETagMD5Value
                        + " " +",contentMD5: " + contentMD5
                        + " " + ",md5Value : " + md5Value
                        + " " + ",totalBytes: " + totalBytes +" " +",mDownloadedSize : " + file.mDownloadedSize);
            }

            // Called only on the normal path after the read pass; if an exception is thrown, the
            // method returns false without calling it.
            file.resetByteOffset();
            return md5Check;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
