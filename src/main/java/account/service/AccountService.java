package account.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.MoreTvLoginActivity;
import com.lib.am.activity.MoreTvPayActivity;
import com.lib.am.activity.MoreTvSinglePayActivity;
import com.lib.trans.event.EventParams;

import account.AccountManager;
import account.MemberManager;
import account.http.AccountMemberHttpRequest;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;

import java.util.Map;

/**
 * Opens the sign-in and pay pages and holds the member action of each channel ("moretv").
 * Sign-in happens on MoreTvLoginActivity's QR code, payment on MoreTvPayActivity's.
 */
public class AccountService {
    private static AccountService instance;

    public static final MoreTvAMDefine.IMemberAction MORETV_ACTION = new MoreTvAMDefine.IMemberAction() {
        @Override
        public void onInited() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void refreshRights(EventParams.IFeedback feedback) {
            AccountMemberHttpRequest.requestMemberRights(feedback);
        }

        @Override
        public void charge(MoreTvAMDefine.ChargeParams params) {
            PreferenceStore.putMemoryValue(MoreTvAMDefine.AMKeys.KEY_MEMBER_PAY_PARAMS, params);
            start(params.hasFlag(MoreTvAMDefine.ChargeParams.FLAG_SINGLE_PAY)
                    ? MoreTvSinglePayActivity.class : MoreTvPayActivity.class);
        }

        @Override
        public void webActivity(String webUrl, Map<String, String> params) {
            MemberManager.getInstance().onWebActivity(webUrl, params);
        }
    };

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    public static MoreTvAMDefine.IMemberAction getMemberAction(String appKey) {
        return "moretv".equals(appKey) ? MORETV_ACTION : null;
    }

    public void login(int from) {
        start(MoreTvLoginActivity.class);
    }

    public void logout() {
        AccountMemberHttpRequest.logout2(null);
        AccountManager.getInstance().saveAccountInfo(null);
        MemberManager.getInstance().clearMemberData();
        AccountManager.getInstance().notifyAccountStatus(MoreTvAMDefine.AccountState.STATE_USER_LOGOUT);
    }

    static void start(Class<? extends Activity> page) {
        Activity top = CommonUtil.getTopActivity();
        Context context = top != null ? top : CommonUtil.getAppContext();
        Intent intent = new Intent(context, page);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
