/*
 * Fetches playback info for a video id on a background executor and hands the outcome to a
 * listener on the main thread, while sending error and analytics events along the way. init stores
 * the config, sets the base URL, seeds the default codec rules and picks the transport, so it has
 * to run before any request. Each request builds a ckey (for non-live video), assembles the
 * request parameters, retries through the transport, then wraps the response in an UpsInfoResult.
 * The fields clientIp, clientTs, retryCount, utAtcBean and requestParam are shared across requests
 * and are written from the executor thread.
 */
package app.ups;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.ups.UpsClient;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.moduletype.UpsModuleType;
import com.youku.ups.request.RequestType;
import com.youku.ups.request.UpsRequest;

import app.stream.filter.CodecRule;
import app.video.info.KeyIndex;
import app.video.info.PlayResponse;
import app.video.info.VideoResult;
import app.log4.MediaCodecChecker;
import app.log4.NetUtils;
import app.log4.SecurityHelper;
import app.log4.UpsLog;
import app.log4.UpsUrls;
import app.common3.PlayerExecutor;
import app.common3.SystemProperties2;
import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;
import antitheft.config.AntiTheftChainConfig;
import antitheft.config.AntiTheftChainFactory;
import ups.params.CostBreakdown;
import ups.params.UpsConfig;
import ups.params.UtAtcBean;
import ups.play.ErrorHelper;
import ups.play.PlayRequestParams;
import ups.play.UpsResponse;
import ups.request.DefaultUpsRequest;
import ups.request.MtopUpsRequest;
import ups.request.OkHttpUpsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the request client and reports its module type so error codes can be converted to SDK
 * codes.
 */
public class UpsInfoRequester implements UpsClient, ModuleTypeAble {

    /**
     * Set by init and read by nearly every method; requestUpsInfoAsync can overwrite its device
     * id, and that change stays for later requests and reports.
     */
    public UpsConfig requestParam;

    /**
     * Stays null until the first ckey generation, which obtains and initialises it once.
     */
    public AntiTheftChain antiTheftChain;

    /**
     * clientIp is looked up on the first request that finds it null and then reused; clientTs is
     * rewritten on every ckey generation; both feed the request, the ckey config and the ckey
     * error report.
     */
    public String clientIp;
    public String clientTs;

    /**
     * Replaced with a fresh bean at the start of each request, then filled by generateCkey and
     * fillUtBean, so it holds the bean of the most recent request.
     */
    public UtAtcBean utAtcBean;

    /**
     * Chosen once by initRequestType; doRequest sends every attempt through it.
     */
    public UpsRequest upsRequest;

    /**
     * Fallback codec rules, used whenever a request passes a null codec list.
     */
    public List<CodecRule> codecList = new ArrayList<>();

    /**
     * Sent as transcodeFlag on each attempt; it is reset to 0 only when the caller's transcodeFlag
     * is 0, otherwise it keeps counting from earlier requests.
     */
    public int retryCount = 0;
    /**
     * When true, requests carry the key index and encrypted extra info, and a successful
     * response's key index is saved.
     */
    public boolean drmEnabled = true;
    /**
     * Read from a system property on the first ckey generation; when true, a failed ckey turns
     * into a null key that aborts the request.
     */
    public boolean debugMode = false;

