/*
 * Builds and sends the account and membership HTTP calls of the app, each as a static method that
 * fills a parameter map or query string and hands it to a response parser. Some calls go through
 * AccessTokenHttpRequest.enqueueRequest, which adds the account fields, signs signed POSTs and
 * retries on an expired or invalid token. Other calls go straight to the inherited getRequest or
 * postRequest and get no token handling. signParams turns a body map into signature and uuid
 * headers, and buildCommonParams and buildAuthParams give fresh starting maps. postWithLog is the
 * shared logged POST used by several direct and dispatched paths.
 */
package account.http;

import android.text.TextUtils;

import account.AccountManager;
import account.http.response.AccountInfoParser;
import account.http.response.AccountLogoutParser;
import account.http.response.BaseParser;
import account.http.response.BindQrcodeParser;
import account.http.response.LoginConfigParser;
import account.http.response.LoginQrcodeParser;
import account.http.response.MemberCenterParser;
import account.http.response.MemberPayParser;
import account.http.response.MemberRightsParser;
import account.http.response.MemberSupportListParser;
import account.http.response.MorePayQrcodeParser;
import account.http.response.MoreTvSecretKeyParser;
import account.http.response.RefreshAccessTokenParser;
import account.http.response.StateMachineValueParser;
import account.http.response.UpdateLoginStateTask;
import account.http.response.YouKuInfoParser;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.member.AccountMemberHelper;
import app.setting.data.SettingPrefs;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;
import com.belravex.security.Security;
import device.info.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Subclassing Requests lets these static helpers call getRequest and postRequest unqualified, and
 * AccessTokenHttpRequest in turn extends this class to reach signParams, postWithLog and the same
 * request methods.
 */
public class AccountMemberHttpRequest extends Requests {
    public static final String TAG = "AccountMemberHttpRequest";

