/*
 * Fetches carousel channel playlists, play-URL info, compliance ability data, Seeta data and video
 * snapshots from remote gateways, and keeps some of the results in expiring in-memory caches.
 * checkTopEnv writes the host URL, app key and secret into static fields that the REST-client
 * calls read, so the public loaders call it first. loadChannel, loadSeetaData and
 * loadVideoSnapshot share one flow: cancel the previous task of the same kind, answer from the
 * cache when the stored value still passes its check, otherwise run an AsyncTask on the thread
 * pool. That task's doInBackground yields a result or a failure object, and its onPostExecute may
 * cache it, invokes the callback and clears the task field. getComplianceAbility and
 * getTaoTvTopInfo block the calling thread, while the Seeta and snapshot loads go through
 * callOpenApi's signed request instead of the REST client.
 */
package app.ad.cache;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.carousel.ChannelLoadCallback;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopInfoBase;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.outer_data.VideoSeeTaCallback;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;
import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;
import com.yunos.tv.player.top.response.YoukuWenyuvideoSeetaGetResponse;

import sdk.openapi.client.core.gateway.request.SignedRequest;
import app.net.request.OttRequest;
import openapi.sign.SignRequestFactory;
import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import app.tv.diagnostics.PlayerUtManager;
import app.player.error.MediaErrorInfo;
import app.live.player.TimeStampManager;
import app.ott.ad.util.MTopConfig;
import app.tv.api.request.CarouselPlaylistGetRequest;
import app.tv.api.request.YoukuOttAlicbFacadeserviceGetdataRequest;
import app.tv.api.request.YoukuOttPlayserviceGetplayurlRequest;
import app.util4.AppLog;
import app.ad.request.DeviceInfo;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

import org.json.JSONException;

public class TopDao {
    public static final String TAG = "TopDAO";
    /**
     * hostUrl, appKey and appSecret stay null until checkTopEnv fills them, and each REST client
     * built here reads them at construction time, so their values depend on the last checkTopEnv
     * call.
     */
    public static String hostUrl;
    public static String appKey;
    public static String appSecret;
    /**
     * Connect and read timeouts in milliseconds (15 s and 30 s), passed to every REST client this
     * class constructs.
     */
    public static final int    CONNECT_TIMEOUT                     =  15000;
    public static final int    READ_TIMEOUT                        =  30000;
    /**
     * callOpenApi signs its requests against GATEWAY_URL using the MD5 method named by
     * SIGN_METHOD.
     */
    public static final String GATEWAY_URL = "https://gateway.example/gateway/gateway.do";
    public static final String PRE_GATEWAY_URL = "https://pre-gateway.example/gateway/gateway.do";
    public static final String  SIGN_METHOD           = "MD5";
    /**
     * API method names handed to callOpenApi by the Seeta and snapshot loaders.
     */
    public static final String SEETA_API_METHOD      = "youku.wenyuvideo.seeta.get";
    public static final String SNAPSHOT_API_METHOD   = "youku.mediaapi.video.snapshot.get";
    /**
     * Cloud-config keys: the timeout keys are read once at class load as minutes with a default of
     * 120, and the need-cache keys are read in onPostExecute with a default of true.
     */
    public static final String SEETA_CACHE_TIMEOUT_KEY = "ottsdk_seeta_cache_timeout";
    public static final String SEETA_NEED_CACHE_KEY    = "ottsdk_seeta_need_cache";
    public static final String VSS_CACHE_TIMEOUT_KEY = "ottsdk_vss_cache_timeout";
    public static final String VSS_NEED_CACHE_KEY    = "ottsdk_vss_need_cache";

    /**
     * Shared Gson with a yyyy-MM-dd date format; the loaders build a fresh instance through
     * createGson with the same setting.
     */
    public static Gson gson = createGson();
    /**
     * Holds the in-flight channel load so a newer loadChannel call can cancel it; onPostExecute
     * resets it to null.
     */
    public static AsyncTask channelTask = null;
    /**
     * Read once when the class loads, so a later config change does not alter the expiry of
     * channelCache built on the next line.
     */
    public static int channelCacheTimeout = CloudPlayerConfig.getInstance().getConfigIntValue2("ott_channel_cache_timeout", 120);
    /**
     * Keyed by channel id; with ExpiringMap's default policy an entry expires channelCacheTimeout
     * minutes after it was put, e.g. 120 minutes with the default config.
     */
    public static Map<Long, ChannelCacheData> channelCache = ExpiringMap.builder().expiration(channelCacheTimeout, TimeUnit.MINUTES).build();

    // 开放平台Secret
    public static String openApiSecret = "YOUR_OPEN_API_SECRET";

