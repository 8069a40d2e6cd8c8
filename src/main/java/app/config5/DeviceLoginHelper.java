/*
 * Drives device login as a singleton state machine: loginIfUnlogged moves from STATUS_UNLOGIN to
 * STATUS_LOGINING, first synchronizes time through TimeSync, then sends a login request whose key
 * is derived from the LAN MAC address and the stored "time_stamp" value. Time-sync failures and
 * login failures each walk through a short list of resource strings, with the shared retryTimer
 * firing retryTask, which repeats either the sync or the login depending on timeSynced. The single
 * loginCallback is answered once and then cleared, and a network listener restarts login when
 * connectivity returns while still unlogged. All state lives in public mutable fields shared by
 * these callbacks.
 */
package app.config5;

import android.content.Intent;
import android.text.TextUtils;

import account.AccountManager;
import account.MemberManager;

import ad.member.MemberConfigFetcher;

import app.analytics.BiLogHelper;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.device.login.DeviceInfoHelper;
import app.files.HashUtils;
import app.member.vip.VipActivityHelper;
import app.monitor.NetworkStatusMonitor;
import app.setting.data.SettingPrefs;
import app.startup.InitHelper;
import app.timesync.TimeSync;

import com.app.projection.deamon.ProjectionDaemonService;
import com.app.projection.dlna.DlnaRenderService;
import com.lib.external.AppShareManager;
import com.lib.monitor.MonitorDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.quadarix.android.App;
import com.quadarix.android.StartUpDefine;
import com.quadarix.android.StartUpDefine.DEVICE_LGOIN_STATUS;
import com.quadarix.app.library.R;
import com.belravex.security.Security;

