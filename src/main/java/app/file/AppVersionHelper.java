/*
 * Compares the app's installed version name with one saved in a string preference, so callers can
 * detect the first launch after an upgrade. The usual sequence is to call isVersionChanged, act on
 * its result, then call saveVersion with the same key so that later checks report no change.
 */
package app.file;

import android.content.Context;

public class AppVersionHelper {

    /**
     * Lazily created singleton without synchronization, so concurrent first calls could each build
     * an instance.
     */
    public static AppVersionHelper instance = null; 

    public static AppVersionHelper getInstance() {
        if (instance == null) {
            instance = new AppVersionHelper();
        }
        return instance;
    }
    
    /**
     * Returns true when the stored name differs, ignoring case, from the current versionName. On a
     * first run the stored default is "", so this reports a change. Any failure, such as a null
     * versionName, returns false rather than true.
     */
    public boolean isVersionChanged(Context context, String key) {
        boolean isVersionChanged = true;
        try {
            String oldVersionName = UiUtils.getStringPref(context, key, "");
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // 检查当前的版本和上一版本是否一样
            if (versionName.equalsIgnoreCase(oldVersionName)) {
                isVersionChanged = false;
            }
        } catch (Throwable e) {
            return false;
        }
        return isVersionChanged;
    }
    
    /**
     * Stores the current versionName under the key, and silently does nothing if the package
     * lookup fails.
     */
    public void saveVersion(Context context, String key) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // 保存当前的版本
            UiUtils.setStringPref(context, key, versionName);
        } catch (Exception e) {
            
        }
    }

}
