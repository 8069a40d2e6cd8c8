/*
 * Tracks the signed-in account and spreads its status changes. Account data lives in
 * PreferenceStore: saveAccountInfo writes the full record plus a separate id, an encrypted token
 * and a sync flag, and the getters read the record first and fall back to those separate keys.
 * init runs once; when it finds an id, it restores the record from the local database and then
 * starts the rights, token and account-info requests before announcing a status.
 * notifyAccountStatus sends a status code to registered listeners on the main thread, to the
 * login-state request and to one external callback. A main-handler task keeps re-sending the token
 * request while an account with a user id is stored.
 */
package account;

import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalDBDefine;
import com.lib.router.AppRouterUtil;
import com.lib.service.IAccountStatusChangedCallback;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;

import account.http.AccountMemberHttpRequest;
import account.profile.ProfileManager;
import account.service.AccountService;
import app.analytics.BiLogHelper;
import app.analytics.StatisticSdkHelper;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.event.http.JsonResult;
import app.history.cache.StorageHelper;
import app.member.AccountMemberHelper;
import app.member.MemberStatsReporter;

import java.util.ArrayList;
import java.util.List;

public class AccountManager implements MoreTvAMDefine.IAccountAction, AccountMemberProxy.IAccountProxy {
    public static final String TAG = "AccountManager";

    public static AccountManager instance = null;
    public boolean initialized;

    /**
     * Filled by addAccountListener, which refuses null and duplicates; notifyAccountStatus walks a
     * copy of this list, not the list itself.
     */
    public List<MoreTvAMDefine.OnAccountEventListener> accountListeners = new ArrayList<>();
    //外部账户状态改变回调接口
    public IAccountStatusChangedCallback statusCallback;

