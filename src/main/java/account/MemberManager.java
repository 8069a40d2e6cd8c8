package account;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.util.AMDialogUtil;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;
import com.lib.util.CollectionUtil;
import com.lib.util.RetryHelper;

import account.http.AccountMemberHttpRequest;
import account.http.response.MemberSupportListParser;
import account.service.AccountService;
import app.analytics.BiLogHelper;
import app.common2.CacheTimer;
import app.common2.CommonUtil;
import app.common2.NoOpHttpTask;
import app.common2.PreferenceStore;
import app.member.AccountMemberHelper;
import app.member.MemberStatsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员权益信息管理类
 * <p>
 * 持有会员权益和会员支持信息
 */
public class MemberManager implements AccountMemberProxy.IMemberProxy {
    public static final String TAG = "MemberManager";

    public static MemberManager instance = null;

    public List<MoreTvAMDefine.OnMemberRightsListener> rightsListeners = new ArrayList<>();

    /**
     * Flat list of right codes taken from every stored order. It is rebuilt by
     * refreshCopyrightCodes and emptied by clearMemberData.
     */
    public List<String> copyrightCodes = new ArrayList<>();

    /**
     * Together with rightsLoaded, this keeps ensureMemberInit from starting init while one is
     * running or after the key has been fetched.
     */
    public boolean initializing; //正在获取会员权益

    //安全信息和会员权益信息是否已经加载完成
    public boolean rightsLoaded;

    public static MemberManager getInstance() {
        if (instance == null) {
            synchronized (MemberManager.class) {
                if (instance == null) {
                    instance = new MemberManager();
                }
            }
        }
        return instance;
    }

    public MemberManager() {
        // Registers this object as AccountMemberProxy's member proxy on the first getInstance
        // call.
        AccountMemberProxy.getInstance().setMemberProxy(this);

    }

    public void ensureMemberInit() {
        AccountManager.getInstance().init(); //保证账户管理初始化
        // Once retries give up, retryFinished sets initializing back to false, so a later call
        // here starts the whole init again.
        if (!rightsLoaded && !initializing) {
            initMember();
        }
    }

