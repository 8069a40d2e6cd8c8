/*
 * Provides helpers for a cache of Java-serialized objects under cacheDir/domainCache, a lookup of
 * the current process name, and checks for empty domains and time windows. saveDomain and
 * readDomain both go through checkFileExists, which creates the directory and the file only when
 * saving.
 */
package com.dradavex.util;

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

public class DomainUtil {


    public static final String TAG = "DomainUtil";
    public static final String CACHE_DIR = "domainCache";

    /**
     * Scans the running processes for the one whose pid matches this process, and returns null
     * when none matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    /**
     * With create false this only reports presence. With create true it makes any missing parts,
     * returning false if creating the file throws.
     */
    public static boolean checkFileExists(Context context, String name, boolean create) {
        try {
            File file = new File(context.getCacheDir(), CACHE_DIR);
            if (!file.exists()) {
                if (!create) {
                    return false;
                }
                file.mkdirs();
            }

            File fileChild = new File(file, name);
            if (!fileChild.exists()) {
                if (!create) {
                    return false;
                }
                fileChild.createNewFile();
            }

        } catch (IOException e) {
            String message = "creat file error:" + e;
            return false;
        }
        return true;
    }

    /**
     * Any failure, including an object that cannot be serialized, is swallowed, so the caller gets
     * no signal. The stream opens without append, so an earlier object saved under the same name
     * is replaced.
     */
    public static void saveDomain(Context context, Serializable out, String name) {
        ObjectOutputStream objectOutputStream = null;
        try {
            if (!checkFileExists(context, name, true)) {
                return;
            }
            objectOutputStream = new ObjectOutputStream(
                    new FileOutputStream(context.getCacheDir() + "/" + CACHE_DIR + "/" + name));
            objectOutputStream.writeObject(out);

        } catch (Exception e) {
            String message = "save error:" + e;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Returns null when the file is missing, is empty or cannot be deserialized; otherwise the
     * caller must cast the result.
     */
    public static Object readDomain(Context context, String name) {
        ObjectInputStream objectInputStream = null;
        try {
            if (!checkFileExists(context, name, false)) {
                return null;
            }
            objectInputStream = new ObjectInputStream(
                    new FileInputStream(context.getCacheDir() + "/" + CACHE_DIR + "/" + name));
            return objectInputStream.readObject();

        } catch (Exception e) {
            String message = "read error:" + e;
        } finally {
            if (objectInputStream != null)
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
        }
        return null;

    }

    /**
     * Returns true when the value is unusable: null, empty, or the text "null" in any case, so
     * "NULL" also counts as missing.
     */
    public static boolean checkDomain(String domain) {

        return TextUtils.isEmpty(domain) || "null".equalsIgnoreCase(domain);
    }

    /**
     * True when the two timestamps differ by less than expireTime in either direction, and false
     * for any negative timestamp. For example, now 1000, time 400 and expire 700 give a difference
     * of 600, which is true; an expire of 600 would give false.
     */
    public static boolean isInTime(long nowTime, long time, long expireTime) {
        long sub = Math.abs(time - nowTime);
        if (nowTime < 0 || time < 0) {
            return false;
        }
        if (sub < expireTime) {
            return true;
        } else {
            return false;
        }

    }

}
