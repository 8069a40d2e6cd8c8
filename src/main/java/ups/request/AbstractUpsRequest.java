/*
 * Sends one playback-info query and turns the reply into an UpsResponse. request builds a
 * RequestBase from buildUrl plus User-Agent and retry headers, runs it on the RequestClient, and
 * times the call. On success it parses the body with ResponseParser into playInfo and maps parse
 * failures to error codes. buildUrl either returns a caller-supplied URL as is or builds the query
 * string from the options object, leaving out unset fields and adding the ad block and extra
 * parameters. Subclasses must assign client before request is called.
 */
package ups.request;

import android.os.SystemClock;
import android.text.TextUtils;

import app.video.info.PlayEnvelope;
import app.log4.NetUtils;
import app.log4.UpsLog;
import app.log4.UpsUrls;
import ups.params.PlayRequestParams;
import ups.play.ErrorHelper;
import ups.play.RequestBase;
import ups.play.ResponseParser;
import ups.play.UpsResponse;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.request.UpsRequest;
import com.youku.ups.request.client.RequestClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractUpsRequest implements UpsRequest {
    /**
     * Subclasses set this, as DefaultUpsRequest does in its constructor. request uses it without a
     * check, so a null client throws NullPointerException.
     */
    public RequestClient client = null;
    public static final String EMPTY = "";
    /**
     * These two flags are matched as substrings of a reply body that failed to parse. They tell
     * the two flow-limit cases apart from a generic local error.
     */
    public static final String CAPTCHA_LIMIT_FLAG = "yk_web_anti_flow_limit_captcha_20171111";
    public static final String WAIT_LIMIT_FLAG = "yk_web_anti_flow_limit_wait_20171111";

    /**
     * Starts empty rather than null, so a User-Agent header is sent even before setUserAgent runs.
     */
    public String userAgent = EMPTY;

    /**
     * A null argument is ignored and the previous value kept, so this setter never makes the field
     * null.
     */
    public void setUserAgent(String userAgent) {
        if (userAgent == null){
            return;
        }
        this.userAgent = userAgent;
    }

    /**
     * Blocks while client.execute runs, then returns the client's own UpsResponse after filling in
     * its timing, retry and parse fields. playInfo is non-null only when both the transport and
     * the JSON parse succeed.
     */
    @Override
    public UpsResponse request(ups.play.PlayRequestParams upsRequestParams) {

        final RequestBase base = new RequestBase();
        Map<String, String> headers = new HashMap<String, String>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        // The Ups-Retry header and retryCount both carry transcodeFlag from the options, so the
        // server and the caller see the same value.
        headers.put("Ups-Retry", String.valueOf(upsRequestParams.options.transcodeFlag));
        base.requestId = buildUrl(upsRequestParams);
        base.headers = headers;
        // elapsedRealtime is monotonic, so a wall-clock change during the call cannot make
        // requestTime negative or jump.
        final long ts = SystemClock.elapsedRealtime();
        UpsResponse result = client.execute(base);
        // requestTime covers only client.execute, before any parsing.
        result.requestTime  = SystemClock.elapsedRealtime() - ts;
        result.retryCount = upsRequestParams.options.transcodeFlag;
        UpsLog.logLong( "[dev] ups result: " + result.serverMessage );
        if (result.success) {
            // parse json
            try {
                long pts = SystemClock.elapsedRealtime() ;
                PlayEnvelope playEnvelope = ResponseParser.parse( result.serverMessage );
                // totalTime holds just the time spent in ResponseParser.parse, measured separately
                // from requestTime.
                result.totalTime = SystemClock.elapsedRealtime() - pts ;
                // The envelope's scale is multiplied by 1000 and the long cast truncates toward
                // zero: for example, scale 0.0427 gives 42. The result is logged as the server
                // cost.
                result.responseTime = (long) ( playEnvelope.scale * 1000 );
                UpsLog.infoAll( "netCostTs:", String.valueOf(result.requestTime));
                UpsLog.infoAll( "json parse Done, json cost:",String.valueOf( result.totalTime ) );
                UpsLog.infoAll( "json parse Done, server cost:", String.valueOf( result.responseTime ) );
                result.playInfo = playEnvelope.response;
            } catch (Exception e) {
                // 请求UPS成功, 解析返回字符串失败(返回字符串为错误文本)
                UpsLog.error( e.getMessage() );
                // Reached when parsing throws, including on a null envelope. The error starts as a
                // local default and becomes a UPS error when the body holds a flow-limit flag. The
                // captcha flag is checked first, so a body holding both flags gives 28109.
                result.success = false;
                result.errorCode = ErrorHelper.defaultErrorCode();
                result.errorType = ErrorCodeType.LOCAL_ERROR;
                if ( result.serverMessage != null ) {
                    if ( result.serverMessage.contains( CAPTCHA_LIMIT_FLAG ) ) {
                        result.errorCode = 28109 ;
                        result.errorType = ErrorCodeType.UPS_ERROR;
                    } else if ( result.serverMessage.contains( WAIT_LIMIT_FLAG ) ) {
                        result.errorCode = 28110;
                        result.errorType = ErrorCodeType.UPS_ERROR;
                    }
                }
                // responseBody joins the message for the chosen code and the exception text with a
                // colon.
                result.responseBody = ErrorHelper.errorMessage( result.errorCode ) + ":" + e.getMessage();
                result.playInfo = null;
            }
        } else {
            // On transport failure the client's own error fields are returned unchanged; only
            // playInfo is cleared.
            result.playInfo = null;
        }
        return result;
    }


    /**
     * A non-null userUrl skips everything below, including computePlayAbility, and is returned
     * with no parameters added. Otherwise the path is picked under UpsUrls.UPS_BASE_URL: liveType
     * 1 gives live_get.json whatever deviceMark is, else deviceMark gives device_mark_get.json,
     * else get.json.
     */
    public String buildUrl(ups.play.PlayRequestParams requestParams) {

        PlayRequestParams playParams = requestParams.options;
        // userUrl
        if (playParams.userUrl != null) {
            UpsLog.logLong("use user url:" + playParams.userUrl);
            return playParams.userUrl;
        }
        // build
        String upsExt        = "/ups/get.json";
        if ( playParams.deviceMark ) upsExt = "/ups/device_mark_get.json";
        String upsGetVidUrl = (playParams.liveType == 1) ? UpsUrls.UPS_BASE_URL + "/ups/live_get.json" : UpsUrls.UPS_BASE_URL + upsExt;

        final StringBuilder builder = new StringBuilder(upsGetVidUrl + '?');
        try {
            // ckey is added raw, without encoding, and only when videoId is non-empty; key_index
            // below is also added raw.
            if (!TextUtils.isEmpty(requestParams.videoId)) NetUtils.appendRawParam(builder, "ckey", requestParams.videoId);
            NetUtils.appendEncodedParam(builder, "client_ip",        requestParams.clarity);
            NetUtils.appendEncodedParam(builder, "client_ts",        requestParams.languageCode );
            NetUtils.appendEncodedParam(builder, "utid",             requestParams.playlistId);
            NetUtils.appendEncodedParam(builder, "ccode",            requestParams.appVersion );
            NetUtils.appendEncodedParam(builder, "encryptR_client",  requestParams.sourceTag );
            NetUtils.appendRawParam(builder,     "key_index",        requestParams.channel );

            // For a live request with a non-empty liveChannel, the vid sent is channel_vid: for
            // example, liveChannel "c1" and vid "42" give "c1_42". Otherwise vid is sent as is.
            String vid = playParams.vid;
            if ( playParams.liveType == 1 && !TextUtils.isEmpty( playParams.liveChannel ) ) {
                vid = playParams.liveChannel + "_" + playParams.vid;
            }
            UpsLog.info( "vid: " + vid );
            NetUtils.appendEncodedParam(builder, "vid", vid);

            if(requestParams.deviceName != null ){
                NetUtils.appendEncodedParam( builder, "tmall_pid", requestParams.deviceName );
            }

            if (playParams.showId != null) NetUtils.appendEncodedParam(builder, "showid", playParams.showId);
            if (playParams.showVideoSeq != null) NetUtils.appendEncodedParam(builder, "show_videoseq", playParams.showVideoSeq);
            if (playParams.playlistId != null) NetUtils.appendEncodedParam(builder, "playlist_id", playParams.playlistId);
            if (playParams.playlistVideoSeq != null) NetUtils.appendEncodedParam(builder, "playlist_videoseq", playParams.playlistVideoSeq);
            if (playParams.h265 != -1) NetUtils.appendEncodedParam(builder, "h265", String.valueOf(playParams.h265));
            if (playParams.language != null) NetUtils.appendEncodedParam(builder, "language", playParams.language);
            if (playParams.mediaType != null) NetUtils.appendEncodedParam(builder, "media_type", playParams.mediaType);
            if (playParams.password != null) NetUtils.appendEncodedParam(builder, "password", playParams.password);
            if (playParams.clientId != null) NetUtils.appendEncodedParam(builder, "client_id", playParams.clientId);
            if (playParams.ptoken != null) NetUtils.appendEncodedParam(builder, "ptoken", playParams.ptoken);
            if (playParams.stoken != null) NetUtils.appendEncodedParam(builder, "stoken", playParams.stoken);
            // yktk is sent only when ykTk is longer than 6 characters, and then without its first
            // five characters: for example, a 9-character value sends its last 4.
            if (playParams.ykTk != null && playParams.ykTk.length() > 6 ) NetUtils.appendEncodedParam(builder, "yktk", playParams.ykTk.substring(5));
            if (playParams.atoken != null) NetUtils.appendEncodedParam(builder, "atoken", playParams.atoken);
            if (playParams.zhuantiLook != -1) NetUtils.appendEncodedParam(builder, "zhuanti_look", String.valueOf(playParams.zhuantiLook));
            if (playParams.xk != null) NetUtils.appendEncodedParam(builder, "xk", playParams.xk);
            if (playParams.localVid != null) NetUtils.appendEncodedParam(builder, "local_vid", playParams.localVid);
            if (playParams.localTime != null) NetUtils.appendEncodedParam(builder, "local_time", playParams.localTime);
            // When localPoint is null, live requests still get local_point=0, while non-live
            // requests leave it out.
            if (playParams.localPoint != null) NetUtils.appendEncodedParam(builder, "local_point", playParams.localPoint);
            else if( playParams.liveType == 1 ) NetUtils.appendEncodedParam( builder, "local_point", "0" );
            if (playParams.mac != null) NetUtils.appendEncodedParam(builder, "mac", playParams.mac);
            if (playParams.network != null) NetUtils.appendEncodedParam(builder, "network", playParams.network);
            if (playParams.realIpv4 != null) NetUtils.appendEncodedParam(builder, "real_ipv4", playParams.realIpv4);
            if (playParams.brand != null) NetUtils.appendEncodedParam(builder, "brand", playParams.brand);
            if (playParams.osVer != null) NetUtils.appendEncodedParam(builder, "os_ver", playParams.osVer);
            if (playParams.appVer != null) NetUtils.appendEncodedParam(builder, "app_ver", playParams.appVer);
            if (playParams.dType != null) NetUtils.appendEncodedParam(builder, "d_type", playParams.dType);
            // drm_type is always sent, using 0 when unset; needad below is sent the same way.
            NetUtils.appendEncodedParam(builder, "drm_type", String.valueOf(playParams.drmType));
            if (playParams.masterM3u8 == 0 || playParams.masterM3u8 == 1) NetUtils.appendEncodedParam(builder, "master_m3u8", String.valueOf(playParams.masterM3u8));
            if (!TextUtils.isEmpty(playParams.playerType)) {
                UpsLog.info( "player_type: " + playParams.playerType );
                NetUtils.appendEncodedParam( builder, "player_type", playParams.playerType );
            }
            if (!TextUtils.isEmpty(playParams.playerSource)) {
                UpsLog.info( "player_source: " + playParams.playerSource );
                NetUtils.appendEncodedParam( builder, "player_source", playParams.playerSource );
            }
            if (!TextUtils.isEmpty(playParams.extag)) NetUtils.appendEncodedParam( builder, "extag", playParams.extag );
            if (!TextUtils.isEmpty(playParams.deviceName)) NetUtils.appendEncodedParam( builder, "device_name", playParams.deviceName );
            // computePlayAbility also rewrites any capability flag outside 0/1 to 0 on playParams,
            // so building the URL changes the options object as a side effect.
            int pAbility = playParams.computePlayAbility() ;
            if( pAbility > 0 ) NetUtils.appendEncodedParam(builder, "play_ability", String.valueOf(pAbility));
            if (playParams.preferClarity > 0) {
                UpsLog.info( "preferClarity: " + playParams.preferClarity );
                NetUtils.appendEncodedParam(builder, "preferClarity", String.valueOf(playParams.preferClarity));
            }
            if (!TextUtils.isEmpty(playParams.spdl)) {
                UpsLog.info( "spdl: " + playParams.spdl );
                NetUtils.appendEncodedParam(builder, "spdl", String.valueOf(playParams.spdl));
            }
            if (!TextUtils.isEmpty(playParams.lastClarity)) {
                UpsLog.info( "last_clarity: " + playParams.lastClarity );
                NetUtils.appendEncodedParam(builder, "last_clarity", String.valueOf(playParams.lastClarity));
            }
            if (!TextUtils.isEmpty(playParams.clarityChgTs)) {
                UpsLog.info( "clarity_chg_ts: " + playParams.clarityChgTs );
                NetUtils.appendEncodedParam(builder, "clarity_chg_ts", String.valueOf(playParams.clarityChgTs));
            }
            if (!TextUtils.isEmpty(playParams.skh)) {
                UpsLog.info( "skh: " + playParams.skh );
                NetUtils.appendEncodedParam(builder, "skh", String.valueOf(playParams.skh));
            }
            if (playParams.drmLevel != -1) {
                UpsLog.info( "drmLevel: " + playParams.drmLevel );
                NetUtils.appendEncodedParam(builder, "drm_level", String.valueOf(playParams.drmLevel));
            }
            if (!TextUtils.isEmpty(playParams.hdcp)) {
                UpsLog.info( "hdcp: " + playParams.hdcp );
                NetUtils.appendEncodedParam(builder, "hdcp", playParams.hdcp);
            }

            NetUtils.appendEncodedParam(builder,  "needad", String.valueOf(playParams.needAd));
            // pid
            NetUtils.appendEncodedParam2(builder,  "pid", playParams.pid);

            // needBf starts at 1, so this ad block is included unless a caller sets both needAd
            // and needBf to 0 or below.
            if (playParams.needAd > 0 || playParams.needBf > 0) {
                NetUtils.appendEncodedParam(builder, "needbf", String.valueOf(playParams.needBf));
                NetUtils.appendEncodedParam(builder, "site",   String.valueOf(playParams.site));
                NetUtils.appendEncodedParam(builder, "fu",     String.valueOf(playParams.fu));
                NetUtils.appendEncodedParam(builder, "wintype", playParams.wintype);
                NetUtils.appendEncodedParam(builder, "vs", playParams.vs);
                NetUtils.appendEncodedParam(builder, "os", playParams.os);
                NetUtils.appendEncodedParam(builder, "osv", playParams.osv);
                NetUtils.appendEncodedParam(builder, "bt",  playParams.bt);
                NetUtils.appendEncodedParam(builder, "aw",  playParams.aw);
                NetUtils.appendEncodedParam2(builder,  "adext", playParams.adExt);
                NetUtils.appendEncodedParam2(builder,  "ev",  playParams.ev);
                NetUtils.appendEncodedParam2(builder,  "rst",  playParams.rst);
                NetUtils.appendEncodedParam2(builder,  "d",     playParams.dParam);
                NetUtils.appendEncodedParam2(builder,  "partnerid", playParams.partnerId);
                NetUtils.appendEncodedParam2(builder,  "atm", playParams.atm);
                NetUtils.appendEncodedParam2(builder,  "emb", playParams.emb);
                NetUtils.appendEncodedParam2(builder,  "dq",  playParams.dq);
                NetUtils.appendEncodedParam2(builder,  "p",   playParams.pParam);
                NetUtils.appendEncodedParam2(builder,  "bd",  playParams.bd);
                NetUtils.appendEncodedParam2(builder,  "guid", playParams.guid);
                NetUtils.appendEncodedParam2(builder,  "ouid", playParams.ouid);
                NetUtils.appendEncodedParam2(builder,  "net", playParams.net);
                NetUtils.appendEncodedParam2(builder,  "mdl", playParams.mdl);
                NetUtils.appendEncodedParam2(builder,  "dvw", playParams.dvw);
                NetUtils.appendEncodedParam2(builder,  "dvh",  playParams.dvh);
                NetUtils.appendEncodedParam2(builder,  "dprm", playParams.dprm);
                NetUtils.appendEncodedParam2(builder,  "lot", playParams.lot);
                NetUtils.appendEncodedParam2(builder,  "lat", playParams.lat);
                NetUtils.appendEncodedParam2(builder,  "box", playParams.box);
                NetUtils.appendEncodedParam2(builder,  "im",   playParams.im);
                NetUtils.appendEncodedParam2(builder,  "aid", playParams.aid);
                NetUtils.appendEncodedParam2(builder,  "ss",   playParams.ss);
                NetUtils.appendEncodedParam2(builder,  "aaid", playParams.aaid);
                NetUtils.appendEncodedParam2(builder,  "isvert", playParams.isVert);
                NetUtils.appendEncodedParam2(builder,  "lid",  playParams.lid);
            }
            // Extra parameters come last, one for each key in the map's iteration order, so a
            // HashMap gives no fixed order. A key equal to a fixed name adds a second occurrence
            // to the URL.
            if ( playParams.extraParams != null ) {
                Set<String> iterator = playParams.extraParams.keySet() ;
                for ( String key : iterator ) {
                    NetUtils.appendEncodedParam( builder, key, playParams.extraParams.get( key ) );
                }
            }

            if( playParams.extraHeaders != null ){
                Set<String> iterator = playParams.extraHeaders.keySet();
                for (String key : iterator){
                    NetUtils.appendEncodedParam(builder,key,playParams.extraHeaders.get(key));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = builder.toString();
        // the query carries passwords and tokens, so only the path is logged
        UpsLog.logLong("ups url:" + upsGetVidUrl);
        return url;
    }

}
