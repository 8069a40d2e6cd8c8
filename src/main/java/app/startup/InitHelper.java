/*
 * Startup helpers that decide the launch mode from the launching intent and bring up crash
 * reporting, the domain service, plugins, BI and statistics, routing and delayed background jobs.
 * The launch mode and the intent's Data text are kept in static fields that later code reads
 * through getLaunchMode and getExtraData. Timers spread work after launch: history repair after
 * 300 ms, user data sync after 7 s, location and risk checks after 10 s, a config upgrade request
 * after 60 s. Location feedback chains into the risk request, and a risk-area reply stops the
 * pending risk timer.
 */
package app.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradavex.DomainInit;
import com.dradavex.define.DomainDefault;
import com.dradavex.listener.IDomainUpdateListener;
import com.dradavex.util.DomainLog;
import com.hm.playsdk.PlaySDK;
import com.jigsaw.loader.core.LoadListener;
import com.lib.data.model.GlobalDefine;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.external.location.LocationConfig;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.quadarix.android.App;
import com.quadarix.android.StartUpDefine;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import ad.screensaver.ScreenSaverImpl;
import app.analytics.BiLogHelper;
import app.analytics.StatisticSdkHelper;
import app.common2.CommonUtil;
import device.info.DeviceUtils;
import app.common2.PreferenceStore;
import app.config.task.LoadPluginTask;
import com.lib.ad.util.AdSdkInterface;
import app.host.plugin.config.AppConfigManager;
import app.plugin.PluginManager;
import app.config5.DeviceLoginHelper;
import app.config5.PluginUtils;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.database.normal.NormalDatabaseManager;
import app.home.init.HomeInitHelper;
import app.log2.LogcatLogService;
import app.play.util.ExecutorHolder;
import app.playback.PlayCrashHelper;
import app.report.BIInit;
import app.risk.RiskRequester;
import app.task.sync.DbTaskExecutor;
import app.toast.ToastPopup;
import account.AccountManager;
import account.http.UserDataRequests;
import account.profile.ProfileManager;
import device.info.DeviceInfo;
import device.info.NetUtils;
import plugin.adapter.PluginRouterModule;

import java.util.HashMap;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportData;
import org.acra.ReportField;

public class InitHelper {
    public static final String LOG_TAG = "InitHelper";

    /**
     * Holds the last result of resolveLaunchMode or resolveThirdLaunchMode; stays at normal launch
     * until either runs.
     */
    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH;
    /**
     * The raw Data extra of the launching intent, or null while no resolve call has seen one.
     */
    public static String extraData = null;

    /**
     * Created lazily by startRiskProtect and reused by later calls; stopRiskProtect resets it and
     * sets it back to null.
     */
    public static BaseTimer riskTimer = null;

