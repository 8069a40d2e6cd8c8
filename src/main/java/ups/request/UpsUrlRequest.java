/*
 * Turns the play parameters into one URL with everything in its query string, sends it through the
 * RequestClient picked by the constructor (OkHttp, Mtop or HttpUrlClient), and fills in timings
 * and playInfo on the response. request() is the entry point: it builds the headers, calls
 * buildUrl, times execute(), then times ResponseParser.parse on the server message. The userAgent
 * field, set through setUserAgent, is read on every request, while the timeout fields are only
 * written by setTimeouts. Any parse failure is turned into a local error on the same response
 * object instead of being thrown.
 */
package ups.request;

import android.os.SystemClock;
import android.text.TextUtils;

import app.log4.NetUtils;
import app.log4.UpsLog;
import app.log4.UpsUrls;
import app.network.client.HttpUrlClient;
import app.network.client.MtopClient;
import app.network.client.OkHttpRequestClient;
import app.video.info.PlayEnvelope;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.request.client.RequestClient;
import ups.play.ErrorHelper;
import ups.play.PlayRequestParams;
import ups.play.RequestBase;
import ups.play.ResponseParser;
import ups.play.UpsResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

/**
 * Sends the UPS request as a URL with all parameters in its query string.
 */
public class UpsUrlRequest {


    public static final String DEFAULT_USER_AGENT = "";

    /**
     * 10 000 ms. Used only as the starting value of the timeout fields.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * Each constructor assigns this exactly once, and request() sends every call through it.
     */
    public RequestClient requestClient;
    /**
     * No constructor writes this or readTimeout; they hand their timeout arguments straight to the
     * transport, so these hold DEFAULT_TIMEOUT until setTimeouts changes them.
     */
    public int connectTimeout = DEFAULT_TIMEOUT;
    public int readTimeout = DEFAULT_TIMEOUT;
    /**
     * setUserAgent only replaces this with a non-null value. The field is public, though, so
     * request() still checks it for null before adding the header.
     */
    public String userAgent = DEFAULT_USER_AGENT;

    public UpsUrlRequest(OkHttpClient okHttpClient, int connectionTime, int soTime,
                         String userAgent) {
        // The OkHttp client and both timeouts are handed to the factory. The connectTimeout and
        // readTimeout fields are left at their defaults.
        this.requestClient = OkHttpRequestClient.create(okHttpClient, connectionTime, soTime);
        this.setUserAgent(userAgent);
    }

    /**
     * Unlike the other constructors, the user agent comes before the timeouts here.
     */
    public UpsUrlRequest(Mtop mtop, String appKey, String userAgent, int connectionTimeout, int socketTimeout) {
        // appKey is passed on unchanged with the timeouts. Only the argument order differs from
        // the other constructors; the transport is built the same way.
        this.requestClient = MtopClient.create(mtop, appKey, connectionTimeout, socketTimeout);
        this.setUserAgent(userAgent);
    }

    public UpsUrlRequest(int connectionTimeout, int socketTimeout,
                         String userAgent) {
        // HttpUrlClient gets null as its first argument. The other two transports get a
        // caller-supplied client.
        this.requestClient = HttpUrlClient.create(null, connectionTimeout, socketTimeout);
        this.setUserAgent(userAgent);
    }

