package app.common2;

import android.text.TextUtils;

import app.analytics.BiLogHelper;
import app.remoteconfig.GeneralHttpDao;
import app.risk.RiskRequester;
import com.hm.push.main.Push;
import com.lib.data.model.GlobalDBDefine;
import com.lib.external.AppShareManager;
import com.lib.external.location.LocationConfig;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;
import com.lib.util.LinkMessageManager;

import app.ad.shade.LauncherShadeAdManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LongConnectionManager {

    public static LongConnectionManager instance;
    public int failCount = 0;
    public boolean connected = false;
    public static final int MAX_FAILED_ATTEMPTS = 15;
    public static final String TAG = "LongConnectionHelper";


    public EventParams.IFeedback locationFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestType, String message, boolean result, T params) {
            GeneralHttpDao.requestSettingConfig(riskFeedback, 0, CommonUtil.getAppContext());
            LauncherShadeAdManager.getInstance().requestAd();
            BiLogHelper.getInstance().reportDeviceInfo();
        }
    };

    public EventParams.IFeedback riskFeedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int requestType, String message, boolean result, T params) {
            Object o = PreferenceStore.getPreference("KEY_MEMORY_REAL_RISK_GOT", null);
            boolean isGotRisk = false;
            if (o instanceof Boolean) {
                isGotRisk = (Boolean) o;
            }
            ServiceManager.getLogService().publish("riskArea", "mSettingFeedback isGotRisk:" + isGotRisk);
            if (!isGotRisk) {
                RiskRequester.requestRisk(false, otaFeedback, 0);
            } else {
                checkOtaUpdate();
            }
        }
    };

    public EventParams.IFeedback otaFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestType, String message, boolean result, T params) {
            if (result) {
                checkOtaUpdate();
            }
        }
    };


    private void checkOtaUpdate() {
        boolean newVersionInfo = AppShareManager.getInstance().getPlayerSettings().otaCheckEnabled;
        if (newVersionInfo) {//配置打开检查更新
            OtaUpdateManager.getInstance().startAutoCheck();
        }
    }

    private void startLocationReport() {
        PreferenceStore.savePreference("canSaveLocationInfo", true);
        LocationConfig.requestLocation(locationFeedback, 0);
        BiLogHelper.getInstance().refreshBaseInfo();
    }

    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            ServiceManager.getLogService().publish(TAG, "connect time out,will do connection failed first");
            if (LinkMessageManager.getInstance().isAvailable()) {
                return;
            }
            onConnectFailed();
        }
    };

    public static LongConnectionManager getInstance() {
        if (instance == null) {
            instance = new LongConnectionManager();
        }
        return instance;
    }

    private void onConnectFailed() {
        if (!connected) {
            startLocationReport();
        }
        LinkMessageManager.getInstance().setAvailable(false);
    }

    public void disconnectPush() {
        Push.onDisconnect(CommonUtil.getAppContext());
    }

    public void loginPush() {
        GlobalDBDefine.AccountInfo accountInfo = AccountMemberProxy.getInstance().getAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.userId)) {
            return;
        }
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("account_id", accountInfo.userId);
            userInfo.put("nickname", accountInfo.userName);
            userInfo.put("phone", accountInfo.email);
            userInfo.put("account_type",  AccountMemberProxy.getInstance().getMemberInfo2());
            String userInfoStr = userInfo.toString();
            ServiceManager.getLogService().publish(TAG, "login : " + userInfoStr);
            Push.login(CommonUtil.getAppContext(), userInfoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void logoutPush() {
        Push.logout(CommonUtil.getAppContext());
    }

    public void scheduleConnectTimeout() {
        CommonUtil.getMainHandler().removeCallbacks(connectTimeoutTask);
        CommonUtil.getMainHandler().postDelayed(connectTimeoutTask, 6000);
    }

    public void onDeviceLogin(int status, String message, String deviceLoginResponse) {
        if (status == 0 && !TextUtils.isEmpty(deviceLoginResponse)) {
            //success
            CommonUtil.getMainHandler().removeCallbacks(connectTimeoutTask);
            loginPush();
            failCount = 0;
            connected = true;
            ServiceManager.getLogService().publish(TAG, "connect:" + status + ",msg:" + message + ",deviceLoginResponse:" + deviceLoginResponse);
            String realIp = "";
            try {
                JSONObject obj = new JSONObject(deviceLoginResponse);
                realIp = obj.optString("real_ip");
                realIp = realIp.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(realIp) == false) {
                ServiceManager.getLogService().publish(TAG, "onConnected connect: ip:" + realIp);
                PreferenceStore.savePreference("lastLongConnectionIP", realIp);
                PreferenceStore.savePreference("keyKeepAliveIp", realIp);
            }
            startLocationReport();
            LinkMessageManager.getInstance().setAvailable(true);
            loginPush();
        } else {
            failCount++;
            if (failCount == MAX_FAILED_ATTEMPTS) {
                onConnectFailed();
                ServiceManager.getLogService().publish(TAG, "connect failed");
            } else {
                ServiceManager.getLogService().publish(TAG, "failed time:" + failCount);
            }
        }
    }

    public void onAccountResponse(String accountResponse) {
        ServiceManager.getLogService().publish(TAG, "onAccountResponse:" + accountResponse);
    }

    public void onAcceptedMessage(String message) {
        ServiceManager.getLogService().publish(TAG, "onAcceptedMessage:" + message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                String msg_data = jsonObj.optString("msg_data");
                if (!TextUtils.isEmpty(msg_data)) {
                    LinkMessageManager.getInstance().dispatchMessage(msg_data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDisconnected(int status, String msg) {
        ServiceManager.getLogService().publish(TAG, "onDisconnected:" + status + ",msg:" + msg);
        LinkMessageManager.getInstance().setAvailable(false);
    }

    public void reportBi(String json) {
        try {
            ServiceManager.getLogService().publish(TAG, "do bi msg for dex");
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            String action = "";
            String key = "";
            String strategy = "";
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (KEY_ACTION.equals(k)) {
                    String value = jsonObject.optString(k);
                    if ("0".equals(value)) {
                        action = "start";
                    } else {
                        action = "end";
                    }
                } else if (KEY_PAGENAME.equals(k)) {
                    key = jsonObject.optString(k);
                } else if (KEY_BEHIVORSTRATEGY.equals(k)) {
                    strategy = jsonObject.optString(k);
                } else {
                    map.put(k, jsonObject.optString(k));
                }
            }
            BiLogHelper.getInstance().reportEventWithKey(key + "_" + strategy, action, false, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String KEY_PAGENAME = "KEY_PAGENAME";
    public static final String KEY_BEHIVORSTRATEGY = "KEY_BEHIVORSTRATEGY";
    public static final String KEY_ACTION = "KEY_ACTION";

    public static final String TYPE_NON_MEMBER = "non-member";
    public static final String TYPE_BASIC = "basic";
}
