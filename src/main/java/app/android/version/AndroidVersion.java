/*
 * Maps the device's Build.VERSION.SDK_INT to a release-name string through one chain of exact
 * equality tests, returning null for any level that is not listed.
 */
package app.android.version;

import android.os.Build;

/**
 * 根据SDK版本号给出Android版本名称.
 */
public class AndroidVersion {

    /**
     * 获取当前系统的Android版本名称,未知的版本号返回null.
     */
    public static String getReleaseName() {
        // Stays null unless a branch below matches, so an unlisted level yields null rather than a
        // default name.
        String test = null;
        if (Build.VERSION.SDK_INT == 1) {
            test = "1.0";
        } else if (Build.VERSION.SDK_INT == 2) {
            test = "1.1";
        } else if (Build.VERSION.SDK_INT == 3) {
            test = "1.5";
        } else if (Build.VERSION.SDK_INT == 10000) {
            // The 10000 case sits between 3 and 4, but every test is an exact equality, so branch
            // order does not change which name is chosen.
            test = "Magic version";
        } else if (Build.VERSION.SDK_INT == 4) {
            test = "1.6";
        } else if (Build.VERSION.SDK_INT == 5) {
            test = "2.0";
        } else if (Build.VERSION.SDK_INT == 6) {
            test = "2.0.1";
        } else if (Build.VERSION.SDK_INT == 7) {
            test = "2.1";
        } else if (Build.VERSION.SDK_INT == 8) {
            test = "2.2";
        } else if (Build.VERSION.SDK_INT == 9) {
            test = "2.3";
        } else if (Build.VERSION.SDK_INT == 10) {
            test = "2.3.3";
        } else if (Build.VERSION.SDK_INT == 11) {
            test = "3.0";
        } else if (Build.VERSION.SDK_INT == 12) {
            test = "3.1";
        } else if (Build.VERSION.SDK_INT == 13) {
            test = "3.2";
        } else if (Build.VERSION.SDK_INT == 14) {
            test = "4.0";
        } else if (Build.VERSION.SDK_INT == 15) {
            test = "4.0.3";
        } else if (Build.VERSION.SDK_INT == 16) {
            test = "4.1";
        } else if (Build.VERSION.SDK_INT == 17) {
            test = "4.2";
        } else if (Build.VERSION.SDK_INT == 18) {
            test = "4.3";
        } else if (Build.VERSION.SDK_INT == 19) {
            test = "4.4.2";
        } else if (Build.VERSION.SDK_INT == 20) {
            test = "4.4w";
        } else if (Build.VERSION.SDK_INT == 21) {
            test = "5.0";
        } else if (Build.VERSION.SDK_INT == 22) {
            test = "5.1";
        }
        // Example: SDK_INT 19 returns "4.4.2", while 23 or higher falls through every branch and
        // returns null, so callers must handle null.
        return test;
    }

}
