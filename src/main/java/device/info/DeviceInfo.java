/*
 * Reads device identity from android.os.Build, the free space on the data partition, and the app's
 * own package version, all as values other code can log or send. Each Build string getter except
 * getSerial removes spaces and turns a "<NULL>" value into an empty string. The two version
 * getters share two static cache fields under the class lock. Whichever is called first queries
 * PackageManager once and fills both fields, and later calls of either return the cached value.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * Device information methods
 *
 */
public class DeviceInfo {
    
    /**
     * Null until the first version lookup; afterwards holds the package version code, or 0 if the
     * lookup failed.
     */
    public static Integer appVersionCode = null;
    
    /**
     * Null until the first version lookup; set together with appVersionCode, and set to "" on
     * failure.
     */
    public static String appVersionName = null;
    
    public static String getBuildId() {
        String value = null;
        // Joins the build ID and the incremental build number with a dot, so ID "ABC1" and
        // incremental "42" give "ABC1.42".
        value = android.os.Build.ID + "." + android.os.Build.VERSION.INCREMENTAL;
        if (value == null || value.equalsIgnoreCase("<NULL>")) {
            value = "";
        }
        return value;
    }

    public static String getBrand() {
        String value = null;
        // Spaces are removed, so a brand of "Big Phone" becomes "BigPhone"; the getters below do
        // the same.
        value = android.os.Build.BRAND.replace(" ", "");
        if (value == null || value.equalsIgnoreCase("<NULL>")) {
            value = "";
        }
        return value;
    }

    public static String getDevice() {
        String value = null;
        value = android.os.Build.DEVICE.replace(" ", "");
        if (value == null || value.equalsIgnoreCase("<NULL>")) {
            value = "";
        }
        return value;
    }

    public static String getManufacturer() {
        String value = null;
        value = android.os.Build.MANUFACTURER.replace(" ", "");
        if (value == null || value.equalsIgnoreCase("<NULL>")) {
            value = "";
        }
        return value;
    }

    public static String getModel() {
        String value = null;
        value = android.os.Build.MODEL.replace(" ", "");
        if (value == null || value.equalsIgnoreCase("<NULL>")) {
            value = "";
        }
        return value;
    }

    public static String getSerial() {
        String value = null;
        // Build.SERIAL is read only from API level 9 on; older versions get the literal "unknow".
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            value = android.os.Build.SERIAL;
            if (value == null || value.equalsIgnoreCase("<NULL>")) {
                value = "";
            }
        } else {
            value = "unknow";
        }
        return value;
    }

    public static String getDisplayId() {
        String value = null;
        value = android.os.Build.DISPLAY.replace(" ", "");
        if (value == null || value.equalsIgnoreCase("<NULL>")) {
            value = "";
        }
        return value;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getSdkName() {
        // API level 28, for example, gives "Android_SDK_28".
        return "Android_SDK_" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getAvailableStorage(Context context) {
    	File path = Environment.getDataDirectory();
    	StatFs stat = new StatFs(path.getPath());

		// Bytes free are block size times the blocks available to the app, e.g. 4096 × 1,000,000
		// is about 4 GB, which Formatter turns into a short text for the context's locale.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return Formatter.formatFileSize(context, blockSize * availableBlocks);
	}
    
    public synchronized static int getAppVersionCode(Context context) {
        // A cached value, including the 0 stored after a failed lookup, is returned without asking
        // PackageManager again.
        if (appVersionCode != null) {
            return appVersionCode;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
            appVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	appVersionName = "";
        	appVersionCode = 0;
        	e.printStackTrace();
        }
        return appVersionCode;
    }
    
    /**
     * @return application version name
     */
    public synchronized static String getAppVersionName(Context context) {
        if (appVersionName != null) {
            return appVersionName;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
            appVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	appVersionName = "";
        	appVersionCode = 0;
        	e.printStackTrace();
        }
        return appVersionName;
    }
}
