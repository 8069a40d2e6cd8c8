/*
 * Builds form-style POST requests for the authentication server and returns each outcome as a
 * BesTVResult. Each network method casts the untyped param to BaseAuthenParam or LogonParam and
 * turns null fields into empty strings. It then collects KeyValue pairs, converts them with
 * ParamConverter and sends them through HttpRequester to the URL carried in the param itself. A
 * null param ends early with a token-invalid result, and any Throwable while building or sending
 * becomes a timeout error. Password change, operator token update and operator logon make no
 * request and just report success.
 */
package app.authen.request;

import android.os.SystemClock;

import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.utils.LogUtils;

import app.codes.HttpRequester;
import app.file.JsonUtils;
import app.files.HashUtils;
import app.file.ParamConverter;
import app.file.StringUtils2;
import app.model.ApiResponse;
import app.model.BesTVResult;
import app.model.KeyValue;

import unnamed.AuthenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证外部请求类。
 */
public class AuthenRequest implements IAuthenRequest {

    /**
     * Log tag used by every enter and leave trace in this class.
     */
    public final String tag = "AuthenRequest";

    /**
     * 解析JSON字符串，得到认证信息。
     * @param json JSON对象。
     * @return 认证信息；json为null时返回null。
     */
    private LogonResponse parseAuthenInfo(JSONObject json) {
        LogonResponse authenInfo = null;
        if (json != null) {
            authenInfo = new LogonResponse();
            // getString throws on the first missing key, so the object keeps the fields set before
            // that key and leaves the rest at their defaults; the exception is only printed, and
            // the partly filled object is still returned.
            try {
                // Keys are looked up by exact name, so they must match the server's spelling as
                // written here, including DTAlogAdress.
                authenInfo.setAaaSrvAddress(json.getString("AAASrvAddress"));
                authenInfo.setDtaLogAddress(json.getString("DTAlogAdress"));
                authenInfo.setImgSrvAddress(json.getString("IMGSrvAddress"));
                authenInfo.setLogAddress(json.getString("LOGAddress"));
                authenInfo.setCellphone(json.getString("Cellphone"));
                authenInfo.setCurrentTime(json.getString("CurrentTime"));
                authenInfo.setDefaultLauncherAction(json.getString("DefaultLauncherAction"));
                authenInfo.setDefaultLauncherParam(json.getString("DefaultLauncherParam"));
                authenInfo.setEpgSrvAddress(json.getString("EpgSrvAddress"));
                authenInfo.setMarketAddress(json.getString("MarketAddress"));
                authenInfo.setModuleAddress(json.getString("ModuleAddress"));
                authenInfo.setMsgSrvAddress(json.getString("MsgSrvAddress"));
                authenInfo.setPayAgentAddress(json.getString("PayAgentAddress"));
                authenInfo.setPlaySrvAddress(json.getString("PlaySrvAddress"));
                authenInfo.setServerAuth(json.getString("ServerAuth"));
                authenInfo.setUpgradeSrvAddress(json.getString("UpgradeSrvAddress"));
                authenInfo.setUserGroup(json.getString("UserGroup"));
                authenInfo.setUserGroup2(json.getString("UserGroup2"));
                authenInfo.setUserId(json.getString("UserID"));
                authenInfo.setUserToken(json.getString("UserToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authenInfo;
    }

    /**
     * 公共参数扩展点，默认原样返回。
     * @param params 已知参数
     * @return 参数列表。
     */
    public List<KeyValue> addCommonParams(List<KeyValue> params) {
        // logon calls this after adding all its own pairs and ignores the return value, so an
        // override must append to the given list in place; returning a new list would have no
        // effect.
        return params;
    }

    /**
     * 绑定账号。
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult bindAccount(Object param, int apiLevel) {

        LogUtils.showLog(tag, "enter bindAccount(" + param + ", " + apiLevel + ")");

        // Created before the null check so the early return has an object to mark; once the
        // request runs, HttpRequester's result replaces it.
        BesTVResult result0 = new BesTVResult();
        // The cast runs before the null check and outside the try block: null casts without error,
        // but a param of another type throws ClassCastException to the caller.
        BaseAuthenParam bindParam = (BaseAuthenParam)param;
        List<KeyValue> postParams = new ArrayList<KeyValue>();

        if (bindParam == null) {
            // A null param is reported as an invalid token, not as a network error.
            result0.setTokenInvalid();
            LogUtils.showLog(tag, "leave bindAccount : return " + result0 + ", invalid param");
            return result0;
        }

        try {
            // The target URL comes from the param, so an empty url is still passed to
            // HttpRequester, and any failure there is caught below.
            String url = StringUtils2.nullToEmpty(bindParam.url);
            postParams.add(new KeyValue("SN", StringUtils2.nullToEmpty(bindParam.sn)));
            postParams.add(new KeyValue("PartnerUserAccount", StringUtils2.nullToEmpty(bindParam.partnerUserAccount)));
            postParams.add(new KeyValue("PartnerUserToken", StringUtils2.nullToEmpty(bindParam.partnerUserToken)));
            postParams.add(new KeyValue("TVID", StringUtils2.nullToEmpty(bindParam.tvid)));
            postParams.add(new KeyValue("STBID", StringUtils2.nullToEmpty(bindParam.stbId)));
            postParams.add(new KeyValue("MAC", StringUtils2.nullToEmpty(bindParam.mac)));
            postParams.add(new KeyValue("ExtendParam", StringUtils2.nullToEmpty(bindParam.partnerUserToken)));
            // The server's result replaces result0 entirely; if request throws, the blank result0
            // created above is the one marked as a timeout.
            result0 = HttpRequester.request(StringUtils2.nullToEmpty(url),
                    ParamConverter.convertParams(postParams));
        } catch (Throwable e) {
            // Any Throwable, including parameter conversion errors, reaches callers as a timeout
            // rather than as an exception.
            e.printStackTrace();
            result0.setTimeoutError();
        }

        LogUtils.showLog(tag, "leave bindAccount : return " + result0);
        return result0;
    }

    /**
     * 解绑账号。
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult unbindAccount(Object param, int apiLevel) {

        LogUtils.showLog(tag, "enter unbindAccount(" + param + ", " + apiLevel + ")");

        BesTVResult result0 = new BesTVResult();
        // Same flow as bindAccount but without the ExtendParam pair, so six pairs are sent.
        BaseAuthenParam bindParam = (BaseAuthenParam)param;
        List<KeyValue> postParams = new ArrayList<KeyValue>();

        if (bindParam == null) {
            result0.setTokenInvalid();
            LogUtils.showLog(tag, "leave unbindAccount : return " + result0 + ", invalid param");
            return result0;
        }

        try {
            String url = StringUtils2.nullToEmpty(bindParam.url);
            postParams.add(new KeyValue("SN", StringUtils2.nullToEmpty(bindParam.sn)));
            postParams.add(new KeyValue("PartnerUserAccount", StringUtils2.nullToEmpty(bindParam.partnerUserAccount)));
            postParams.add(new KeyValue("PartnerUserToken", StringUtils2.nullToEmpty(bindParam.partnerUserToken)));
            postParams.add(new KeyValue("TVID", StringUtils2.nullToEmpty(bindParam.tvid)));
            postParams.add(new KeyValue("STBID", StringUtils2.nullToEmpty(bindParam.stbId)));
            postParams.add(new KeyValue("MAC", StringUtils2.nullToEmpty(bindParam.mac)));
            result0 = HttpRequester.request(StringUtils2.nullToEmpty(url),
                    ParamConverter.convertParams(postParams));
        } catch (Throwable e) {
            e.printStackTrace();
            result0.setTimeoutError();
        }

        LogUtils.showLog(tag, "leave unbindAccount : return " + result0);
        return result0;
    }

    /**
     * 修改账号密码。
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult changeAccountPwd(Object param, int apiLevel) {

        LogUtils.debug(tag, "enter changeAccountPwd(" + param + ", " + apiLevel + ")");

        BesTVResult result0 = new BesTVResult();
        // No request is made and param is ignored, so callers always get success.
        result0.setSuccess();

        LogUtils.debug(tag, "leave changeAccountPwd : return " + result0);
        return result0;
    }

    /**
     * 更新运营Token接口。
     *
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult updateOperToken(Object param, int apiLevel) {

        LogUtils.debug(tag, "enter updateOperToken(" + param + ", " + apiLevel + ")");

        BesTVResult result0 = new BesTVResult();
        // No request is made; success is always returned.
        result0.setSuccess();

        LogUtils.debug(tag, "leave updateOperToken : return " + result0);
        return result0;
    }

    /**
     * 更新错码映射表。
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult updateErrCodeMapping(Object param, int apiLevel) {

        LogUtils.debug(tag, "enter updateErrCodeMapping(" + param + ", " + apiLevel + ")");

        BesTVResult result0 = new BesTVResult();
        BaseAuthenParam authenParam = (BaseAuthenParam)param;
        List<KeyValue> postParams = new ArrayList<KeyValue>();

        if (authenParam == null) {
            result0.setTokenInvalid();
            LogUtils.debug(tag, "leave updateErrCodeMapping : return " + result0 + ", invalid param");
            return result0;
        }

        try {
            String url = StringUtils2.nullToEmpty(authenParam.url);
            // Sends a different pair set from bind: UserID and TVProfile are added, SN and STBID
            // are left out, and the partner account and token go out under the names UserAccount
            // and BmsUserToken.
            postParams.add(new KeyValue("UserID", StringUtils2.nullToEmpty(authenParam.userId)));
            postParams.add(new KeyValue("TVID", StringUtils2.nullToEmpty(authenParam.tvid)));
            postParams.add(new KeyValue("TVProfile", StringUtils2.nullToEmpty(authenParam.tvProfile)));
            postParams.add(new KeyValue("MAC", StringUtils2.nullToEmpty(authenParam.mac)));
            postParams.add(new KeyValue("UserAccount", StringUtils2.nullToEmpty(authenParam.partnerUserAccount)));
            postParams.add(new KeyValue("BmsUserToken", StringUtils2.nullToEmpty(authenParam.partnerUserToken)));
            result0 = HttpRequester.request(StringUtils2.nullToEmpty(url),
                    ParamConverter.convertParams(postParams));
        } catch (Throwable e) {
            e.printStackTrace();
            result0.setTimeoutError();
        }

        LogUtils.debug(tag, "leave updateErrCodeMapping : return " + result0);
        return result0;
    }

    /**
     * 登录接口。
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult logon(Object param, int apiLevel) {

        LogUtils.debug(tag, "enter logon(" + param + ", " + apiLevel + ")");

        BesTVResult result0 = new BesTVResult();
        // This method casts to LogonParam, so a plain BaseAuthenParam throws ClassCastException
        // here, before the null check and outside the try block.
        LogonParam logonParam = (LogonParam)param;
        List<KeyValue> postParams = new ArrayList<KeyValue>();

        if (param == null) {
            result0.setTokenInvalid();
            LogUtils.debug(tag, "leave logon : return " + result0 + ", invalid param.");
            return result0;
        }
        // These fields are read only after the null check, so logonParam is non-null from here on.
        String encryptKey = StringUtils2.nullToEmpty(logonParam.encryptKey);
        String tvid = StringUtils2.nullToEmpty(logonParam.tvid);
        String logonURL = StringUtils2.nullToEmpty(logonParam.url);
        // The logon URL is logged at error level on every call.
        LogUtils.error(tag, "logonURL" + logonURL);
        try {
            // An explicit encryptKey wins. Otherwise the key is the hash of userId (userId "U1"
            // gives hashString("U1")), and with no userId the hash of the fixed string "000000" is
            // used.
            if (StringUtils2.isEmpty(encryptKey)) {
                if (StringUtils2.isNotEmpty(logonParam.userId)) {
                    //userID不空，则使用MD5加密
                    encryptKey = HashUtils.hashString(logonParam.userId);
                } else {
                    // Fallback for a logon with no userId, so the authenticator always has a key.
                    encryptKey = HashUtils.hashString("000000");
                }
            }
            // The authenticator depends on both the chosen key and tvid, so both must be settled
            // before this line.
            String authenticator = AuthenUtils.createAuthenticator(encryptKey, tvid);
            postParams.add(new KeyValue("TVID", tvid));
            postParams.add(new KeyValue("TVProfile", StringUtils2.nullToEmpty(logonParam.tvProfile)));
            postParams.add(new KeyValue("OSProfile", StringUtils2.nullToEmpty(logonParam.osProfile)));
            postParams.add(new KeyValue("STBID", StringUtils2.nullToEmpty(logonParam.stbId)));
            postParams.add(new KeyValue("UserID", StringUtils2.nullToEmpty(logonParam.userId)));
            postParams.add(new KeyValue("MAC", StringUtils2.nullToEmpty(logonParam.mac)));
            postParams.add(new KeyValue("DeviceModel", StringUtils2.nullToEmpty(logonParam.deviceModel)));
            postParams.add(new KeyValue("Authenticator", authenticator));
            postParams.add(new KeyValue("LoginMode", StringUtils2.nullToEmpty(logonParam.loginMode)));
            postParams.add(new KeyValue("IdentityType", StringUtils2.nullToEmpty(logonParam.identityType)));
            postParams.add(new KeyValue("PartnerUserAccount", StringUtils2.nullToEmpty(logonParam.partnerUserAccount)));
            postParams.add(new KeyValue("PartnerUserPassword", StringUtils2.nullToEmpty(logonParam.partnerUserPassword)));
            postParams.add(new KeyValue("PartnerUserToken", StringUtils2.nullToEmpty(logonParam.partnerUserToken)));
            postParams.add(new KeyValue("ExtendParam", StringUtils2.nullToEmpty(logonParam.extendParam)));
            // Runs after every logon pair is added, so an override sees the full list and can
            // append shared pairs to it.
            addCommonParams(postParams);
            result0 = HttpRequester.request(StringUtils2.nullToEmpty(logonURL),
                    ParamConverter.convertParams(postParams));
            // Assumes the result object is an ApiResponse. A null or other object throws here, and
            // the logon is then reported as a timeout even though the request returned.
            JSONObject authenJSON = ((ApiResponse) result0.getObj()).getJson();
            if (authenJSON != null){
                // Parsed by JsonUtils into a LogonResponse, not by parseAuthenInfo; the parsed
                // object replaces the raw ApiResponse as the result object.
                LogonResponse authenInfo = JsonUtils.parseObject(authenJSON, LogonResponse.class);

                // Stores device uptime at logon in milliseconds as a string, so it can be compared
                // with later elapsedRealtime readings.
                authenInfo.setLogonElapsedTime(SystemClock.elapsedRealtime() + "");
                result0.setResultObj(authenInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // If the request already finished, result0 is the server's result here, so that result
            // is the one overwritten with a timeout error.
            result0.setTimeoutError();
        }

        LogUtils.debug(tag, "leave logon : return " + result0);
        return result0;
    }

    /**
     * 运营商登录接口。
     * @param param 请求参数。
     * @param apiLevel API接口级别。
     * @return 请求结果。
     */
    @Override
    public BesTVResult operLogon(Object param, int apiLevel) {
        LogUtils.debug(tag, "enter operLogon(" + param + ", " + apiLevel + ")");

        BesTVResult result0 = new BesTVResult();
        // No request is made and param is ignored; success is always returned.
        result0.setSuccess();

        LogUtils.debug(tag, "leave operLogon : return " + result0);
        return result0;
    }
}
