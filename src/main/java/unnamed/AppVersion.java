/*
 * Reads the app's version name from the package manager and derives two strings from it, a short
 * version and a version code, keeping all three in static fields. The name is cached once a real
 * value is read, and the two derived values are computed once each. Both derived getters call
 * getVersionName first, so callers only need to pass a Context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 获取应用信息工具类
 */
public final class AppVersion {
    public static String versionName = "UnknownVersion";
    public static String versionCode = "UnknownVersion";
    /**
     * True means the version code has not been computed yet; getVersionCode sets it to false after
     * the first computation.
     */
    public static boolean versionCodeResolved = true;
    public static String shortVersion = "UnknownVersion";
    public static boolean shortVersionResolved = true;

    public static String getVersionName(Context pContext) {
        // Stays at the placeholder while the lookup fails or returns an empty name, so every call
        // retries until a real name is found.
        if ("UnknownVersion".equals(versionName)) {
            try {
                PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                    versionName = packageInfo.versionName;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static String getShortVersion(Context pContext) {
        if (shortVersionResolved) {
            String version = getVersionName(pContext);
            // Short version example: "1_2_3_4" splits into four parts, and only the first three
            // are joined, giving "123".
            if (!TextUtils.isEmpty(version) && version.contains("_")) {
                String[] parts = version.split("_");
                StringBuilder builder = new StringBuilder();
                if (parts != null && parts.length > 0) {
                    int count = parts.length;

                    for(int i = 0; i < count && i < 3; ++i) {
                        builder.append(parts[i]);
                    }

                    shortVersion = builder.toString();
                }
            } else {
                // This branch also runs when the name is still "UnknownVersion", and because the
                // flag is cleared below, "FunProxy" is then kept for later calls.
                shortVersion = "FunProxy";
            }
            shortVersionResolved = false;
        }
        return shortVersion;
    }

    public static String getVersionCode(Context pContext) {
        if(versionCodeResolved) {
            String version = getVersionName(pContext);
            CrashLog.info("FunDevice", "getAcmeVersionCode=" + version);
            // Version code example: "1_2_3" becomes "123", while "1.0" becomes "FunProxy1.0". An
            // unresolved name gives "FunProxyUnknownVersion", which is never recomputed.
            if(version.contains("_")) {
                versionCode = version.replace("_", "");
            } else {
                versionCode = "FunProxy" + version;
            }
            versionCodeResolved = false;
        }
        return versionCode;
    }
}
