/*
 * Sends quality and error reports as broadcast Intents addressed to the app's own package. init,
 * which OttContext.init2 calls, must run before the broadcast methods, because they take the
 * sender and package name from the stored context. Without it they fail inside their try blocks
 * and send nothing. Error reports pass through sendErrorBroadcast, which first fills in a missing
 * package name and version.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanvezo.ott.proxy.qos.IQos;

public class QosProxy implements IQos {
    public static QosProxy instance = null;
    public Context context = null;

    public static QosProxy getInstance() {
        if (instance == null) {
            Log.d("QosProxy", "QosProxy Version :1.5");
            instance = new QosProxy();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the shared object does not
        // hold on to a shorter-lived one.
        this.context = context.getApplicationContext();
    }

    /**
     * The version is looked up for the context's own package even when pkgName names another one.
     * Blank means null, empty or whitespace only.
     */
    public void sendErrorBroadcast(Context context, String errCode, String errMsg, String pkgName, String appVer) {
        try {
            if (context == null) {
                context = this.context;
            }
            if (isBlank(pkgName)) {
                pkgName = context.getPackageName();
            }
            if (isBlank(appVer)) {
                try {
                    // versionCode becomes its decimal string, so 42 becomes "42".
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVer = new StringBuilder().append("").append(packageInfo.versionCode).toString();
                } catch (Exception e) {
                    // the version stays as given
                }
            }
            Intent intent = new Intent("com.lanvezo.msg.errorinfo");
            intent.putExtra("errorCode", nullToEmpty(errCode));
            intent.putExtra("errorMsg", nullToEmpty(errMsg));
            intent.putExtra("packageName", pkgName);
            intent.putExtra("version", appVer);
            // setPackage limits delivery to receivers in this app's package. The null-to-empty
            // conversion applies only to the code and the message.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPlayLog(Intent intent) {
        try {
            // The caller's Intent is changed in place: its action and target package are
            // overwritten before sending.
            intent.setAction("com.lanvezo.msg.video.play");
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void reportStartPlayLog(Intent intent) {
        try {
            intent.setAction("com.lanvezo.msg.video.play.start");
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void reportPageVisitedLog(StubBase bestvAppEvent) {
        new PageVisitLog(this.context, bestvAppEvent);
        throw null;
    }

    @Override
    public void reportPositionClickLog(PositionClickEvent positionClickEvent) {
        new PositionClickLog(this.context, positionClickEvent);
        throw null;
    }

    @Override
    public void reportUserExperienceLog(NullTask userExperienceEvent) {
        new UserExperienceLog(this.context, userExperienceEvent);
        throw null;
    }

    @Override
    public void reportErrLog(String errCode, String errMsg, String pkgName, String appVer) {
        sendErrorBroadcast(this.context, errCode, errMsg, pkgName, appVer);
    }

    /**
     * Leaves the package name and version null, so sendErrorBroadcast fills both from the stored
     * context.
     */
    @Override
    public void reportErrLog(String errCode, String errMsg) {
        sendErrorBroadcast(this.context, errCode, errMsg, null, null);
    }

    @Override
    public void uploadSysLog(String errCode, boolean uploadLogNow) {
        try {
            Log.d("QosProxy", new StringBuilder().append("uploadSysLog, errcode = ").append(errCode).append("uploadNow = ").append(uploadLogNow).toString());
            // The flag travels as a boolean extra named UploadNow, next to the caller's package
            // and the error code.
            Intent intent = new Intent("bestv.ott.action.uploadlogcat");
            intent.putExtra("pkgName", this.context.getPackageName());
            intent.putExtra("errorCode", errCode);
            intent.putExtra("UploadNow", uploadLogNow);
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * True for null and for strings made only of whitespace, such as "  ".
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
