/*
 * Broadcasts QoS and error events to receivers inside this app. init stores the application
 * context that every report uses, so it must run before any report. Play, error, upload and bind,
 * plugin and favourite-click events are built here as Intents. Page-visit, position-click and
 * user-experience logs go through the sender classes instead. Every broadcast is limited to this
 * app's package, and most methods print and swallow any Throwable.
 */
package app.evnorio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvezo.ott.proxy.qos.IQos;

public class QosProxy implements IQos {
    public static final String LOG_SEPARATOR = "|";
    public static final String TAG = "QosProxy";
    public static QosProxy instance;

    public static final String VER = "1.5";

    /**
     * The instance is created on the first call and reused after that.
     */
    public static QosProxy getInstance() {
        if (instance == null) {
            instance = new QosProxy();
        }

        return instance;
    }

    public Context context = null;

    public QosProxy() {

    }

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's context, so the long-lived
        // singleton does not hold on to a shorter-lived one.
        this.context = context.getApplicationContext();

    }

    @Override
    public void reportPlayLog(Intent intent) {
        try {
            // Overwrites any action the caller set; the caller's extras are sent unchanged.
            intent.setAction("com.lanvezo.msg.video.play");
            intent.setPackage(this.context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void reportErrLog(String code,
                             String message,
                             String pkgName,
                             String version) {
        sendErrLog(this.context, code, message, pkgName, version);
    }

    @Override
    public void reportErrLog(String code, String message) {

        // Passing a null package and version makes sendErrLog fill in this app's package name and
        // version code.
        sendErrLog(this.context, code, message, null, null);
    }

    public static boolean isBlank(String str) {
        // Returns true for null, empty or whitespace-only text, such as "  ".
        return (str == null || "".equals(str.trim()));
    }

    public void sendErrLog(Context context, String errorCode,
                              String errorMsg, String pkgName, String version) {
        try {
            // A null context falls back to the one stored by init.
            if (context == null) {
                context = this.context;
            }

            if (isBlank(pkgName)) {
                pkgName = context.getPackageName();
            }
            if (isBlank(version)) {
                // Looks up this app's version code even when a different pkgName was given. If the
                // lookup fails, version keeps the blank value that was passed in.
                try {
                    PackageInfo pInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    version = "" + pInfo.versionCode;
                } catch (Exception e) {
                }
            }
            Intent intent = new Intent("com.lanvezo.msg.errorinfo");
            // A null code or message is sent as "". The package and version extras are sent as
            // they are.
            intent.putExtra("errorCode", nullToEmpty(errorCode));
            intent.putExtra("errorMsg", nullToEmpty(errorMsg));
            intent.putExtra("packageName", pkgName);
            intent.putExtra("version", version);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    @Override
    public void reportPositionClickLog(PositionClickedLog positionClickedLog) {
        // The sender constructor sends the log at once. There is no catch here, so a null context
        // left by a missing init throws to the caller.
        new PositionClickSender(context, positionClickedLog);
    }

    @Override
    public void reportUserExperienceLog(UserExperienceLog userExperienceLog) {
        new UserExperienceSender(context, userExperienceLog);
    }

    @Override
    public void reportPageVisitedLog(PageVisitedLog pageVisitedLog) {
        new PageVisitSender(context, pageVisitedLog);
    }

    @Override
    public void reportStartPlayLog(Intent intent) {
        try {
            // Works like reportPlayLog but uses the play-start action.
            intent.setAction("com.lanvezo.msg.video.play.start");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public void sendBindEvent(Intent intent) {
        try {
            // The bind, plugin and favourite-click methods share the user-experience action and
            // differ only in the "extra" value.
            Intent bindIntent = new Intent("com.lanvezo.msg.userexperience");
            bindIntent.putExtra("extra", "bind");
            // The caller's extras are copied after "extra" is set, so a caller extra named "extra"
            // replaces the event label.
            bindIntent.putExtras(intent);
            bindIntent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(bindIntent);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public void sendPluginEvent(Intent intent) {
        try {
            Intent pluginIntent = new Intent("com.lanvezo.msg.userexperience");
            pluginIntent.putExtra("extra", "plugin");
            pluginIntent.putExtras(intent);
            pluginIntent.setPackage(this.context.getPackageName());
            context.sendBroadcast(pluginIntent);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public void sendFavClickEvent(Intent intent) {
        try {
            Intent bindIntent = new Intent("com.lanvezo.msg.userexperience");
            bindIntent.putExtra("extra", "favclick");
            bindIntent.putExtras(intent);
            bindIntent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(bindIntent);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void uploadSysLog(String errorCode, boolean isNeedUploadNow) {
        try {
            String logInfo = "uploadSysLog, errcode = " + errorCode
                    + "uploadNow = " + isNeedUploadNow;

            Intent intent = new Intent(
                    "bestv.ott.action.uploadlogcat");
            intent.putExtra("pkgName", this.context.getPackageName());
            intent.putExtra("errorCode", errorCode);
            // The caller's flag is sent as the boolean extra "UploadNow", together with this app's
            // package name and the error code.
            intent.putExtra("UploadNow", isNeedUploadNow);
            intent.setPackage(this.context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public void sendUploadUpgrade(Context context, QosUploadInfo uploadInfo) {
        // A null uploadInfo sends nothing.
        if (uploadInfo != null) {
            try {
                if (context == null) {
                    context = this.context;
                }
                String strStartTime = "";
                String strEndTime = "";
                String strUploadInfo = "";
                // Holds four fields in this order: start time, end time, retry count, upload mode.
                // With default values the joined text is "0|0|0|1".
                String[] field = new String[4];


                strStartTime += uploadInfo.startTime;
                field[0] = strStartTime;

                strEndTime += uploadInfo.endTime;
                field[1] = strEndTime;

                strUploadInfo += uploadInfo.retryCount;
                field[2] = strUploadInfo;

                // The variable is reset before reuse. Without the reset, a retry count of 0 and a
                // mode of 1 would join into "01".
                strUploadInfo = "";
                strUploadInfo += uploadInfo.uploadMode;
                field[3] = strUploadInfo;

                String strMsg = joinFields(field);
                Intent msgIntent;

                msgIntent = new Intent("com.lanvezo.msg.logupload.upgrade");
                msgIntent.putExtra("param", strMsg);
                // Both the joined text and the array are sent, under "param" and "fields".
                msgIntent.putExtra("fields", field);
                msgIntent.setPackage(context.getPackageName());
                context.sendBroadcast(msgIntent);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Unlike toLogString, a null array gives "" rather than null. Null entries become "".
     */
    private String joinFields(String[] fields) {
        StringBuffer sb = new StringBuffer();

        if (fields != null) {

            for (int i = 0; i < fields.length; i++) {
                if (i != 0) {
                    sb.append("|");
                }
                sb.append(QosProxy.nullToEmpty(fields[i]));
            }
        }

        return sb.toString();
    }
}