    public static BaseTimer.TimerCallBack syncUserDataCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // A logged-in user syncs with a flag telling whether the account token is empty;
            // otherwise guest data is synced.
            if (AccountManager.getInstance().isLoggedIn()) {
                String token = CommonUtil.getAccountToken();
                boolean tokenEmpty = TextUtils.isEmpty(token);
                ProfileManager.getInstance().syncLoginUserData(tokenEmpty, false);
            } else {
                ProfileManager.getInstance().syncGuestUserData();
            }
        }
    };

    public static BaseTimer.TimerCallBack locationConfigCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // The location result arrives in locationFeedback, which decides whether the risk
            // request follows.
            LocationConfig.requestLocation(getLocationFeedback(), 0);
        }
    };

    public static EventParams.IFeedback locationFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int feedbackCode, String message, boolean hasNext, T extInfo) {
            ServiceManager.getLogService().publish(LOG_TAG, "handleLocationConfig, success = " + hasNext);
            // hasNext is read as location success; only then is risk requested, while device info
            // is reported in every case.
            if (hasNext) {
                // 定位完成， 去请求风控
                RiskRequester.requestRisk(true, null, 0);
            }
            BiLogHelper.getInstance().reportDeviceInfo();
        }
    };

    public static AppShareManager.IExitAppListener exitAppListener = new AppShareManager.IExitAppListener() {
        @Override
        public void exitBefore() {
            // Stores the session's elapsed seconds so the next launch can send them as an exit
            // event, then resets device login.
            AppEnterExitTracker.reportExitDuration();
            DeviceLoginHelper.getInstance().resetLogin();
        }
    };

    public static EventParams.IFeedback getLocationFeedback() {
        return locationFeedback;
    }

    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE resolveLaunchMode(Intent intent) {
        // The URI is converted first so that a deep link's query counts as the Data extra below.
        intent = convertUriToActionData(intent);
        Bundle extras = intent == null ? null : intent.getExtras();
        // 判断是否是新安装
        boolean isNewerOrUpdate = PreferenceStore.getPreference("versionCode", 0) <= 0;
        if (null != extras && extras.containsKey("Data")) {
            if (extras.containsKey("ReturnMode")) {
                // Any failure while passing on ReturnMode is ignored so it cannot stop the launch.
                try {
                    AppRouterUtil.setExtraReturnMode(extras.getInt("ReturnMode"));
                } catch (Exception e) {
                }
            }
            extraData = extras.getString("Data");
            ServiceManager.getLogService().publish(LOG_TAG, "extarString:" + extraData);
            // For example Data "page=detail&sid=5" gives a third-party launch, while "sid=5" gives
            // a normal one.
            if (extraData.contains("page")) {
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH;
            } else {
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH;
            }
        } else {
            if (isNewerOrUpdate) {
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_GUIDE_NEWER;
            } else {
                launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_NORMAL_LAUNCH;
            }
        }

        saveVersionAndChannel();
        return launchMode;
    }

    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE resolveThirdLaunchMode(Intent intent) {
        // Unlike resolveLaunchMode, this neither checks nor saves the version, and without Data it
        // returns the launch mode left by earlier calls.
        intent = convertUriToActionData(intent);
        Bundle extras = intent == null ? null : intent.getExtras();
        if (null != extras && extras.containsKey("Data")) {
            if (extras.containsKey("ReturnMode")) {
                try {
                    AppRouterUtil.setExtraReturnMode(extras.getInt("ReturnMode"));
                } catch (Exception e) {
                }
            }
            extraData = extras.getString("Data");
            ServiceManager.getLogService().publish(LOG_TAG, "extarString:" + extraData);
            launchMode = StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH;
        }
        return launchMode;
    }

    /**
     * Returns the stored mode without reading any intent, so it reflects only the last resolve
     * call.
     */
    public static StartUpDefine.KEY_MORETV_LAUNCH_MODE getLaunchMode() {
        return launchMode;
    }

    public static void initAcra() {
        // Only these fields go into a crash report; PRODUCT_CODE, DATE_CODE, TOTAL_MEMORY_SIZE,
        // CPU_ABI and log_type get their values from putCustomData below.
        ACRA.setReportContent(new ReportField[]{ReportField.APP_VERSION_NAME,
            ReportField.APP_VERSION_CODE, ReportField.ANDROID_VERSION,
            ReportField.STACK_TRACE, ReportField.MAC, ReportField.CRASH_KEY,
            ReportField.USER_CRASH_DATE, ReportField.MD5, ReportField.THREAD_DETAILS,
            ReportField.PRODUCT_CODE, ReportField.DATE_CODE,
            ReportField.CUSTOM_JSON_DATA,ReportField.TOTAL_MEMORY_SIZE,
            ReportField.CPU_ABI, ReportField.log_type});

        ACRA.init(App.instance);
        String acraUrl = ACRA.getFormUri();
        android.util.Log.e(LOG_TAG, "initACRA acra formUrl = " + acraUrl);
        String statReportUrl = CommonUtil.getSpecialDomainUrl(acraUrl, "acraReportUrl");
        // The report URL is replaced whenever the configured one is empty or differs from the
        // special-domain URL; an empty form URI, for example, is always swapped for the looked-up
        // one.
        if (TextUtils.isEmpty(acraUrl) || !TextUtils.isEmpty(acraUrl) && !TextUtils.equals(acraUrl, statReportUrl)) {
            ACRA.setFormUri(statReportUrl);
        }
        android.util.Log.e(LOG_TAG, "initACRA acra final formUrl = " + ACRA.getFormUri());

        ACRA.putCustomData(ReportField.PRODUCT_CODE, DeviceInfo.getModel());
        ACRA.putCustomData(ReportField.DATE_CODE, App.instance.getString(R.string.build_code));
        ACRA.putCustomData(ReportField.TOTAL_MEMORY_SIZE, String.valueOf(DeviceUtils.getTotalMemoryMb()));
        ACRA.putCustomData(ReportField.CPU_ABI, DeviceUtils.getCpuAbi());
        ACRA.putCustomData(ReportField.log_type, "crashlog");

        // The attached report data is the BI log path, read through this callback.
        ACRA.setReportData(new ReportData() {
            @Override
            public String getData() {
                return BiLogHelper.getInstance().getPath();
            }
        });
    }

    public static void initDradaVex() {
        ServiceManager.registerService(2, new LogcatLogService());
        DomainLog.setLogLevel(0);
        // The distribute domain is added before DomainInit.init so it is already in the list when
        // the library starts.
        DomainDefault.addCommonDomain("distribute", "distribute.tvportal.example");
        DomainInit.init(App.instance, new IDomainUpdateListener() {
            @Override
            public boolean isNetWorkOn() {
                return NetUtils.isNetworkConnected(App.instance);
            }

            @Override
            public void onDomainUpdate(HashMap<String, List<String>> originMap, HashMap<String, List<String>> visibleMap) {
                ServiceManager.getLogService().publish(LOG_TAG, "onDomainUpdate");
                HomeInitHelper.getInstance().refreshNavi();
            }
        });
    }

    public static void initDataLoader() {
        // the program's local tables (history, collections, reservations...) in the database that
        // AppBootstrap.initStorage registered from app_config.json
        NormalDatabaseManager.getInstance().registerUpgradeListener();
        // the plugins that app_config.json names (the ad module: AdAccess loads its implementation
        // from the "advertise" plugin), loaded before any page asks for them
        PluginManager.getInstance().attach(App.instance);
        // The plugin manager and config manager get the app context before LoadPluginTask, which
        // is run directly on the calling thread here.
        AppConfigManager.getInstance().setContext(App.instance);
        new LoadPluginTask().doTask();
        // the ad white list that the ad requests check
        AdSdkInterface.ins().requestAdWhiteListOnStartUp();
        ServiceManager.registerService(3, new ScreenSaverImpl(App.instance));
        BIInit.init(App.instance);
        StatisticSdkHelper.initSdk();
        AppBootstrap.getRouterManager().init();
        AppBootstrap.getRouterHelper().setRouterModule(new PluginRouterModule(true, new LoadListener() {
            @Override
            public void beforeLoad() {

            }

            @Override
            public void afterLoad() {

            }

            @Override
            public void loadState(String path, LoadError state, String msg) {
                PluginUtils.reportPluginLoadResult(path, state, msg);
                // Every load result is reported; a failed load of a path containing "subject" also
                // shows a retry toast on the top activity.
                if (path.contains("subject") && state != LoadListener.LoadError.SUCCESS) {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), "数据获取失败，请稍后重试", 0).scheduleShow();
                }
            }
        }));
        // The config upgrade is requested 60 s after data loading starts, off the startup path.
        new BaseTimer().startDelayed(60000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                AppConfigManager.getInstance().requestUpgrade();
            }
        });
    }

    public static void syncHistory() {
        // After 300 ms PlaySDK is initialised on the timer callback, then the database work moves
        // to the shared executor.
        new BaseTimer().startDelayed(300, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                PlaySDK.init(App.instance);
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 读取上次播放异常退出时留下的记录，有则更新历史
                        DBDefine.ProgramDetail detail = PlayCrashHelper.loadCrashRecord();
                        if (null != detail) {
                            ServiceManager.getLogService().publish(LOG_TAG,  "updateHistoryData------start------database");
                            // The crash record overwrites the history row; live programs also go
                            // to the cloud history, and the record is cleared so the next launch
                            // does not apply it again.
                            DBTasks tasks = new DBTasks("utv_data_release", "newHistoryRecord", detail, DBTasks.DBOperation.DB_UPDATE);
                            DbTaskExecutor.executeTasks(tasks);
                            if (detail.isLive) {
                                ServiceManager.getLogService().publish(LOG_TAG, "updateHistoryData------start------cloud");
                                UserDataRequests.addHistoryRecord(detail);
                            }
                            PlayCrashHelper.clearCrashRecord();
                        }
                        // the pictures of the local history and collect records; the user
                        // centre's history and collect tabs wait for these refreshes
                        UserDataRequests.refreshDataIfStale(GlobalDefine.PicUpdateKeys.KEY_HISTORY_PIC_UPDATE, null);
                        UserDataRequests.refreshDataIfStale(GlobalDefine.PicUpdateKeys.KEY_COLLECT_PIC_UPDATE, null);
                    }
                });
            }
        });
    }

    public static boolean isVersionChanged() {
        // Compares the installed version with the saved one; with nothing saved yet, 0 differs
        // from any real version and the result is true.
        int newVersion = DeviceInfo.getAppVersionCode(PageManager.getInstance().getTopActivity());
        int currentVersion = PreferenceStore.getPreference("versionCode", 0);
        ServiceManager.getLogService().publish(LOG_TAG, "apk version = " + newVersion + ", share version = " + currentVersion);
        return newVersion != currentVersion;
    }
    public static void startRiskProtect() {
        ServiceManager.getLogService().publish(LOG_TAG, "startRiskProtect");
        // A risk-area reply stops the pending timer, so the location and risk request are skipped
        // if the reply comes first.
        AppShareManager.getInstance().addRiskAreaListener(new AppShareManager.RiskAreaListener() {
            @Override
            public void onReceiveRiskAreaInfo(GlobalModel.RiskCityInfo riskCityInfo) {
                stopRiskProtect();
            }
        });
        if (riskTimer == null) {
            riskTimer = new BaseTimer();
        }
        // The same timer object is reused across calls; the location request fires after 10 s
        // unless stopRiskProtect runs first.
        riskTimer.startDelayed(10000, locationConfigCallback);
    }

    public static void stopRiskProtect() {
        ServiceManager.getLogService().publish(LOG_TAG, "stopRiskProtect");
        if (riskTimer != null) {
            // Nulling after reset makes the next startRiskProtect build a fresh timer.
            riskTimer.reset();
            riskTimer = null;
        }
    }

    public static void syncUserData() {
        ServiceManager.getLogService().publish(LOG_TAG, "syncUserData, timer = " + 7000);
        // A new timer per call, so each call schedules its own sync 7 s later.
        new BaseTimer().startDelayed(7000, syncUserDataCallback);
    }

    public static Intent convertUriToActionData(Intent intent) {
        if (intent != null) {
            final String scheme = intent.getScheme();
            final Uri uri = intent.getData();
            ServiceManager.getLogService().publish(LOG_TAG, "convertUriDataToActionData--scheme:" + scheme + "--uri--:" + uri);
            // Only a URI with a scheme and a non-empty query is converted; a link ending
            // "?page=home", for example, adds Data "page=home" and jump_router "uri" to the same
            // intent, which is returned.
            if (uri != null && !TextUtils.isEmpty(scheme)) {
                final String data = uri.getQuery();
                if (!TextUtils.isEmpty(data)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Data", data);
                    bundle.putString(AppEnterExitTracker.EXTERNAL_JUMP_ROUTER, AppEnterExitTracker.URI_JUMP);
                    intent.putExtras(bundle);
                }
            }
        }
        // A null intent is returned as null, and one without a usable URI comes back unchanged.
        return intent;
    }

    public static String getExtraData() {
        return extraData;
    }

    public static void saveVersionAndChannel() {
        int lastVersion = PreferenceStore.getPreference("versionCode", 0);
        int currentVersion = DeviceInfo.getAppVersionCode(PageManager.getInstance().getTopActivity());
        // The version is written only when it changed, after which resolveLaunchMode and
        // isVersionChanged see the new value.
        if (currentVersion != lastVersion) {
            PreferenceStore.savePreference("versionCode", currentVersion);
        }

        String channel = (String) PreferenceStore.getPreference("commonChannelNo","");
        // When no channel is stored under commonChannelNo, the one from CommonUtil is logged and
        // set.
        if (TextUtils.isEmpty(channel)) {
            channel = CommonUtil.getChannelNo();
            ServiceManager.getLogService().publish(LOG_TAG, "saved channel number: " + channel);
            CommonUtil.setChannelNo(channel);
        }
    }
    
}
