/*
 * Finds storage paths on the device: an app-specific files directory, the primary external storage
 * root, a secondary SD card found through a reflective Environment call and checked against df
 * output, and removable mounts parsed from /proc/mounts. The path helpers are independent of each
 * other, except that getUsbDir wraps getUsbDirectory and takes its first entry. Shell output comes
 * from CommandUtils.doExec.
 */
package com.lanvezo.ott.utils;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContextHolder;

public class StorageUtils {
    public static final String TAG = "StorageUtils";

    public static final String KEY_WORD_VOLD       = "vold";
    public static final String KEY_WORD_EMULATED   = "emulated";

    public static final String KEY_WORD_USB_1      = "sd";
    public static final String KEY_WORD_SDCARD    = "sdcard";
    public static final String KEY_WORD_USB_2      = "usb";

    public static final String KEY_WORD_FUSE       = "fuse";
    public static final String KEY_WORD_MEDIA   = "storage";

    public static String getExternalSDCardDirectory() {

        String sdPath = "";
        try {
            Environment env = new Environment();
            Class<?> cls = env.getClass();
            // The method is looked up by name at run time; if it is absent or the call fails, the
            // exception is printed and sdPath stays empty.
            Method method = cls.getDeclaredMethod("getExternalStorage2Directory");
            File envPath = (File)method.invoke(cls);
            sdPath = envPath.getAbsolutePath();
            LogUtils.debug(TAG,"sdPath : " + sdPath);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        }  catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The path is returned only if it appears in the df output; an empty sdPath is contained
        // in any string, so a failed lookup still ends with an empty result.
        String mountInfo = CommandUtils.doExec("df");
        if ((mountInfo == null) || (mountInfo.trim().equals(""))){
            return "";
        }

        if (mountInfo.contains(sdPath))
            return sdPath;
        else
            return "";

    }


    public static String getPackageDir() {
        // Prefers the app's directory on external storage and falls back to internal files storage
        // when that call returns null, as it does when shared storage is unavailable.
        File appCacheDir = AppContextHolder.getInstance().getContext().getExternalFilesDir(null);
        if (appCacheDir != null) {
            return appCacheDir.getAbsolutePath();
        } else {
            return AppContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath();
        }
    }


    public static String getSDCardDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


    public static String getUsbDir() {
        String uPath = null;
        List<String> usbDirs = null;
        try {
            usbDirs = StorageUtils.getUsbDirectory();
            // An empty list throws IndexOutOfBoundsException here, and any failure inside
            // getUsbDirectory is caught as well, so callers get null instead of an exception.
            uPath = usbDirs.get(0);
        } catch (Throwable e) {
            return uPath;
        }
        return uPath;
    }


    public static List<String> getUsbDirectory() {

        List<String> usbPaths = new ArrayList<String>();

        String cmd = "cat /proc/mounts";
        String ret = CommandUtils.doExec(cmd);

        String[] lines = ret.split("\n");
        for (String line : lines) {
            // Keeps a line if it names vold but not emulated and either has sd without sdcard or
            // has usb, or if it names fuse and storage but not emulated.
            if(((line.contains(KEY_WORD_VOLD)) && (!line.contains(KEY_WORD_EMULATED))
                       && ((line.contains(KEY_WORD_USB_1)) && (!line.contains(KEY_WORD_SDCARD)) ||
                        (line.contains(KEY_WORD_USB_2))))
                        || ((line.contains(KEY_WORD_FUSE)) && (line.contains(KEY_WORD_MEDIA)) &&
                        (!line.contains(KEY_WORD_EMULATED)))){
                // Takes the second space-separated field, the mount point: for
                // "/dev/block/vold/8:1 /mnt/usb/sda1 vfat rw", start is 20 and the result is
                // "/mnt/usb/sda1".
                int start = line.indexOf(" ") + 1;
                String tempLine = line.substring(start);
                int end = tempLine.indexOf(" ");
                String uPath = tempLine.substring(0, end);
                if ((uPath == null) || (uPath.trim().equals(""))) {
                    continue;
                }
                LogUtils.debug(TAG, "uPath : " + uPath);
                usbPaths.add(uPath);
            }
        }
        return usbPaths;
    }
}
