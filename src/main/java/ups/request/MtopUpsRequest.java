/*
 * Sends a play-info request through an Mtop client and turns the reply into an UpsResponse.
 * buildRequestData packs the request options into three JSON strings (steal, biz and ad
 * parameters) plus headers. It stores these strings both as fields and as named params. request
 * runs the client, times the network call and the parse separately, and attaches the parsed play
 * info. Network and parse failures come back as an unsuccessful response with null playInfo rather
 * than as exceptions. Building changes params.videoId, so a params object is not left as it was
 * passed in.
 */
package ups.request;

import android.os.SystemClock;

import app.log4.UpsLog;
import app.network.client.MtopClient;
import app.video.info.PlayEnvelope;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.common.ErrorCodeType;
import ups.play.ErrorHelper;
import ups.play.PlayRequestParams;
import ups.play.ResponseParser;
import ups.play.UpsRequest2;
import ups.play.UpsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopUpsRequest extends AbstractUpsRequest {

    /**
     * Wraps the given Mtop instance in an MtopClient with the app key and both timeouts; the user
     * agent stored here is what buildRequestData later sends as the yk-user-agent header.
     */
    public MtopUpsRequest(Mtop mtop, String appKey, int connectionTimeout,
                          int socketTimeout, String userAgent) {
        this.client = MtopClient.create(mtop, appKey, connectionTimeout, socketTimeout);
        this.setUserAgent(userAgent);
    }


    private void logRequest(PlayRequestParams params) {
        if (LogUtils.debugEnabled) {
            buildUrl(params);
        }
    }

    /**
     * Builds every part of the request from params alone; only the JSON puts can throw, and
     * request catches that JSONException.
     */
    private UpsRequest2 buildRequestData(PlayRequestParams params) throws JSONException {
        UpsRequest2 requestData = new UpsRequest2();
        Map<String, String> headers = new HashMap<>();
        // With no user agent set, the header is left out rather than sent empty.
        if (userAgent != null) {
            headers.put("yk-user-agent", userAgent);
        }
        // The same transcodeFlag is copied into response.retryCount by request, so the header and
        // the returned response report the same retry value.
        headers.put("Ups-Retry", String.valueOf(params.options.transcodeFlag));
        requestData.headers = headers;
        JSONObject steal_param = new JSONObject();
        JSONObject biz_param = new JSONObject();
        JSONObject ad_param = new JSONObject();
        try {
            // Decodes ckey in place, so params.videoId stays decoded after this call. A second build
            // from the same params decodes it again, which turns any '%' or '+' left in it into
            // something else. A null ckey throws here.
            params.videoId = URLDecoder.decode(params.videoId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each steal key takes exactly the field on its line, e.g. client_ip is filled from
        // params.clarity and ccode from params.appVersion; the server sees only the keys, so keep
        // each pair together when editing.
        steal_param.put("ckey", params.videoId);
        steal_param.put("client_ip", params.clarity);
        steal_param.put("client_ts", params.languageCode);
        steal_param.put("utid", params.playlistId);
        steal_param.put("ccode", params.appVersion);
        steal_param.put("encryptR_client", params.sourceTag);
        steal_param.put("key_index", params.channel);
        steal_param.put("vid", params.options.vid);

        // Optional biz fields are added only when set: a null string leaves its key out, and for
        // the int fields h265 and zhuanti_look the marker for unset is -1.
        if (params.tmallPid != null) {
            biz_param.put("tmall_pid", params.tmallPid);
        }
        if (params.options.showId != null) {
            biz_param.put("showid", params.options.showId);
        }
        if (params.options.showVideoSeq != null) {
            biz_param.put("show_videoseq", params.options.showVideoSeq);
        }
        if (params.options.playlistId != null) {
            biz_param.put("playlist_id", params.options.playlistId);
        }
        if (params.options.playlistVideoSeq != null) {
            biz_param.put("playlist_videoseq", params.options.playlistVideoSeq);
        }
        if (params.options.h265 != -1) {
            biz_param.put("h265", String.valueOf(params.options.h265));
        }
        if (params.options.language != null) {
            biz_param.put("language", params.options.language);
        }
        if (params.options.mediaType != null) {
            biz_param.put("media_type", params.options.mediaType);
        }
        if (params.options.password != null) {
            biz_param.put("password", params.options.password);
        }
        if (params.options.clientId != null) {
            biz_param.put("client_id", params.options.clientId);
        }
        if (params.options.ptoken != null) {
            biz_param.put("ptoken", params.options.ptoken);
        }
        if (params.options.stoken != null) {
            biz_param.put("stoken", params.options.stoken);
        }
        // Drops the first five characters and sends the rest, e.g. "abcde12" (length 7) becomes
        // "12"; a token of six characters or fewer is not sent at all.
        if (params.options.ykTk != null && params.options.ykTk.length() > 6) {
            biz_param.put("yktk", params.options.ykTk.substring(5));
        }
        if (params.options.atoken != null) {
            biz_param.put("atoken", params.options.atoken);
        }
        if (params.options.zhuantiLook != -1) {
            biz_param.put("zhuanti_look", String.valueOf(params.options.zhuantiLook));
        }
        if (params.options.xk != null) {
            biz_param.put("xk", params.options.xk);
        }
        if (params.options.localVid != null) {
            biz_param.put("local_vid", params.options.localVid);
        }
        if (params.options.localTime != null) {
            biz_param.put("local_time", params.options.localTime);
        }
        if (params.options.localPoint != null) {
            biz_param.put("local_point", params.options.localPoint);
        }
        if (params.options.mac != null) {
            biz_param.put("mac", params.options.mac);
        }
        if (params.options.network != null) {
            biz_param.put("network", params.options.network);
        }
        if (params.options.realIpv4 != null) {
            biz_param.put("real_ipv4", params.options.realIpv4);
        }
        if (params.options.brand != null) {
            biz_param.put("brand", params.options.brand);
        }
        if (params.options.osVer != null) {
            biz_param.put("os_ver", params.options.osVer);
        }
        if (params.options.appVer != null) {
            biz_param.put("app_ver", params.options.appVer);
        }
        // Extra params are written after the named fields, so an extra key such as "language"
        // replaces the value set above.
        Map<String, String> extraParams = params.options.extraParams;
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                biz_param.put(key, params.options.extraParams.get(key));
            }
        }
        // Extra headers also land in biz_param, not in the HTTP headers, and being written last
        // they override both named fields and extra params with the same key.
        Map<String, String> extraHeaders = params.options.extraHeaders;
        if (extraHeaders != null) {
            for (String key : extraHeaders.keySet()) {
                biz_param.put(key, params.options.extraHeaders.get(key));
            }
        }

        // needad is always sent; the remaining ad fields go out only when needBf is exactly 1.
        // Putting a null value into an org.json JSONObject removes that key, so null ad fields are
        // simply absent.
        ad_param.put("needad", String.valueOf(params.options.needAd));
        if (params.options.needBf == 1) {
            ad_param.put("needbf", String.valueOf(params.options.needBf));
            ad_param.put("site", String.valueOf(params.options.site));
            ad_param.put("fu", String.valueOf(params.options.fu));
            ad_param.put("wintype", params.options.wintype);
            ad_param.put("vs", params.options.vs);
            ad_param.put("os", params.options.os);
            ad_param.put("osv", params.options.osv);
            ad_param.put("bt", params.options.bt);
            ad_param.put("aw", params.options.aw);

            ad_param.put("adext", params.options.adExt);
            ad_param.put("ev", params.options.ev);
            ad_param.put("rst", params.options.rst);
            ad_param.put("d", params.options.dParam);
            ad_param.put("partnerid", params.options.partnerId);

            ad_param.put("atm", params.options.atm);
            ad_param.put("emb", params.options.emb);
            ad_param.put("dq", params.options.dq);
            ad_param.put("p", params.options.pParam);
            ad_param.put("bd", params.options.bd);

            ad_param.put("guid", params.options.guid);
            ad_param.put("ouid", params.options.ouid);
            ad_param.put("net", params.options.net);
            ad_param.put("pid", params.options.pid);
            ad_param.put("mdl", params.options.mdl);

            ad_param.put("dvw", params.options.dvw);
            ad_param.put("dvh", params.options.dvh);
            ad_param.put("dprm", params.options.dprm);
            ad_param.put("lot", params.options.lot);
            ad_param.put("lat", params.options.lat);

            ad_param.put("box", params.options.box);
            ad_param.put("im", params.options.im);
            ad_param.put("aid", params.options.aid);
            ad_param.put("ss", params.options.ss);
            ad_param.put("aaid", params.options.aaid);

            ad_param.put("isvert", params.options.isVert);
            ad_param.put("lid", params.options.lid);
        }

        // Serializes each object once; the same strings are reused for requestId, logging and the
        // params map, so all three stay consistent.
        requestData.stealParams = steal_param.toString();
        requestData.bizParams = biz_param.toString();
        requestData.adParams = ad_param.toString();

        // The id is the plain concatenation of the three JSON strings, so two builds from equal
        // params give equal ids.
        requestData.requestId = requestData.stealParams + requestData.bizParams + requestData.adParams;
        UpsLog.infoAll("requestData.steal_params：", requestData.stealParams);
        // only the keys are logged: the values carry passwords and login tokens
        UpsLog.infoAll("requestData.biz_params：", String.valueOf(biz_param.names()));
        UpsLog.infoAll("requestData.ad_params：", requestData.adParams);

        // The client reads the parameters under these three names; the fields above hold the same
        // values.
        requestData.params.put("steal_params", requestData.stealParams);
        requestData.params.put("biz_params", requestData.bizParams);
        requestData.params.put("ad_params", requestData.adParams);

        logRequest(params);
        return requestData;
    }

    /**
     * Never throws for build or parse problems; the caller checks response.success and playInfo
     * instead.
     */
    @Override
    public UpsResponse request(PlayRequestParams params) {
        try {
            UpsRequest2 requestData = buildRequestData(params);
            // elapsedRealtime is monotonic, so requestTime is not skewed by wall-clock changes
            // during the call.
            long startTs = SystemClock.elapsedRealtime();
            UpsResponse response = client.execute(requestData);
            response.requestTime = SystemClock.elapsedRealtime() - startTs;
            response.retryCount = params.options.transcodeFlag;
            // A failed network call skips parsing entirely and returns with playInfo cleared.
            if (!response.success) {
                UpsLog.info("request fail");
                response.playInfo = null;
                return response;
            }
            try {
                // startTs is reset so totalTime measures only the JSON parse, not the network time
                // already stored in requestTime.
                startTs = SystemClock.elapsedRealtime();
                PlayEnvelope envelope = ResponseParser.parse(response.responseBody);
                response.totalTime = SystemClock.elapsedRealtime() - startTs;
                // The server reports its cost in seconds as scale; e.g. 0.25 becomes 250 ms, with
                // any fraction of a millisecond truncated by the cast.
                response.responseTime = (long) (envelope.scale * 1000);
                UpsLog.infoAll("netCostTs:", String.valueOf(response.requestTime));
                UpsLog.infoAll("json parse Done, json cost:", String.valueOf(response.totalTime));
                UpsLog.infoAll("json parse Done, server cost:", String.valueOf(response.responseTime));
                response.playInfo = envelope.response;
            } catch (Exception e) {
                UpsLog.error(e.getMessage());
                response.success = false;
                response.errorCode = ErrorHelper.defaultErrorCode();
                response.errorType = ErrorCodeType.LOCAL_ERROR;
                response.errorMessage = ErrorHelper.errorMessage(response.errorCode) + ":" + e.getMessage();
                response.playInfo = null;
            }
            return response;
        } catch (JSONException e) {
            UpsLog.error("request error:" + e.getMessage());
            e.printStackTrace();
            return new UpsResponse();
        }
    }
}
