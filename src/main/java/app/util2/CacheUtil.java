/*
 * Small static helpers for string and time checks, the current process name, and Java
 * serialization of objects into a "domainCache" folder under the app cache directory. saveObject
 * and readObject call ensureCacheFile first: saving may create the folder and file, while reading
 * fails fast when either is absent. Every failure is swallowed and reported only through the
 * return value, null or false.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * 操作缓存工具类， 例如通用Cache<br>
 */
public class CacheUtil {
    
    public final static String TAG = "DomainUtil";

    public static boolean isEmptyOrNull(String str) {
        // Also treats the literal text "null", in any case, as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static boolean isWithinTimeWindow(long now, long old, long interval) {
        // Order-independent. For example, now 1000, old 400, interval 700 gives |400-1000| = 600 <
        // 700, so true. Any negative timestamp gives false.
        return (now >= 0 && old >= 0 && Math.abs(old - now) < interval);
    }

    /**
     * 获取当前进程名
     * 
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Matches this process's pid against the running app processes. No match, or any Throwable
        // (such as a null list), yields "".
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    public final static String CACHE_DIR_NAME = "domainCache";
    /**
     * 序列化对象将其保存入cache中
     */
    public static void saveObject(Context context, Serializable obj, String fileName) {
        ObjectOutputStream os = null;
        try {
            // Passing true creates the folder and an empty file if missing, so an existing file is
            // overwritten.
            if (!ensureCacheFile(context, fileName, true)) {
                return;
            }
            os = new ObjectOutputStream(new FileOutputStream(context.getCacheDir() + "/" +
                    CACHE_DIR_NAME + "/" + fileName));
            os.writeObject(obj);
        } catch (Exception e) {
            String logText = "save error:" + e;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Object readObject(Context context, String fileName) {
        ObjectInputStream is = null;
        try {
            // Passing false returns false, and so null here, when the folder or file does not
            // exist, without creating either.
            if (!ensureCacheFile(context, fileName, false)) {
                return null;
            }
            is = new ObjectInputStream(new FileInputStream(context.getCacheDir() + "/"
                    + CACHE_DIR_NAME + "/" + fileName));
            // Returns an untyped Object; the caller must cast, and a class mismatch surfaces at
            // the caller, not here.
            return is.readObject();
        } catch (Exception e) {
            String logText = "read error:" + e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * creat false turns a missing folder or file into false. With creat true, the results of
     * mkdirs and createNewFile are not checked, and only an IOException returns false.
     */
    public static boolean ensureCacheFile(Context context, String fileName, boolean creat) {
        try {
            File cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
            if (!cacheDir.exists()) {
                // 不创建文件则返回读取失败
                if (!creat)
                    return false;
                cacheDir.mkdirs();
            }
            File cacheFile = new File(cacheDir, fileName);
            if (!cacheFile.exists()) {
                // 不创建文件则返回读取失败
                if (!creat)
                    return false;
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            String logText = "creat file error:" + e;
            return false;
        }
        return true;
    }
}