    //CP的token短期有效，需要后台不断刷新
    public EventParams.IFeedback tokenFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String message, boolean status, T data) {
            // Any pending refresh is removed before a new one is posted, so each callback leaves
            // at most one refresh task queued.
            CommonUtil.getMainHandler().removeCallbacks(tokenRefreshTask);
            JsonResult result = (JsonResult) data;
            int tokenRefreshInterval = 5 * 60 * 1000; //获取失败后设置重试5分钟之后刷新
            // On success the delay is expiresIn seconds minus 30 minutes: expiresIn 7200 gives
            // 7,200,000 - 1,800,000 = 5,400,000 ms. An expiresIn of 1800 or less is clamped to 0,
            // so the refresh is posted with no delay. On failure, or when the payload is not a
            // session, the 5-minute retry delay is kept.
            if (status && result.data instanceof GlobalDBDefine.SessionInfo) {
                GlobalDBDefine.SessionInfo tokenInfo = (GlobalDBDefine.SessionInfo) result.data;
                if (tokenInfo != null) {
                    int tokenRefreshSpan = 30 * 60 * 1000; //30分钟
                    tokenRefreshInterval = tokenInfo.expiresIn * 1000 - tokenRefreshSpan; //token 刷新时间间隔, 在过期前 tokenRefreshSpan 毫秒刷新
                    if (tokenRefreshInterval < 0) {
                        tokenRefreshInterval = 0;
                    }
                }
            }
            // Re-arms the loop: tokenRefreshTask sends a new token request with this same
            // callback, so the cycle goes on until no user id is stored or cancelTokenRefresh
            // removes the task.
            CommonUtil.getMainHandler().postDelayed(tokenRefreshTask, tokenRefreshInterval);
        }
    };

    public Runnable tokenRefreshTask = new Runnable() {

        @Override
        public void run() {
            requestYoukuToken();
        }

    };

    /**
     * Creates the single instance on first use, which is also when the constructor registers it
     * with the proxy.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public AccountManager() {
        // Registers this object as AccountMemberProxy's account proxy, so calls made through the
        // proxy reach the methods below.
        AccountMemberProxy.getInstance().setAccountProxy(this);
    }

    public void init() {
        AccountMemberHelper.publishLog(TAG, "account init : " + initialized);
        // The flag is set before any work, so a second call returns at once and does not register
        // the router interceptor or init ProfileManager again.
        if (initialized) {
            return;
        }
        initialized = true;

        //注册路由拦截
        AppRouterUtil.addRouterInterrupter(new LinkRouterInterrupter());

        ProfileManager.getInstance().init();

        // The id can come from the stored record or, when that is missing, from the
        // loginAccountUID preference alone; the database lookup below restores the full record in
        // that case.
        String account = getInstance().getLoginAccountId();

        if (!TextUtils.isEmpty(account)) {
            AccountMemberHelper.publishLog(TAG, "account has logined : " + account);

            StorageHelper.getInstance().queryAccountInfo(account, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String message, boolean status, T data) {
                    // The record has to be saved first: refreshRightsIfExpired needs
                    // getLoginAccountInfo to be non-null, and the token request needs the record's
                    // user id, so both would do nothing before the save. A miss announces status
                    // 16 instead.
                    if (status && data instanceof GlobalDBDefine.AccountInfo) {
                        // 本地数据库查询成功
                        GlobalDBDefine.AccountInfo accountInfo = (GlobalDBDefine.AccountInfo) data;
                        //刷新global信息
                        PreferenceStore.savePreference("key_moretv_account_info", accountInfo);
                        MemberStatsReporter.reportLoginProcess("access", "");
                        //生效时请求会员权益
                        MemberManager.getInstance().refreshRightsIfExpired();
                        //请求youku session
                        requestYoukuToken();
                        //请求账户信息
                        AccountMemberHttpRequest.getAccountInfo(null);
                        //通知状态
                        notifyAccountStatus(32);
                        StatisticSdkHelper.checkLoginStatus(accountInfo);
                    } else {
                        //本地数据库查询失败
                        AccountMemberHelper.logMemberEventType1(TAG, 1001,
                                "accountInfo is null, need to clear login status");
                        notifyAccountStatus(16);
                    }
                }
            });
        } else {
            //通知登录状态
            AccountMemberHttpRequest.updateLoginState(0);
            AccountMemberHelper.publishLog(TAG, "no account has login");
        }
    }

    //默认登录
    public void loginFromDefault() {
        // Uses source 0, the same source LinkRouterInterrupter falls back to when its from
        // parameter is missing or not a number.
        login(0);
    }

    public void logoutOnTokenInvalid() {
        AccountMemberHelper.publishLog(TAG, "logoutWithTokenInvalid");
        // Only announces status 8; this method leaves stored account data as it is.
        notifyAccountStatus(8);
    }

    public void removeAccountListener(MoreTvAMDefine.OnAccountEventListener listener) {
        if (listener != null && accountListeners.contains(listener)) {
            accountListeners.remove(listener);
        }
    }

    public void addAccountListener(MoreTvAMDefine.OnAccountEventListener listener) {
        // The contains checks keep null and duplicates out, so each listener gets exactly one call
        // per notification.
        if (listener != null && !accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    public void setStatusCallback(IAccountStatusChangedCallback statusCallback) {
        // Only one external callback is held: a new call replaces the old one, and null turns it
        // off.
        this.statusCallback = statusCallback;
    }

    /**
     * 通知所有的account当前的状态.
     */
    public void notifyAccountStatus(final int status) {
        // BiLogHelper base info is refreshed on the calling thread before the listener calls are
        // posted.
        BiLogHelper.getInstance().refreshBaseInfo();

        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are called from an array copy, so a listener that adds or removes
                // listeners during its callback does not disturb this loop.
                int size = accountListeners.size();
                MoreTvAMDefine.OnAccountEventListener[] listeners = new MoreTvAMDefine.OnAccountEventListener[size];
                accountListeners.toArray(listeners);
                for (int i = 0; i < size; i++) {
                    MoreTvAMDefine.OnAccountEventListener listener = listeners[i];
                    if (listener != null) {
                        listener.onStateChanged(status);
                    }
                }
            }
        });

        //通知登录状态
        AccountMemberHttpRequest.updateLoginState(status);

        // 外部回调接口
        try {
            // Exceptions thrown by the log publish or the external callback are caught and logged
            // here, so they never reach whoever called notifyAccountStatus.
            ServiceManager.getLogService().publish(TAG, "onAccountStatusChanged");
            if (statusCallback != null) {
                statusCallback.onAccountStatusChanged(status, CommonUtil.getAccountOrUserId());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "onAccountStatusChanged exception:" + e.getMessage());
        }
    }

    @Override
    public void login(int from) {
        // The source is stored before delegating, so it is already saved when AccountService
        // starts the login.
        PreferenceStore.savePreference("key_moretv_login_from", from);
        AccountService.getInstance().login(from);
    }

    @Override
    public void logout() {
        AccountService.getInstance().logout();
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty id, which the loginAccountUID preference can supply even
        // when no full record is stored.
        return !TextUtils.isEmpty(getLoginAccountId());
    }

    @Override
    public String getLoginAccountId() {
        GlobalDBDefine.AccountInfo accountInfo = getLoginAccountInfo();
        if (accountInfo != null) {
            return accountInfo.userId;
        }
        return PreferenceStore.getPreference("loginAccountUID", "");
    }

    @Override
    public String getLoginAccessToken() {
        // With a stored record the token is its vipTitle field. Without one, the loginAccountToken
        // preference is decrypted; saveAccountInfo fills that preference by encrypting the same
        // vipTitle.
        GlobalDBDefine.AccountInfo accountInfo = getLoginAccountInfo();
        if (accountInfo != null) {
            return accountInfo.vipTitle;
        }
        return CommonUtil.decryptString(PreferenceStore.getPreference("loginAccountToken", ""));
    }

    @Override
    public GlobalDBDefine.AccountInfo getLoginAccountInfo() {
        // Null when nothing is stored under key_moretv_account_info.
        return (GlobalDBDefine.AccountInfo) PreferenceStore.getPreference("key_moretv_account_info", null);
    }

    public void saveAccountInfo(GlobalDBDefine.AccountInfo loginAccount) {
        // A non-null record writes four keys and null removes the same four, so the record, id,
        // token and sync flag are always set or cleared together.
        if (loginAccount != null) {
            PreferenceStore.savePreference("key_moretv_account_info", loginAccount);
            PreferenceStore.savePreference("loginAccountUID", loginAccount.userId);
            PreferenceStore.savePreference("loginAccountToken", CommonUtil.encryptString(loginAccount.vipTitle));
            PreferenceStore.savePreference("login_account_need_sync", loginAccount.loggedIn);
        } else {
            PreferenceStore.removePreference("key_moretv_account_info");
            PreferenceStore.removePreference("loginAccountUID");
            PreferenceStore.removePreference("loginAccountToken");
            PreferenceStore.removePreference("login_account_need_sync");
        }
    }

    public void requestYoukuToken() {
        AccountMemberHelper.publishLog(TAG, "start request youku token");
        GlobalDBDefine.AccountInfo accountInfo = getLoginAccountInfo();
        // With no stored record or user id no request is sent, so tokenFeedback is not called from
        // here and the refresh loop ends.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.userId)) {
            //请求令牌信息
            AccountMemberHttpRequest.getYoukuCpInfo(tokenFeedback);
        }
    }

    public void cancelTokenRefresh() {
        // Removes the queued refresh; tokenFeedback queues a new one whenever a token response
        // arrives.
        CommonUtil.getMainHandler().removeCallbacks(tokenRefreshTask);
    }

}