    // 用于文娱Seeta接口缓存超时
    public static int seetaCacheTimeout = CloudPlayerConfig.getInstance().getConfigIntValue2(SEETA_CACHE_TIMEOUT_KEY, 120);
    /**
     * In-flight Seeta task, cancelled by the next loadSeetaData call and cleared in its
     * onPostExecute.
     */
    public static AsyncTask seetaTask = null;
    /**
     * Keyed by video id; onPostExecute puts only results that pass checkSeetaResult, expiring
     * seetaCacheTimeout minutes after insertion.
     */
    public static Map<String, YoukuWenyuvideoSeetaGetResponse.Result> seetaCache = ExpiringMap.builder().expiration(seetaCacheTimeout, TimeUnit.MINUTES).build();
    // Snapshot接口
    public static AsyncTask snapshotTask = null;
    /**
     * Minutes a cached snapshot response lives, read once at class load with a default of 120.
     */
    public static int snapshotCacheTimeout = CloudPlayerConfig.getInstance().getConfigIntValue2(VSS_CACHE_TIMEOUT_KEY, 120);
    /**
     * Keyed by video id; only responses that pass checkSnapshotResponse are stored here.
     */
    public static Map<String, YoukuMediaapiVideoSnapshotGetResponse> snapshotCache = ExpiringMap.builder().expiration(snapshotCacheTimeout, TimeUnit.MINUTES).build();
    /**
     * Static accessors that the anonymous tasks use to read the environment chosen by checkTopEnv.
     */
    public static String getHostUrl() {
        return hostUrl;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Each cache getter returns the live static map itself, so puts and removes through it change
     * the shared cache.
     */
    public static Map getChannelCache() {
        return channelCache;
    }

    public static Map getSeetaCache() {
        return seetaCache;
    }

    public static Map getSnapshotCache() {
        return snapshotCache;
    }

    /**
     * Each task setter stores the task and returns it, letting callers assign and launch in one
     * expression; passing null marks that no task of that kind is running.
     */
    public static AsyncTask setSnapshotTask(AsyncTask task) {
        snapshotTask = task;
        return task;
    }

    public static AsyncTask setChannelTask(AsyncTask task) {
        channelTask = task;
        return task;
    }

    public static AsyncTask setSeetaTask(AsyncTask task) {
        seetaTask = task;
        return task;
    }

    /**
     * Server type 2 selects the sandbox router with the primary key pair from MTopConfig; type 1
     * and every other value take the same path, the online router with the key and secret supplied
     * by OTTPlayer.
     */
    public static void checkTopEnv() {
        if(OTTPlayer.getSeverType() == 2) {
            hostUrl = MTopConfig.sandboxRouterUrl;
            appKey = MTopConfig.appKeyPrimary;
            appSecret = MTopConfig.appSecretPrimary;
        } else if(OTTPlayer.getSeverType() == 1) {
            hostUrl = MTopConfig.onlineRouterUrl;
            appKey = OTTPlayer.getTopAppKey();
            appSecret = OTTPlayer.getTopAppSecret();
        } else {
            hostUrl = MTopConfig.onlineRouterUrl;
            appKey = OTTPlayer.getTopAppKey();
            appSecret = OTTPlayer.getTopAppSecret();
        }

        SLog.d(TAG, "checkTopEnv stAppKey=" + appKey + " stHostUrl=" + hostUrl);
    }

    /**
     * After clearing, the next loadChannel for any id misses the cache and fetches over the
     * network.
     */
    public static void clearChannelCache() {
        SLog.i(TAG, " clear channel cache");
        channelCache.clear();
    }

    /**
     * 创建Gson对象
     */
    public static Gson createGson() {
        // The date format governs how Gson reads Date fields in the parsed Result objects.
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd");

        return builder.create();
    }

    /**
     * Thin wrappers over the check methods, called from the anonymous tasks to decide whether to
     * cache.
     */
    public static boolean isSeetaResultValid(YoukuWenyuvideoSeetaGetResponse.Result result) {
        return checkSeetaResult(result);
    }

    public static boolean isSnapshotResponseValid(YoukuMediaapiVideoSnapshotGetResponse response) {
        return checkSnapshotResponse(response);
    }

    /**
     * Returns the device clock in milliseconds; no server round trip is made.
     */
    public static long getServerTime() {
        SLog.d(TAG, "getServerTime start");
        long serverTime = System.currentTimeMillis();

        return serverTime;
    }

    /**
     * Builds a new signed request on every call from the app context, gateway URL, secret, MD5 and
     * the player's auth code, then executes an OttRequest carrying the method name and the JSON
     * business parameters. The business response is cast to a fastjson JSONObject; any exception,
     * including a failed cast, is logged and yields null, which both callers turn into a failure
     * result.
     */
    public static JSONObject callOpenApi(String methodName, String bizParam) {
        JSONObject object = null;

        SLog.d(TAG, "getInfoWithOpenAPI methodName: " + methodName + ", param " + bizParam);
        try {
            SignedRequest openRequest = SignRequestFactory.create(OttSystemConfig
                    .getApplicationContext(), GATEWAY_URL,
                    openApiSecret, SIGN_METHOD,
				OTTPlayer.get029dAuthCode());
            OttRequest request = new OttRequest();
            request.setApiMethodName(methodName);
            request.setBizParam(bizParam);

            object = (JSONObject) openRequest.execute(request).getBizResp();
        } catch (Exception e) {
            SLog.e(TAG, " getInfoWithOpenAPI parse result exception : " + e.getMessage());
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Blocks the calling thread with one request asking for the "ability" service. The parsed
     * model object is returned only when model.ability.success reads "true"; in every other case,
     * exceptions included, the method returns null and reports an error_response if one is
     * present.
     */
    public static org.json.JSONObject getComplianceAbility(String uuid, String property) {
        SLog.d(TAG, "getComplianceAbility start: " + property);
        checkTopEnv();
        YoukuOttAlicbFacadeserviceGetdataRequest abilityRequest = new YoukuOttAlicbFacadeserviceGetdataRequest();
        abilityRequest.setServiceList("ability");
        abilityRequest.setUuid(uuid);
        abilityRequest.setPropertyMapJson(property);
        String publicip = DeviceInfo.getIpAddress();
        SLog.d(TAG, "getComplianceAbility ip=" + publicip);
        // An empty IP falls back to a fixed private address, so extraInfoMap always carries an
        // "ip" field.
        if(TextUtils.isEmpty(publicip)) {
            publicip = "192.168.0.1";
        }
        org.json.JSONObject ipjo = new org.json.JSONObject();
        try {
            ipjo.put("ip", publicip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        abilityRequest.setExtraInfoMap(ipjo.toString());
        abilityRequest.setTimestamp(TimeStampManager.getCurrentTimeStamp());

        SLog.d(TAG, "getComplianceAbility setTimestamp 1509438635L");
        DefaultTaobaoClient restfulClient = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", CONNECT_TIMEOUT, READ_TIMEOUT);
        // With the client's parser disabled, the code below reads the raw body itself with
        // org.json.
        restfulClient.setNeedEnableParser(false);
        //是否忽略https请求
        boolean isSSL = false;
        SLog.d(TAG, "getComplianceAbility setIgnoreSSLCheck " + isSSL);
        restfulClient.setIgnoreSSLCheck(isSSL);
        restfulClient.setUseSimplifyJson(true);

        YoukuOttAlicbFacadeserviceGetdataResponse respabl = null;
        try {
            respabl = restfulClient.execute(abilityRequest);
            String body = respabl.getBody();
            SLog.d(TAG, "getComplianceAbility success, body=" + body);
            // A body that is not a JSON object throws here and ends in the catch, so the method
            // returns null.
            org.json.JSONObject rspjo = new org.json.JSONObject(body);
            if (null != respabl && respabl.isSuccess()) {
                // The model arrives as a string holding JSON and is parsed a second time; for
                // example, {"model":"{\"ability\":{\"success\":\"true\"}}"} returns the inner
                // object containing ability.
                String modeljson = rspjo.optString("model");
                org.json.JSONObject model = null;
                if(!TextUtils.isEmpty(modeljson)) {
                    model = new org.json.JSONObject(modeljson);
                }
                if(model != null) {
                    if (model.has("ability"))
                    {
                        org.json.JSONObject ability = model.optJSONObject("ability");
                        if(ability != null) {
                            // optString turns a boolean true into "true", so both a string and a
                            // boolean flag pass, and a missing flag defaults to "false".
                            String value = ability.optString("success", "false");
                            if("true".equals(value)) {
                                return model;
                            }
                        }
                    }
                }
            }

            org.json.JSONObject errorjo;
            // Reached whenever the success path did not return; the server error fields are logged
            // and sent to PlayerUtManager before null is returned.
            if((errorjo=rspjo.optJSONObject("error_response")) != null) {
                String errcode = errorjo.optString("code");
                String msg = errorjo.optString("msg");
                String subCode = errorjo.optString("sub_code");
                String subMsg = errorjo.optString("sub_msg");
                SLog.e(TAG, "getComplianceAbility error code=" + errcode + " sub_code=" + subCode + " sub_msg=" + subMsg + " msg=" + msg);
                PlayerUtManager.getInstance().sendCloudConfigError(errcode, msg, subCode, subMsg);
            }

        } catch (Throwable e) {
            // Catching Throwable keeps network, parse and runtime failures from escaping; the
            // caller only sees null.
            SLog.e(TAG, "getComplianceAbility exception:", e);
        }

        return null;
    }

    /**
     * A Seeta result counts as valid only when it is non-null, reports success and has a non-null,
     * non-empty values list; cache hits and cache puts both depend on this.
     */
    public static boolean checkSeetaResult(YoukuWenyuvideoSeetaGetResponse.Result result) {
        if (SLog.isEnable()) {
            SLog.d("seetaResultCheck result: " + (result != null) + ", sucess: " + (null == result ? "false" : result.getSuccess()));
        }

        if (null == result) {
            return false;
        }

        if (!result.getSuccess()) {
            return false;
        }

        if (null == result.getValues()) {
            return false;
        }

        if (SLog.isEnable()) {
            SLog.d("seetaResultCheck values size: " + result.getValues().size());
        }

        return result.getValues().size() > 0;
    }

    /**
     * Requires success, a non-empty model list and a non-empty thumb id list on the first model;
     * later models are not examined. Any exception while reading these fields counts as invalid.
     */
    public static boolean checkSnapshotResponse(YoukuMediaapiVideoSnapshotGetResponse response) {

        if (null == response) {
            return false;
        }

        try {
            if (!response.getSuccess()) {
                return false;
            }
            if (response.getModel_list() == null) {
                return false;
            }
            if (response.getModel_list().size() <= 0) {
                return false;
            }

            if (response.getModel_list().get(0).getThumb_id_list() == null
                    || response.getModel_list().get(0).getThumb_id_list().size() <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Order matters: the environment is set first, then any running channel task is cancelled even
     * when the cache answers, so a stale load cannot still deliver. AsyncTask skips onPostExecute
     * for a cancelled task, so its callback never fires and it does not clear channelTask.
     */
    public static void loadChannel(final long channelId, final ChannelLoadCallback callback) {
        checkTopEnv();

        if (null != channelTask && !channelTask.isCancelled()) {
            channelTask.cancel(true);
        }

        if (channelCache.containsKey(channelId)) {
            ChannelCacheData cacheData = channelCache.get(channelId);
            // A cached entry is reused only when advancePlayback() returns true; otherwise it is
            // dropped and the playlist is fetched again.
            if (cacheData.advancePlayback()) {
                SLog.i(TAG, "hit cache cost time: ");
                if (null != callback) {
                    callback.onLoaded(cacheData.getResult());
                }
                return;
            } else {
                channelCache.remove(channelId);
            }
        }

        // setChannelTask already stores the task, so the outer assignment stores the same
        // reference again.
        channelTask = setChannelTask(new AsyncTask<Object, Void, CarouselPlaylistGetResponse.Result>() {
            @Override
            public CarouselPlaylistGetResponse.Result doInBackground(Object... params) {
                CarouselPlaylistGetResponse response = null;
                try {
                    DefaultTaobaoClient restfulClient = new DefaultTaobaoClient(getHostUrl(), getAppKey(), getAppSecret(), "json", CONNECT_TIMEOUT, READ_TIMEOUT);
                    CarouselPlaylistGetRequest req = new CarouselPlaylistGetRequest();
                    req.setChannelId(channelId);
                    String systemInfo = OttSystemConfig.getSystemInfoObject().toString();
                    SLog.i(TAG, " channel id: " + channelId + " system info " + systemInfo);
                    req.setSystemInfo(systemInfo);
                    req.setCcode(OTTPlayer.getCCode());
                    restfulClient.setNeedEnableParser(false);
                    restfulClient.setIgnoreSSLCheck(false);
                    restfulClient.setUseSimplifyJson(true);
                    response = restfulClient.execute(req);
                    if (SLog.isEnable()) {
                        String body = " current rsp: " + response.getBody();
                    }

                    // The body's "result" field is a JSON string; building resultjo rejects text
                    // that is not a JSON object by throwing, and Gson then maps the same string
                    // onto Result.
                    if (response.isSuccess() && response.getBody() != null) {
                        org.json.JSONObject rspjo = new org.json.JSONObject(response.getBody());
                        String result = rspjo.optString("result");
                        if(SLog.isEnable()) {
                            SLog.i(TAG, "result "+result);
                        }
                        long time = SystemClock.uptimeMillis();
                        CarouselPlaylistGetResponse.Result playlistResult = null;
                        org.json.JSONObject resultjo = new org.json.JSONObject(result);
                        Type rType = new TypeToken<CarouselPlaylistGetResponse.Result>() {
                        }.getType();
                        playlistResult = createGson().fromJson(result, rType);
                        SLog.i(TAG, " parse channel result cost time:" + (SystemClock.uptimeMillis() - time));
                        // A null parse is turned into an exception so the catch below produces a
                        // failure Result instead of returning null.
                        if (null == playlistResult) {
                            throw new NullPointerException(" get channel null pointer");
                        }
                        return playlistResult;
                    }
                    // When the call did not succeed or the body is null, the client's own result
                    // is returned unchanged; if it is null, onPostExecute skips caching and passes
                    // null to the callback.
                    return response.getResult();
                } catch (Exception e) {
                    String body = response != null ? response.getBody() : "rsp is null";
                    SLog.i(TAG, " parse channel result Exception:" + body);
                    // Failures become a Result with success false, carrying the ApiException's
                    // code and message, or just the message for other exceptions, so the callback
                    // always receives an object from this path.
                    CarouselPlaylistGetResponse.Result errorResult = new CarouselPlaylistGetResponse.Result();
                    errorResult.setSuccess(false);
                    if (e instanceof ApiException) {
                        errorResult.setMsgCode(((ApiException) e).getErrCode());
                        errorResult.setMsgInfo(((ApiException) e).getErrMsg());
                    } else {
                        errorResult.setMsgInfo(e.getMessage());
                    }
                    e.printStackTrace();
                    return errorResult;
                }
            }

            @Override
            public void onPostExecute(CarouselPlaylistGetResponse.Result result) {
                // Caching is on unless cloud config turns it off; in debug builds a debug setting
                // can override it.
                boolean needCache = CloudPlayerConfig.getInstance()
                    .getConfigBoolValue("ottsdk_need_carouse_cache", true);
                if (OTTPlayer.isDebug()) {
                    needCache = DebugConfig.getDebugBoolean("ottsdk_need_carouse_cache", needCache);
                    SLog.i(TAG, " need carouse cache: " + needCache);
                }
                // Any non-null result is stored, including the failure Result built above, and an
                // existing entry for the id is never overwritten; loadChannel later decides
                // through advancePlayback whether to reuse it.
                if (needCache && null != result && !getChannelCache().containsKey(channelId)) {
                    getChannelCache().put(channelId, new ChannelCacheData(result, getChannelCache()));
                }

                if (null != callback) {
                    callback.onLoaded(result);
                }

                // Clearing the field tells the next loadChannel call there is nothing to cancel.
                setChannelTask(null);
            }
        });

        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // queueing on the serial default executor.
        channelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocks the calling thread. It returns a new clazz instance with a MediaErrorInfo attached,
     * and that error is null when the server reports err_code "0" or no err_code. It returns null
     * only if clazz cannot be instantiated; clazz needs an accessible no-argument constructor.
     */
    public static <T extends MTopInfoBase> T getTaoTvTopInfo(MediaType mediaType, String actionName, String signToken, Class<T> clazz) {
        checkTopEnv();
        T pInfo = null;

        MediaErrorInfo errInfo = new MediaErrorInfo();
        errInfo.setMediaType(mediaType);
        ErrorDetail errDetail = ErrorDetail.createErrorDetail(mediaType);
        errInfo.setErrorDetail(errDetail);

        YoukuOttPlayserviceGetplayurlRequest request = new YoukuOttPlayserviceGetplayurlRequest();
        String systemInfo = OttSystemConfig.getSystemInfoObject(signToken, null).toString();
        if (SLog.isEnable()) {
            SLog.d(TAG, "getTaoTvTopInfo videoId=" + actionName + " systemInfo=" + systemInfo);
        }
        request.setSystemInfo(systemInfo);
        try {
            // A non-numeric actionName is only logged, and the request is then sent without a
            // video id.
            long videoId = Long.parseLong(actionName);
            request.setVideoId(videoId);
        } catch (NumberFormatException e) {
            SLog.e(TAG, "getTaoTvTopInfo invalid videoId:" + actionName);
        }
        request.setHavanaToken(signToken);
        request.setTimestamp(TimeStampManager.getCurrentTimeStamp());

        DefaultTaobaoClient restfulClient = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", CONNECT_TIMEOUT, READ_TIMEOUT);
        restfulClient.setNeedEnableParser(false);
        restfulClient.setIgnoreSSLCheck(false);
        restfulClient.setUseSimplifyJson(true);
        YoukuOttPlayserviceGetplayurlResponse resp = null;

        try {
            resp = restfulClient.execute(request);
            if (resp.isSuccess()) {
                String body = resp.getBody();
                if (SLog.isEnable()) {
                    AppLog.debug(TAG, "getTaoTvTopInfo success, body=" + body);
                }
                pInfo = clazz.newInstance();

                // The body is handed to the info object unparsed, and the error mapping below
                // reads the same body again.
                if (!TextUtils.isEmpty(body)) {
                    pInfo.parseFromJson(body);
                }

                // An empty body makes this constructor throw, so the outer catch reports it as a
                // network error.
                org.json.JSONObject jsonObejct = new org.json.JSONObject(body);
                if (jsonObejct.has("result")) {

                    SLog.v(TAG, String.format("getTaoTvTopInfo end, success"));
                    org.json.JSONObject result = jsonObejct.optJSONObject("result");
                    if (null != result) {
                        // err_code mapping: "0" or a missing code clears errInfo; "1" to "6" and
                        // "1000" map to fixed MTOP codes; any other code is a DATA_ERROR.
                        if (result.has("err_code")) {
                            String errorCode = result.optString("err_code");
                            if (errorCode != null) {
                                if (errorCode.equals("1")) {
                                    //视频不存在
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    errDetail.setCode(ErrorCodes.MTOP_VideoNotExist.getCode());
                                    errDetail.setErrorMessage(ErrorCodes.MTOP_VideoNotExist.getMessage());
                                } else if (errorCode.equals("2")) {
                                    //视频未上线
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    errDetail.setCode(ErrorCodes.MTOP_VideoOffline.getCode());
                                    errDetail.setErrorMessage(ErrorCodes.MTOP_VideoOffline.getMessage());
                                } else if (errorCode.equals("3")) {
                                    //无可播放资源
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    errDetail.setCode(ErrorCodes.MTOP_NoOnlineResource.getCode());
                                    errDetail.setErrorMessage(ErrorCodes.MTOP_NoOnlineResource.getMessage());
                                } else if (errorCode.equals("4")) {
                                    //无可播放资源
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    errDetail.setCode(ErrorCodes.MTOP_NoSupportedResource.getCode());
                                    errDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedResource.getMessage());
                                } else if (errorCode.equals("5") || errorCode.equals("1000")) {
                                    //无可播放的试看资源
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    errDetail.setCode(ErrorCodes.MTOP_NoSupportedTrialResource.getCode());
                                    errDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedTrialResource.getMessage());
                                } else if (errorCode.equals("6")) {
                                    //无可播放的正片资源
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    errDetail.setCode(ErrorCodes.MTOP_NoSupportedNormalResource.getCode());
                                    errDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedNormalResource.getMessage());
                                } else if (!errorCode.equals("0")) {
                                    errInfo.setErrorType(ErrorType.DATA_ERROR);
                                    int ec = 0;
                                    // The numeric value of an unknown err_code is used directly as
                                    // the error code, e.g. "42" gives 42 and "abc" gives 0; an
                                    // all-digit code too large for int throws and ends in the
                                    // outer catch.
                                    if(!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                                        ec = Integer.valueOf(errorCode);
                                    }
                                    errDetail.setCode(ec);
                                } else {
                                    errInfo = null;
                                }
                            } else {
                                errInfo = null;
                            }
                        } else {
                            errInfo = null;
                        }
                    } else {
                        // A "result" key whose value is not a JSON object is reported as a failure
                        // to get the URL.
                        errInfo.setErrorType(ErrorType.DATA_ERROR);
                        errDetail.setCode(ErrorCodes.MTOP_GETURL_FAIL.getCode());
                        errDetail.setErrorMessage(ErrorCodes.MTOP_GETURL_FAIL.getMessage());
                    }
                } else {
                    // A successful response without "result" is treated as an auth error. A
                    // sub-code containing NO_AUTHORITY takes that code; otherwise the numeric
                    // error code is used, and a null or non-numeric code falls back to
                    // MTOP_MESSAGE_FAIL.
                    errInfo.setErrorType(ErrorType.AUTH_ERROR);
                    String errorcode = resp.getErrorCode();
                    String subcode = resp.getSubCode();
                    String submsg = resp.getSubMsg();
                    if (!TextUtils.isEmpty(subcode) && subcode.contains("NO_AUTHORITY")) {
                        errDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                        errDetail.setErrorMessage(submsg);
                    } else {
                        int ec;
                        try {
                            ec = Integer.parseInt(errorcode);
                        } catch (NumberFormatException e) {
                            ec = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                        }
                        errDetail.setCode(ec);
                        errDetail.setErrorMessage(submsg);
                    }
                }
            } else {
                // A failed call becomes a SERVER_ERROR using the same sub-code and numeric
                // fallback rules, and an empty instance is still created to carry the error.
                errInfo.setErrorType(ErrorType.SERVER_ERROR);
                String errorcode = resp.getErrorCode();
                String subcode1 = resp.getSubCode();
                String msg = resp.getMsg();
                String submsg1 = resp.getSubMsg();
                SLog.e(TAG, "getTaoTvTopInfo error errorcode=" + errorcode + " subcode1=" + subcode1 + " submsg1=" + submsg1 + " msg2=" + msg);
                if (!TextUtils.isEmpty(subcode1) && subcode1.contains("NO_AUTHORITY")) {
                    errDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                    errDetail.setErrorMessage(submsg1);
                } else {
                    int ec;
                    try {
                        ec = Integer.parseInt(errorcode);
                    } catch (NumberFormatException e) {
                        ec = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                    }
                    errDetail.setCode(ec);
                    errDetail.setErrorMessage(submsg1);
                }

                pInfo = clazz.newInstance();
            }
        } catch (Throwable th) {
            try {
                // Any failure, including a failed instantiation above, is reported as
                // NETWORK_ERROR with the throwable's message on a freshly created instance.
                pInfo = clazz.newInstance();
                SLog.e(TAG, "getTaoTvTopInfo exception:", th);
                errInfo.setErrorType(ErrorType.NETWORK_ERROR);
                errDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
                errDetail.setErrorMessage(th.getLocalizedMessage());
            } catch (Throwable inner) {
                // If instantiation fails again, whatever pInfo already holds, possibly null, is
                // returned.
                if(pInfo != null) {
                    pInfo.setMediaError(errInfo);
                }
                return pInfo;
            }

            if(pInfo != null) {
                pInfo.setMediaError(errInfo);
            }
            return pInfo;
        }

        // Attaching errInfo on every return path lets callers check a single field, where null
        // means success.
        if(pInfo != null) {
            pInfo.setMediaError(errInfo);
        }
        return pInfo;
    }

    // Seeta
    public static void loadSeetaData(final String vid, final VideoSeeTaCallback callback) {
        // Same flow as loadChannel: set the environment, cancel the running Seeta task, try the
        // cache, then fetch.
        checkTopEnv();
        if (null != seetaTask && !seetaTask.isCancelled()) {
            seetaTask.cancel(true);
        }

        if (seetaCache.containsKey(vid)) {
            YoukuWenyuvideoSeetaGetResponse.Result result = seetaCache.get(vid);
            // A cached result that no longer passes checkSeetaResult falls through to a fresh
            // fetch.
            if (checkSeetaResult(result)) {
                SLog.i(TAG, "getSeeTaData hit cache cost time: ");
                if (null != callback) {
                    callback.onLoaded(result);
                }
                return;
            } else {
                channelCache.remove(vid);
            }
        }

        seetaTask = setSeetaTask(new AsyncTask<Object, Void, YoukuWenyuvideoSeetaGetResponse.Result>() {
            @Override
            public YoukuWenyuvideoSeetaGetResponse.Result doInBackground(Object... params) {
                YoukuWenyuvideoSeetaGetResponse.Result result = null;
                try {
                    // 拼入参
                    org.json.JSONObject paramJ = new org.json.JSONObject();
                    paramJ.put("vid", vid);
                    String param = paramJ.toString();

                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "getSeeTaData param " + param);
                    }
                    // A null answer from callOpenApi leads to the exception below and then to a
                    // failure result.
                    JSONObject obj = callOpenApi(SEETA_API_METHOD, param);
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "getSeeTaData object " + obj);
                    }

                    if (null != obj) {
                        String body = obj.toString();
                        if (OTTPlayer.isDebug()) {
                            SLog.i(TAG, "getSeeTaData result " + body);
                        }
                        long time = SystemClock.uptimeMillis();
                        Type rType = new TypeToken<YoukuWenyuvideoSeetaGetResponse.Result>() {}.getType();
                        result = createGson().fromJson(body, rType);
                        SLog.i(TAG, " getSeeTaData parse result cost time:" + (SystemClock.uptimeMillis() - time));
                    } else {
                        SLog.i(TAG, " getSeeTaData parse result failed");
                    }

                    if (null == result) {
                        throw new NullPointerException(" getSeeTaData null pointer");
                    }

                    return result;
                } catch (Exception e) {
                    SLog.e(TAG, " getSeeTaData parse result exception : " + e.getMessage());
                    // The failure result sets success false, so checkSeetaResult rejects it and it
                    // is never cached.
                    result = new YoukuWenyuvideoSeetaGetResponse.Result();
                    result.setSuccess(false);
                    if (e instanceof ApiException) {
                        result.setMsgCode(((ApiException) e).getErrCode());
                        result.setMsgInfo(((ApiException) e).getErrMsg());
                    } else {
                        result.setMsgInfo(e.getMessage());
                    }
                    e.printStackTrace();
                    return result;
                }
            }

            @Override
            public void onPostExecute(YoukuWenyuvideoSeetaGetResponse.Result result) {
                boolean needCache = CloudPlayerConfig.getInstance().getConfigBoolValue(SEETA_NEED_CACHE_KEY, true);
                if (OTTPlayer.isDebug()) {
                    needCache = DebugConfig.getDebugBoolean(SEETA_NEED_CACHE_KEY, needCache);
                    SLog.i(TAG, " getSeeTaData need carouse cache: " + needCache);
                }
                // Only valid results are stored, and an existing entry for the vid is kept rather
                // than replaced.
                if (needCache && isSeetaResultValid(result) && !getSeetaCache().containsKey(vid)) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " getSeeTaData put cache vid : " + vid);
                    }
					getSeetaCache().put(vid, result);
                }

                if (null != callback) {
                    callback.onLoaded(result);
                }

                // Cleared after the callback, so the next loadSeetaData call does not try to
                // cancel a finished task.
                setSeetaTask(null);
            }
        });

