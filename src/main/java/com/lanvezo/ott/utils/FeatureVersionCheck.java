/*
 * Detects app version changes by comparing the installed versionName with one stored in
 * preferences under a caller-given key. Callers check with versionUpdated, then record the new
 * version with updateVersion.
 */
package com.lanvezo.ott.utils;

import android.content.Context;

public class FeatureVersionCheck {

    public static FeatureVersionCheck mInstance;

    /**
     * The shared instance is created on the first call.
     */
    public static FeatureVersionCheck getInstance() {
        if (mInstance == null) {
            mInstance = new FeatureVersionCheck();
        }
        return mInstance;
    }

    /**
     * Returns true when the stored version differs from the current one. With no stored value the
     * default "" is compared, so a first run counts as updated.
     */
    public boolean versionUpdated(Context context,String prefKey) {
        boolean bVersionUpdated = false;
        try {
            String prevVersion = uiutils.getPreferenceKeyValue(context, prefKey, "");
            String curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            // The comparison ignores case, so stored "1.2" against current "1.3" gives true, while
            // "1.2b" against "1.2B" gives false. Any exception leaves the result false.
            bVersionUpdated = !curVersion.equalsIgnoreCase(prevVersion);
        }catch (Exception e){
        }
        catch (Throwable e){
        }
        return bVersionUpdated;
    }

    /**
     * This stores the current versionName under the key, so later versionUpdated calls return
     * false until the version changes. Failures are swallowed.
     */
    public void updateVersion(Context context,String prefKey) {
        try {
            String curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            uiutils.setPreferenceKeyValue(context, prefKey, curVersion);
        }catch (Exception e){
        }
    }
}
