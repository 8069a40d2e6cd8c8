/*
 * Stateless static helpers for the player. They classify error codes, format timestamps, read and
 * write Android system properties by reflection, read a service package's version code, pick a
 * disk cache directory and read the app package name. Each failure is caught and logged through
 * ApiLog. The caller then gets a fallback value: null, 0 or a fixed version code.
 */
package app.log3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerUtils {

    public static final String LOG_TAG = ApiLog.LOG_PREFIX + PlayerUtils.class.getSimpleName();

    public static boolean isLegacyCode(int code) {
        // True for exactly six codes: 1200, 1500, 1501, 1505, 1506 and 1507. For example, 1502
        // gives false.
        boolean legacy =
                code == 1200 ||
                        code == 1500 ||
                        code == 1501 ||
                        code == 1505 ||
                        code == 1506 ||
                        code == 1507
        ;

        return  legacy ;
    }

    /**
     * Legacy codes plus the extended error codes.
     */
    public static boolean isExtendedCode(int code) {
        // Adds 65537 to 65540 and 65544 to the legacy set, so 65541 gives false.
        return  isLegacyCode(code)|| code ==  65537 ||
                code == 65538 ||
                code == 65539 ||
                code == 65540 ||
                code == 65544;
    }

    /**
     * Current time.
     */
    public static String currentTimestamp() {
        // A new formatter is built on every call because SimpleDateFormat instances are not
        // thread-safe. The hh field is a 12-hour clock and the pattern has no am/pm marker, so
        // 13:05 and 01:05 both print as 01:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss:SSS");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Get system property
     */
    public static String getSystemProperty(String name) {
        String value = null;

        try {
            // SystemProperties is reached by reflection. Any failure, such as the class or method
            // being missing or the invoke throwing, falls to the catch and leaves value null. For
            // the static method, the receiver passed to invoke is ignored.
            Class cls = Class.forName("android.os.SystemProperties");
            Class[] parames = new Class[1];
            parames[0] = String.class;
            Method method = cls.getMethod("get", parames);
            Object[] argList = new Object[1];
            argList[0] = name;
            value = (String) method.invoke(cls, argList);
        } catch (Exception e){
            ApiLog.logVerbose(LOG_TAG, "Get system property fail :" + e.getMessage());
        }
        return value;
    }

    /**
     * log build time
     */
    public static void logBuildTime(String timeStr) {
        // The label and timeStr are passed as two separate varargs messages.
        String log = "AdoPlayerImpl service-sdk jar bulid time:";
        ApiLog.logVerbose(LOG_TAG, log, timeStr);
    }

    /**
     * Version code of the adoPlayer service, or a default value when it cannot be read.
     */
    public static int getServiceVersionCode(Context ctx) {
        // Fallback returned when ctx is null or the package lookup fails.
        int adoplayerServiceVersionCode = 2100104600;
        if (null == ctx) {
            return adoplayerServiceVersionCode;
        }

        PackageManager pm = ctx.getPackageManager();
        PackageInfo pinfo = null;

        try {
            pinfo = pm.getPackageInfo("com.yunos.adoplayer.service",
                    PackageManager.GET_ACTIVITIES);
            adoplayerServiceVersionCode = pinfo.versionCode;
            ApiLog.logVerbose(LOG_TAG, "The current adoPlayer service version code:" + adoplayerServiceVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            ApiLog.logVerbose(LOG_TAG, "Get AdoPlayerImpl service version code exception :" + e.getMessage());
        } catch (Exception e){
            ApiLog.logVerbose(LOG_TAG, "Get AdoPlayerImpl service version code exception :" + e.getMessage());
        }

        return adoplayerServiceVersionCode;
    }

    /**
     * Get system property
     */
    public static int getSystemPropertyInt(String name) {
        // This is the result when reflection fails. It is also the default that getInt returns for
        // a missing property, so the caller cannot tell those two cases apart.
        int value = 0;

        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Class[] parames = new Class[2];
            parames[0] = String.class;
            parames[1] = int.class;
            Method method = cls.getMethod("getInt", parames);
            Object[] argList = new Object[2];
            argList[0] = name;
            argList[1] = 0;
            value = (Integer) method.invoke(cls, argList);
        } catch (Exception e) {
            ApiLog.logVerbose(LOG_TAG, "Get system property fail :" + e.getMessage());
        }
        return value;
    }

    public static String getDiskCacheDir(Context context) {

        String cachePath = null;
        try {

            // The external cache directory is used when external storage is mounted or is not
            // removable; otherwise the internal one is used. getExternalCacheDir may return null,
            // and a null context throws too. Either NullPointerException is caught, leaving
            // cachePath null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }

        } catch (Exception e) {
            // This goes through ApiLog.logDebug, which forwards to LogUtils.logError.
            ApiLog.logDebug(LOG_TAG, "getDiskCacheDir fail");
        }
        return cachePath;
    }

    /**
     * set system property
     */
    public static void setSystemProperty(String name, String value) {
        try {
            // Writes through the SystemProperties.set(String, String) method found by reflection.
            // If the write fails, the exception is only logged and the caller is not told.
            Class cls = Class.forName("android.os.SystemProperties");
            Class[] parames = new Class[2];
            parames[0] = String.class;
            parames[1] = String.class;
            Method method = cls.getMethod("set", parames);
            Object[] argList = new Object[2];
            argList[0] = name;
            argList[1] = value;
            method.invoke(cls, argList);
        } catch (Exception e) {
            ApiLog.logVerbose(LOG_TAG, "Set system property fail :" + e.getMessage());
        }
    }

    /**
     * Returns null, after logging, when ctx is null.
     */
    public static String getAppPackageName(Context ctx) {
        if (null == ctx) {
            ApiLog.logVerbose(LOG_TAG, "getAppPackageName fail ,context == null");
            return null;
        }

        return ctx.getPackageName();
    }
}