        // Runs on the thread pool like the other loaders, so Seeta, snapshot and channel loads can
        // overlap.
        seetaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadVideoSnapshot(final String videoId, final VideoSnapshotCallback callback) {
        // Same flow as loadSeetaData, using the snapshot task, cache and validity check.
        checkTopEnv();

        if (null != snapshotTask && !snapshotTask.isCancelled()) {
            snapshotTask.cancel(true);
        }

        if (snapshotCache.containsKey(videoId)) {
            YoukuMediaapiVideoSnapshotGetResponse result = snapshotCache.get(videoId);
            if (checkSnapshotResponse(result)) {
                SLog.i(TAG, "getVideoSnapshotData hit cache cost time: ");
                if (null != callback) {
                    callback.onLoaded(result);
                }
                return;
            } else {
                // Invalid cached responses are removed before the new fetch, so an entry that
                // later proves valid can be stored under this id.
                snapshotCache.remove(videoId);
            }
        }

        snapshotTask = setSnapshotTask(new AsyncTask<Object, Void, YoukuMediaapiVideoSnapshotGetResponse>() {
            @Override
            public YoukuMediaapiVideoSnapshotGetResponse doInBackground(Object... params) {
                YoukuMediaapiVideoSnapshotGetResponse result = null;
                try {
                    // 拼入参
                    org.json.JSONObject paramJ = new org.json.JSONObject();
                    paramJ.put("vid", videoId);
                    String param = paramJ.toString();
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "getVideoSnapshotData param " + param);
                    }
                    JSONObject object = callOpenApi(SNAPSHOT_API_METHOD, param);

                    if (OTTPlayer.isDebug()) {
                        String current = " getVideoSnapshotData current object: " + object;
                    }
                    if (null != object) {
                        String body = object.toString();
                        long beginTime = SystemClock.uptimeMillis();
                        Type rType = new TypeToken<YoukuMediaapiVideoSnapshotGetResponse>() {}.getType();
                        // The whole business response maps onto
                        // YoukuMediaapiVideoSnapshotGetResponse, unlike the Seeta load, which maps
                        // onto its nested Result type.
                        result = createGson().fromJson(body, rType);
                        SLog.i(TAG, " getVideoSnapshotData parse result cost time:" + (SystemClock.uptimeMillis() - beginTime));
                    } else {
                        SLog.i(TAG, " getVideoSnapshotData parse result failed");
                    }

                    if (null == result) {
                        throw new NullPointerException(" getVideoSnapshotData null pointer");
                    }

                    return result;
                } catch (Exception e) {
                    SLog.e(TAG, "getVideoSnapshotData  parse result exception : " + e.getMessage());
                    // The failure response records only a message, even for an ApiException; its
                    // success flag is false, so it never enters the cache.
                    result = new YoukuMediaapiVideoSnapshotGetResponse();
                    result.setSuccess(false);
                    if (e instanceof ApiException) {
                        ApiException apiEx = (ApiException) e;
                        result.setMsgInfo(apiEx.getErrMsg());
                    } else {
                        result.setMsgInfo(e.getMessage());
                    }
                    e.printStackTrace();
                    return result;
                }
            }

            @Override
            public void onPostExecute(YoukuMediaapiVideoSnapshotGetResponse result) {
                boolean needCache = CloudPlayerConfig.getInstance().getConfigBoolValue(VSS_NEED_CACHE_KEY, true);
                if (OTTPlayer.isDebug()) {
                    needCache = DebugConfig.getDebugBoolean(VSS_NEED_CACHE_KEY, needCache);
                    SLog.i(TAG, "getVideoSnapshotData need cache: " + needCache);
                }
                // Needs the cache flag on, a response that passes checkSnapshotResponse, and no
                // existing entry for the id.
                if (needCache && isSnapshotResponseValid(result) && !getSnapshotCache().containsKey(videoId)) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "getVideoSnapshotData put cache vid: " + videoId);
                    }
					getSnapshotCache().put(videoId, result);
                }

                if (null != callback) {
                    callback.onLoaded(result);
                }

                setSnapshotTask(null);
            }
        });

        // Started on the thread pool; the callback then runs on the main thread from
        // onPostExecute.
        snapshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
