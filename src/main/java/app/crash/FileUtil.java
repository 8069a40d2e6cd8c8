/*
 * Static helpers for writing and appending text to files, making and deleting directories,
 * checking network type and free space on external storage, converting IP and MAC strings, and
 * hashing strings to hex. The external-storage root is read once, when the class loads, and every
 * fixed path constant and logFile are built from it. There is no instance state; the only shared
 * mutable object is logFile, and appendLog is synchronized on the class so appends from several
 * threads do not interleave. Several methods report failure by a return value (false, 0, "" or
 * null) instead of throwing.
 */
package app.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.CrashLog;

/**
 * 文件存储工具类
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * The TYPE_* values are what getNetworkType returns; it never returns TYPE_ETHERNET, because
     * it maps ethernet to TYPE_WIFI.
     */
    public static final int TYPE_ERROR = -1;  //获取网络类型错误
    public static final int TYPE_WIFI = 1;    //网络类型为WIFI
    public static final int TYPE_MOBILE = 2;  //网络类型为2G/3G等
    public static final int TYPE_ETHERNET = 3;
    public static final int SDCARD_NOT_EXIST = 1;
    public static final int SDCARD_NO_SPACE = 2;
    public static final int SDCARD_CHANGE = 3;
    public static final int SDCARD_CHOICE = 4;

    /** Memery card ROOT path */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Base for the media, log and image paths below; getSaveDirectory returns it for every
     * context.
     */
    public static final String SAVE_FILE_PATH_DIRECTORY = SDCARD_PATH + "/lumenP2P";
    public static final String FINAL_SAVE_MEDIA_PATH = SAVE_FILE_PATH_DIRECTORY;
    public static final String SAVE_STATE_TO_FILE_PATH = SDCARD_PATH + "/SYSTEM_LUMEN.ini";
    public static final String LOG_PATH = SAVE_FILE_PATH_DIRECTORY + "/fslog.txt";

    /** Image cache directory, in the app's folder */
    public static final String CACHE_IMG_DIR_PATH = "/imgfiles/";
    /** Image cache directory, in the sdcard */
    public static final String CACHE_IMAGES_PATH = "/lumenP2P/imgfiles/";

    /** Byte of a megabyte */
    public static final int MB = 0x100000;
    public static final int POOL_SIZE = 5;
    public static final int CACHE_SIZE = 3;
    public static final int SD_CACHE_SIZE = 10;

    /**
     * Created once at class load; appendLog creates the file on disk only when it is missing.
     */
    public static File logFile = new File(LOG_PATH);
    
    /**
     * Write String to a file
     * 
     * @param c
     *            the content to write
     * @param path
     *            full path.
     * @param append
     *            append to the end of the file instead of overwriting it
     * @return true if write success, otherwise false
     */
    public static boolean writeStringToFile(String c, String path, boolean append) {
        FileOutputStream fout = null;
        // c must not be null: its length is read here, outside the try, so a null throws instead
        // of returning false.
        int size = c.length();
        boolean rst = false;

        File f = new File(path);
        try {
            if (!f.exists()) {
                // createNewFile does not create parent directories; a missing parent throws, the
                // outer catch takes it, and the method returns false.
                f.createNewFile();
            }

            fout = new FileOutputStream(f, append);
            byte[] bytes = new byte[size];
            try {
                // Writes the UTF-8 encoding, so the file can hold more bytes than c has
                // characters; "é" is one character but two bytes.
                byte[] encode_bytes = c.getBytes("UTF-8");// 使用UTF-8写进字节数组
                fout.write(encode_bytes);
                fout.flush();
                // rst becomes true only after both write and flush succeed.
                rst = true;
            } catch (IOException e) {
                CrashLog.error(TAG, "Excetion : ioexception  at write string to file! ");
            } finally {
                if (fout != null) {
                    fout.close();
                }
            }
        } catch (Exception e) {
            CrashLog.error(TAG, "Exception : write string to file");
        }

        return rst;
    }
    
    /**
     * get current timestamp string in format: yyyyMMddHHmmss
     */
    public static String currentTimestamp() {
        // Fourteen digits, from year to seconds, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        return sdf.format(cal.getTime());
    }
    
    /**
     * get file save directory
     * 
     * @param ctx
     * @return
     */
    public static String getSaveDirectory(Context ctx) {
        // ctx is not used; every caller gets the same fixed path.
        return SAVE_FILE_PATH_DIRECTORY;
    }

    public static NetworkInfo getActiveNetworkInfo(Context pContext) {
        ConnectivityManager cm = null;
        try {
            // Returns null when the service is missing or the lookup throws, so callers treat null
            // as no network.
            cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static int getNetworkType(Context ctx) {
        // Starts at TYPE_WIFI, but every path assigns it again before returning.
        int rst = TYPE_WIFI;
        try {
            NetworkInfo info = getActiveNetworkInfo(ctx);

            // A network that is present but unavailable is treated the same as no network.
            if (info != null && info.isAvailable()) {
                int type = info.getType();
                // return TYPE_WIFI if type is ethernet
                if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
                    rst = TYPE_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    rst = TYPE_MOBILE;
                } else {
                    rst = TYPE_ERROR;
                }
            } else {
                rst = TYPE_ERROR; // network disable
            }
        } catch (Exception e) {
            e.printStackTrace();
            rst = TYPE_ERROR;
        }
        return rst;
    }

    /**
     * Get available space of the path.
     * 
     * @param path
     * @return 0 if no sdcard, or availble space in mb.
     */
    public static double getAvailableSpaceMb(String path) {
        double aSize = 0;
        if (isSdCardMounted()) {
            try {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Integer division in long truncates: 1000 blocks of 4096 bytes is 4,096,000
                // bytes, which gives 3, not 3.9. The result is 0 when external storage is not
                // mounted or StatFs rejects the path.
                aSize = availableBlocks * blockSize / 1024 / 1024;
            } catch (IllegalArgumentException e) {
                aSize = 0;
            }
        }
        return aSize;
    }

    /**
     * If the file directory does not exist, create the file directory
     * path: /data/data/package/files/imgfiles/
     * 
     * @param context
     */
    public static void ensureImageDir(Context context) {
        // Builds the app-private files directory plus "/imgfiles/"; the result of mkdirs is not
        // checked.
        File file = new File(getFilesDirPath(context) + CACHE_IMG_DIR_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * If the file directory does not exist, create the file directory image
     * cache path, in the sdcard
     * 
     * @param context
     */
    public static void ensureSdImageDir(Context context) {
        // Uses the same suffix under the fixed external save directory.
        File file = new File(getSaveDirectory(context) + CACHE_IMG_DIR_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Convert bytes to integer of ip address
     * 
     * @param bytes
     * @return
     */
    public static int bytesToInt(byte[] bytes) {
        // Puts bytes[0] in the highest byte and bytes[3] in the lowest; the lower three are masked
        // so the sign bits of a negative byte do not spill upward. For example, {1,0,0,127} gives
        // 0x0100007F.
        return (int) ((long) bytes[3] & 0xFF | (long) bytes[2] << 8 & 0xFF00 | (long) bytes[1] << 16 & 0xFF0000 | (long) bytes[0] << 24 & 0xFFFFFFFF);
    }

    /**
     * Transform a string ip address to it's integer value to supply the
     * MediaServer to check id.
     * 
     * @param ip
     * @return
     */
    public static int ipToInt(String ip) {
        try {
            byte[] bytes = ipToBytes(ip);
            return bytesToInt(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure lands here, such as fewer than four parts or a non-numeric part.
            return 0x0100007F; // default return 127.0.0.1
        }
    }

    /**
     * Split the ip address string.
     * 
     * @param ip
     * @return
     */
    public static byte[] ipToBytes(String ip) {
        int start = 0;
        byte[] ips = new byte[4];
        // A null address yields four zero bytes, so ipToInt returns 0 for null.
        if (ip != null) {
            String[] sp = ip.split("\\.");
            // Each octet keeps only its low 8 bits, so "300" is stored as 44.
            ips[3] = (byte) (Integer.parseInt(sp[start]) & 0xFF);
            ips[2] = (byte) (Integer.parseInt(sp[start + 1]) & 0xFF);
            ips[1] = (byte) (Integer.parseInt(sp[start + 2]) & 0xFF);
            ips[0] = (byte) (Integer.parseInt(sp[start + 3]) & 0xFF);
        }
        return ips;
    }

    /**
     * Remove ":" characters in mac address.
     * 
     * @param mac
     *            address string.
     * @return
     */
    public static String removeColons(String mac) {
        // Returns "" for null instead of throwing.
        return mac != null ? mac.replaceAll("\\:", "") : "";
    }

    /**
     * Writes fill_char and a colon, then copies characters until fill_len UTF-8 bytes are taken,
     * adding a colon after every second byte except at the end; "aabbcc", 6, "00" becomes
     * "00:AA:BB:CC". A null mac gives "".
     */
    public static String formatMacAddress(String mac, int fill_len, String fill_char) {
        String ret = "";

        if (mac == null) {
            return ret;
        }

        try {
            char[] macChars = mac.toCharArray();

            StringBuilder macBuilder = new StringBuilder();
            macBuilder.append(fill_char);
            macBuilder.append(":");

            int len = 0;
            for (int i = 0; i < macChars.length; i++) {
                // The check comes before copying, so input past fill_len bytes is dropped; a
                // multi-byte character can carry len past fill_len.
                if (fill_len <= len) {
                    break;
                }

                len += String.valueOf(macChars[i]).getBytes("UTF-8").length;

                macBuilder.append(macChars[i]);

                if (len % 2 == 0 && len != fill_len) {
                    macBuilder.append(":");
                }
            }

            ret = macBuilder.toString();

            if (!TextUtils.isEmpty(ret)) {
                // Locale.US keeps the upper-casing the same whatever the device language.
                ret = ret.trim().toUpperCase(Locale.US);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Get files directory absolute path.
     * 
     * @param ctx
     *            application content.
     * @return
     */
    public static String getFilesDirPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * True when the files directory already exists or mkdirs creates it; false on failure or
     * exception.
     */
    public static boolean ensureFilesDir(Context ctx) {
        boolean rst = false;
        try {
            String path = getFilesDirPath(ctx);
            File dir = new File(path);
            if (!dir.exists()) {
                rst = dir.mkdirs();
            } else {
                rst = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rst = false;
        }
        return rst;
    }

    /**
     * Works like ensureFilesDir, but for the fixed external save directory.
     */
    public static boolean ensureFinalSaveDir() {
        boolean rst = false;
        try {
            File dir = new File(FINAL_SAVE_MEDIA_PATH);
            if (!dir.exists()) {
                rst = dir.mkdirs();
            } else {
                rst = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rst = false;
        }
        return rst;
    }

    /**
     * False when the state is anything but mounted, or when reading it throws.
     */
    public static boolean isSdCardMounted() {
        boolean rst = false;
        try {
            rst = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Request cache directory to save pictures
     * 
     * @param context
     */
    public static void ensureStorageDir(Context context) {
        // The image cache goes to external storage when it is mounted, and to the app's files
        // directory otherwise.
        if (isSdCardMounted()) {
            ensureSdImageDir(context);// if there is no image cache directory, create it
        } else {
            ensureImageDir(context);
        }
    }

    /**
     * Deletes files and subdirectories depth first, then the directory itself; it stops at the
     * first item that fails and returns false, and what was already removed stays deleted. It also
     * returns false when the path is missing, is not a directory, or cannot be listed.
     */
    public static boolean deleteDirectory(String sPath) {
        // 如路径分隔符(File.separator)不存在，添加路径分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 路径不存在或不是目录则返回false
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files == null)
            return false;
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the path is not an existing regular file, so directories are left to
     * deleteDirectory.
     */
    public static boolean deleteFile(String fileName) {
        boolean rst = false;
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            file.delete();
            rst = true;
        }
        return rst;
    }
    
    /**
     * Check free space size in current storage device.
     * 
     * @param filePath
     * @param reqFreeSpaceInMb
     * @return
     */
    public static boolean hasEnoughSpace(String filePath, int reqFreeSpaceInMb) {
        String path = filePath;
        // cut the path off before the app data directory
        int pos = path.indexOf("/lumen");
        if (-1 != pos) {
            path = path.substring(0, pos);
        }

        double curFreeInMb = getAvailableSpaceMb(path);
        // The test is strictly greater, so exactly the required amount counts as not enough; it is
        // also false whenever getAvailableSpaceMb returns 0.
        return (curFreeInMb > reqFreeSpaceInMb);
    }

    public static synchronized void appendLog(String s){
        // A null or empty string, or unmounted storage, writes nothing; errors are dropped without
        // a trace.
        if (!TextUtils.isEmpty(s)) {
            // put log in sdcard
            if (isSdCardMounted()) {
                try {
                    if (!logFile.exists())
                        logFile.createNewFile();
                 
                    RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
                    long fileLength = raf.length();
                    raf.seek(fileLength);
                    // writeBytes keeps only the low byte of each char and adds no line ending.
                    raf.writeBytes(s);
                    raf.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Calculate md5 string.
     * 
     * @param str
     *            input string.
     * @return md5 string value.
     */
    public static String md5(final String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Hashes the UTF-8 bytes; returns null if MD5 or UTF-8 is not available.
            digest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            CrashLog.error(TAG, e.toString());
            return null;
        } catch (UnsupportedEncodingException e) {
            CrashLog.error(TAG, e.toString());
            return null;
        }

        byte[] a = digest.digest();
        int j = a.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < j; i++) {
            int b = a[i];
            // Pads each byte to two hex characters, so 0x0a becomes "0a" and the whole digest is
            // 32 characters.
            if (Integer.toHexString(0xFF & b).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & b));
            } else {
                sb.append(Integer.toHexString(0xFF & b));
            }
        }
        // Keeps characters 8 through 23 of the 32, which gives a 16-character uppercase string.
        return sb.substring(8, 24).toString().toUpperCase();
    }

    /**
     * Calculate SHA1 string.
     * 
     * @param info
     *            input string.
     * @return SHA1 string.
     */
    public static String sha1(String info) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, unlike the fixed UTF-8 in md5.
            byte[] bs = info.getBytes();
            sha1.update(bs);
            byte[] sha1Byte = sha1.digest();

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < sha1Byte.length; i++) {
                String hex = Integer.toHexString(sha1Byte[i] & 0xFF);
                if (hex.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(hex);
            }
            // Returns 40 uppercase hex characters, or "" if SHA-1 is not available.
            return stringBuffer.toString().toUpperCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
    
}