import device.info.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginHelper {
    public static final String LOG_TAG = "DeviceLoginHelper";

    /**
     * Delay handed to retryTimer.startDelayed before every time-sync retry and every login retry.
     */
    public static final int RETRY_INTERVAL = 100;
    /**
     * Number of extra login attempts made with one loginKey before mLoginFeedback switches to the
     * next key; counting the first attempt, each key is tried four times.
     */
    public static final int MAX_RETRY = 3;

    /**
     * Created lazily by getInstance; the public constructor can still create further instances,
     * each registering its own network listener.
     */
    public static DeviceLoginHelper instance;

    /**
     * networkListener is already set here because instance field initializers run before the
     * constructor body, even though the field is declared further down.
     */
    public DeviceLoginHelper() {
        NetworkStatusMonitor.getInstance().addListener(networkListener);
    }

    /**
     * Synchronized so that concurrent first calls create one instance and therefore register one
     * network listener.
     */
    public synchronized static DeviceLoginHelper getInstance() {
        if (instance == null) {
            instance = new DeviceLoginHelper();
        }

        return instance;
    }

    /**
     * Token passed to TimeSync.syncTime on retries; empty for the first sync, then replaced by one
     * of the api resource strings after each failed sync.
     */
    public String deviceToken;
    /**
     * Last argument of requestDeviceLogin on retries; empty until four failures with one key make
     * mLoginFeedback load the next passport resource string.
     */
    public String loginKey;
    /**
     * Result of computeLoginKey; empty if key generation failed, in which case retryTask
     * recomputes it before the next login request.
     */
    public String deviceKey = "";// 设备key

    // 登录模式：0 为正常登录，2 为非正常登录
    public int loginMode = 0;

    /**
     * errorCount counts failed time syncs, retryCount the failures with the current loginKey (0 to
     * MAX_RETRY), failCount how many loginKeys have been used up; all are zeroed when a new login
     * starts.
     */
    public int failCount = 0, retryCount = 0, errorCount = 0;
    public DEVICE_LGOIN_STATUS loginStatus = DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;

    /**
     * Set once a sync succeeds so that retryTask repeats the login request instead of the time
     * sync.
     */
    public boolean timeSynced = false;

    /**
     * Caller feedback for the running login; answered with success or failure and then set to null
     * so it is not answered a second time.
     */
    public EventParams.IFeedback loginCallback = null;
    /**
     * Reused for every retry of a login; both feedbacks call it without a null check, which works
     * because startTimeSyncAndLogin creates it before the first sync.
     */
    public BaseTimer retryTimer;

    /**
     * Starts a login only from STATUS_UNLOGIN; while logging in or logged in the call is ignored
     * and cb is neither stored nor answered. isNormal true gives loginMode 0, false gives 2.
     */
    public void loginIfUnlogged(boolean isNormal, EventParams.IFeedback cb) {
        ServiceManager.getLogService().publish(LOG_TAG, "mLoginStatus = " + loginStatus);
        switch (loginStatus) {
            case STATUS_UNLOGIN:
                loginCallback = cb;
                loginMode = isNormal ? 0 : 2;
                startTimeSyncAndLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Lets the next loginIfUnlogged start a new login; the dropped callback receives no feedback.
     */
    public void resetLogin() {
        loginCallback = null;
        loginStatus = StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;
    }

    /**
     * Called after a successful login. Starts the projection daemon and the DLNA renderer with the
     * device and user ids; any exception, including a JSONException from getDeviceInfo, is logged
     * and stops the starts that follow it.
     */
    private void startProjectionService() {
        ServiceManager.getLogService().publish("DeviceLoginHelper", "startProjectionService start");

        try {
            String deviceId = CommonUtil.getDeviceId();
            String userId = CommonUtil.getAccountOrUserId();
            String deviceInfo = getDeviceInfo(deviceId, userId);
            String tvName = SettingPrefs.getInstance().getTvName();

            // 投屏守护服务
            Intent dpIntent = new Intent(App.instance, ProjectionDaemonService.class);
            dpIntent.putExtra("deviceId", deviceId);
            dpIntent.putExtra("userId", userId);
            dpIntent.putExtra("websocketHost", AppShareManager.getInstance().getPlayerSettings().websocketHost);
            App.instance.startService(dpIntent);

            // DLNA
            Intent dlnaIntent = new Intent(App.instance, DlnaRenderService.class);
            dlnaIntent.putExtra("deviceInfo", deviceInfo);
            dlnaIntent.putExtra("tvName", tvName);
            App.instance.startService(dlnaIntent);

            ServiceManager.getLogService().publish("DeviceLoginHelper", "startProjectionService finish");
        } catch (Exception e) {
            ServiceManager.getLogService().publish("DeviceLoginHelper", "startProjectionService exception:" + e.getMessage());
        }
    }

    /**
     * Builds the JSON string handed to the DLNA service; every value is read from CommonUtil,
     * AccountManager and DeviceInfo at call time.
     */
    private String getDeviceInfo(String deviceId, String userId) throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("isBestvApp", true);
        deviceInfo.put("deviceId", deviceId);
        deviceInfo.put("userId", userId);
        deviceInfo.put("mac", CommonUtil.getLanMacAddress());
        deviceInfo.put("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        deviceInfo.put("accountId", AccountManager.getInstance().getLoginAccountId());
        // The one-argument URLEncoder.encode uses the platform default charset; a model name with
        // a space, for example, comes out with '+' in its place.
        deviceInfo.put("productModel", URLEncoder.encode(DeviceInfo.getModel()));
        return deviceInfo.toString();
    }

    // ------------------------ Time Sync Logic -------------------------
    private void startTimeSyncAndLogin() {
        ServiceManager.getLogService().publish(LOG_TAG, "timeSyncAndDeviceLogin start");
        // 变量初始化
        loginStatus = DEVICE_LGOIN_STATUS.STATUS_LOGINING;
        // Clearing all keys and counters here makes each new login start from the first fallback
        // string in both the token and the passport sequences.
        deviceKey = "";
        errorCount = 0;
        retryCount = 0;
        failCount = 0;
        timeSynced = false;
        deviceToken = "";
        loginKey = "";

        if (retryTimer == null) {
            retryTimer = new BaseTimer();
        }

        // The first sync uses an empty token; later syncs from retryTask pass deviceToken.
        TimeSync.syncTime("", timeSyncFeedback);
    }

    // 时间同步回调
    public EventParams.IFeedback timeSyncFeedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int statusCode, String message, boolean success, T params) {
            // The "time_stamp" memory value is read once sync succeeds and is used both inside
            // computeLoginKey and as the request timestamp; this first login request passes an
            // empty loginKey.
            if (success) {
                timeSynced = true;
                String timestamp = (String) AppBootstrap.getStorageManager().getMemoryData("time_stamp");
                deviceKey = computeLoginKey();
                DeviceInfoHelper.requestDeviceLogin(loginMode, timestamp, deviceKey, mLoginFeedback, "");
            } else {
                // errorCount 0 to 3 selects the token for the next sync, so the first failure is
                // followed by four retries, five syncs in all; the fifth failure reaches default
                // and ends the login.
                switch (errorCount) {
                    case 0:
                        deviceToken = ResManager.getInstance().getString(R.string.api1);
                        break;
                    case 1:
                        deviceToken = ResManager.getInstance().getString(R.string.api2);
                        break;
                    case 2:
                        deviceToken = ResManager.getInstance().getString(R.string.api3);
                        break;
                    case 3:
                        deviceToken = ResManager.getInstance().getString(R.string.api4);
                        break;
                    default:
                        // Giving up on time sync reports failure but only requests the activity
                        // sign; unlike the login give-up path it skips member init, device-info
                        // reporting and the member config fetch.
                        loginStatus = DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;
                        if (loginCallback != null) {
                            loginCallback.processFeedback(0, "", false, null);
                            loginCallback = null;
                        }
                        // 登录失败
                        VipActivityHelper.getInstance().requestActivitySign();
                        return;
                }

                errorCount += 1;
                // 重试
                retryTimer.startDelayed(RETRY_INTERVAL, retryTask);
            }
        }

    };

    // 重试逻辑
    public BaseTimer.TimerCallBack retryTask = new BaseTimer.TimerCallBack() {

        @Override
        public void callback() {
            // deviceLogin重试
            if (retryTimer == null) {
                retryTimer = new BaseTimer();
            } else {
                // The timer is reset before the next request is sent, so the feedback of that
                // request can schedule the following retry on it.
                retryTimer.reset();
            }
            ServiceManager.getLogService().publish(LOG_TAG, "mRetryTask, isTimeSynced = " + timeSynced);
            // After a successful sync only the login request is repeated, with the current
            // loginKey; otherwise the sync is repeated with the deviceToken chosen by the last
            // failure.
            if (timeSynced) {
                if (TextUtils.isEmpty(deviceKey)) {
                    deviceKey = computeLoginKey();
                }

                String timeStamp = (String) AppBootstrap.getStorageManager().getMemoryData("time_stamp");
                DeviceInfoHelper.requestDeviceLogin(loginMode, timeStamp, deviceKey, mLoginFeedback, loginKey);
            } else {
                TimeSync.syncTime(deviceToken, timeSyncFeedback);
            }
        }

    };

    /**
     * Derives the login key from the upper-cased LAN MAC and the stored timestamp, e.g. MAC
     * "a1:b2" and timestamp "100" give the input "A1:B2_100"; the Security call also receives a
     * hash of the MAC.
     */
    private String computeLoginKey() {
        String timeStamp = (String) AppBootstrap.getStorageManager().getMemoryData("time_stamp");

        String appKey = "";
        String mac = CommonUtil.getLanMacAddress();
        // A null MAC becomes empty, so the input then begins with "_".
        mac = mac == null ? "" : mac.toUpperCase();
        String input = mac + "_" + timeStamp;
        ServiceManager.getLogService().publish(LOG_TAG, "input = " + input);
        // Both Error and Exception are caught, so any failure in key generation yields an empty
        // key instead of propagating into the calling feedback.
        try {
            appKey = Security.GetInstance().getMoretvKey(HashUtils.hashString(mac), input);
        } catch (Error e) {
            ServiceManager.getLogService().publish(LOG_TAG, "getMoretvKey error: " + e.toString());
            appKey = "";
        } catch (Exception e) {
            ServiceManager.getLogService().publish(LOG_TAG, "getMoretvKey exception: " + e.toString());
            appKey = "";
        }
        ServiceManager.getLogService().publish(LOG_TAG, "appKey isEmpty = " + TextUtils.isEmpty(appKey));
        // A non-empty key is lower-cased; retryTask treats the empty string as not yet computed.
        return TextUtils.isEmpty(appKey) ? "" : appKey.toLowerCase();
    }

    // 登陆
    public EventParams.IFeedback mLoginFeedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int statusCode, String message, boolean success, T params) {
            ServiceManager.getLogService().publish(LOG_TAG, "mLoginFeedback, success == " + success);
            // Decides between scheduling retryTask and running the end-of-login steps; cleared on
            // success and on final failure.
            boolean bRetry = true;
            if (success) {
                bRetry = false;
                loginStatus = DEVICE_LGOIN_STATUS.STATUS_LOGINED;
                BiLogHelper.getInstance().refreshBaseInfo();
                InitHelper.startRiskProtect();
                if (loginCallback != null) {
                    loginCallback.processFeedback(0, "", true, null);
                    loginCallback = null;
                }

                startProjectionService();
                DeviceInfoHelper.uploadDeviceInfo();
            } else {
                // Trace: failures with the empty key raise retryCount to 1, 2, 3; the fourth loads
                // passport1 and makes failCount 1. Each of the four passport keys then gets four
                // attempts the same way, so the twentieth failure in a row reaches default and
                // gives up.
                if (retryCount < MAX_RETRY) {
                    retryCount++;
                } else {
                    retryCount = 0;
                    switch (failCount) {
                        case 0:
                            loginKey = ResManager.getInstance().getString(R.string.passport1);
                            break;
                        case 1:
                            loginKey = ResManager.getInstance().getString(R.string.passport2);
                            break;
                        case 2:
                            loginKey = ResManager.getInstance().getString(R.string.passport3);
                            break;
                        case 3:
                            loginKey = ResManager.getInstance().getString(R.string.passport4);
                            break;
                        default:
                            loginStatus = DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;
                            if (loginCallback != null) {
                                loginCallback.processFeedback(0, "", false, null);
                                loginCallback = null;
                            }
                            bRetry = false;
                            break;
                    }

                    // Also incremented on the give-up path; failCount is reset only when a new
                    // login starts.
                    failCount++;
                }
            }

            if (bRetry) {
                retryTimer.startDelayed(RETRY_INTERVAL, retryTask);
            } else {
                // Runs after success and after final login failure alike, so member init,
                // device-info reporting and the member config fetch happen even without a device
                // login.
                MemberManager.getInstance().ensureMemberInit();
                BiLogHelper.getInstance().reportDeviceInfo();
                MemberConfigFetcher.fetchMemberConfig(null);
                // 登录结束
                VipActivityHelper.getInstance().requestActivitySign();
            }
        }
    };

    // ------------------------- NETWORK MONITOR ----------------------------
    public MonitorDefine.NetworkStatusChanged networkListener = new MonitorDefine.NetworkStatusChanged() {

        @Override
        public void onNetworkStatusChanged(boolean connected) {
            // Only a reconnect while STATUS_UNLOGIN restarts login, reusing the previous loginMode
            // and whatever callback is still pending, which is null if it was already answered.
            if (connected) {
                switch (loginStatus) {
                    case STATUS_UNLOGIN:
                        loginIfUnlogged(loginMode != 2, loginCallback);
                        break;
                    default:
                        break;
                }
            }
        }

    };
}
