/*
 * Answers account queries from the web page and pushes account state back into it. getInfo returns
 * single values or a JSON member record. execute, reached through the dispatcher's main-thread
 * handler, rebuilds that record and hands it to the page's execCommonEvent function.
 */
package app.webbridge.account;

import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.web.view.FocusWebManagerLayout;

import account.AccountManager;
import app.common2.CommonUtil;
import web.module.WebModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 账户接口模块
 */
public class AccountModule extends WebModule {

    public static final String TAG = "AccountWebViewModule";
    public FocusWebManagerLayout layout;

    public AccountModule(FocusWebManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public String getInfo(int infoId) {
        switch (infoId) {
            case 2:
                return CommonUtil.getAccountOrUserId();
            case 6:
                return CommonUtil.getAccountId();
            case 20:
                return buildMemberInfo();
            case 21:
                // Gives the strings "true" or "false", not a boolean, depending on whether an
                // account id is present.
                return TextUtils.isEmpty(CommonUtil.getAccountId()) ? "false" : "true";
            default:
                break;
        }
        return "";
    }

    private String buildMemberInfo() {
        // With no logged-in account the account fields become empty strings, while device id,
        // default user id and login token are still filled in.
        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        // 用户id
        String userId = accountInfo == null ? "" : accountInfo.userId;
        String adId = CommonUtil.getDeviceId();
        String userId2 = CommonUtil.getUserId();
        String userAvatar = accountInfo == null ? "" : accountInfo.portrait;
        String nikeName = accountInfo == null ? "" : accountInfo.userName;
        // The phone number is read from the email field, and only when the login type is exactly
        // "phone"; otherwise it is empty.
        String phoneNum = accountInfo == null ? "" : ((accountInfo.loginType != null && "phone"
                .equals(accountInfo.loginType)) ? accountInfo.email : "");
        String memberToken = "";
        String memberInfo = "";
        // 登录方式
        String loginType = accountInfo == null ? "" : accountInfo.loginType;
        String token = CommonUtil.getLoginToken();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("status", "200");
            jsonObj.put("accountId", userId);
            jsonObj.put("deviceId", adId);// 设备id
            jsonObj.put("userId", userId2);// 默认用户id
            jsonObj.put("userAvatar", userAvatar);// 头像
            jsonObj.put("nikeName", nikeName);// 昵称
            jsonObj.put("phoneNum", phoneNum);// 手机号
            jsonObj.put("openId", "");
            jsonObj.put("loginType", loginType);// 以何种方式登录
            jsonObj.put("memberToken", memberToken);
            jsonObj.put("memberInfo", memberInfo);
            jsonObj.put("moretvToken", token);
            jsonObj.put("vUserId", "");
            jsonObj.put("vUSession", "");
            jsonObj.put("guid", "");
            // 日志中不输出登录token
            JSONObject logObj = new JSONObject(jsonObj.toString());
            logObj.remove("moretvToken");
            ServiceManager.getLogService().publish(TAG, "member info:" + logObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the fields added before it are still returned.
        return jsonObj.toString();
    }

    @Override
    public void execute(int eventId, String value) {
        switch (eventId) {
            case 1001:
            case 1004:
            case 1005:
                String memberInfo = buildMemberInfo();
                // The JSON object text is inlined as a JavaScript object literal, not a quoted
                // string, e.g. execCommonEvent(1004,{"status":"200",...}).
                layout.getWebView().loadUrl("javascript:execCommonEvent(" + eventId + "," + memberInfo + ")");
                break;
            default:
                break;
        }
    }
}
