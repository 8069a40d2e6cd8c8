/*
 * Abstract UtHelper that reports an app launch. sendInitEvent collects the package name, version
 * name, version code and SDK version, then hands them to the subclass's sendEvent under
 * UtEventManager.EVENT_ID. isInitSent only reports the initSent flag; sendInitEvent leaves the
 * flag unchanged.
 */
package app.ut.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.common3.AliLog;
import app.ut.params.UtAppInfo;
import app.ut.params.UtEventParams;

import com.youku.aliplayercommon.ut.UtHelper;

public abstract class BaseUtHelper implements UtHelper {

    /**
     * getClass() runs on the actual object, so each subclass gets its own tag.
     */
    public final String logTag = "Ap_Common_" + getClass().getSimpleName();


    public final String eventName = "App_Launch";
    public final String versionNameKey = "appVersionName";
    public final String versionCodeKey = "appVersionCode";
    public final String sdkVersionKey = "aliPlayerSdkVersion";
    public final String appNameKey = "appName";
    public boolean initSent = false;
    public final String sdkName = "AliPlayer_SDK";

    public UtAppInfo getAppInfo() {
        return UtAppInfo.getInstance();
    }


    public boolean isInitSent() {
        return this.initSent;
    }

    public void sendInitEvent(Context applicationContext) {
        AliLog.verbose(logTag, "sendInitEvent");

        // This line is outside the try block, so a null argument throws NullPointerException to
        // the caller.
        applicationContext = applicationContext.getApplicationContext();

        UtEventParams initParams = new UtEventParams();
        try {
            String appName = applicationContext.getPackageName();
            initParams.put(appNameKey, appName);

            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(appName, 0);
            initParams.put("appVersionName", packageInfo.versionName);
            initParams.put("appVersionCode", String.valueOf(packageInfo.versionCode));
            initParams.put("aliPlayerSdkVersion", "1.8.9.7.2");
            // Sends event id 12009 with the event name, the package name and the version name as
            // the three string arguments.
            this.sendEvent(UtEventManager.EVENT_ID, eventName, appName, packageInfo.versionName, initParams.getParams());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after failures too. It then logs whatever keys were added before the
        // exception.
        AliLog.info(logTag, initParams.toString());

    }


}
