/*
 * Wraps synchronous MTop gateway calls for the ad and compliance code. It turns responses into
 * JSON objects, strings or readers, and maps failures to HttpRequestException codes. init sets
 * static state once (the Mtop instance plus the app key and auth code), and doRequest reads it;
 * every SDK-based path reaches doRequest through sendRequest or requestStringSync. isOffline
 * returns false, so requestMtopJson, requestJsonString, sendMtopRequest and sendMtopReader take a
 * second path: they sign a URL with MtopSigner and fetch it through HttpRequestManager, with
 * RequestBuilder gathering the parameters. init must run before any SDK-based call, because
 * doRequest calls methods on the stored Mtop directly.
 */
package app.ad.cache;

import android.text.TextUtils;

import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.exception.HttpRequestException;
import com.yunos.tv.player.log.SLog;

import app.ad.data2.MtopSigner;
import app.ad.data2.ServerTimeUtil;
import app.device.DomainResolver;
import app.live.player.TimeStampManager;
import app.ott.ad.util.MTopConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the nested builder, every member is static, so the public constructor carries no
 * per-instance state.
 */
public class MTopDao {
    public static final String TAG = "MTopDAO";
    /**
     * Shared SDK instance set by init and read on every doRequest call, so all callers go through
     * the same device id and session registration.
     */
    public static Mtop mtop;
    /**
     * Applied by doRequest together with authCode only when both are non-empty; RequestBuilder has
     * its own appKey field, filled from OTTPlayer, which is separate from this one.
     */
    public static String appKey;
    public static String authCode;

    public MTopDao() {
    }

    /**
     * The argument is cast to Mtop here, so passing another type fails at init with
     * ClassCastException rather than at request time. Calling init again replaces all three values
     * for later requests.
     */
    public static void init(Object mtopIntance, String appKey, String authCode) {
        mtop = (Mtop)mtopIntance;
        MTopDao.appKey = appKey;
        MTopDao.authCode = authCode;
    }