    public void initMember() {
        if (initializing) {
            AccountMemberHelper.publishLog(TAG, "member is initing");
            return;
        }
        AccountMemberHelper.publishLog(TAG, "member Init");
        // rightsLoaded is reset so a direct re-init counts as not loaded until the key fetch
        // succeeds again.
        rightsLoaded = false;
        initializing = true;

        // At each init, the key_account_member_http_enable setting (default 0) is copied into
        // key_account_member_http_cache_data.
        PreferenceStore.savePreference("key_account_member_http_cache_data",
                PreferenceStore.getPreference("key_account_member_http_enable", 0));

        // 加载security库，失败需要重试
        RetryHelper retry = new RetryHelper();
        retry.startRetry(new RetryHelper.RetryRunnable() {

            @Override
            public void retryFinished() {
                // Clears the cached uuid and the initializing flag, so ensureMemberInit can start
                // init again.
                AccountMemberHelper.publishLog(TAG, "requestMoreTvSecretKey retry finish, clear uuid");
                CommonUtil.saveUuid("");//重试全失败，清除本地uuid缓存
                initializing = false;
            }

            @Override
            public void retryRun(RetryHelper.RetryStateFeedback stateFeedback) {
                SecretKeyManager.getInstance().fetchSecretKey(new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int eventId, String message, boolean status, T data) {
                        // Success needs both a true status and non-null data, and each outcome is
                        // reported to RetryHelper. On success the flags change so ensureMemberInit
                        // stops starting init, and a rights refresh is tried now that the secret
                        // key is ready.
                        if (status && data != null) {
                            if (stateFeedback != null) {
                                stateFeedback.onRetryState(true);
                            }
                            AccountMemberHelper.publishLog(TAG, "requestMoreTvSecretKey successs");
                            rightsLoaded = true;
                            initializing = false;

                            refreshRightsIfExpired();
                        } else {
                            if (stateFeedback != null) {
                                stateFeedback.onRetryState(false);
                            }
                        }

                    }
                });
            }
        });
        // 加载会员支持信息缓存
        CommonUtil.executeTask(new NoOpHttpTask() {
            @Override
            public boolean doTask() {
                // The cached support list is parsed in a task run through CommonUtil.executeTask,
                // and the request for a fresh list is sent right after.
                MemberSupportListParser parser = new MemberSupportListParser();
                parser.loadSupportCache();
                return true;
            }
        });
        AccountMemberHttpRequest.getSupportMemberList(null);
    }

    public void addRightsListener(MoreTvAMDefine.OnMemberRightsListener listener) {
        // Null and duplicate listeners are refused, so notifyRightsUpdate needs no null check.
        if (listener != null && !rightsListeners.contains(listener)) {
            rightsListeners.add(listener);
        }
    }

    public void removeRightsListener(MoreTvAMDefine.OnMemberRightsListener listener) {
        if (listener != null && rightsListeners.contains(listener)) {
            rightsListeners.remove(listener);
        }
    }

    public void notifyRightsUpdate() {
        //通知会员权益已刷新
        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are called from an array copy, so changes to the list made during a
                // callback do not disturb the loop.
                int size = rightsListeners.size();
                MoreTvAMDefine.OnMemberRightsListener[] memberRights = new MoreTvAMDefine.OnMemberRightsListener[size];
                rightsListeners.toArray(memberRights);
                for (int i = 0; i < size; i++) {
                    memberRights[i].onRightsUpdate();
                }
            }
        });
        // The code list and BiLogHelper base info are refreshed on the calling thread, not inside
        // the posted listener loop.
        refreshCopyrightCodes();
        AccountMemberHelper.developLog(TAG, "member copyrights : " + getMemberCopyrightCodeList());
        BiLogHelper.getInstance().refreshBaseInfo();
    }

    /**
     * 是否持有会员权益
     */
    @Override
    public boolean hasEachMember() {
        // True only when logged in and at least one stored order has currency "member"; "sid"
        // orders do not count.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        List<MoreTvAMDefine.OrderInfo> member = getMemberList();
        return !CollectionUtil.isEmpty(member);
    }

    public List<MoreTvAMDefine.OrderInfo> getMemberList() {
        // Reading rights can start a refresh first, and the result is built from whatever is
        // stored now. Null or empty rights give an empty list, never null.
        List<MoreTvAMDefine.OrderInfo> rightList = getMemberRights("moretv");
        List<MoreTvAMDefine.OrderInfo> memberList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(rightList)) {
            for (MoreTvAMDefine.OrderInfo info : rightList) {
                if ("member".equals(info.currency)) {
                    memberList.add(info);
                }
            }
        }
        return memberList;
    }

    public void refreshCopyrightCodes() {
        // Collects right codes from orders of every currency. The new list is built outside the
        // lock and copied in under it, so the lock is held only for the clear and the copy.
        List<String> codes = new ArrayList<>();
        List<MoreTvAMDefine.OrderInfo> moreTvListRights = getMemberRights("moretv");
        if (!CollectionUtil.isEmpty(moreTvListRights)) {
            for (MoreTvAMDefine.OrderInfo info : moreTvListRights) {
                if (!CollectionUtil.isEmpty(info.rightsList)) {
                    codes.addAll(info.rightsList);
                }
            }
        }
        synchronized (TAG) { //防止会员库内部并发修改
            if (copyrightCodes == null) {
                copyrightCodes = new ArrayList<>();
            }
            copyrightCodes.clear();
            copyrightCodes.addAll(codes);
        }
    }

    @Override
    public List<String> getMemberCopyrightCodeList() {
        // Null when logged out. Otherwise the shared list itself is returned, so its contents
        // follow later rebuilds and clears.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return null;
        }
        synchronized (TAG) { //防止会员库内部并发修改
            return copyrightCodes;
        }
    }

    @Override
    public String getMemberInfo() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return "";
        }
        // Joins the product ids of member orders with commas: ids p1 and p2 give "p1,p2"; with no
        // member orders the result is an empty string.
        StringBuilder sb = new StringBuilder("");
        boolean firstAppend = true;
        List<MoreTvAMDefine.OrderInfo> memberList = getMemberList();
        if (!CollectionUtil.isEmpty(memberList)) {
            for (MoreTvAMDefine.OrderInfo info : memberList) {
                if (!firstAppend) {
                    sb.append(",");
                }
                firstAppend = false;
                sb.append(info.productId);
            }
        }
        return sb.toString();
    }

    public MoreTvAMDefine.SignInfo getSupportItem(String memberCode) {
        // Looks up with dialogs turned on, and returns an invalid placeholder rather than null
        // when the code is not found.
        return findSupportItem(memberCode, true);
    }

    /**
     * 判断会员是否有权益,结果立即返回
     */
    public boolean hasMemberRight(String memberCode) {
        // With an empty right code, a "sid" order matches only if its tags contain the empty
        // string.
        return checkMemberRights(memberCode, "");
    }


    /**
     * 检查用户权益，带权益编码和有效性检查
     */
    public boolean checkMemberRights(String orderId, String rightCode) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }

        boolean ret = false;
        // The item is looked up without dialogs and must be valid. Then only orders whose
        // productId equals the item's nonce, which equals orderId, are checked. A "member" order
        // passes at once; a "sid" order passes only when its tags contain rightCode, and otherwise
        // the scan goes on. Example: orderId A, rights [A sid tags x, A member], rightCode y: the
        // sid order fails and the member order returns true.
        MoreTvAMDefine.SignInfo itemInfo = findSupportItem(orderId, false);
        if (itemInfo != null && itemInfo.isValid) {
            List<MoreTvAMDefine.OrderInfo> rightsList = getMemberRights("moretv");
            if (!CollectionUtil.isEmpty(rightsList)) {
                for (MoreTvAMDefine.OrderInfo orderInfo : rightsList) {
                    if (TextUtils.equals(itemInfo.nonce, orderInfo.productId)) {
                        if ("member".equals(orderInfo.currency)) {
                            // 会员，不区分
                            ret = true;
                            break;
                        } else if ("sid".equals(orderInfo.currency)) {
                            // 单片，需要比较权益编码
                            ret = !CollectionUtil.isEmpty(orderInfo.tags) && orderInfo.tags.contains(rightCode);
                            if (ret) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        AccountMemberHelper.publishLog(TAG, String.format("check member rights : %s - %s => %s",
                orderId, rightCode, ret));
        return ret;
    }

    /**
     * 检查用户权益，带权益编码和有效性检查
     */
    public boolean checkMemberRightsWithNotice(String orderId, String rightCode, boolean withNotice) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }

        boolean ret = false;
        // Same lookup as checkMemberRights, but here withNotice shows no dialog; it widens the
        // match instead. When true, any order whose tags contain rightCode passes, whatever its
        // productId or currency. A failing "sid" order does not end the scan, because ret stays
        // false and the loop continues.
        MoreTvAMDefine.SignInfo itemInfo = findSupportItem(orderId, false);
        if (itemInfo != null && itemInfo.isValid) {
            List<MoreTvAMDefine.OrderInfo> rightsList = getMemberRights("moretv");
            if (!CollectionUtil.isEmpty(rightsList)) {
                for (MoreTvAMDefine.OrderInfo orderInfo : rightsList) {
                    if (TextUtils.equals(itemInfo.nonce, orderInfo.productId)) {
                        if ("member".equals(orderInfo.currency)) {
                            // 会员，不区分
                            ret = true;
                        } else if ("sid".equals(orderInfo.currency)) {
                            // 单片，需要比较权益编码
                            ret = !CollectionUtil.isEmpty(orderInfo.tags) && orderInfo.tags.contains(rightCode);
                        }
                    }
                    if (!ret && withNotice) {
                        ret = !CollectionUtil.isEmpty(orderInfo.tags) && orderInfo.tags.contains(rightCode);
                    }
                    if (ret) {
                        break;
                    }
                }
            }
        }
        AccountMemberHelper.publishLog(TAG, String.format("check member rights : %s - %s => %s",
                orderId, rightCode, ret));
        return ret;
    }

    /**
     * 发起会员购买
     */
    public boolean charge(MoreTvAMDefine.ChargeParams params, boolean withNotice) {
        AccountMemberHelper.developLog(TAG, "charge : "+params.toString() + " , withNotice : " + withNotice);
        //埋点
        MemberStatsReporter.reportVipEntrance(params);
        // With withNotice false no dialog is shown, which the open-screen ad links use.
        // findSupportItem never returns null, so isValid decides whether the charge goes ahead.
        MoreTvAMDefine.SignInfo itemInfo = findSupportItem(params.memberCode, withNotice);
        if (itemInfo != null && itemInfo.isValid) {
            // The handler is picked by the item's appKey, and a "sid" timestamp adds flag 2 to the
            // params before charging.
            MoreTvAMDefine.IMemberAction memberAction = AccountService.getMemberAction(itemInfo.appKey);
            if ("sid".equals(itemInfo.timestamp)) {
                params.addFlag(2);
            }
            if (memberAction != null) {
                // True means the charge was handed to the member action, not that a payment has
                // finished; the share manager is told another activity is opening first.
                AppShareManager.getInstance().setOpenOtherActivity(true);
                memberAction.charge(params);
                return true;
            } else {
                // splash recall not need to show tips
                if (withNotice) {
                    AMDialogUtil.showMemberNotSupportDialog(null);
                }
            }
        }
        return false;
    }

    public void onWebActivity(String webUrl, Map<String, String> params) {
        // Only logs the URL; params is not used.
        AccountMemberHelper.developLog(TAG, "webActivity : " + webUrl);
    }

    public void refreshRightsIfExpired() {
        // Does nothing unless isMemberEnvReady passes. When the key_member_rights_cache_time timer
        // is not valid for the span 15, the timer is cleared and a refresh starts.
        if (!isMemberEnvReady()) {
            return;
        }
        //权益缓存过期时刷新会员权益列表
        if (!CacheTimer.getInstance().isValid("key_member_rights_cache_time", 15)) {
            CacheTimer.getInstance().clearTimer("key_member_rights_cache_time");
            refreshRights2(null);
        }
    }

    /**
     * 刷新会员权益信息，不含令牌刷新
     */
    public void refreshRights2(EventParams.IFeedback feedback) {
        // Same readiness check as refreshRightsIfExpired; the refresh goes through the member
        // action fetched for the default app key, and feedback may be null.
        if (!isMemberEnvReady()) {
            return;
        }
        MoreTvAMDefine.IMemberAction memberAction = AccountService.getMemberAction("moretv");
        memberAction.refreshRights(feedback);
    }

    public List<MoreTvAMDefine.OrderInfo> getMemberRights(String appKey) {
        // Every read may start a refresh first; an empty rights key for the app key gives null.
        refreshRightsIfExpired();
        String rightKey = AccountMemberHelper.getRightsKey(appKey);
        if (!TextUtils.isEmpty(rightKey)) {
            return (List<MoreTvAMDefine.OrderInfo>) PreferenceStore.getPreference(rightKey, null);
        }
        return null;
    }

    public void saveMemberRights(String appKey, List<MoreTvAMDefine.OrderInfo> rightsList) {
        // An empty rights key means nothing is stored.
        String rightKey = AccountMemberHelper.getRightsKey(appKey);
        if (!TextUtils.isEmpty(rightKey)) {
            PreferenceStore.savePreference(rightKey, rightsList);
        }
    }

    public void clearMemberData() {
        AccountMemberHelper.publishLog(TAG, "clearMemberData");
        // Clears the codes and removes the stored rights without notifying rights listeners; the
        // support list is kept.
        if (copyrightCodes != null) {
            copyrightCodes.clear();
        }
        PreferenceStore.removePreference(AccountMemberHelper.getRightsKey("moretv"));
    }

    /**
     * 带错误提示
     */
    public MoreTvAMDefine.SignInfo findSupportItem(String memberCode, boolean withNotice) {
        // Scans the cached support list for a matching nonce and returns the first match. A
        // non-empty list with no match shows a not-supported dialog when withNotice is set. An
        // empty or absent list sends a new list request and, when withNotice is set, shows a
        // failure dialog.
        List<MoreTvAMDefine.SignInfo> memberSupportList = (List<MoreTvAMDefine.SignInfo>)
                PreferenceStore.getPreference("key_member_support_list", null);
        if (!CollectionUtil.isEmpty(memberSupportList)) {
            for (MoreTvAMDefine.SignInfo itemInfo : memberSupportList) {
                if (TextUtils.equals(itemInfo.nonce, memberCode)) {
                    return itemInfo;
                }
            }
            // splash recall not need to show tips
            if (withNotice) {
                AMDialogUtil.showMemberNotSupportDialog(null);
            }
        } else {
            AccountMemberHttpRequest.getSupportMemberList(null);
            if (withNotice) {
                AMDialogUtil.showAccountMemberFailDialog((DialogInterface.OnDismissListener) null);
            }
        }
        // A miss returns a fresh item with isValid false rather than null, so callers only need to
        // test isValid.
        MoreTvAMDefine.SignInfo itemInfo = new MoreTvAMDefine.SignInfo();
        itemInfo.isValid = false;
        return itemInfo;
    }


    public boolean chargeDefault(MoreTvAMDefine.ChargeParams params) {
        // Charges with dialogs turned on.
        return charge(params, true);
    }


    private boolean isMemberEnvReady() {
        // Being logged in is not enough: isLoggedIn can be true from the loginAccountUID
        // preference alone, so the full record is checked separately, and after that whether the
        // secret key is ready.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountMemberHelper.publishLog(TAG, "hasMemberEnvOk no account login");
            return false;
        }
        if (AccountManager.getInstance().getLoginAccountInfo() == null) {
            AccountMemberHelper.publishLog(TAG, "hasMemberEnvOk account not inited");
            return false;
        }

        if (!SecretKeyManager.getInstance().isInited()) {
            AccountMemberHelper.publishLog(TAG, "hasMemberEnvOk security donot inited");
            return false;
        }
        return true;
    }
}
