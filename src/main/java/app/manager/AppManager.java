/*
 * Tracks APK downloads and installs by package name, used through getInstance. init must run
 * first: it keeps the context, makes a main-looper Handler, registers a package-added receiver and
 * deletes old APKs. addTask stores an ApkInfo and dispatches a DownloadTask that reads the entry
 * back by package name. downloadListener relays the task's callbacks to the optional external
 * feedback, then either installs the APK or drops the entry. getStatus answers from apkInfos while
 * an entry exists.
 */
package app.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.app.tools.app.AppInstallerReceiver;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.down.InstallFeedback;
import com.app.tools.app.model.ApkStatus;
import com.lib.trans.event.EventHelper;
import com.lib.trans.event.EventParams;

import app.manager.download.DownloadTask;
import app.manager.model.ApkInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManager {

    public static final String TAG = "AppManager";

    public static final String REC_APP_PATH = "rec";

    public static AppManager instance = null;

    /**
     * Creates the instance on first call. The second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public Context context = null;
    /**
     * Keyed by package name and shared with DownloadTask, which looks up and edits its own entry;
     * the wrapper makes each single call synchronized.
     */
    public Map<String, ApkInfo> apkInfos = Collections.synchronizedMap(new HashMap<String, ApkInfo>());
    public DownLoadFeedback downloadFeedback;
    /**
     * One-shot: installApk calls it once and then clears it, so it must be set again for each
     * install.
     */
    public InstallFeedback installFeedback;
    public Handler handler;

    public boolean initialized = false;

    /**
     * Runs once: the flag is set before any work and the method is synchronized, so a repeated or
     * concurrent call cannot register a second receiver.
     */
    public synchronized void init(Context context) {
        if (initialized)
            return;
        initialized = true;

        this.context = context;
        handler = new Handler(this.context.getMainLooper());

        registerInstallReceiver(context);
        cleanOldApks();
    }

    private void registerInstallReceiver(Context context) {
        installReceiver = new AppInstallerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI as data, so without this scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        context.registerReceiver(installReceiver, filter);
    }

    public AppInstallerReceiver installReceiver;

    public void setDownloadFeedback(DownLoadFeedback downloadFeedback) {
        this.downloadFeedback = downloadFeedback;
    }

    public void setInstallFeedback(InstallFeedback installFeedback) {
        this.installFeedback = installFeedback;
    }

    /**
     * The entry must be in apkInfos before the task runs, since DownloadTask keeps only the
     * package name; adding the same package again replaces the earlier entry.
     */
    public synchronized void addTask(ApkInfo apkInfo) {
        apkInfos.put(apkInfo.packageName, apkInfo);
        DownloadTask downloadTask = new DownloadTask(apkInfo.packageName, downloadListener);
        dispatchEvent(new EventParams(null, null, EventParams.EVENT_PRIORITY.NORMAL, downloadTask));
    }

    public DownLoadFeedback downloadListener = new DownLoadFeedback() {

        @Override
        public void onProgressChanged(String packageName, double percentage) {
            if (getDownloadFeedback(AppManager.this) != null)
                getDownloadFeedback(AppManager.this).onProgressChanged(packageName, percentage);
        }

        @Override
        public void onError(String packageName, String errorTip) {
            if (getDownloadFeedback(AppManager.this) != null)
                getDownloadFeedback(AppManager.this).onError(packageName, errorTip);
            apkInfos.remove(packageName);
        }

        @Override
        public void onInstallFinished(String packageName) {
            if (getDownloadFeedback(AppManager.this) != null)
                getDownloadFeedback(AppManager.this).onInstallFinished(packageName);
        }

        @Override
        public void onDownloadEnd(String packageName) {
            if (getDownloadFeedback(AppManager.this) != null)
                getDownloadFeedback(AppManager.this).onDownloadEnd(packageName);
            // The entry is kept when installing because installApk reads filePath from it when its
            // runnable runs; otherwise it is removed now.
            ApkInfo apkInfo = apkInfos.get(packageName);
            if (apkInfo != null && apkInfo.installAfterDownload)
                installApk(packageName);
            else
                apkInfos.remove(packageName);
        }
    };

    public static DownLoadFeedback getDownloadFeedback(AppManager manager) {
        return manager.downloadFeedback;
    }

    /**
     * Posts the install 10 ms later on the main handler and looks up the entry only when the
     * runnable runs; the entry stays until notifyInstallFinished or removeTask removes it.
     */
    public synchronized void installApk(final String packageName) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApkInfo apkInfo = apkInfos.get(packageName);
                File file = new File(apkInfo.filePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed because context may not be an Activity, and starting an Activity from any
                // other kind of context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                context.startActivity(intent);
                if (installFeedback != null) {
                    installFeedback.afterInstall();
                    installFeedback = null;
                }
            }
        }, 10);
    }

    public void notifyInstallFinished(String packageName) {
        downloadListener.onInstallFinished(packageName);
        apkInfos.remove(packageName);
    }

    /**
     * True when the offered version code is higher than the installed one, or when the package is
     * not found. Example: installed 10 and offered 11 gives true; offered 10 or 9 gives false.
     */
    private boolean needsUpdate(String packageName, int rcVersionCode) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return true;
            }
            if (rcVersionCode > packageInfo.versionCode) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return true;
        }
    }

    /**
     * An entry in apkInfos wins, with whatever status DownloadTask last set. Without an entry: not
     * installed gives NOT_INSTALLED; installed 11 against versionCode 12 gives TO_UPDATE;
     * installed 12 gives LATEST.
     */
    public ApkStatus getStatus(String packageName, int versionCode) {
        if (apkInfos.containsKey(packageName)) {
            ApkInfo apkInfo = apkInfos.get(packageName);
            if (apkInfo == null) {
                return ApkStatus.NOT_INSTALLED;
            } else {
                return apkInfo.status;
            }
        } else {
            if (isInstalled(packageName)) {
                if (needsUpdate(packageName, versionCode)) {
                    return ApkStatus.TO_UPDATE;
                } else {
                    return ApkStatus.LATEST;
                }
            } else {
                return ApkStatus.NOT_INSTALLED;
            }
        }
    }

    private boolean isInstalled(String packageName) {
        List<ApplicationInfo> pakages = context.getPackageManager().getInstalledApplications(
                0);
        for (ApplicationInfo packageInfo : pakages) {
            if (packageName.equals(packageInfo.packageName))
                return true;
        }
        return false;
    }

    public boolean launchApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public void removeTask(String packageName) {
        apkInfos.remove(packageName);
    }

    /**
     * Deletes every .apk file in files/rec whose lowercase name lacks a fixed marker. Other files
     * and marked APKs are kept, and nothing happens when the folder is absent.
     */
    private void cleanOldApks() {
        File dir = new File(AppManager.getInstance().context.getFilesDir() + File.separator + REC_APP_PATH);
        if (!dir.exists()) {
            return;
        }
        for (File file : dir.listFiles()) {
            String fileName = file.getName();
            if (fileName.endsWith(".apk") && !fileName.toLowerCase().contains("moretv")) {
                file.delete();
            }
        }
    }

    private void dispatchEvent(EventParams ep) {
        EventHelper.getInstance().executeLinkedWork(ep);
    }
}