    /**
     * Live play (playType 1) always goes to live_get.json and ignores deviceMark. Otherwise
     * deviceMark picks device_mark_get.json.
     */
    private String buildUrl(PlayRequestParams params) {
        // Only device_mark_get.json can replace this path, and the live branch below ignores it.
        String action = "/ups/get.json";
        if (params.options.deviceMark) {
            action = "/ups/device_mark_get.json";
        }
        // Both branches below overwrite this, and the same base URL is later logged on its own,
        // without the query.
        String urlSafeWithoutParams = "";
        if (params.options.liveType == 1) {//1表示直播
            urlSafeWithoutParams = UpsUrls.UPS_BASE_URL + "/ups/live_get.json";
        } else {
            urlSafeWithoutParams = UpsUrls.UPS_BASE_URL + action;
        }
        StringBuilder url = new StringBuilder(urlSafeWithoutParams + "?");
        // If encoding throws partway, the catch only prints the trace, and the URL returned holds
        // the params appended up to that point.
        try {
            // ckey is appended raw, without encoding, and only when it is non-empty. The other
            // params are encoded.
            if (!TextUtils.isEmpty(params.videoId)) {
                NetUtils.appendRawParam(url, "ckey", params.videoId);
            }
            NetUtils.appendEncodedParam(url, "client_ip", params.clarity);
            NetUtils.appendEncodedParam(url, "client_ts", params.languageCode);
            NetUtils.appendEncodedParam(url, "utid", params.playlistId);
            NetUtils.appendEncodedParam(url, "ccode", params.appVersion);
            String vid = params.options.vid;
            // A live vid gets its prefix, so prefix "lp" and vid "123" send "lp_123".
            if (params.options.liveType == 1 && !TextUtils.isEmpty(params.options.liveChannel)) {
                vid = params.options.liveChannel + "_" + params.options.vid;
            }
            // For a non-live play, or a live one with an empty liveChannel, vid is sent as it is.
            NetUtils.appendEncodedParam(url, "vid", vid);

            if (params.tmallPid != null) {
                NetUtils.appendEncodedParam(url, "tmall_pid", params.tmallPid);
            }
            if (params.options.showId != null) {
                NetUtils.appendEncodedParam(url, "showid", params.options.showId);
            }
            if (params.options.showVideoSeq != null) {
                NetUtils.appendEncodedParam(url, "show_videoseq", params.options.showVideoSeq);
            }
            if (params.options.playlistId != null) {
                NetUtils.appendEncodedParam(url, "playlist_id", params.options.playlistId);
            }
            if (params.options.playlistVideoSeq != null) {
                NetUtils.appendEncodedParam(url, "playlist_videoseq", params.options.playlistVideoSeq);
            }
            // -1 means unset here, as with zhuanti_look below, so 0 is still sent as "0".
            if (params.options.h265 != -1) {
                NetUtils.appendEncodedParam(url, "h265", String.valueOf(params.options.h265));
            }
            if (params.options.language != null) {
                NetUtils.appendEncodedParam(url, "language", params.options.language);
            }
            if (params.options.mediaType != null) {
                NetUtils.appendEncodedParam(url, "media_type", params.options.mediaType);
            }
            if (params.options.password != null) {
                NetUtils.appendEncodedParam(url, "password", params.options.password);
            }
            if (params.options.clientId != null) {
                NetUtils.appendEncodedParam(url, "client_id", params.options.clientId);
            }
            if (params.options.ptoken != null) {
                NetUtils.appendEncodedParam(url, "ptoken", params.options.ptoken);
            }
            if (params.options.stoken != null) {
                NetUtils.appendEncodedParam(url, "stoken", params.options.stoken);
            }
            // The length has to exceed 6 and substring(5) drops the first five characters, so a
            // seven-character token sends only its last two characters.
            if (params.options.ykTk != null && params.options.ykTk.length() > 6) {
                NetUtils.appendEncodedParam(url, "yktk", params.options.ykTk.substring(5));
            }
            if (params.options.atoken != null) {
                NetUtils.appendEncodedParam(url, "atoken", params.options.atoken);
            }
            if (params.options.zhuantiLook != -1) {
                NetUtils.appendEncodedParam(url, "zhuanti_look", String.valueOf(params.options.zhuantiLook));
            }
            if (params.options.xk != null) {
                NetUtils.appendEncodedParam(url, "xk", params.options.xk);
            }
            if (params.options.localVid != null) {
                NetUtils.appendEncodedParam(url, "local_vid", params.options.localVid);
            }
            if (params.options.localTime != null) {
                NetUtils.appendEncodedParam(url, "local_time", params.options.localTime);
            }
            // A live play with no localPoint still sends local_point=0. A non-live play with a
            // null localPoint sends nothing.
            if (params.options.localPoint != null) {
                NetUtils.appendEncodedParam(url, "local_point", params.options.localPoint);
            } else if (params.options.liveType == 1) {
                NetUtils.appendEncodedParam(url, "local_point", "0");
            }
            if (params.options.mac != null) {
                NetUtils.appendEncodedParam(url, "mac", params.options.mac);
            }
            if (params.options.network != null) {
                NetUtils.appendEncodedParam(url, "network", params.options.network);
            }
            if (params.options.realIpv4 != null) {
                NetUtils.appendEncodedParam(url, "real_ipv4", params.options.realIpv4);
            }
            if (params.options.brand != null) {
                NetUtils.appendEncodedParam(url, "brand", params.options.brand);
            }
            if (params.options.osVer != null) {
                NetUtils.appendEncodedParam(url, "os_ver", params.options.osVer);
            }
            if (params.options.appVer != null) {
                NetUtils.appendEncodedParam(url, "app_ver", params.options.appVer);
            }

            // Unlike the Mtop request, every ad field is sent whatever needBf is.
            NetUtils.appendEncodedParam(url, "needad", String.valueOf(params.options.needAd));
            NetUtils.appendEncodedParam(url, "needbf", String.valueOf(params.options.needBf));
            NetUtils.appendEncodedParam(url, "site", String.valueOf(params.options.site));
            NetUtils.appendEncodedParam(url, "fu", String.valueOf(params.options.fu));
            NetUtils.appendEncodedParam(url, "wintype", params.options.wintype);
            NetUtils.appendEncodedParam(url, "vs", params.options.vs);
            NetUtils.appendEncodedParam(url, "os", params.options.os);
            NetUtils.appendEncodedParam(url, "osv", params.options.osv);
            NetUtils.appendEncodedParam(url, "bt", params.options.bt);
            NetUtils.appendEncodedParam(url, "aw", params.options.aw);
            // From here on the ad fields use appendEncodedParam2 instead of appendEncodedParam.
            NetUtils.appendEncodedParam2(url, "adext", params.options.adExt);
            NetUtils.appendEncodedParam2(url, "ev", params.options.ev);
            NetUtils.appendEncodedParam2(url, "rst", params.options.rst);
            NetUtils.appendEncodedParam2(url, "d", params.options.dParam);
            NetUtils.appendEncodedParam2(url, "partnerid", params.options.partnerId);
            NetUtils.appendEncodedParam2(url, "atm", params.options.atm);
            NetUtils.appendEncodedParam2(url, "emb", params.options.emb);
            NetUtils.appendEncodedParam2(url, "dq", params.options.dq);
            NetUtils.appendEncodedParam2(url, "p", params.options.pParam);
            NetUtils.appendEncodedParam2(url, "bd", params.options.bd);
            NetUtils.appendEncodedParam2(url, "guid", params.options.guid);
            NetUtils.appendEncodedParam2(url, "ouid", params.options.ouid);
            NetUtils.appendEncodedParam2(url, "net", params.options.net);
            NetUtils.appendEncodedParam2(url, "pid", params.options.pid);
            NetUtils.appendEncodedParam2(url, "mdl", params.options.mdl);
            NetUtils.appendEncodedParam2(url, "dvw", params.options.dvw);
            NetUtils.appendEncodedParam2(url, "dvh", params.options.dvh);
            NetUtils.appendEncodedParam2(url, "dprm", params.options.dprm);
            NetUtils.appendEncodedParam2(url, "lot", params.options.lot);
            NetUtils.appendEncodedParam2(url, "lat", params.options.lat);
            NetUtils.appendEncodedParam2(url, "box", params.options.box);
            NetUtils.appendEncodedParam2(url, "im", params.options.im);
            NetUtils.appendEncodedParam2(url, "aid", params.options.aid);
            NetUtils.appendEncodedParam2(url, "ss", params.options.ss);
            NetUtils.appendEncodedParam2(url, "aaid", params.options.aaid);
            NetUtils.appendEncodedParam2(url, "isvert", params.options.isVert);
            NetUtils.appendEncodedParam2(url, "lid", params.options.lid);
            // These keys are appended after the fixed ones, so a key named like a fixed one, such
            // as "vid", appears in the query twice rather than replacing it.
            Map<String, String> extraParams = params.options.extraParams;
            if (extraParams != null) {
                for (String key : extraParams.keySet()) {
                    NetUtils.appendEncodedParam(url, key, params.options.extraParams.get(key));
                }
            }
            // Extra headers are appended to the query, not sent as headers. A key that appears
            // more than once is sent more than once.
            Map<String, String> extraHeaders = params.options.extraHeaders;
            if (extraHeaders != null) {
                for (String key : extraHeaders.keySet()) {
                    NetUtils.appendEncodedParam(url, key, params.options.extraHeaders.get(key));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The full URL, with its encoded query, becomes the request target in request().
        String urlStr = url.toString();
        // the query carries passwords and login tokens, so only the endpoint is logged
        UpsLog.infoAll("ups url:", urlSafeWithoutParams);
        return urlStr;
    }

    /**
     * Null is ignored, so the agent can't be cleared back to null.
     */
    public void setUserAgent(String userAgent) {
        if(userAgent ==null){
            return;
        }
        this.userAgent = userAgent;
    }

    /**
     * Both values must be positive, or neither is stored. The stored values are not passed to a
     * client that already exists.
     */
    public void setTimeouts(int connectionTimeout, int socketTimeout) {
        // A zero is rejected as well, so setTimeouts(0, 5000) keeps both old values.
        if (connectionTimeout <= 0 || socketTimeout <= 0) {
            return;
        }
        this.connectTimeout = connectionTimeout;
        this.readTimeout = socketTimeout;
    }

    /**
     * Always calls execute(). A failed transport sets playInfo to null and leaves the error fields
     * to the client.
     */
    public UpsResponse request(PlayRequestParams params) {
        // RequestBase carries the built URL in requestId. No JSON maps are set on it, unlike the
        // Mtop variant.
        RequestBase requestData = new RequestBase();
        UpsResponse response;
        Map<String, String> headers = new HashMap<>();
        // The field starts non-null, so this header is skipped only after userAgent has been
        // assigned null directly.
        if (userAgent != null) {
            // Sent as the standard User-Agent header here. The Mtop request uses yk-user-agent
            // instead.
            headers.put("User-Agent", userAgent);
        }
        // The same transcodeFlag value goes into retryCount after execute(), so the header and the
        // response report the same number.
        headers.put("Ups-Retry", String.valueOf(params.options.transcodeFlag));
        // The URL is built before startTs is taken, so building it is not counted in requestTime.
        requestData.requestId = buildUrl(params);
        requestData.headers = headers;
        long startTs = SystemClock.elapsedRealtime();
        response = requestClient.execute(requestData);
        // elapsedRealtime is monotonic, so a wall-clock change during the call can't make
        // requestTime negative.
        response.requestTime = SystemClock.elapsedRealtime() - startTs;
        response.retryCount = params.options.transcodeFlag;
        if (response.success) {
            try {
                startTs = SystemClock.elapsedRealtime();
                // The body is read from serverMessage here, not from responseBody as in the Mtop
                // request.
                PlayEnvelope envelope = ResponseParser.parse(response.serverMessage);
                response.totalTime = SystemClock.elapsedRealtime() - startTs;
                // scale is read as seconds and truncated to whole milliseconds, so 1.5 gives 1500
                // and 0.0004 gives 0.
                response.responseTime = (long) (1000 * envelope.scale);
                UpsLog.infoAll("netCostTs:", String.valueOf(response.requestTime));
                UpsLog.infoAll("json parse Done, json cost:", String.valueOf(response.totalTime));
                UpsLog.infoAll("json parse Done, server cost:", String.valueOf(response.responseTime));
                response.playInfo = envelope.response;
            } catch (Exception e) {
                // Logged at notice level, where the Mtop request logs the same failure as an
                // error.
                UpsLog.notice(e.getMessage());
                response.success = false;
                response.errorCode = ErrorHelper.defaultErrorCode();
                response.errorType = ErrorCodeType.LOCAL_ERROR;
                // The local error text goes into responseBody, and errorMessage is left as the
                // client set it. Callers must read the text from there on this path.
                response.responseBody = ErrorHelper.errorMessage(response.errorCode) + ":" + e.getMessage();
                response.playInfo = null;

            }

        } else {
            // The error fields come from the transport, and nothing is parsed, so totalTime and
            // responseTime keep whatever the client left in them.
            response.playInfo = null;

        }
        return response;
    }

}
