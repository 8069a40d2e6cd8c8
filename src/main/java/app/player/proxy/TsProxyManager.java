/*
 * Wraps a PlayerProxyClient that serves stream URLs through a local proxy, and turns the proxy's
 * error reports into rewritten player errors. startServer resets the shared static state, creates
 * the client lazily through initClient, registers a ProxyListener and starts the proxy. stopServer
 * stops the proxy and resets the state again. While the proxy runs, ProxyListener callbacks write
 * sErrorCode, sErrorExtra, sExtras and sCurrentUrl, queue failed segment reports in sTsQueue, and
 * pass each report to reportStats and PlayerUtManager. convertError later reads that static state
 * to replace the code, extra and detail of system player errors, so it only gives proxy details
 * after the listener has recorded something in the current session.
 */
package app.player.proxy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.NetWorkListener;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import ott.common.lib.core.util.BackgroundTaskRunner;
import app.player.error.MediaEnvInfo;
import app.player.error.MediaErrorFactory;
import app.tv.diagnostics.PlayerUtManager;
import app.tv.diagnostics.UtPublicParams;
import app.net.util2.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ts proxy manager
 */
public class TsProxyManager {
    /**
     * Created lazily by initClient and then reused. isAvailable, requestProxyUrl, requestLocalUrl
     * and startServer create it first. Every other wrapper checks it for null and does nothing, or
     * returns 0, false or "".
     */
    public PlayerProxyClient client;
    public static final String LOG_TAG = "TsProxyManager";

    public static final int TS_PROXY_START = 0;
    public static final int TS_PROXY_STOP = 1;
    public static final int TS_PROXY_CHANGE_ADDRESS = 2;
    public static final int TS_PROXY_CHANGE_ADDRESS_IS_EMPTY = 3;
    public static final int TS_PROXY_CHANGE_ADDRESS_IS_PROXY = 4;
    public static final int TS_PROXY_CHANGE_ADDRESS_IS_ORIGIN = 5;
    public static final int TS_PROXY_NO_USED = -1;

    /**
     * Set to true only in startServer. It is read by isStarted and by convertError, which marks
     * errors with ts_proxy_no_start while it is false.
     */
    public static boolean started = false;

    public static TsProxyManager instance;

    /**
     * startServer registers this object with the client and creates a ProxyListener if it is null.
     * unregisterListener passes whatever the field holds at the time it is called.
     */
    public NetWorkListener listener;

    /**
     * Request status of the last recorded proxy report, or a value that convertError promotes from
     * sPendingErrorCode. Zero means no error is recorded.
     */
    public static int sErrorCode = 0;
    /**
     * Numeric extra of the most recent failed onTsInfo report. It only becomes sErrorCode when
     * convertError finds a queued url that matches sCurrentUrl.
     */
    public static int sPendingErrorCode;
    /**
     * Extra string of the last error report. convertError compares it with "34908" and "34909" and
     * parses it into the extra of the rewritten error.
     */
    public static String sErrorExtra = "";
    /**
     * Segment URL taken from the last onTsInfo report that carried pk_ts_curr_url. convertError
     * compares it with the "url" of each queued failure.
     */
    public static String sCurrentUrl;

    /**
     * Info maps of the error reports merged with putAll, so a later report replaces the values of
     * keys that were already present. convertError prints it into the detail message and reads its
     * fields for the env info.
     */
    public static Map<String, String> sExtras = new HashMap<String, String>();

    /**
     * Info maps of failed TS requests in arrival order. onTsInfo trims the oldest entry, and
     * resetState empties the queue.
     */
    public static ConcurrentLinkedQueue<Map<String, String>> sTsQueue = new ConcurrentLinkedQueue<Map<String, String>>();

    /**
     * These setters write the shared static fields and return the stored value. The listener
     * writes through them instead of assigning the fields directly.
     */
    public static int setErrorCode(int errorCode) {
        sErrorCode = errorCode;
        return sErrorCode;
    }

    public static int setPendingErrorCode(int pendingErrorCode) {
        sPendingErrorCode = pendingErrorCode;
        return sPendingErrorCode;
    }

    public static String setErrorExtra(String errorExtra) {
        sErrorExtra = errorExtra;
        return sErrorExtra;
    }

    public static String setCurrentUrl(String url) {
        sCurrentUrl = url;
        return sCurrentUrl;
    }

    public static void reset() {
        resetState();
    }

    public static String getErrorExtra() {
        return sErrorExtra;
    }

    /**
     * Returns the live map itself, not a copy, so the listener's putAll calls change sExtras
     * directly.
     */
    public static Map getExtras() {
        return sExtras;
    }

    /**
     * Returns the live queue. onTsInfo adds to it and removes from it through this getter.
     */
    public static ConcurrentLinkedQueue getTsQueue() {
        return sTsQueue;
    }

    /**
     * Double-checked lock on PlayerProxyClient.class. instance is not volatile, so visibility
     * relies on that lock.
     */
    public static TsProxyManager getInstance() {
        if (instance == null) {
            synchronized (PlayerProxyClient.class) {
                if (instance == null) {
                    instance = new TsProxyManager();
                }
            }
        }
        return instance;
    }