    /**
     * Every listener callback is posted through this so it runs on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public ModuleType getModuleType() {
        return UpsModuleType.ModuleType_Ups;
    }

    @Override
    public void init(final UpsConfig param) {
        requestParam = param;
        boolean useHttps = requestParam.isCacheEnabled();
        String scheme = useHttps ? "https://" : "http://";
        UpsUrls.UPS_BASE_URL = scheme + (NetUtils.isBlank(requestParam.getAppKey()) ? "ups.example" : requestParam
                .getAppKey());
        addDefaultCodecs();
        initRequestType();
    }

    /**
     * Returns without sending on a null type or bean. logType is set on the caller's thread before
     * the task is queued, so the map built later on the executor already sees it.
     */
    @Override
    public void reportAtcLog(final AtcLogType atcLogType, final UtAtcBean atcBean) {
        if (atcBean == null || atcLogType == null) {
            return;
        }
        UpsLog.infoAll("reportAtcLog:", String.valueOf(atcLogType), atcBean.psid);
        atcBean.logType = atcLogType.type;
        PlayerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UpsLog.infoAll("reportAtcLog:", atcBean.psid);
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
                builder.setEventPage("PAGE_ATC");
                builder.setDurationOnEvent(0);
                builder.setProperties(buildUtMap(atcBean));
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        });
    }

    /**
     * Skips the NORMAL case. Sends two events with the same property map, one named by the case's
     * event name and one on the ATC page, both synchronously on the caller's thread.
     */
    @Override
    public void reportAtcVVLog(UpsRequestCase urc, UtAtcBean atcBean) {
        if (atcBean == null || urc == null || urc == UpsRequestCase.NORMAL) {
            return;
        }
        UpsLog.infoAll("reportAtcVVLog:", String.valueOf(urc), atcBean.psid);
        // The log type is forced to ZP_START for every non-normal case.
        atcBean.logType = AtcLogType.ZP_START.type;
        Map<String, String> params = buildUtMap(atcBean);

        // Added after the map is built and before either event is sent, so both events carry it.
        params.put("requestCase", urc.toString());
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(urc.eventName);
        builder.setDurationOnEvent(0);
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());


        UTHitBuilders.UTCustomHitBuilder builderNew = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        builderNew.setEventPage("PAGE_ATC");
        builderNew.setDurationOnEvent(0);
        builderNew.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builderNew.build());
    }

    /**
     * Returns at once; the result arrives later through the listener on the main thread.
     */
    @Override
    public void requesetUpsInfo(String vid, List<CodecRule> codeDatas, OnRequestUpsInfoListerner listerner) {
        // Default request options carrying only the vid; the codec list is forwarded as given.
        ups.params.PlayRequestParams requestParams = new ups.params.PlayRequestParams();
        requestParams.vid = vid;
        requestUpsInfoAsync(vid, requestParams, codeDatas, listerner);
    }


    /**
     * The vid is taken from requestParams, so requestParams must not be null.
     */
    @Override
    public void requesetUpsInfo(ups.params.PlayRequestParams requestParams, List<CodecRule> codeDatas, OnRequestUpsInfoListerner listerner) {
        requestUpsInfoAsync(requestParams.vid, requestParams, codeDatas, listerner);
    }

    /**
     * Only the value 1 turns debug on; a missing property reads as 0.
     */
    private boolean isDebugProp() {
        int isDebug = SystemProperties2.getInt("debug.ottsdk.config", 0);
        UpsLog.info("isPropDebug: " + isDebug);
        return (isDebug == 1);
    }

    /**
     * An explicit request type wins; otherwise OKHTTP is used when an HTTP client is configured,
     * else ANDROIDHTTP. Any type other than OKHTTP or MTOP, ANDROIDHTTP included, gets
     * DefaultUpsRequest.
     */
    private void initRequestType() {
        RequestType requestType = requestParam.getRequestType();
        if (requestType == null) {
            if (requestParam.getHttpClient() != null) {
                requestType = RequestType.OKHTTP;
            } else {
                requestType = RequestType.ANDROIDHTTP;
            }
        }
        switch (requestType) {
            case OKHTTP:
                upsRequest = new OkHttpUpsRequest(requestParam.getHttpClient(), requestParam.getScene(), requestParam
                        .getBizType(), requestParam.getSource());
                break;
            case MTOP:
                upsRequest = new MtopUpsRequest(requestParam.getMtop(), requestParam.getMtopDomain(), requestParam
                        .getScene(), requestParam.getBizType(), requestParam.getSource());
                break;
            default:
                upsRequest = new DefaultUpsRequest(requestParam.getScene(), requestParam.getBizType(), requestParam
                        .getSource());
                break;

        }

    }

    /**
     * Blocks the executor thread for one attempt; the retry loop reads success on the result
     * directly, so a null return would throw there.
     */
    private UpsResponse doRequest(PlayRequestParams requestParams) {
        UpsResponse responseBoday = upsRequest.request(requestParams);
        return responseBoday;
    }

    /**
     * 默认添加h263，h264，h265三种编码
     */
    private void addDefaultCodecs() {
        // Each rule is enabled and appended after any existing entries; these are the rules used
        // when a request supplies none.
        CodecRule h263Data = new CodecRule();
        h263Data.codec = CodecType.H263;
        h263Data.enabled = true;
        CodecRule h264Data = new CodecRule();
        h264Data.codec = CodecType.H264;
        h264Data.enabled = true;
        CodecRule h265Data = new CodecRule();
        h265Data.codec = CodecType.H265;
        h265Data.enabled = true;
        codecList.add(h263Data);
        codecList.add(h264Data);
        codecList.add(h265Data);
    }

    /**
     * error_msg joins code and message with no separator, e.g. code 28002 with "timeout" gives
     * "28002timeout", and a null message gives "28002". The ckey field carries the fixed literal,
     * not the key that failed.
     */
    private Map<String, String> buildErrorParams(String videoId, int errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<String, String>();
        String errorInfo = null;
        if (errorMsg != null) {
            errorInfo = errorCode + errorMsg;
        } else {
            errorInfo = String.valueOf(errorCode);
        }
        params.put("ccode", requestParam.getDeviceId());
        params.put("error_msg", errorInfo);
        params.put("vid", videoId);
        params.put("utdid", requestParam.getUserToken());
        params.put("log_type", String.valueOf(AtcLogType.CKEY_ERROR.type));
        params.put("ckey", "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026");
        params.put("ver", requestParam.getAppVersion());
        return params;
    }


    /**
     * The whole request runs on the shared executor: build the vid, generate the ckey, assemble
     * parameters, pick h265, retry the transport, then report and post success or failure to the
     * main thread.
     */
    private void requestUpsInfoAsync(final String vid, final ups.params.PlayRequestParams requestParams,
                                     final List<CodecRule> codeDatas, final OnRequestUpsInfoListerner listener) {
        PlayerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Live requests skip ckey generation, so they send an empty ckey and report 0 ms
                // for it.
                long generatelbtime = 0;
                String ckey = "";
                UpsLog.verbose("requestUpsInfo vid\uff1a; utid: " + requestParam.getUserToken() +
                        "; clientIp: " + clientIp + "; clientTs: " + clientTs);

                if (clientIp == null) {
                    clientIp = NetUtils.getLocalIpAddress(true);
                }

                String realVid = vid;
                // 直播点播使用同一个ups）直播在原有vid上加上channelId
                if (requestParams.liveType == 1 && !TextUtils.isEmpty(requestParams.liveChannel)) {
                    // Example: channel "ch7" and vid "abc" give "ch7_abc", which becomes the vid
                    // in the request and the analytics bean.
                    realVid = requestParams.liveChannel + "_" + vid;
                }


                // This writes the player mode into the shared config's device id, so later
                // requests and error reports also use it.
                if(!TextUtils.isEmpty(requestParams.playerMode)){
                    requestParam.setDeviceId(requestParams.playerMode);
                }
                UpsLog.debug("ccode: " + requestParam.getDeviceId());
                // Created before generateCkey because that method writes hasError, errorMessage
                // and ckey into it.
                utAtcBean = new UtAtcBean();
                utAtcBean.vid = realVid;
                if(null != requestParams && null != requestParams.clientId){
                    utAtcBean.clientId = requestParams.clientId;
                }
                long beginTime = 0;
                // Only non-live requests generate and time a ckey.
                if(requestParams.liveType != 1){
                    beginTime = SystemClock.elapsedRealtime();
                    ckey = generateCkey(realVid);
                    // A null key occurs only when generation threw in debug mode; the request then
                    // stops with a LOCAL_ERROR, code 28002.
                    if(ckey == null){
                        notifyRequestFail(listener, ErrorCodeType.LOCAL_ERROR, 28002,"", null);
                        return;
                    }
                    long endTime = SystemClock.elapsedRealtime();
                    generatelbtime = endTime - beginTime;
                    UpsLog.noticeAll("[Performance] UpsTimeCosts, generateCkey:", generatelbtime + " ms");
                }


                PlayRequestParams upsGetInfoParams = new PlayRequestParams(ckey, clientIp, clientTs,
                        requestParam.getUserToken(), realVid, requestParam.getDeviceId(), requestParam.getTtid());

                // channel carries the stored key index and sourceTag the encrypted extra info.
                if(drmEnabled){
                    upsGetInfoParams.channel = SecurityHelper.getKeyIndex(requestParam.getContext());
                    upsGetInfoParams.sourceTag = SecurityHelper.encryptR1(requestParam.getContext(), requestParam
                            .getExtraInfo());
                    UpsLog.info("[acme] mIsDrmEnable, mParam.getAuthCodeEncrypt(): ***");
                    UpsLog.debug("[acme] mIsDrmEnable, ---> key_index: " + upsGetInfoParams.channel
                            + ", encryptR_client: " + upsGetInfoParams.sourceTag);
                } else {
                    UpsLog.notice("[acme] mIsDrmEnable is false");
                }

                List<CodecRule> datas = (codeDatas == null) ? codecList : codeDatas;

                // options is a clone, so the h265 and transcodeFlag changes below stay off the
                // caller's object; playMode, however, is changed on the caller's object.
                if(requestParams != null){
                    upsGetInfoParams.options = (ups.params.PlayRequestParams)requestParams.clone();
                }

                // h265 becomes 1 when the enabled flag is set, or when the caller asked for 1 and
                // the device supports HEVC; otherwise -1. Example: asked 1, no HEVC, enabled false
                // gives -1; enabled true gives 1 regardless.
                if ((upsGetInfoParams.options.h265 != 1 || !MediaCodecChecker.isHevcSupported())
                        && !upsGetInfoParams.options.enabled) {
                    upsGetInfoParams.options.h265 = -1;
                } else {
                    UpsLog.info("need request h265 video");
                    upsGetInfoParams.options.h265 = 1;
                }

                UpsLog.debug("upsGetInfo.params.h265: " + upsGetInfoParams.options.h265);

                // playMode, capped at 5, is the retry budget: each failure decrements it and the
                // loop stops below 0. Example: playMode 2 allows 3 attempts (2 to 1 to 0 to -1); a
                // value of 0 or less still gets one attempt.
                if (requestParams.playMode > 5) {
                    requestParams.playMode = 5;
                }

                if (requestParams.transcodeFlag == 0) {
                    retryCount = 0;
                }
                UpsResponse responseObj;
                do{
                    UpsLog.noticeAll("doUpsInfoRequest retry: ", String.valueOf(requestParams.playMode));
                    // Each attempt sends the current count and then increments it, so attempts
                    // from a reset count send 0, 1, 2.
                    upsGetInfoParams.options.transcodeFlag = retryCount;

                    retryCount ++;
                    responseObj = doRequest(upsGetInfoParams);

                    if (responseObj.success) {
                        break;
                    } else {
                        requestParams.playMode--;

                        try {
                            // Each failed attempt, the last one included, blocks the executor
                            // thread for 2 seconds.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (requestParams.playMode >= 0);

                // Failure is judged by a missing playInfo, not the success flag; after the retries
                // run out, the last response is used.
                if (responseObj.playInfo == null) {
                    UpsLog.notice("doUpsInfoRequest fail, has error:" + responseObj.errorCode + ";msg:" + responseObj.responseBody + ";data:" + responseObj.serverMessage);
                    String responseMessage = null;
                    if(responseObj.traceId != null){
                        responseMessage = responseObj.responseBody + ":" + responseObj.traceId;
                    } else {
                        responseMessage = responseObj.responseBody;
                    }
                    // The code is mapped before both the report and the listener callback, so they
                    // see the same value.
                    responseObj.errorCode = ErrorHelper.mapErrorCode(responseObj.errorCode);
                    reportUpsError(responseObj.errorCode, responseMessage, responseObj.errorMessage,
                            responseObj.retryCount, responseObj.serverMessage);
                    notifyRequestFail(listener, responseObj.errorType, responseObj.errorCode, responseMessage, null);
                } else {
                    long loadQuestTime = responseObj.requestTime;
                    long loadResponseTime = responseObj.responseTime;
                    long loadTotalTime = responseObj.totalTime;
                    // Combines the ckey time measured here with the request, response and total
                    // times that the transport reports.
                    CostBreakdown upstimecosts = new CostBreakdown(generatelbtime, loadQuestTime, loadResponseTime, loadTotalTime);
                    UpsLog.debug("[Performance] UpsTimeCosts, total time: " + upstimecosts.getTotalCost() + " ms");

                    // check ups playinfo.videoResult状态同步到playinfo.getErrorInfo()情况
                    VideoResult videoResult = responseObj.playInfo.videoResult;
                    // A delivered response with a nonzero result code goes to onRequestFail, but
                    // the listener still gets a full result, without the analytics bean, as the
                    // delegate.
                    if(videoResult != null && videoResult.code != 0){
                        UpsLog.notice("doUpsInfoRequest onSuccess, but has error:" + responseObj.playInfo.videoResult.code);
                        int errorCode = ErrorHelper.mapErrorCode(responseObj.playInfo.videoResult.code);
                        String errorMsg = responseObj.playInfo.videoResult.note;
                        responseObj.errorType = ErrorCodeType.UPS_ERROR;
                        reportUpsError(errorCode, errorMsg, responseObj.errorMessage, responseObj.retryCount, null);
                        UpsInfoResult result = new UpsInfoResult(responseObj.playInfo, datas, upstimecosts, null);
                        result.setR1Value(SecurityHelper.getR1());
                        notifyRequestFail(listener, responseObj.errorType, errorCode, errorMsg, result);
                    } else {
                        UpsLog.info("doUpsInfoRequest onSuccess");
                        // The key index is saved only on a clean success with DRM enabled.
                        if (drmEnabled) {
                            saveCkeyInfo(responseObj.playInfo.keyIndex);
                        }
                        UpsInfoResult result = new UpsInfoResult(responseObj.playInfo, datas, upstimecosts, fillUtBean
                                (responseObj.playInfo));
                        result.setR1Value(SecurityHelper.getR1());
                        notifyRequestSucc(listener, result);
                    }
                }
            }
        });
    }

    /**
     * Ignores a null index object and a null key index alike.
     */
    private void saveCkeyInfo(KeyIndex keyIndexInfo) {
        if (keyIndexInfo != null) {
            if (keyIndexInfo.keyIndex != null) { // 记录下状态
                SecurityHelper.saveKeyIndex(requestParam.getContext(), keyIndexInfo.keyIndex);
            }
        }
    }

    /**
     * The listener is dereferenced on the main thread, so it must be non-null.
     */
    private void notifyRequestSucc(final OnRequestUpsInfoListerner listener, final UpsInfoResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucc(result);
            }
        });
    }

    /**
     * The delegate is null for local and transport failures and an UpsInfoResult for errors
     * reported in the result code.
     */
    private void notifyRequestFail(final OnRequestUpsInfoListerner listener, final ErrorCodeType errorCodeType, final int
            errorCode, final String errorMessage, final UpsInfoDelegate delegate) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFail(errorCodeType, errorCode, errorMessage, delegate);
            }
        });
    }


    /**
     * The security guard is fetched and initialised on the first call only; an init exception is
     * logged and generation still goes ahead. clientTs is whole seconds since the epoch, truncated
     * to int. The config receives clientIp as token, clientTs as device id, the device id as
     * signature and the vid as session id. If getCkey throws, the fixed starting literal is
     * returned unless debug mode is on.
     */
    private String generateCkey(String vid) {
        if (antiTheftChain == null) {
            antiTheftChain = AntiTheftChainFactory.getInstance();
            try {
                antiTheftChain.initSecurityGuard(requestParam.getContext(), requestParam.getAntiTheftChainClientType
                        (), requestParam.getAppName());
            } catch (AntiTheftChainException e) {
                UpsLog.notice("initSecurityGuard error:" + e.getMessage());
                e.printStackTrace();
            }
            debugMode = isDebugProp();
        }
        String ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";

        //每次取ckey时更新timestamp
        clientTs = String.valueOf((int) (System.currentTimeMillis() / 1000));
        AntiTheftChainConfig param = new AntiTheftChainConfig();
        param.setContext(requestParam.getContext());
        param.setMode(requestParam.getPlatformId());
        param.setClientType(requestParam.getAntiTheftChainClientType());

        param.setToken(clientIp);
        param.setDeviceId(clientTs);
        param.setSignature(requestParam.getDeviceId());
        param.setSessionId(vid);
        param.setGuardKey(requestParam.getAppName());
        param.setHost(requestParam.getUserToken());
        // 初始化结束

        try {
            // The auth code is masked in this log line.
            UpsLog.info("AntiTheftChainParam: serverEnv: " + param.getMode() + ", antiTheftChainClientType" + param
                    .getClientType() + ", clientIp: " + param.getToken() + ", clientTs: " + param.getDeviceId() + ", " +
                    "ccode: " + param.getSignature() + ", vid: " + param
                    .getSessionId() + ", authcode: ***, utid: " + param.getHost() + ", isDeug: " +
                    debugMode);
            ckey = antiTheftChain.getCkey(param);
            // utAtcBean must already exist; requestUpsInfoAsync creates it before calling here.
            utAtcBean.hasError = false;
        } catch (AntiTheftChainException e) {
            UpsLog.notice("generateCkey meets error:" + e.getMessage());
            // A failure sends both an error event and an ATC log event.
            reportCkeyError(e.getErrorCode(), e.getMessage());
            reportAtcCkeyLog(vid, e.getErrorCode(), e.getMessage());
            utAtcBean.hasError = true;
            utAtcBean.errorMessage = e.getMessage();
            if (debugMode) ckey = null;
        }
        utAtcBean.ckey = ckey;
        UpsLog.infoAll("generateCkey:", ckey);
        return ckey;
    }

    /**
     * A null bean yields an empty map. utdid comes from the config, and every other value comes
     * from the bean.
     */
    private Map<String, String> buildUtMap(UtAtcBean atcBean) {
        Map<String, String> params = new HashMap<String, String>();
        if (atcBean == null) {
            UpsLog.notice("utAtcBean is null");
            return params;
        }

        params.put("utdid", requestParam.getUserToken());
        params.put("psid", atcBean.psid);
        params.put("ups_client_netip", atcBean.clientNetIp);
        params.put("ckey", atcBean.ckey);
        params.put("vid", atcBean.vid);
        params.put("log_type", String.valueOf(atcBean.logType));
        params.put("ccode", atcBean.ccode);
        params.put("uid", atcBean.uid);
        params.put("vip", String.valueOf(atcBean.vip));

        return params;
    }

    /**
     * The module's code is converted to an SDK code before sending; the url key receives whatever
     * message the caller passes.
     */
    private void reportUpsError(int errorCode, String errorMsg, String url, int retry, String data) {
        // AliPlayer错误上报
        UtEventParams ueparams = UtEventManager.newEventParams();
        int sdkErrorCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), errorCode);
        ueparams.put("errorMsg", errorMsg);
        ueparams.put("url", url);
        ueparams.put("Ups-Retry", String.valueOf(retry));
        ueparams.put("ups_data", data);
        UtEventManager.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Error", sdkErrorCode, ueparams);
    }

    /**
     * Sends the config values and the current clientIp and clientTs that went into the failed
     * ckey.
     */
    private void reportCkeyError(int errorCode, String errorMsg) {
        UtEventParams ueparams = UtEventManager.newEventParams();
        int sdkErrorCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), errorCode);
        ueparams.put("errorMsg", errorMsg);
        ueparams.put("ckey_server_env", String.valueOf(requestParam.getPlatformId()));
        ueparams.put("ckey_client_type", String.valueOf(requestParam.getAntiTheftChainClientType()));
        ueparams.put("ckey_auth_code", requestParam.getAppName());
        ueparams.put("ckey_ccode", requestParam.getDeviceId());
        ueparams.put("ckey_utid", requestParam.getUserToken());
        ueparams.put("ckey_client_ip", clientIp);
        ueparams.put("ckey_client_ts", clientTs);
        UtEventManager.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Ckey_Error", sdkErrorCode, ueparams);
    }


    /**
     * Sends synchronously on the calling thread, which is the executor thread when reached from
     * generateCkey.
     */
    public void reportAtcCkeyLog(final String videoId, int erroCode, String errorMsg) {
        UpsLog.infoAll("reportAtcCkeyLog:", String.valueOf(erroCode));
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        builder.setEventPage("PAGE_ATC");
        builder.setDurationOnEvent(0);
        builder.setProperties(buildErrorParams(videoId, erroCode, errorMsg));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Fills and returns the shared bean rather than a copy. logType is set to 5, and a missing ups
     * or user section leaves empty strings and vip 0.
     */
    private UtAtcBean fillUtBean(PlayResponse response) {
        utAtcBean.utdid = requestParam.getUserToken();
        if (response.ups != null) {
            utAtcBean.psid = response.ups.psid;
            utAtcBean.clientNetIp = response.ups.clientNetIp;
        } else {
            utAtcBean.psid = "";
            utAtcBean.clientNetIp = "";
        }
        utAtcBean.logType = 5;
        utAtcBean.ccode = requestParam.getDeviceId();
        if (response.userInfo != null) {
            utAtcBean.uid = response.userInfo.uid;
            utAtcBean.vip = response.userInfo.vip ? 1 : 0;
        } else {
            utAtcBean.uid = "";
            utAtcBean.vip = 0;
        }
        return utAtcBean;
    }

}