    /**
     * Goes through the token dispatcher, so dispatch adds accountId, accessToken, deviceId,
     * appVersion and channelNo, and the signed-POST branch then adds clientType and timestamp
     * before signing the whole map.
     */
    public static void requestMemberRights(EventParams.IFeedback feedback) {
        AccountMemberHelper.publishLog(TAG, "requestMemberRights");
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", true),
                ResManager.getInstance().getString(R.string.service_get_moretv_authority), null);
        Map<String, String> map = new HashMap<>();
        map.put("version", "4");
        // The map has version "4". In the signed-POST path this overrides the default "1".
        AccessTokenHttpRequest.getInstance().enqueueRequest(url, map, new MemberRightsParser(), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTPS_POST_WITH_AUTH);
    }


    /**
     * Posted directly, with no signature headers and no expired-token retry. The map from
     * buildCommonParams already holds version "1", and the put below replaces it with "4"; it
     * carries accountId but no accessToken.
     */
    public static void getSupportMemberList(EventParams.IFeedback feedback) {
        AccountMemberHelper.publishLog(TAG, "requestSupportMemberList");
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", true),
                ResManager.getInstance().getString(R.string.service_get_support_member), null);
        Map<String, String> map = buildCommonParams();
        map.put("version", "4");
        postWithLog(url, null, map, feedback, new MemberSupportListParser());
    }

    /**
     * 获取密钥信息
     */
    public static void getSecretKey(EventParams.IFeedback feedback) {
        // A plain GET on the "sc" domain with deviceId and uuid in the query string. It bypasses
        // the token dispatcher, so the answer reaches the feedback as the server sent it.
        AccountMemberHelper.publishLog(TAG, "requestGenerateSecretKey");
        UrlBuilder builder = new UrlBuilder();
        builder.appendParam("deviceId", CommonUtil.getDeviceId());
        builder.appendParam("uuid", CommonUtil.getUuid());
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("sc", true),
                ResManager.getInstance().getString(R.string.service_generate_secret_key), builder);
        getRequest(url, feedback, new MoreTvSecretKeyParser());
    }

    /**
     * The parser is built with 100 here and with 200 in memberPay, so one parser class serves both
     * payment calls and is told which one it is reading.
     */
    public static void singlePay(String sid, String memberCode, EventParams.IFeedback feedback) {
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", true),
                ResManager.getInstance().getString(R.string.service_single_pay), null);
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        // memberCode is URL-encoded here. signParams URL-decodes values before signing, so the
        // signature covers the raw code.
        map.put("memberCode", URLEncoder.encode(memberCode));
        map.put("version", "1");
        // These payment calls are marked account-optional, so without a login they are sent with
        // no accountId or accessToken.
        map.put(AccessTokenHttpRequest.FLAG_ACCOUNT_WITH_LOGIN, "true");
        AccessTokenHttpRequest.getInstance().enqueueRequest(url, map, new MemberPayParser(100), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTPS_POST_WITH_AUTH);
    }

    /**
     * templateCode and sid are put only when non-empty, so an empty or null value is left out of
     * the body instead of sent blank. memberCode is URL-encoded and templateCode is put raw;
     * signParams decodes every value before signing.
     */
    public static void memberPay(String memberCode, String templateCode, String sid, EventParams.IFeedback feedback) {
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", true),
                ResManager.getInstance().getString(R.string.service_member_pay), null);
        Map<String, String> map = new HashMap<>();
        map.put("memberCode", URLEncoder.encode(memberCode));
        map.put("version", "1");
        if (!TextUtils.isEmpty(templateCode)) {
            map.put("templateCode", templateCode);
        }
        if (!TextUtils.isEmpty(sid)){
            map.put("sid", sid);
        }
        map.put(AccessTokenHttpRequest.FLAG_ACCOUNT_WITH_LOGIN, "true");
        AccessTokenHttpRequest.getInstance().enqueueRequest(url, map, new MemberPayParser(200, templateCode), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTPS_POST_WITH_AUTH);
    }

    /**
     * The array's JSON text goes as the info query parameter on the disp domain, sent as a plain
     * GET with no token fields and no signature.
     */
    public static void getMPayQrcode(JSONArray array, EventParams.IFeedback feedback) {
        AccountMemberHelper.publishLog(TAG, "requestMPayQrcode");
        UrlBuilder builder = new UrlBuilder();
        // URLEncoder.encode without a charset uses the platform default encoding.
        builder.appendParam("info", URLEncoder.encode(array.toString()));
        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("disp"),
                ResManager.getInstance().getString(R.string.service_pay_login_qrcode), builder);
        Requests.getRequest(url, feedback, new MorePayQrcodeParser());
    }

    /**
     * 首页会员部分，数据拉取
     */
    public static void getMemberCenterRecommend(boolean isFreeMem, EventParams.IFeedback feedback) {
        // Account-optional signed POST, so a logged-out device still receives the recommendation
        // data without credentials.
        AccountMemberHelper.publishLog(TAG, "requestMemberCenterRec");
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", true),
                ResManager.getInstance().getString(R.string.service_get_homePage_recommend), null);
        Map<String, String> map = new HashMap<>();
        map.put("version", "4");
        map.put(AccessTokenHttpRequest.FLAG_ACCOUNT_WITH_LOGIN, "true");
        AccessTokenHttpRequest.getInstance().enqueueRequest(url, map, new MemberCenterParser(), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTPS_POST_WITH_AUTH);
    }


    //获取优酷信息
    public static void getYoukuCpInfo(EventParams.IFeedback feedback) {
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", true),
                ResManager.getInstance().getString(R.string.account_get_youku_cp_info), null);
        // buildAuthParams supplies accountId and accessToken. dispatch then overwrites them with
        // the values it reads from CommonUtil.
        Map<String, String> map = AccountMemberHttpRequest.buildAuthParams();
        GlobalDBDefine.AccountInfo mAccountInfo = AccountManager.getInstance().getLoginAccountInfo();
        // When no one is logged in, an empty nickname is sent.
        String accountName = mAccountInfo != null ? mAccountInfo.userName : "";
        map.put("nickName", URLEncoder.encode(accountName));
        map.put("clientIp", CommonUtil.getConnectionIpBySource(true));
        map.put("version", "1");
        // Sent as a signed POST, so nickName, clientIp and version are all covered by the
        // signature together with the fields dispatch adds.
        AccessTokenHttpRequest.getInstance().enqueueRequest(url, map, new YouKuInfoParser(), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTPS_POST_WITH_AUTH);
    }

    /**
     * Builds one JSON object, URL-encodes it into the info parameter and sends a direct GET,
     * outside the token dispatcher.
     */
    public static void getLoginQrcode(EventParams.IFeedback feedback) {
        UrlBuilder builder = new UrlBuilder();
        JSONObject object = new JSONObject();
        try {
            String deviceId = CommonUtil.getDeviceId();
            String userId = CommonUtil.getAccountOrUserId();
            // If the user or device id is empty, the LAN MAC is used instead. Empty accountId and
            // accessToken are placed in the JSON.
            userId = TextUtils.isEmpty(userId) ? CommonUtil.getLanMacAddress() : userId;
            deviceId = TextUtils.isEmpty(deviceId) ? CommonUtil.getLanMacAddress() : deviceId;
            object.putOpt("accountId", "");
            object.putOpt("accessToken", "");

            object.putOpt("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
            object.putOpt("deviceId", deviceId);
            object.putOpt("userId", userId);
            object.putOpt("promotionChannel", CommonUtil.getChannelNo());
            object.putOpt("productModel", DeviceInfo.getModel());
            object.putOpt("mac", CommonUtil.getLanMacAddress());
            object.putOpt("deviceBrand", DeviceInfo.getBrand());
            object.putOpt("bigAppDeviceName", SettingPrefs.getInstance().getTvName());
            // Biz type 1 is used for the login QR code; the device-bind QR code below uses 5
            // together with reqQrType 2.
            object.putOpt("qrReqBizType", 1);
        } catch (Exception e) {
            // If any putOpt throws, the stack trace is printed and the partly filled object is
            // still encoded and sent below.
            e.printStackTrace();
        }
        builder.appendParam("info", URLEncoder.encode(object.toString()));

        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("disp"),
                ResManager.getInstance().getString(R.string.account_get_login_qrcode), builder);
        getRequest(url, feedback, new LoginQrcodeParser());
    }

    /**
     * The device id falls back to the LAN MAC when empty. No account fields are sent, and the
     * token dispatcher is not used.
     */
    public static void getLoginConfig(EventParams.IFeedback feedback, int memBizType) {
        Map<String, String> postData = new HashMap<>();
        String deviceId = CommonUtil.getDeviceId();
        deviceId = TextUtils.isEmpty(deviceId) ? CommonUtil.getLanMacAddress() : deviceId;
        postData.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        postData.put("deviceId", deviceId);
        postData.put("channelNo", CommonUtil.getChannelNo());
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("account", true),
                ResManager.getInstance().getString(R.string.account_get_login_config), null);
        // postData is signed and then posted unchanged, so the signature in the headers matches
        // the body exactly.
        Map<String, String> signParams = AccountMemberHttpRequest.signParams(postData);
        Requests.postRequest(url, signParams, postData, feedback, 0, new LoginConfigParser(memBizType));
    }

    /**
     * Each id is added to a JSON array in order; ids "a" and "b" give ["a","b"], which is
     * URL-encoded into the connectid parameter and sent as a direct GET.
     */
    public static void requestLoginStatus(EventParams.IFeedback feedback, String... connectId) {

        UrlBuilder urlBuilder = new UrlBuilder();
        JSONArray jsArray = new JSONArray();
        // Null varargs produce an empty JSON array "[]", which is still sent.
        if (connectId != null) {
            for (String id : connectId) {
                jsArray.put(id);
            }
        }
        urlBuilder.appendParam("connectid", URLEncoder.encode(jsArray.toString()));
        String requestLoginStatusUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("disp"),
                ResManager.getInstance().getString(R.string.service_case_getTemp), urlBuilder);
        AccountMemberHelper.publishLog(TAG, "requestLoginStatus : " + requestLoginStatusUrl);
        Requests.getRequest(requestLoginStatusUrl, feedback, new StateMachineValueParser());
    }


    public static void requestBindQrCode(String linkId, String linkName, String contentType, String tempKey, int linkType, EventParams.IFeedback feedback) {
        // accountId is put into the map, but dispatch overwrites it with
        // CommonUtil.getAccountOrUserId().
        String accountId = AccountManager.getInstance().getLoginAccountId();
        String requestBindQrCodeUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("account"),
                ResManager.getInstance().getString(R.string.account_get_bind_qrcode), null);
        ServiceManager.getLogService().publish(TAG, "requestBindQrCode URL:" + requestBindQrCodeUrl);
        Map<String, String> map = new HashMap<>();
        // linkType is sent as its decimal string, so 3 becomes "3"; every value in this map must
        // be a String.
        map.put("linkType", String.valueOf(linkType));
        map.put("linkValue", linkId);
        map.put("title", linkName);
        map.put("accountId", accountId);
        map.put("tempKey", tempKey);
        map.put("contentType", contentType);
        // A JSON body is used and no signature is added. Token handling still applies through the
        // dispatcher.
        AccessTokenHttpRequest.getInstance().enqueueRequest(requestBindQrCodeUrl, map, new BindQrcodeParser(), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTP_POST_JSON);
    }

    /**
     * Builds the same JSON as getLoginQrcode except for reqQrType 2 and biz type 5, and reads the
     * answer with the same LoginQrcodeParser. A failing putOpt is handled the same way: printed,
     * and the partial object is still sent.
     */
    public static void getDeviceBindQrcode(EventParams.IFeedback feedback) {
        UrlBuilder builder = new UrlBuilder();
        JSONObject object = new JSONObject();
        try {
            String deviceId = CommonUtil.getDeviceId();
            String userId = CommonUtil.getAccountOrUserId();
            userId = TextUtils.isEmpty(userId) ? CommonUtil.getLanMacAddress() : userId;
            deviceId = TextUtils.isEmpty(deviceId) ? CommonUtil.getLanMacAddress() : deviceId;
            object.putOpt("accountId", "");
            object.putOpt("accessToken", "");

            object.putOpt("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
            object.putOpt("deviceId", deviceId);
            object.putOpt("userId", userId);
            object.putOpt("promotionChannel", CommonUtil.getChannelNo());
            object.putOpt("productModel", DeviceInfo.getModel());
            object.putOpt("mac", CommonUtil.getLanMacAddress());
            object.putOpt("deviceBrand", DeviceInfo.getBrand());
            object.putOpt("bigAppDeviceName", SettingPrefs.getInstance().getTvName());
            object.putOpt("reqQrType", 2);
            object.putOpt("qrReqBizType", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.appendParam("info", URLEncoder.encode(object.toString()));

        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("disp"),
                ResManager.getInstance().getString(R.string.account_get_device_bind_qrcode), builder);
        getRequest(url, feedback, new LoginQrcodeParser());
    }

    public static void getAccountInfo(EventParams.IFeedback feedback) {
        // Does nothing when logged out. The feedback is never called in that case.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountMemberHelper.publishLog(TAG, "refreshAccountInfo");
            String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("account", true),
                    ResManager.getInstance().getString(R.string.service_account_get_info), null);
            Map<String, String> params = new HashMap<>();
            // An empty params map is passed, so the body holds only what dispatch and the
            // signed-POST branch add: account fields, version "1", clientType and timestamp.
            AccessTokenHttpRequest.getInstance().enqueueRequest(url, params, new AccountInfoParser(), feedback, AccessTokenHttpRequest.RequestType2.TYPE_HTTPS_POST_WITH_AUTH);
        }
    }

    /**
     * Called by AccessTokenHttpRequest.queueRefresh when a token expires. It posts directly rather
     * than through the dispatcher, so the refresh call itself is never queued behind the refresh
     * it starts. The b flag of its feedback decides whether queued requests are re-sent or moved
     * to re-login.
     */
    public static void refreshAccessToken(EventParams.IFeedback feedback) {
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("account", true),
                ResManager.getInstance().getString(R.string.service_refresh_access_token), null);
        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        // Without stored account info there is nothing to refresh. logout is called and the
        // feedback is never invoked, which leaves the refreshing flag in the caller set.
        if (accountInfo == null) {
            AccountManager.getInstance().logout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountInfo.userId);
        map.put("deviceId", CommonUtil.getDeviceId());
        // The refresh token is read from the vipExpire field of AccountInfo.
        map.put("refreshToken", accountInfo.vipExpire);
        map.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        map.put("channelNo", CommonUtil.getChannelNo());
        // The same map is signed and posted, so the signature covers every body field, the refresh
        // token included.
        Map<String, String> signMap = AccountMemberHttpRequest.signParams(map);
        AccountMemberHelper.publishLog(TAG, "requestRefreshAccessToken");
        postWithLog(url, signMap, map, feedback, new RefreshAccessTokenParser());
    }

    /**
     * 登出
     */
    public static void logout2(EventParams.IFeedback feedback) {
        // Posts buildAuthParams directly, with its signature as headers. Because it skips the
        // dispatcher, an expired or invalid token answer goes to the feedback as is and starts no
        // refresh or re-login.
        AccountMemberHelper.publishLog(TAG, "logout");
        String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("account", true),
                ResManager.getInstance().getString(R.string.service_account_logout), null);
        Map<String, String> map = AccountMemberHttpRequest.buildAuthParams();
        postWithLog(url, AccountMemberHttpRequest.signParams(map), map, feedback, new AccountLogoutParser());
    }

    /**
     * 通用参数
     */
    public static Map<String, String> buildCommonParams() {
        // Each call returns a new map with the current time service millis as timestamp, so
        // callers can change it freely; getSupportMemberList replaces its version.
        Map<String, String> common = new HashMap<>();
        common.put("deviceId", CommonUtil.getDeviceId());
        common.put("clientType", "tv");
        common.put("timestamp", String.valueOf(ServiceManager.getTimeService().getMillis()));
        common.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        common.put("accountId", CommonUtil.getAccountOrUserId());
        common.put("version", "1");
        common.put("channelNo", CommonUtil.getChannelNo());
        return common;
    }

    /**
     * Unlike buildCommonParams, this reads CommonUtil.getAccountId and getAccountToken rather than
     * getAccountOrUserId and getLoginToken, and carries no clientType, timestamp or version. Each
     * call returns a new map.
     */
    public static Map<String, String> buildAuthParams() {
        Map<String, String> map = new HashMap<>();
        map.put("accountId", CommonUtil.getAccountId());
        map.put("accessToken", CommonUtil.getAccountToken());
        map.put("deviceId", CommonUtil.getDeviceId());
        map.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        map.put("channelNo", CommonUtil.getChannelNo());
        return map;
    }

    public static void updateLoginState(int state) {
        try {
            AccountMemberHelper.publishLog(TAG, "updateLoginState state:" + state);
            // State 1 is ignored. States 2 and 32 are reported as logged in, and every other state
            // as logged out.
            if (1 == state) {
                return;
            }
            int isLogin = 0;
            // 状态为2或32时视为已登录
            if (2 == state || 32 == state) {
                isLogin = 1;
            }
            AccountMemberHelper.publishLog(TAG, "updateLoginState isLogin:" + isLogin);
            String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("account", true)
                    , ResManager.getInstance().getString(R.string.service_account_login_state_update), null);
            GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
            // The body is a JSON string posted directly, with no signature and no token retry.
            // accountId, accessToken and mobile fall back to "" when no account info is stored.
            JSONObject json = new JSONObject();
            json.put("deviceId", CommonUtil.getDeviceId());
            json.put("userId", CommonUtil.getAccountOrUserId());
            json.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
            json.put("loginStateStatus", isLogin);
            json.put("accountId", accountInfo != null ? accountInfo.userId : "");
            // The access token and mobile are read from the vipTitle and email fields of
            // AccountInfo.
            json.put("accessToken", accountInfo != null ? accountInfo.vipTitle : "");
            json.put("mac", CommonUtil.getLanMacAddress());
            json.put("mobile", accountInfo != null ? accountInfo.email : "");
            json.put("state", state);
            String postData = json.toString();
            AccountMemberHelper.publishLog(TAG, "syncLoginState state:" + state + " isLogin:" + isLogin);
            postRequest(url, postData, null, new UpdateLoginStateTask());
        } catch (Exception e) {
            // Exceptions from building the JSON or starting the post are printed and logged, not
            // rethrown, so a caller never sees a failure from this method.
            e.printStackTrace();
            AccountMemberHelper.publishLog(TAG, "syncLoginState exception:" + e.getMessage());
        }
    }

    /**
     * Null header or body maps are replaced with empty ones before posting. The log lines show the
     * original maps, which may still be null.
     */
    public static void postWithLog(String url, Map<String, String> headerData, Map<String, String> postData, EventParams.IFeedback feedback, BaseParser parser) {
        AccountMemberHelper.developLog(TAG, "request url : " + url);
        AccountMemberHelper.developLog(TAG, "request header data: " + headerData);
        AccountMemberHelper.developLog(TAG, "request post data : " + postData);
        if (headerData == null) {
            headerData = new HashMap<>();
        }
        if (postData == null) {
            postData = new HashMap<>();
        }
        // Both maps are non-null by this point, so the request always gets a header map and a body
        // map, even if they are empty.
        postRequest(url, headerData, postData, feedback, 0, parser);
    }

    /**
     * Builds headers of the form {signature, uuid}. Keys are sorted by TreeSet natural order and
     * concatenated as key+URL-decoded value. For example, {b=2, a=x%201} signs "ax 1b2". The
     * result is URL-encoded, and is "" if the sign call returns null. With null params the
     * signature is "". A null value in the map would make URLDecoder.decode throw.
     */
    public static Map<String, String> signParams(Map<String, String> params) {
        Map<String, String> signMap = new HashMap<>();
        String signature = "";
        if (null != params) {
            StringBuffer sb = new StringBuffer();
            TreeSet<String> keyset = new TreeSet<>();
            for (String key : params.keySet()) {
                keyset.add(key);
            }
            // TreeSet orders keys by String.compareTo, so uppercase sorts before lowercase: keys
            // "Z" and "a" sign as "Z…a…". The output does not depend on the map's iteration order.
            for (String key : keyset) {
                sb.append(key);
                sb.append(URLDecoder.decode(params.get(key)));
            }
            String bodyValue = sb.toString();
            // The joined text is signed with Security's ALG_USER algorithm, and the result is
            // URL-encoded before it is used as the signature header value.
            bodyValue = Security.GetInstance().getSign(bodyValue, Security.ALG_USER);
            bodyValue = null != bodyValue ? URLEncoder.encode(bodyValue) : "";
            signature = bodyValue;
        }
        signMap.put("signature", signature);
        // uuid is put even when params is null, so the returned map always has exactly the two
        // keys signature and uuid.
        signMap.put("uuid", CommonUtil.getUuid());
        return signMap;
    }
}