    /**
     * Sends through sendRequest, so no WUA and no token info are used. On API success the body is
     * decoded as UTF-8 and parsed. The envelope must have "ret" and its serialized text must
     * contain "SUCCESS", after which "data" is returned, or null if that key is missing or not an
     * object. Any other response becomes an HttpRequestException whose code comes from the first
     * matching check below.
     */
    public static JSONObject requestJsonObject(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, String prefix, boolean isNeedEncode, boolean isNeedSession) throws Exception {
        MtopResponse response = sendRequest(apiName, apiVersion, ttid, params, accessToken, prefix, isNeedEncode, isNeedSession);
        if (response == null) {
            throw new Exception("response null");
        } else if (response.isApiSuccess()) {
            try {
                String result = null;
                byte[] data = response.getBytedata();
                if (data != null) {
                    result = new String(data, "UTF-8");
                }

                if (SLog.isEnable()) {
                    SLog.i("MTopDAO", "syncMTopRequestJson result=" + result);
                }

                // Both a null byte array and an empty body end here, because result stays null
                // when data is null.
                if (TextUtils.isEmpty(result)) {
                    throw new Exception("response data null");
                } else {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.has("ret")) {
                        // The test is a substring match on the whole serialized envelope, not a
                        // comparison of one field; for example "ret":["SUCCESS::call ok"] passes.
                        if (!resultJson.toString().contains("SUCCESS")) {
                            throw new Exception("response api fail");
                        } else {
                            JSONObject dataJson = resultJson.optJSONObject("data");
                            return dataJson;
                        }
                    } else {
                        throw new Exception("response no ret data");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new Exception("response data encoding error");
            } catch (JSONException e) {
                throw new Exception("response data json format error");
            }
        } else if (response.isMtopSdkError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SDK_ERROR, response.getRetMsg());
        } else if (response.isMtopServerError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SEVER_ERROR, response.getRetMsg());
        } else if (response.isNetworkError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, response.getRetMsg());
        } else if (response.isNoNetwork()) {
            throw new HttpRequestException(ErrorCodes.NETWORK_UNAVAILABLE, response.getRetMsg());
        } else if (response.isSessionInvalid()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SESSION_INVALID, response.getRetMsg());
        } else if (response.isIllegelSign()) {
            throw new HttpRequestException(ErrorCodes.MTOP_ILLEGEL_SIGN, response.getRetMsg());
        } else if (response.isSystemError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SYSTEM_ERROR, response.getRetMsg());
        } else {
            throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
        }
    }

    /**
     * Passes an empty prefix, which doRequest treats like null and replaces with the resolved
     * default domain.
     */
    public static JSONObject requestJsonObjectNoDomain(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, boolean isNeedEncode, boolean isNeedSession) throws Exception {
        return requestJsonObject(apiName, apiVersion, ttid, params, accessToken, "", isNeedEncode, isNeedSession);
    }

    /**
     * Empty prefix as well, with session always requested.
     */
    public static String requestString(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, boolean isNeedEncode, boolean isNeedWua, OTTPlayer.TokenInfo tokenInfo) throws Exception {
        return requestStringWithDomain(apiName, apiVersion, ttid, params, accessToken, "", isNeedEncode, isNeedWua, tokenInfo);
    }

    /**
     * Session is always requested, so refresh data in tokenInfo is registered when it is present
     * and the app is not flagged third-party.
     */
    public static String requestStringWithDomain(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, String prefix, boolean isNeedEncode, boolean isNeedWua, OTTPlayer.TokenInfo tokenInfo) throws Exception {
        return requestStringSync(apiName, apiVersion, ttid, params, accessToken, prefix, isNeedEncode, isNeedWua, true, tokenInfo);
    }

    /**
     * Like requestString, but the caller can turn off the session step, in which case tokenInfo is
     * not used.
     */
    public static String requestStringWithSession(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, boolean isNeedEncode, boolean isNeedWua, boolean isNeedSession, OTTPlayer.TokenInfo tokenInfo) throws Exception {
        return requestStringSync(apiName, apiVersion, ttid, params, accessToken, "", isNeedEncode, isNeedWua, isNeedSession, tokenInfo);
    }

    /**
     * Configures the shared Mtop, builds one MtopRequest and blocks on syncRequest. Returns the
     * raw response or null and never throws on API failure; callers decide what a failed response
     * means.
     */
    public static MtopResponse doRequest(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, String prefix, boolean isNeedEncode, boolean isNeedWua, boolean isNeedSession, OTTPlayer.TokenInfo tokenInfo) {
        Mtop mtop = MTopDao.mtop;
        // The device id is registered on the shared instance on each call, before the request is
        // built.
        mtop.registerDeviceId(ttid);
        // Session info is registered only when the caller asks for a session, passes tokenInfo,
        // the app is not third-party, and both refresh token and expiry time are non-empty;
        // otherwise this call registers none.
        if (isNeedSession && null != tokenInfo) {
            if (OTTPlayer.thirdPartyApp) {
                SLog.e("MTopDAO", "getMtopResponse third party not support token");
            } else if (!TextUtils.isEmpty(tokenInfo.refreshToken) && !TextUtils.isEmpty(tokenInfo.expireTime)) {
                mtop.registerSessionInfo(tokenInfo.refreshToken, tokenInfo.expireTime);
            }
        }

        MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        String dataStr = null;
        // A null params object sends null data rather than "{}".
        if (params != null) {
            dataStr = params.toString();
        }

        request.setData(dataStr);
        SLog.i("MTopDAO", "getMtopResponse api=" + apiName + " domain=" + prefix + ", data=" + dataStr);
        request.setNeedEcode(false);
        request.setNeedSession(false);
        request.setVersion(apiVersion);
        // The builder is bound to MTopConfig.tvAppId; every step below configures it before the
        // single syncRequest.
        MtopBuilder mtopBuilder = mtop.build(request, MTopConfig.tvAppId);
        // Prints the auth code only when it is empty; any non-empty value is masked as "***".
        SLog.i("MTopDAO", "getMtopResponse appkey=" + appKey + " authCode=" + (TextUtils.isEmpty(authCode) ? authCode : "***"));
        // Both values are needed; with only one of them set, no request app key is applied.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(authCode)) {
            mtopBuilder.setReqAppKey(appKey, authCode);
        }

        // A non-empty access token is passed as the request user id.
        if (!TextUtils.isEmpty(accessToken)) {
            mtopBuilder.setReqUserId(accessToken);
        }

        if (isNeedWua) {
            mtopBuilder.useWua();
        }

        // A caller-supplied prefix becomes the custom domain. A null or empty prefix falls back to
        // what DomainResolver.resolve returns for the default gateway host, so a custom domain is
        // set on every request.
        if (!TextUtils.isEmpty(prefix)) {
            SLog.i("MTopDAO", "getMtopResponse domain=" + prefix);
            mtopBuilder.setCustomDomain(prefix);
        } else {
            prefix = DomainResolver.resolve("acs.m.taobao.com");
            SLog.i("MTopDAO", "getMtopResponse complianceDomain=" + prefix);
            mtopBuilder.setCustomDomain(prefix);
        }

        // Applies the default header set from HttpRequestManager to this request.
        mtopBuilder.headers(HttpRequestManager.createDefaultHeaders());
        // Blocks the calling thread until the SDK returns a response or null.
        MtopResponse response = mtopBuilder.syncRequest();
        if (response != null) {
            if (SLog.isEnable()) {
                SLog.i("MTopDAO", "getMtopResponse retMsg=" + response.getRetMsg() + " retCode=" + response.getRetCode() + " respCode=" + response.getResponseCode());
            }

            // Local clock far behind the server: rebuild the HTTP client
            if (!response.isApiSuccess() && response.getResponseCode() == -402) {
                // Treated as seconds, since it is compared with local milliseconds divided by
                // 1000.
                long TimeOffset = TimeStampManager.getCurrentTimeStamp();
                long timeSpace = TimeOffset - System.currentTimeMillis() / 1000L;
                SLog.d("MTopDAO", "server Time:" + TimeOffset + ",timespace=" + timeSpace);
                // Resets only when a server time is known (positive) and it is at least 172800
                // seconds (48 hours) ahead of the local clock. Example: server 1700172800 against
                // local 1700000000 gives a gap of 172800 and resets; a gap of 172799, or a local
                // clock that is ahead, does not.
                if (TimeOffset > 0L && timeSpace >= 172800L) {
                    // The HTTP client is rebuilt, but this response is still returned unchanged,
                    // so the caller sees the failure and any retry is up to it.
                    HttpRequestManager.resetClient();
                    OTTPlayer.initHttpManager();
                }
            }
        } else {
            SLog.e("MTopDAO", "getMtopResponse response==null");
        }

        return response;
    }

    /**
     * Fixed no-WUA variant used by the JSON and reader paths; tokenInfo is null, so no session
     * info is registered even when isNeedSession is true.
     */
    public static MtopResponse sendRequest(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, String prefix, boolean isNeedEncode, boolean isNeedSession) {
        return doRequest(apiName, apiVersion, ttid, params, accessToken, prefix, isNeedEncode, false, isNeedSession, null);
    }

    /**
     * Returns the raw response body as a string. On the signed path sendData must be non-null,
     * because its toString is called. The appKey parameter shadows the static field of the same
     * name.
     */
    public static String sendMtopRequest(String mMtopUrl, String apiName, String apiVersion, String deviceId, JSONObject sendData, String appKey, String appSecret, long versionCode) throws Exception {
        if (isOffline()) {
            return requestString(apiName, apiVersion, deviceId, sendData, null, true, false, null);
        } else {
            MtopSigner namepspaceSign = new MtopSigner();
            HashMap<String, String> headers = defaultHeaders();
            // The signer's output is appended to mMtopUrl as is, so any separator between them
            // must come from one of the two.
            String message = buildSignedUrl(mMtopUrl, appKey, appSecret, apiName, apiVersion, deviceId, versionCode, namepspaceSign, sendData.toString());
            SLog.d("MTopDAO", "sendMtopRequest:" + message);
            return HttpRequestManager.getString(HttpRequestManager.getClient(), message, (Map)headers);
        }
    }

    /**
     * Plain concatenation: the base URL followed by whatever MtopSigner.sign returns for these
     * values.
     */
    public static String buildSignedUrl(String mMtopUrl, String appKey, String appSecret, String apiName, String apiVersion, String deviceId, long versionCode, MtopSigner namepspaceSign, String sendData) throws Exception {
        return mMtopUrl + namepspaceSign.sign(apiName, apiVersion, deviceId, appKey, appSecret, sendData, versionCode);
    }

    /**
     * Builds a new map on each call, so a caller may add to it without affecting others; it
     * advertises gzip encoding.
     */
    public static HashMap<String, String> defaultHeaders() {
        HashMap headers = new HashMap();

        try {
            headers.put("Connection", "Keep-Alive");
            headers.put("Charset", "UTF-8");
            headers.put("Accept-Encoding", "gzip");
        } catch (Exception e) {
        }

        return headers;
    }

    /**
     * Asks the gateway for both the "ability" and "domain" services for one uuid and returns the
     * combined data object only when both report success. The uuid goes in the parameters, while
     * the device id passed to the request comes from OttSystemConfig.getUUID().
     */
    public static JSONObject getComplianceAbility(String uuid, String propertyMapJson) throws Exception {
        JSONArray serviceJS = new JSONArray();
        serviceJS.put("ability");
        serviceJS.put("domain");
        JSONObject objectParams = new JSONObject();
        // serviceList is sent as a string holding the serialized array ["ability","domain"], not
        // as a nested JSON array.
        objectParams.put("serviceList", serviceJS.toString());
        objectParams.put("uuid", uuid);
        // A null or empty propertyMapJson is sent as an empty string, so the key is always
        // present.
        objectParams.put("propertyMapJson", TextUtils.isEmpty(propertyMapJson)?"":propertyMapJson);
        // Version code and package name are added only when current app info is available.
        if(OTTPlayer.getCurAppInfo() != null){
            objectParams.put("version_code",OTTPlayer.getCurAppInfo().versionCode );
            objectParams.put("package_name",OTTPlayer.getCurAppInfo().packageName );
        }
        // isNeedEncode false makes requestJsonString clear the builder's session flag on the
        // signed path.
        JSONObject objectResult = requestMtopJson("mtop.ali.tv.mbsts.facade.data.get", MTopConfig.apiVersion, OttSystemConfig.getUUID(), false, objectParams);
        if(SLog.isEnable()) {
            SLog.d("MTopDAO", "getComplianceAbility: request=" + objectParams.toString());
            SLog.d("MTopDAO", "getComplianceAbility: response=" + (objectResult == null?"null":objectResult.toString()));
        }
        // Passes only if "domain" and "ability" are both objects whose "success" value is the
        // string "true"; a missing "success" counts as "false". Any failure throws
        // MTOP_MESSAGE_FAIL with the request parameters, not the response, as its message.
        if (objectResult == null || !objectResult.has("domain") || !objectResult.has("ability")||objectResult.optJSONObject("domain") == null|| objectResult.optJSONObject("ability") == null
                || !"true".equals(objectResult.optJSONObject("domain").optString("success", "false")) || !"true".equals(objectResult.optJSONObject("ability").optString("success", "false"))) {
            SLog.w("MTopDAO", "getComplianceAbility error! objectResult is null objectParams==:" + objectParams.toString());
            throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, objectParams.toString());
        }
        return objectResult;
    }

    /**
     * Shares doRequest with the other SDK paths but returns the UTF-8 body without parsing it, so
     * envelope checks are up to the caller; failure codes are mapped in the same order as
     * requestJsonObject.
     */
    public static String requestStringSync(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, String prefix, boolean isNeedEncode, boolean isNeedWua, boolean isNeedSession, OTTPlayer.TokenInfo tokenInfo) throws Exception {
        MtopResponse response = doRequest(apiName, apiVersion, ttid, params, accessToken, prefix, isNeedEncode, isNeedWua, isNeedSession, tokenInfo);
        if (response == null) {
            throw new Exception("response null");
        } else if (response.isApiSuccess()) {
            try {
                String result = null;
                byte[] data = response.getBytedata();
                if (data != null) {
                    result = new String(data, "UTF-8");
                }

                if (SLog.isEnable()) {
                    SLog.i("MTopDAO", "syncMTopRequest result=" + result);
                }

                // A null byte array and an empty body both throw here.
                if (TextUtils.isEmpty(result)) {
                    throw new Exception("response data null");
                } else {
                    return result;
                }
            } catch (UnsupportedEncodingException e) {
                throw new Exception("response data encoding error");
            }
        } else if (response.isMtopSdkError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SDK_ERROR, response.getRetMsg());
        } else if (response.isMtopServerError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SEVER_ERROR, response.getRetMsg());
        } else if (response.isNetworkError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, response.getRetMsg());
        } else if (response.isNoNetwork()) {
            throw new HttpRequestException(ErrorCodes.NETWORK_UNAVAILABLE, response.getRetMsg());
        } else if (response.isSessionInvalid()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SESSION_INVALID, response.getRetMsg());
        } else if (response.isIllegelSign()) {
            throw new HttpRequestException(ErrorCodes.MTOP_ILLEGEL_SIGN, response.getRetMsg());
        } else if (response.isSystemError()) {
            throw new HttpRequestException(ErrorCodes.MTOP_SYSTEM_ERROR, response.getRetMsg());
        } else {
            throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
        }
    }

    /**
     * Returns the envelope's "data" object, or null when it is absent. HttpRequestExceptions pass
     * through unchanged. Any other exception from fetching or parsing, including JSONException
     * from a body that is not JSON, becomes MTOP_NETWORK_ERROR carrying the original text.
     */
    public static JSONObject requestMtopJson(String apiName, String apiVersion, String ttid, boolean isNeedEncode, JSONObject params) throws Exception {
        if (isOffline()) {
            return requestJsonObjectNoDomain(apiName, apiVersion, ttid, params, null, isNeedEncode, true);
        } else {
            try {
                String serverData = requestJsonString(apiName, apiVersion, ttid, isNeedEncode, params);
                JSONObject objectResult = new JSONObject(serverData);
                // A missing "ret" throws MTOP_DATA_ERROR. If "ret" is present but "SUCCESS"
                // appears nowhere in the serialized envelope, MTOP_MESSAGE_FAIL is thrown with
                // that text.
                if (!objectResult.has("ret")) {
                    throw new HttpRequestException(ErrorCodes.MTOP_DATA_ERROR);
                } else {
                    String resultString = objectResult.toString();
                    if (!resultString.contains("SUCCESS")) {
                        throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, resultString);
                    } else {
                        return objectResult.optJSONObject("data");
                    }
                }
            } catch (Exception e) {
                if (e instanceof HttpRequestException) {
                    throw e;
                } else {
                    e.printStackTrace();
                    throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, e.toString());
                }
            }
        }
    }

    /**
     * Returns the raw body from the signed-URL path. isNeedEncode decides only whether
     * disableSession is called on the builder. IOExceptions become MTOP_NETWORK_ERROR; other
     * exceptions propagate unchanged.
     */
    public static String requestJsonString(String apiName, String apiVersion, String ttid, boolean isNeedEncode, JSONObject params) throws Exception {
        if (SLog.isEnable()) {
            SLog.d("MTopDAO", "requestJSONObjectString");
        }

        if (isOffline()) {
            return requestString(apiName, apiVersion, ttid, params, null, isNeedEncode, false, null);
        } else {
            try {
                if (!isNeedEncode) {
                    return (new MTopDao.RequestBuilder(apiName)).setVersion(apiVersion).setDeviceId(ttid).disableSession().setParams(params).executeString();
                } else {
                    return (new MTopDao.RequestBuilder(apiName)).setVersion(apiVersion).setDeviceId(ttid).setParams(params).executeString();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, e.toString());
            }
        }
    }

    /**
     * Thin wrapper over the system clock, in milliseconds.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Signs and builds the URL exactly as sendMtopRequest does, but returns a Reader over the
     * response body; the caller owns that Reader and should close it.
     */
    public static Reader sendMtopReader(String mMtopUrl, String apiName, String apiVersion, String deviceId, JSONObject sendData, String appKey, String appSecret, long versionCode) throws Exception {
        if (isOffline()) {
            return requestReader(apiName, apiVersion, deviceId, sendData, null, true, true);
        } else {
            MtopSigner namepspaceSign = new MtopSigner();
            HashMap<String, String> headers = defaultHeaders();
            String message = buildSignedUrl(mMtopUrl, appKey, appSecret, apiName, apiVersion, deviceId, versionCode, namepspaceSign, sendData.toString());
            SLog.d("MTopDAO", apiName + "=sendMtopRequest:" + message);
            return HttpRequestManager.getReader(HttpRequestManager.getClient(), message, headers);
        }
    }

    /**
     * Returns false, so each branch it guards takes the signed-URL path.
     */
    public static boolean isOffline() {
        return false;
    }

    /**
     * Turns a successful SDK response into a UTF-8 Reader, decompressing through GZIPInputStream
     * when the header check below matches. The prefix passed is null, so doRequest uses the
     * resolved default domain.
     */
    public static Reader requestReader(String apiName, String apiVersion, String ttid, JSONObject params, String accessToken, boolean isNeedEncode, boolean isNeedSession) throws Exception {
        MtopResponse response = sendRequest(apiName, apiVersion, ttid, params, accessToken, null, isNeedEncode, isNeedSession);
        if (response == null) {
            throw new Exception("response null");
        } else {
            byte[] data;
            Map headerFields;
            if (response.isApiSuccess()) {
                data = response.getBytedata();
                // Only a null array is rejected here; an empty array yields an empty reader.
                if (data == null) {
                    throw new Exception("response data null");
                } else {
                    headerFields = response.getHeaderFields();
                    if (SLog.isEnable()) {
                        SLog.e("MTopDAO", headerFields + "=gzipString=have=" + headerFields.get("Content-Encoding"));
                    }

                    // The Content-Encoding value is cast to a List and matched through its
                    // toString form. When this branch is taken, GZIPInputStream reads the gzip
                    // header at construction and throws IOException if the bytes are not gzip.
                    if (headerFields != null && headerFields.get("Content-Encoding") != null && "gzip".contains(((List) headerFields.get("Content-Encoding")).toString())) {
                        SLog.e("MTopDAO", "gzipString=have=");
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
                        return new InputStreamReader(gzipInputStream, "UTF-8");
                    } else {
                        SLog.e("MTopDAO", "gzipString=else=");
                        // Without a matching header the bytes are wrapped as they are.
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                        return new InputStreamReader(byteArrayInputStream, "UTF-8");
                    }
                }
            } else if (response.isMtopSdkError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SDK_ERROR, response.getRetMsg());
            } else if (response.isMtopServerError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SEVER_ERROR, response.getRetMsg());
            } else if (response.isNetworkError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, response.getRetMsg());
            } else if (response.isNoNetwork()) {
                throw new HttpRequestException(ErrorCodes.NETWORK_UNAVAILABLE, response.getRetMsg());
            } else if (response.isSessionInvalid()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SESSION_INVALID, response.getRetMsg());
            } else if (response.isIllegelSign()) {
                throw new HttpRequestException(ErrorCodes.MTOP_ILLEGEL_SIGN, response.getRetMsg());
            } else if (response.isSystemError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SYSTEM_ERROR, response.getRetMsg());
            } else {
                throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
            }
        }
    }

    /**
     * Collects the fields for a signed-URL request, taking defaults from OTTPlayer, MTopConfig and
     * ServerTimeUtil, and sends through MTopDao's static methods. Setters return this for
     * chaining. appKey, appSecret, ttid and versionCode have no setters, so they keep their
     * constructor values unless the public fields are assigned directly.
     */
    public static class RequestBuilder {
        public final String apiName;
        public String appKey;
        public String appSecret;
        /**
         * Default API version, replaced by setVersion.
         */
        public String version = MTopConfig.apiVersion;
        public String deviceId;
        public boolean needSession = true;
        public JSONObject params = null;
        public String ttid;
        public long versionCode;

        /**
         * Reads key, secret, URL and server time once, at construction, so a builder kept and
         * reused later still sends those values.
         */
        public RequestBuilder(String apiName) {
            this.apiName = apiName;
            this.appKey = OTTPlayer.getMTopAppKey();
            this.appSecret = OTTPlayer.getMTopAppSecret();
            // This field holds the URL from MTopConfig.getMtopUrl and is passed to sendMtopRequest
            // and sendMtopReader as the base URL.
            this.ttid = MTopConfig.getMtopUrl();
            // Holds the server time in seconds from ServerTimeUtil; it reaches the signer as its
            // last argument.
            this.versionCode = ServerTimeUtil.getServerTimeSeconds(OTTPlayer.getAppContext(), null);
        }

        /**
         * Sends with the builder's current fields; params must be set first, since sendMtopRequest
         * serializes it.
         */
        public String sendString(boolean isNeddEncode) throws Exception {
            return MTopDao.sendMtopRequest(this.ttid, this.apiName, this.version, this.deviceId, this.params, this.appKey, this.appSecret, this.versionCode);
        }

        public Reader openReader(boolean isGzip) throws Exception {
            return MTopDao.sendMtopReader(this.ttid, this.apiName, this.version, this.deviceId, this.params, this.appKey, this.appSecret, this.versionCode);
        }

        public MTopDao.RequestBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public MTopDao.RequestBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public MTopDao.RequestBuilder disableSession() {
            this.needSession = false;
            return this;
        }

        public MTopDao.RequestBuilder setNeedSession(boolean needSession) {
            this.needSession = needSession;
            return this;
        }

        /**
         * Entry point used by requestJsonString; returns the raw response body.
         */
        public String executeString() throws Exception {
            return this.sendString(true);
        }

        /**
         * Reader counterpart of executeString; the caller closes the returned Reader.
         */
        public Reader executeReader() throws Exception {
            return this.openReader(true);
        }

        /**
         * The object is stored by reference and serialized only when the request is sent, so edits
         * made to it before then are included.
         */
        public MTopDao.RequestBuilder setParams(JSONObject params) {
            this.params = params;
            return this;
        }
    }
}