    public static String getViaHeader() {
        // Stays "" when sExtras has neither spelling of the key.
        String via = "";
        // "Via" wins when it is non-empty. Otherwise "via" is used even when it is null, so this
        // can return null.
        if (sExtras != null && (sExtras.containsKey("Via") || sExtras.containsKey("via"))) {
            via = !TextUtils.isEmpty(sExtras.get("Via")) ? sExtras.get("Via") : sExtras.get("via");
        }
        return via;
    }

    /**
     * Without a client this does nothing.
     */
    public void releaseMemory() {
        if (client != null) {
            client.releaseMemory();
        }
    }

    /**
     * Idempotent: checkAvailableAndStart runs only when the client is first created, and its
     * boolean result is ignored here.
     */
    public void initClient() {
        if (client != null) {
            return;
        }
        client = PlayerProxyClient.getPlayerProxyClient();
        client.checkAvailableAndStart();
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * This clears every static error field and both collections. startServer and stopServer both
     * call it, so errors never carry over between sessions.
     */
    public static void resetState() {
        sErrorCode = 0;
        sErrorExtra = "";
        sCurrentUrl = "";
        sPendingErrorCode = 0;
        sTsQueue.clear();
        sExtras.clear();
    }

    /**
     * Exceptions from the client are printed and swallowed, so the caller never learns that the
     * shutdown failed.
     */
    public void shutDownDrm() {
        SLog.d(LOG_TAG, "shutDownDrm");
        if (client != null) {
            try {
                client.shutDownDrm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startServer() {
        SLog.d(LOG_TAG, "SystemPlayer startProxyServer.");
        // Start time used only for the elapsed-time log after the server has started.
        long td = System.currentTimeMillis();
        try {
            // State is reset before the client registers the listener, so callbacks from the new
            // session start clean.
            resetState();
            initClient();
            if (listener == null) {
                listener = new ProxyListener();
            }
            // The same listener object is registered on every start, because it is only created
            // while the field is null.
            client.registerCallback(listener);
            client.startProxyServer();
            // The version string is read from the running proxy and stored in a static field of
            // ProxyConst, where other code that reads ProxyConst sees it.
            ProxyConst.TS_PROXY_VER_VALUE = client.getProxyValueFromKey("ts_proxy_ver_value");
            // started is set only when every step above succeeds. On an exception it keeps its old
            // value.
            started = true;
            long td2 = System.currentTimeMillis();
            SLog.d(LOG_TAG, "SystemPlayer startProxyServer time(ms): " + String.valueOf(td2 - td));
            // Event 0 (start) goes to the diagnostic listeners on a background task, so the caller
            // does not wait for them. stopServer sends 1 and the URL requests send 2.
            BackgroundTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerUtManager.getInstance().dispatchToListeners(0, new HashMap<String, String>());
                }
            });
        } catch (Exception e) {
            // Any failure during start is printed only. A client created before the failure stays
            // in the client field.
            e.printStackTrace();
        }
    }

    /**
     * When initClient returns without creating a client, the next line throws
     * NullPointerException.
     */
    public boolean isAvailable() {
        // When the client is created here, checkAvailableAndStart runs twice: once inside
        // initClient and again below.
        if (client == null) {
            initClient();
            SLog.d(LOG_TAG, "isShuttleSupportDrm requestClient");
        }
        boolean ready = client.checkAvailableAndStart();
        if (!ready) {
            SLog.d(LOG_TAG, "isShuttleSupportDrm checkAvailableAndStart false");
            return false;
        }
        return true;
    }

    /**
     * Reports false when there is no client, rather than creating one.
     */
    public boolean supports4K() {
        if (client != null) {
            return client.netSpeedSupport4K();
        }
        return false;
    }

    public void destroyCurrentDrmSession() {
        SLog.d(LOG_TAG, "destroyCurrDrmSession");
        if (client != null) {
            try {
                client.destroyCurrDrmSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyDrmSession(String sid) {
        SLog.d(LOG_TAG, "destroyDrmSession ");
        if (client != null) {
            try {
                client.destroyDrmSession(sid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 as the speed when there is no client.
     */
    public int getHistorySpeed() {
        if (client != null) {
            return client.getHistorySpeed();
        }
        return 0;
    }

    /**
     * The loading notifications are dropped when no client exists. They never create one.
     */
    public void notifyLoadingStarted(String url, boolean localProceed) {
        if (client != null) {
            client.notifyLoadingStarted(url, localProceed);
        }
    }

    public void notifyLoadingFinished(String url, boolean localCache) {
        if (client != null) {
            client.notifyLoadingFinished(url, localCache);
        }
    }

    public void setSpeedMultiplier(boolean enable, float multiplier) {
        if (client != null) {
            client.speedMultiplier(enable, multiplier);
        }
    }

    /**
     * Both arrays are passed to the client as given.
     */
    public void setOnlySee(int[] vids, int[] lowVids) {
        if (client != null) {
            client.onlySee(vids, lowVids);
        }
    }

    /**
     * backupInfo is filled but never passed on. The proxy URL is built only from originUrl and
     * key.
     */
    public String requestProxyUrl(String originUrl, String key) {
        Map backupInfo = new HashMap<String, String>();
        String backupUrl = key;
        backupInfo.put("m3u8_request_url_backup", backupUrl);
        // This creates the client if needed, but does not call startProxyServer or register the
        // listener.
        initClient();
        String proxyUrl = client.getProxyUrl(originUrl, key);
        // The dispatched origin_url is the proxy URL returned by the client, not the originUrl
        // argument.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("origin_url", proxyUrl);
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                PlayerUtManager.getInstance().dispatchToListeners(2, params);
            }
        });
        return proxyUrl;
    }

    /**
     * Works like requestProxyUrl, but hands backupInfo and both flags to the client's getLocalURL
     * and reports the result as event 2.
     */
    public String requestLocalUrl(String org, boolean needProxy, Map<String, String> backupInfo, boolean scheduleOffLine) {
        initClient();
        String proxyUrl = client.getLocalURL(org, needProxy, backupInfo, scheduleOffLine);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("origin_url", proxyUrl);
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                PlayerUtManager.getInstance().dispatchToListeners(2, params);
            }
        });
        return proxyUrl;
    }

    /**
     * Returns "" when there is no client.
     */
    public String getLocalVideoClip(ConcurrentHashMap<String, String> values) {
        if (client != null) {
            return client.getLocalVideoClip(values);
        }
        return "";
    }

    /**
     * A new listener only takes effect at the next startServer, because registerCallback is called
     * only there.
     */
    public void setListener(NetWorkListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions while unregistering are printed and swallowed.
     */
    public void unregisterListener() {
        SLog.d(LOG_TAG, "unregisterCallback.");
        if (client != null) {
            try {
                client.unregisterCallback(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Even with no client, the state is reset so that stale errors do not reach convertError.
     */
    public void stopServer(String sourceTag) {
        SLog.d(LOG_TAG, "SystemPlayer stopServer.");
        if (client != null) {
            try {
                // Event 1 (stop) is queued before client.stopServer runs, so listeners can receive
                // it while the proxy is still stopping.
                BackgroundTaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        PlayerUtManager.getInstance().dispatchToListeners(1, new HashMap<String, String>());
                    }
                });
                client.stopServer(sourceTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // started is never cleared here, so isStarted stays true after a stop.
        resetState();
    }

    /**
     * Both branches go through the singleton, so the calls act on the client held by getInstance.
     */
    public static void switchServer(String sourceTag, boolean enable) {
        if (!enable) {
            TsProxyManager.getInstance().stopServer(sourceTag);
        } else {
            TsProxyManager.getInstance().startServer();
        }
    }

    /**
     * Sorts the whitelisted keys into a ps item, with err_msg and res_code (when non-empty and not
     * "200") nested under "err". The result is keyed by pk_stat_type and returned as JSON. A
     * failure returns "".
     */
    public static String reportStats(Map<String, String> map) {
        try {
            JSONObject jsonPsItem = new JSONObject();
            JSONObject jsonErr = new JSONObject();
            JSONObject jsonPs = new JSONObject();
            String keyType = "";
            // map must not be null. A null map throws and ends in the catch, which returns "".
            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> item = it.next();
                String itemKey = item.getKey();
                String itemValue = item.getValue();
                if ("pk_stat_type".equals(itemKey)) {
                    keyType = itemValue;
                } else {
                    // Only these whitelisted keys are copied into the ps item. Any other key,
                    // except the two error keys below, is dropped.
                    if ("succ".equals(itemKey) || "url".equals(itemKey) || "ip".equals(itemKey) || "ts_count".equals(itemKey) || "ts_dis_count".equals(itemKey)
                            || "req_time".equals(itemKey) || "parse_time".equals(itemKey) || "save_time".equals(itemKey) || "psid".equals(itemKey)
                            || "header_str".equals(itemKey)) {
                        jsonPsItem.put(itemKey, itemValue);
                    } else if (("err_msg".equals(itemKey) || "res_code".equals(itemKey)) && !TextUtils.isEmpty(itemValue) && !"200".equals(itemValue)) {
                        jsonErr.put(itemKey, itemValue);
                    }
                }
            }
            if (!jsonErr.isEmpty()) {
                // err is stored as a JSON string inside the item, so it is encoded twice in the
                // final result.
                jsonPsItem.put("err", jsonErr.toJSONString());
            }

            if (!jsonPsItem.isEmpty()) {
                // A missing pk_stat_type leaves keyType "", so the JSON key is "" and nothing is
                // committed below.
                jsonPs.put(keyType, jsonPsItem.toJSONString());
            }

            // 日志服务上送
            String psid = jsonPsItem.getString("psid");
            // psid can only come from the whitelisted keys, and it is set on VpmLogManager
            // whenever it is present, even if the stat type is unknown.
            if (!TextUtils.isEmpty(psid)) {
                VpmLogManager.getInstance().setPsid(psid);
            }
            String dataResult = "";
            // For example {pk_stat_type=pk_m3m8, succ=1, res_code=200} gives an item {"succ":"1"}.
            // The result is then {"pk_m3m8":"{\"succ\":\"1\"}"}.
            if (!jsonPs.isEmpty()) {
                dataResult = jsonPs.toJSONString();
            }

            // pk_m3m8 goes to the shuttle scene. The four other listed types all go to the preload
            // scene.
            if (!TextUtils.isEmpty(keyType)) {
                // Each type is committed with the psid when present and without it otherwise.
                // Types not listed are only returned, never committed.
                if ("pk_m3m8".equals(keyType) && !TextUtils.isEmpty(psid)) {
                    VpmLogManager.getInstance().updateShuttlePlaySceneValue(psid, keyType, jsonPsItem.toJSONString());
                } else if ("pk_m3m8".equals(keyType)) {
                    VpmLogManager.getInstance().updateShuttlePlaySceneValue(keyType, jsonPsItem.toJSONString());
                }

                if ("pk_preload_m3u8".equals(keyType) && !TextUtils.isEmpty(psid)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(psid, keyType, jsonPsItem.toJSONString());
                } else if ("pk_preload_m3u8".equals(keyType)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(keyType, jsonPsItem.toJSONString());
                }

                if ("pk_m3m8_play_preload".equals(keyType) && !TextUtils.isEmpty(psid)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(psid, keyType, jsonPsItem.toJSONString());
                } else if ("pk_m3m8_play_preload".equals(keyType)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(keyType, jsonPsItem.toJSONString());
                }

                if ("pk_preload_ts".equals(keyType) && !TextUtils.isEmpty(psid)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(psid, keyType, jsonPsItem.toJSONString());
                } else if ("pk_preload_ts".equals(keyType)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(keyType, jsonPsItem.toJSONString());
                }

                if ("pk_m3m8_ts_preload".equals(keyType) && !TextUtils.isEmpty(psid)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(psid, keyType, jsonPsItem.toJSONString());
                } else if ("pk_m3m8_ts_preload".equals(keyType)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(keyType, jsonPsItem.toJSONString());
                }
            }
            return dataResult;
        } catch (Throwable e) {

        }
        // Reached only when a Throwable was swallowed above.
        return "";
    }

    /**
     * Holds one proxy report as built by the listener callbacks. In the shown code only errorCode
     * and infoMap are read back, and onNetException also sets sourceTag.
     */
    public static class ProxyResult {
        public ErrorCode errorCode;
        public String extra;
        public Map<String, String> infoMap;
        public String detailTag;
        public String sourceTag;

        /**
         * detailTag and sourceTag are left null by this constructor.
         */
        public ProxyResult(ErrorCode code, String extra, Map<String, String> infoMap) {
            this.errorCode = code;
            this.extra = extra;
            this.infoMap = infoMap;
        }

        public void setErrorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        public String getExtra() {
            return extra;
        }

        public Map<String, String> getInfoMap() {
            return infoMap;
        }

        public String getDetailTag() {
            return detailTag;
        }

        public void setInfoMap(Map<String, String> infoMap) {
            this.infoMap = infoMap;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setDetailTag(String detailTag) {
            this.detailTag = detailTag;
        }

        public String getSourceTag() {
            return sourceTag;
        }

        public void setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
        }
    }

    /**
     * Rewrites 11xxxxxxx player errors using the proxy state recorded by the listener. Any
     * exception returns the input error unchanged.
     */
    public static IMediaError convertError(IMediaError error) {
        try {
            SLog.d(LOG_TAG, "convertErrorMsgUpdateCode sErrorCode : " + sErrorCode + " ,sErrorExtra : " + sErrorExtra);
            // A null error is logged and returned as it is.
            if (error == null) {
                SLog.e(LOG_TAG, "convertErrorMsgUpdateCode error is null");
                return error;
            } else if (error.getCode() / 10000000 == 10 && ("34908".equals(sErrorExtra) || "34909".equals(sErrorExtra))) {
                SLog.d(LOG_TAG, "convertErrorMsgUpdateCode error.getCode() dna player error" + error.getCode() + " ,extra : " + error.getExtra());
                int dnaExtra = StringUtil.parseIntOrDefault(sErrorExtra, 0);
                String msg = "dnaplayer code " + error.getCode() + " extra : " + error.getExtra();
                // The player's own extra is used only when parsing sErrorExtra gives 0.
                int finalExtra = dnaExtra == 0 ? error.getExtra() : dnaExtra;
                return MediaErrorFactory.createMediaError(error.getMediaType(), error.getErrorType(), error.getCode(), finalExtra, error.getErrorMsg(), null, msg);
            } else if (error.getCode() / 10000000 != 11) {
                SLog.d(LOG_TAG, "convertErrorMsgUpdateCode error.getCode() no system player error" + error.getCode());
                return error;
            } else {
                String detailMsg = "";
                // The error code is kept as it is, and only the detail message is marked.
                if (!started) {
                    SLog.d(LOG_TAG, "convertErrorMsgUpdateCode tsProxy no start");
                    detailMsg = error.getErrorReason() + " ts_proxy_no_start";
                    IMediaError targetError = MediaErrorFactory.createMediaError(error.getMediaType(), error.getErrorType(), error.getCode(), error.getExtra(), error.getErrorMsg(), null
                            , detailMsg);
                    return targetError;
                } else {
                    // No direct proxy error was recorded, so fall back to the queued TS failures.
                    // The first queued entry whose "url" equals the segment the player is reading
                    // now supplies the code and the extra.
                    if (sErrorCode == 0 || TextUtils.isEmpty(sErrorExtra)) {
                        try {
                            // Matching needs both a current URL and at least one queued failure.
                            // Otherwise the state stays empty and the next check takes the no-data
                            // path.
                            if (!TextUtils.isEmpty(sCurrentUrl) && sTsQueue != null && sTsQueue.size() > 0) {
                                Iterator<Map<String, String>> iterator = sTsQueue.iterator();
                                while (iterator.hasNext()) {
                                    Map<String, String> item = iterator.next();
                                    if (item != null && !TextUtils.isEmpty(sCurrentUrl) && sCurrentUrl.equals(item.get("url"))) {
                                        // This takes the pending code from the most recent
                                        // onTsInfo failure, which need not be the failure of the
                                        // matched entry.
                                        sErrorCode = sPendingErrorCode;
                                        sErrorExtra = item.get("pk_extra");
                                        sExtras.putAll(item);
                                        SLog.d(LOG_TAG, "convertErrorMsgUpdateCode tsQueue sErrorCode : " + sErrorCode + " sErrorExtra : " + sErrorExtra);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Still nothing usable, so the code gets the 980000000 base (proxy gave no
                    // result).
                    if (sErrorCode == 0 || TextUtils.isEmpty(sErrorExtra)) {
                        SLog.d(LOG_TAG, "convertErrorMsgUpdateCode sErrorCode no data");
                        // Without proxy data the local code is still rebased. For example
                        // 110012345 becomes 980012345.
                        int tsCode = computeTsErrorCode(false, sErrorCode, error.getCode());
                        detailMsg = error.getErrorReason() + " ts_proxy_no_code_or_extra";
                        return MediaErrorFactory.createMediaError(error.getMediaType(), error.getErrorType(), tsCode, error.getExtra(), error.getErrorMsg(), null, detailMsg);
                    }

                    // The proxy supplied both a code and an extra, so the code gets the 990000000
                    // base.
                    int tsCode = computeTsErrorCode(true, sErrorCode, error.getCode());
                    // For example sErrorExtra "404" gives 404 as the extra of the new error.
                    int tsExtra = StringUtil.parseIntOrDefault(sErrorExtra, 0);
                    SLog.d(LOG_TAG, "convertErrorMsgUpdateCode tsCode : " + tsCode + " ,tsExtra : " + tsExtra);
                    // Shape is "<sErrorCode>-{...extras}", for example "404-{url=..., ip=...}".
                    detailMsg = String.valueOf(sErrorCode) + "-" + (sExtras != null ? sExtras.toString() : "");

                    // In this branch the message argument carries detailMsg, and the detail
                    // argument carries sErrorExtra and the Via header joined by "-".
                    IMediaError targetError = MediaErrorFactory.createMediaError(error.getMediaType(), error.getErrorType(), tsCode, tsExtra, detailMsg
                            , null, sErrorExtra + "-" + getViaHeader());
                    try {
                        int succ;
                        if (sExtras != null) {
                            // succ is inverted for the env info: it is 1 (failed) unless the
                            // extras say "1". A missing map also counts as failed.
                            succ = (!"1".equals(sExtras.get("succ"))) ? 1 : 0;
                        } else {
                            succ = 1;
                        }
                        // When sExtras has no seg_no or retry_count, a null string is parsed, and
                        // the result depends on parseIntOrDefault.
                        String segNo = (sExtras != null) ? sExtras.get("seg_no") : "0";
                        int segNoInt = StringUtil.parseIntOrDefault(segNo, 0);
                        String retryCount = (sExtras != null) ? sExtras.get("retry_count") : "0";
                        int retryCountInt = StringUtil.parseIntOrDefault(retryCount, 0);

                        String ip = (sExtras != null) ? sExtras.get("ip") : "";
                        String header = (sExtras != null) ? sExtras.get("header_str") : "";
                        // The env info carries the rebased tsCode, not the player's original code.
                        MediaEnvInfo envInfo = new MediaEnvInfo(succ, tsCode, segNoInt, retryCountInt, ip, 0L);
                        envInfo.setTag(header);
                        // err_msg from the proxy is stored as the env info URL. The segment URL
                        // itself goes into the proxy_ts_url extra.
                        String urlResult = (sExtras != null) ? sExtras.get("err_msg") : "";
                        envInfo.setUrl(urlResult);
                        envInfo.putExtra("proxy_ts_url", (sExtras != null) ? sExtras.get("url") : "");
                        targetError.setMediaEnvInfo(envInfo);
                    } catch (Exception e) {

                    }
                    // A failure while building the env info leaves the error without it, but the
                    // rewritten error is still returned.
                    return targetError;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while converting returns the player's original error.
            return error;
        }
    }

    /**
     * The result keeps the lower seven digits of the local code and replaces the top digits with
     * 98 or 99. For example local 110012345 gives 980012345 when visitSuc is false, and 990012345
     * when it is true.
     */
    public static int computeTsErrorCode(boolean visitSuc, int proxyTsErrorCode, int localErrorCode) {
        // The base is 980000000 when visitSuc is false and 990000000 when it is true.
        int tsErrorCodeBase = 980000000;
        if (visitSuc) {
            tsErrorCodeBase = 980000000 + 10000000;
        } else {
            tsErrorCodeBase = 980000000;
        }

        // Negative local codes give a negative remainder in Java, which lowers the result below
        // the base.
        int itmCodeLocal = localErrorCode % 10000000;
        return tsErrorCodeBase + itmCodeLocal;

    }

    /**
     * Receives the proxy client's reports and writes the shared static state that convertError
     * reads. Each callback catches its own exceptions, so none of them reach the client.
     */
    public static class ProxyListener implements NetWorkListener {

        @Override
        public void onM3u8Info(ErrorCode errorCode, String extra, boolean cached, String hostname, int maxDuration, Map<String, String> infoMap) {
            // The log string is built only when logging is enabled, which avoids calling toString
            // on large maps otherwise.
            if (SLog.isEnable()) {
                try {
                    SLog.d(LOG_TAG, "onM3u8Info() called with: errorCode = [" + errorCode + "], extra = [" + extra + "], isValidM3U8 = [" + cached + "], url = [" + hostname + "], targetDuration = [" + maxDuration + "], map = [" + (infoMap == null ? "null" : infoMap.toString()) + "]");
                } catch (Exception e) {

                }
            }
            try {
                // Error reports update the shared state. Successful m3u8 reports skip straight to
                // reporting.
                if (errorCode != ErrorCode.PROXY_M3U8_OK) {
                    setErrorCode(errorCode.getRequestStatus());
                    // Once 34908 or 34909 is stored, later callbacks cannot overwrite it.
                    // convertError checks for those two values, so they must survive until reset.
                    if (!"34909".equals(getErrorExtra()) && !"34908".equals(getErrorExtra())) {
                        setErrorExtra(extra);
                    }
                    // putAll throws on a null map. The outer catch then skips the reporting below.
                    getExtras().putAll(infoMap);
                }

                // Every m3u8 report, successful or not, is forwarded to PlayerUtManager and then
                // to reportStats.
                ProxyResult result = new ProxyResult(errorCode, extra, infoMap);
                PlayerUtManager.getInstance().onProxyInfo(String.valueOf(result.getErrorCode()), result.getInfoMap());

                reportStats(infoMap);
                // Only the OK result whose extra is 199306 carries m3u8 download timing. Missing
                // or non-numeric keys throw and are swallowed by the catch.
                if (errorCode == ErrorCode.PROXY_M3U8_OK && extra.equals("199306")) {
                    VpmLogManager.M3u8Begin end = new VpmLogManager.M3u8Begin();
                    end.downloadCost = Long.valueOf(infoMap.get("downloadCost"));
                    end.size = Integer.valueOf(infoMap.get("Content-Length")).intValue();
                    end.index = Integer.valueOf(infoMap.get("from"));
                    VpmLogManager.getInstance().m3u8Begin = end;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Speed status reports are not recorded. supports4K and getHistorySpeed ask the client
         * directly instead.
         */
        @Override
        public void onNetSpeedStatus(int status, int levels, int level, int curValue, int speedLimit, int speedRequire) {

        }

        /**
         * Duration reports are ignored.
         */
        @Override
        public void onDuration(double duration) {

        }

        @Override
        public void onBackupInfo(ErrorCode errorCode, String extra, Map<String, String> infoMap) {
            // Backup reports never touch the error state. They are only forwarded and reported.
            if (SLog.isEnable()) {
                try {
                    SLog.d(LOG_TAG, "onBackupInfo() called with: errorCode = [" + errorCode + "], extra = [" + extra + "], map = [" + (infoMap == null ? "null" : infoMap.toString()) + "]");
                } catch (Exception e) {

                }
            }
            try {
                ProxyResult result = new ProxyResult(errorCode, extra, infoMap);
                PlayerUtManager.getInstance().onProxyInfo(String.valueOf(result.getErrorCode()), result.getInfoMap());
                reportStats(infoMap);
                // Here extra is dereferenced without a null check, so a null extra ends the
                // handler in the catch.
                if (extra.equals("99306")) {
                    // Only the value "true" for m3u8_is_pcdn marks the media info. A missing key
                    // or any other value changes nothing.
                    if (infoMap.containsKey("m3u8_is_pcdn") && "true".equals(infoMap.get("m3u8_is_pcdn"))) {
                        VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "7");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTsInfo(ErrorCode errorCode, String extra, Map<String, String> infoMap) {
            try {
                // 99410 with pk_ts_curr_url only records which segment is current. It returns
                // early, so this callback is neither queued nor reported.
                if (errorCode == ErrorCode.PROXY_TS_REQ_OK && "99410".equals(extra) && (infoMap != null && infoMap.size() > 0)) {
                    if (infoMap.containsKey("pk_ts_curr_url")) {
                        setCurrentUrl(infoMap.get("pk_ts_curr_url"));
                        return;
                    }
                }

                // Only failed TS requests are queued and forwarded to PlayerUtManager. Successful
                // ones go straight to reportStats and the per-segment logging.
                if (errorCode != ErrorCode.PROXY_TS_REQ_OK) {
                    try {
                        // The queue is capped near 21 entries by dropping the oldest one before
                        // adding. convertError matches against whatever remains.
                        if (getTsQueue().size() > 20) {
                            getTsQueue().remove();
                        }
                        // ConcurrentLinkedQueue rejects null with NullPointerException. A null
                        // infoMap therefore ends in the inner catch without setting the pending
                        // code.
                        getTsQueue().add(infoMap);
                        // Stored as pending and promoted to sErrorCode only when convertError
                        // matches a queued url. Empty or non-numeric values become 0.
                        setPendingErrorCode(!TextUtils.isEmpty(extra) ? StringUtil.parseIntOrDefault(extra, 0) : 0);
                        SLog.d(LOG_TAG, "onTsInfo>>> : " + getTsQueue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The report is forwarded even when queuing failed, because the inner catch
                    // only covers the queue and the pending code.
                    ProxyResult result = new ProxyResult(errorCode, extra, infoMap);
                    PlayerUtManager.getInstance().onProxyInfo(String.valueOf(result.getErrorCode()), result.getInfoMap());

                }

                // Runs for every report that did not return early above, both successful and
                // failed.
                reportStats(infoMap);

                // A null map skips all per-segment logging. This is reached only for successful
                // reports, since a failed one with a null map already threw inside reportStats.
                if (infoMap != null) {
                    int seqno = -1;
                    if (infoMap.containsKey("seg_no")) {
                        try {
                            seqno = Integer.parseInt(infoMap.get("seg_no"));
                        } catch (NumberFormatException e) {
                            seqno = -1;
                        }
                    }
                    // Callbacks without a valid non-negative seg_no stop here and skip the
                    // per-segment logging.
                    if (seqno < 0) {
                        return;
                    }

                    // Each numeric field defaults to 0 when its key is missing or the value does
                    // not parse.
                    long length = 0;
                    if (infoMap.containsKey("content_length")) {
                        try {
                            length = Long.parseLong(infoMap.get("content_length"));
                        } catch (NumberFormatException e) {
                            length = 0;
                        }
                    }

                    long duration = 0;
                    if (infoMap.containsKey("duration")) {
                        try {
                            duration = Long.parseLong(infoMap.get("duration"));
                        } catch (Exception e) {
                            duration = 0;
                        }
                    }

                    long requestTime = 0;
                    if (infoMap.containsKey("req_start_time")) {
                        try {
                            requestTime = Long.parseLong(infoMap.get("req_start_time"));
                        } catch (NumberFormatException e) {
                            requestTime = 0;
                        }
                    }

                    long requestResponseTime = 0;
                    if (infoMap.containsKey("req_end_time")) {
                        try {
                            requestResponseTime = Long.parseLong(infoMap.get("req_end_time"));
                        } catch (NumberFormatException e) {
                            requestResponseTime = 0;
                        }
                    }

                    long downloadedTime = 0;
                    // This checks req_end_time but reads downloaded_time. A missing
                    // downloaded_time gives parseLong(null), which throws NumberFormatException
                    // and so leaves 0.
                    if (infoMap.containsKey("req_end_time")) {
                        try {
                            downloadedTime = Long.parseLong(infoMap.get("downloaded_time"));
                        } catch (NumberFormatException e) {
                            downloadedTime = 0;
                        }
                    }

                    // The string fields stay "" when their key is absent. A key present with a
                    // null value gives null.
                    String tsip = "";
                    if (infoMap.containsKey("ip")) {
                        tsip = infoMap.get("ip");
                    }

                    String tag = "";
                    if (infoMap.containsKey("header_str")) {
                        tag = infoMap.get("header_str");
                    }

                    String tsUrl = "";
                    if (infoMap.containsKey("url")) {
                        tsUrl = infoMap.get("url");
                    }

                    String forwardingIp = "";
                    if (infoMap.containsKey("302ip")) {
                        forwardingIp = infoMap.get("302ip");
                    }

                    String forwardingUrl = "";
                    if (infoMap.containsKey("302url")) {
                        forwardingUrl = infoMap.get("302url");
                    }

                    // 0: no cache, 1: disk cache, 2: memory cache
                    int cache = 0;
                    // pk_extra 99760, or a looked-up value with one of the two memory prefixes,
                    // gives 2. 99750 gives 1, and anything else leaves 0.
                    if (infoMap.containsKey("pk_extra")) {
                        // This looks up the value stored under the key named by pk_extra, not
                        // pk_extra itself.
                        String value = infoMap.get(infoMap.get("pk_extra"));
                        if ((value != null && (value.startsWith("ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_")
                                || value.startsWith("ProxyConst.PROXY_EXTRA_TS_MEMORY_")
                        )) || "99760".equals(infoMap.get("pk_extra"))) {
                            cache = 2;
                        } else if ("99750".equals(infoMap.get("pk_extra"))) {
                            cache = 1;
                        }
                    }

                    int from = 0;
                    int pp2pByte = 0;
                    int pcdnByte = 0;
                    boolean p2pSuccess = false;
                    boolean dataSource = false;
                    // pp2p gives from 2 and dataSource 2, and pcdn gives from 1 and dataSource 3.
                    // Only other sources try to parse the byte counts.
                    if (infoMap.containsKey("pk_ts_from")) {
                        String m3u8Source = infoMap.get("pk_ts_from");
                        if ("pp2p".equals(m3u8Source)) {
                            from = 2;
                            p2pSuccess = true;
                            UtPublicParams.getInstance().dataSource = 2;
                        } else if ("pcdn".equals(m3u8Source)) {
                            from = 1;
                            p2pSuccess = true;
                            UtPublicParams.getInstance().dataSource = 3;
                        } else {
                            // If the pp2p count fails to parse, both counts stay 0. If only the
                            // pcdn count fails, pp2pByte keeps its parsed value.
                            String pp2pTsByte = infoMap.get("pk_p2p_b_pp2p");
                            String pcdnTsByte = infoMap.get("pk_p2p_b_pcdn");
                            try {
                                pp2pByte = Integer.parseInt(pp2pTsByte);
                                pcdnByte = Integer.parseInt(pcdnTsByte);
                            } catch (Throwable e) {

                            }
                        }
                    }
                    // Any source other than pp2p or pcdn, including a missing key, is logged as
                    // dataSource 1.
                    if (!p2pSuccess) {
                        UtPublicParams.getInstance().dataSource = 1;
                    }

                    // pp2p, pcdn and pp2pcdn map to 2, 3 and 4 in dataSourceCfg.
                    if (infoMap.containsKey("pk_ts_cfg")) {
                        String m3u8Cfg = infoMap.get("pk_ts_cfg");
                        if ("pp2p".equals(m3u8Cfg)) {
                            UtPublicParams.getInstance().dataSourceCfg = 2;
                            dataSource = true;
                        } else if ("pcdn".equals(m3u8Cfg)) {
                            UtPublicParams.getInstance().dataSourceCfg = 3;
                            dataSource = true;
                        } else if ("pp2pcdn".equals(m3u8Cfg)) {
                            UtPublicParams.getInstance().dataSourceCfg = 4;
                            dataSource = true;
                        }
                    }
                    // Any cfg value that is not recognized, including a missing one, falls back to
                    // 1.
                    if (!dataSource) {
                        UtPublicParams.getInstance().dataSourceCfg = 1;
                    }

                    // Speed samples are taken only from successful segments. Failed segments are
                    // still logged by onTsUpdate below.
                    if (errorCode == ErrorCode.PROXY_TS_REQ_OK) {
                        // Elapsed time is downloaded_time minus req_start_time, for example 1500 -
                        // 1200 = 300. It is only meaningful when both keys parsed.
                        PlayerUtManager.getInstance().updateTsSpeedInfo(length, downloadedTime - requestTime, from, pp2pByte, pcdnByte);
                    }
                    // The fifth argument is always 0 and the thirteenth always false in this call.
                    VpmLogManager.getInstance().onTsUpdate(seqno, requestTime, requestResponseTime, downloadedTime, 0,
                            duration, length, tsip, tag, tsUrl, forwardingIp, forwardingUrl, false, cache, from);
                    // A commit happens only when proxy_vod_from_p2p_cache is exactly "true".
                    if (infoMap.containsKey("proxy_vod_from_p2p_cache")) {
                        if ("true".equals(infoMap.get("proxy_vod_from_p2p_cache"))) {
                            VpmLogManager.getInstance().commitP2pVod(false);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNetException(ErrorCode errorCode, String extra, Exception noCared, int httpcode, String url, int exceptionCode, int errorInfo1,
                                   int errorInfo2, int errorInfo3, int expected, int reslength, int seqno,
                                   String header, Map<String, String> infoMap) {

            try {
                // Once a segment is streamed, all recorded errors and queued TS failures are
                // cleared, including a pinned 34908 or 34909.
                if (errorCode == ErrorCode.PROXY_TS_SEND_STEAM_OK) {
                    // the stream was sent successfully, so clear the error state
                    reset();
                } else {
                    // Every report other than a successful stream send records its request status,
                    // whichever error it is.
                    setErrorCode(errorCode.getRequestStatus());
                    if (!"34909".equals(getErrorExtra()) && !"34908".equals(getErrorExtra())) {
                        setErrorExtra(extra);
                    }
                    // A null infoMap throws here, which skips both forwarding and reporting.
                    getExtras().putAll(infoMap);
                    ProxyResult result = new ProxyResult(errorCode, extra, infoMap);
                    // The sourceTag is set only on this copy of the result, and it is not used by
                    // the onProxyInfo call below.
                    result.setSourceTag(url);
                    PlayerUtManager.getInstance().onProxyInfo(String.valueOf(result.getErrorCode()), result.getInfoMap());

                    reportStats(infoMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRunningStatus(ErrorCode errorCode, String extra, Map<String, String> infoMap) {

            // No success check is made here. Every running-status report overwrites sErrorCode
            // with its request status and merges its map into sExtras.
            try {
                // A null errorCode throws here, so nothing is recorded and the report is not
                // forwarded.
                setErrorCode(errorCode.getRequestStatus());
                if (!"34909".equals(getErrorExtra()) && !"34908".equals(getErrorExtra())) {
                    setErrorExtra(extra);
                }
                getExtras().putAll(infoMap);

                ProxyResult result = new ProxyResult(errorCode, extra, infoMap);
                PlayerUtManager.getInstance().onProxyInfo(String.valueOf(result.getErrorCode()), result.getInfoMap());

                // The report reaches reportStats only after the state update and forwarding have
                // succeeded.
                reportStats(infoMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
