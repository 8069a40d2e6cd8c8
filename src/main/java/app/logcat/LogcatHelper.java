/*
 * Starts the log-writing and log-collecting services from the app context, binds to the collecting
 * one, and keeps the bound remote interface in a process-wide singleton. Each control method
 * forwards to that interface once it is bound and does nothing before that. The one exception is
 * startUpload, which records a pending request instead. When the connection arrives, the callback
 * pushes the device identity and replays a pending upload with a generated file name. A disconnect
 * drops the singleton, so the next getInstance call starts and binds the services again.
 */
package app.logcat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lib.logservice.LogcatService;
import com.lib.logservice.LogoutService;
import com.lib.service.ILogServiceAidlInterface;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.control.PageManager;
import device.info.DeviceInfo;

public class LogcatHelper {
    public static final String TAG = "LogcatHelper";
    public static LogcatHelper instance = null;
    /**
     * Null until onServiceConnected runs; every forwarding method checks it and skips the remote
     * call while it is null.
     */
    public ILogServiceAidlInterface service;
    // when set, an upload is started as soon as the service connects
    public boolean pendingUpload = false;

    /**
     * Both services are started as well as bound, so they keep running after an unbind. If no app
     * context is available, nothing is started or bound and service stays null for this instance.
     */
    public LogcatHelper() {
        Context context = CommonUtil.getAppContext();
        if (context != null) {
            context.startService(new Intent(context, LogoutService.class));
            Intent logcatIntent = new Intent(context, LogcatService.class);
            context.startService(logcatIntent);
            context.bindService(logcatIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Creates the helper on first use; the second check inside the lock keeps two racing callers
     * from constructing, and so binding, twice.
     */
    public static LogcatHelper getInstance() {
        if (instance == null) {
            synchronized (LogcatHelper.class) {
                if (instance == null) {
                    instance = new LogcatHelper();
                }
            }
        }
        return instance;
    }

    public void markPendingUpload() {
        pendingUpload = true;
    }

    public void stopUpload() {
        if (service != null) {
            try {
                service.stopUploadLogFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Before binding, the filename, userId and reason given here are not kept; only the flag is
     * set. The upload then starts with a name from buildFileName, an empty user id and reason 0.
     */
    public void startUpload(String filename, String userId, int reason) {
        if (service != null) {
            try {
                service.startUploadLog(filename, userId, reason);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            markPendingUpload();
        }
    }

    public void pauseUpload(boolean pause) {
        if (service != null) {
            try {
                service.pauseUploadLogFile(pause);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same MAC, device id and version that onServiceConnected sends, with the version
     * looked up from whichever activity is currently on top.
     */
    public void updateUserInfo() {
        if (service != null) {
            try {
                service.setUserInfo(CommonUtil.getLanMacAddress(), CommonUtil.getDeviceId(),
                        DeviceInfo.getAppVersionName(PageManager.getInstance().getTopActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder logService) {
            service = ILogServiceAidlInterface.Stub.asInterface(logService);
            try {
                // Order matters here: connectionService first, then user info, then any pending
                // upload, so a replayed upload goes out after the device identity has been sent.
                service.connectionService();
                service.setUserInfo(CommonUtil.getLanMacAddress(), CommonUtil.getDeviceId(),
                        DeviceInfo.getAppVersionName(PageManager.getInstance().getTopActivity()));
                if (pendingUpload) {
                    service.startUploadLog(buildFileName(), "", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the singleton reference is cleared, so the next getInstance builds a fresh
            // helper that starts and binds the services anew; this object's service field is left
            // as it was.
            instance = null;
        }
    };

    /**
     * The name is the LAN MAC, an underscore, the compact current date-time from DateUtil, and
     * .txt, for example <mac>_<datetime>.txt.
     */
    private String buildFileName() {
        return new StringBuilder().append(CommonUtil.getLanMacAddress())
                .append("_").append(DateUtil.currentDateTimeCompact())
                .append(".txt")
                .toString();
    }
}
