/*
 * Lazy singleton holding the app id and channel, both starting empty, and a UtCommonParams that
 * initAppInfo fills with the app label, package name and version name. UtEventManager reads the
 * app id and channel as event arguments and merges the common params into new event params. These
 * appId and channel fields are separate from those in UtCommonParams; setting one does not change
 * the other.
 */
package app.ut.params;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UtAppInfo {
    public UtCommonParams params;
    public static UtAppInfo instance;
    public String appId;
    public String channel;

    public static UtAppInfo getInstance() {
        if (instance == null) {
            instance = new UtAppInfo();
        }
        return instance;
    }

    public UtAppInfo() {
        appId = "";
        channel = "";
        params = new UtCommonParams();
    }


    public String getAppId() {
        return this.appId;
    }


    public UtCommonParams getParams() {
        return params;
    }

    /**
     * A null context leaves params untouched.
     */
    public void initAppInfo(Context applicationContext) {
        if (applicationContext != null) {
            String appLabel = "";
            appLabel = getAppLabel(applicationContext);
            params.setAppName(appLabel);
            params.setApkName(applicationContext.getPackageName());
            try {
                // The appLabel variable is reused for the version name. If the lookup throws,
                // appVersion keeps its previous value.
                appLabel = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                params.setAppVersion(appLabel);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means there is no string resource, so the literal label from
        // ApplicationInfo is used instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

}
