/*
 * Adapts an OTTVideoView to the ad SDK's player interface. The query methods read playback state,
 * position, duration and ad request data straight from the view. The listener field relays player
 * events to whatever receiver was set through setPlayerListener; callers fetch that relay with
 * getListener and feed events into it. Each relay method logs, forwards only when a receiver
 * exists, and swallows any exception, so the event source never sees one. Several content events
 * are also held back while isNotPoliticsSensitive reports false. The view's ad request JSON is
 * turned into a VideoInfo by parseVideoInfo and into the de string by buildDeParams.
 */
package ad.media;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.YkAdTopParams;

import app.ad.model.AdRequestBuilder;
import app.ad.request.DeviceUtils;
import app.ott.ad.util.AdParams;
import app.ott.player.base.common.ParamBuilder;

import java.util.List;
import java.util.Map;

public class AdMediaPlayer implements IAdMediaPlayer {
    final public static String LOG_TAG = "AdMediaPlayer";
    /**
     * The receiver set through setPlayerListener may be null, and every relay method checks it
     * before forwarding. Events that arrive before a receiver is set are only logged and then
     * lost.
     */
    public IAdPlayerListener playerListener;
    /**
     * This relay is handed out by getListener. Each method wraps its whole body in try/catch, so
     * an exception thrown by playerListener is logged as a warning and then dropped.
     */
    public IAdPlayerListener listener = new IAdPlayerListener() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Returns the receiver's answer. It returns false when there is no receiver or when
            // the receiver threw, so in both cases the key counts as unhandled.
            try {
                if (playerListener != null) {
                    return playerListener.dispatchKeyEvent(event);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "dispatchKeyEvent ", e);
                }
            }
            return false;
        }

        @Override
        public void onAdBegin(int i, final int j) {
            // Ungated events like this one reach the receiver whatever isNotPoliticsSensitive
            // reports.
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onAdBegin adType=" + i + " index=" + j);
                }
                if (playerListener != null) {
                    playerListener.onAdBegin(i, j);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onAdBegin ", e);
                }
            }
        }

        @Override
        public void onAdCountUpdate(int i) {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onAdCountUpdate i=" + i);
                }
                if (playerListener != null) {
                    playerListener.onAdCountUpdate(i);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onAdCountUpdate ", e);
                }
            }
        }

        @Override
        public void onAdEnd(int i, int j) {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onAdEnd adType=" + i + " index=" + j);
                }
                if (playerListener != null) {
                    playerListener.onAdEnd(i, j);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onAdEnd ", e);
                }
            }
        }

        @Override
        public void onComplete() {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onComplete ");
                }
                if (playerListener != null) {
                    playerListener.onComplete();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onComplete ", e);
                }
            }
        }

        @Override
        public void onControllerBarVisibleChanged(boolean b) {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onControllerBarVisibleChanged b=" + b);
                }
                if (playerListener != null) {
                    playerListener.onControllerBarVisibleChanged(b);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onControllerBarVisibleChanged ", e);
                }
            }
        }

        @Override
        public void onCurrentPositionChanged(int i) {
            try {
                // The sensitivity flag is read fresh from the view on each event. Position updates
                // go on only when a receiver exists and the flag is true; otherwise they are
                // dropped without notice. onLoaded, onLoading, onRealVideoStart,
                // onVideoInfoGetted, onVideoPause and onVideoStart use the same gate.
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onCurrentPositionChanged i= " + i + " isNotPoliticsSensitive = " + isNotPoliticsSensitive + ", AdPlayerListerner = " + (playerListener != null));
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onCurrentPositionChanged(i);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onCurrentPositionChanged ", e);
                }
            }
        }

        @Override
        public void onError(int i, String s) {
            // Errors, unlike the gated content events, are forwarded whenever a receiver exists.
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onError i=" + i + ", s=" + s);
                }
                if (playerListener != null) {
                    playerListener.onError(i, s);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onError ", e);
                }
            }
        }

        @Override
        public void onLoaded() {
            try {
                // Gated like position updates: the event is dropped while isNotPoliticsSensitive
                // is false.
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onLoaded  isNotPoliticsSensitive = "+ isNotPoliticsSensitive);
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onLoaded();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onLoaded ", e);
                }
            }
        }

        @Override
        public void onLoading() {
            try {
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onLoading  isNotPoliticsSensitive = "+ isNotPoliticsSensitive);
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onLoading();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onLoading ", e);
                }
            }
        }

        @Override
        public void onOrientationChanged(boolean b) {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onOrientationChanged b=" + b);
                }
                if (playerListener != null) {
                    playerListener.onOrientationChanged(b);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onOrientationChanged ", e);
                }
            }
        }

        @Override
        public void onPlayerSizeChange(boolean b, int i, int j) {
            try {
                if (SLog.isEnable()) {
                    // Only the boolean goes into the log; both ints are passed to the receiver
                    // unchanged.
                    SLog.d(LOG_TAG, "onPlayerSizeChange b=" + b);
                }
                if (playerListener != null) {
                    playerListener.onPlayerSizeChange(b, i, j);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onPlayerSizeChange ", e);
                }
            }
        }

        @Override
        public void onPrepared() {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onPrepared");
                }
                if (playerListener != null) {
                    playerListener.onPrepared();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onPrepared ", e);
                }
            }
        }

        @Override
        public void onRealVideoStart() {
            try {
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onRealVideoStart  isNotPoliticsSensitive = "+ isNotPoliticsSensitive);
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onRealVideoStart();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onRealVideoStart ", e);
                }
            }
        }

        @Override
        public void onRequestVideo(String s) {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onRequestVideo s=" + s);
                }
                if (playerListener != null) {
                    playerListener.onRequestVideo(s);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onRequestVideo ", e);
                }
            }
        }

        @Override
        public void onSeekComplete() {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onSeekComplete");
                }
                if (playerListener != null) {
                    playerListener.onSeekComplete();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onSeekComplete ", e);
                }
            }
        }

        @Override
        public void onVideoInfoGetted(final VideoInfo videoinfo, List<AdRequestBuilder> ral, String s, int startPosition) {
            try {
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onVideoInfoGetted videoinfo=" + videoinfo + ",s= " +
                            s + ",startPosition:" + startPosition +
                            ",isNotPoliticsSensitive = " + isNotPoliticsSensitive);
                    // This loop logs each request builder's ratio and type, and it runs only while
                    // logging is enabled.
                    for (int i = 0; i < ral.size(); i++) {
                        SLog.d(LOG_TAG, "onVideoInfoGetted offset = " + ral.get(i).ratio + ", al = " + ral.get(i).type);
                    }
                }
                // deviceModel, from and ccode are filled in from player-wide values before the
                // sensitivity gate. So videoinfo is changed even when the event is dropped
                // afterwards.
                if (videoinfo != null) {
                    OttSystemConfig.getSystemInfoObject();
                    videoinfo.deviceModel = AdParams.getDeviceModel();
                    videoinfo.from = OTTPlayer.getSupportVideoFrom();
                    videoinfo.ccode = OTTPlayer.getCCode();
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onVideoInfoGetted(videoinfo, ral, s, startPosition);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onVideoInfoGetted ", e);
                }
            }
        }

        @Override
        public void onVideoPause() {
            try {
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onVideoPause isNotPoliticsSensitive = "+ isNotPoliticsSensitive);
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onVideoPause();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onVideoPause ", e);
                }
            }
        }

        @Override
        public void onVideoQualityChanged() {
            try {
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onVideoQualityChanged");
                }
                if (playerListener != null) {
                    playerListener.onVideoQualityChanged();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onVideoQualityChanged ", e);
                }
            }
        }

        @Override
        public void onVideoStart() {
            try {
                boolean isNotPoliticsSensitive = isNotPoliticsSensitive();
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "onVideoStart  isNotPoliticsSensitive = "+ isNotPoliticsSensitive);
                }
                if (playerListener != null && isNotPoliticsSensitive) {
                    playerListener.onVideoStart();
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "onVideoStart ", e);
                }
            }
        }
    };
    /**
     * All state queries read this view. isNotPoliticsSensitive, isFloatScreen and buildDeParams
     * handle a null view, while the other query methods call it directly.
     */
    public OTTVideoView videoView;

    /**
     * Stores the view as given; the relay listener is already built at field initialisation.
     */
    public AdMediaPlayer(OTTVideoView ottVideoView_) {
        videoView = ottVideoView_;
    }

    /**
     * Falls back to true when there is no view, so the gated events then pass through.
     */
    public boolean isNotPoliticsSensitive(){
        if (videoView != null) {
            return videoView.isNotPoliticsSensitive();
        }
        return true;
    }
    
    @Override
    public boolean isRealVideoStarted() {
        // Only a playing type equal to 3 counts as started; any other value gives false.
        return videoView.getPlayingType() == 3;
    }

    @Override
    public boolean isPrepared() {
        return videoView.isPrepared();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void setPlayerListener(IAdPlayerListener playerListener) {
        this.playerListener = playerListener;
        // In debug builds this logs the caller's stack trace, so the log shows which code path
        // replaced the receiver.
        if (OTTPlayer.isDebug()) {
            SLog.d(LOG_TAG, "setPlayerListener path: " + SLog.getStackTraceString(new Exception()));
        }
    }

    @Override
    public boolean isPreparing() {
        // Preparing and loading are read from the same state code: 1 here and 6 in isLoading.
        return videoView.getCurrentState() == 1;
    }

    public IAdPlayerListener getListener() {
        return listener;
    }

    @Override
    public String getUk() {
        return null;
    }

    @Override
    public boolean isReleased() {
        return videoView.isReleased();
    }

    @Override
    public String getPlayerVersion() {
        return "5.1.2.18";
    }

    @Override
    public String getStoken() {
        return OTTPlayer.getSToken();
    }

    @Override
    public VideoInfo getVideoInfo() {
        // Builds a new VideoInfo on each call from the view's current ad request JSON. The result
        // is null when that JSON is absent or parsing fails.
        return parseVideoInfo(videoView.getAdReqParams());
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getDE(int types) {
        // Delegates to buildDeParams, so it returns null when the view, the request JSON or its de
        // entry is missing.
        return buildDeParams(types);
    }

    @Override
    public Map<String, String> getAdParamsMap(int types) {
        return null;
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public boolean isFullScreen() {
        return videoView.isFullScreen();
    }

    @Override
    public int getVideoQuality() {
        // Shifts the view's definition index up by one, for example 0 becomes 1 and 2 becomes 3.
        return videoView.getCurrentDefinition() + 1;
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * Always reports false, even though onControllerBarVisibleChanged events are still relayed.
     */
    @Override
    public boolean isControllerBarVisible() {
        return false;
    }

    @Override
    public boolean isFloatScreen() {
        // Unlike most queries here, this returns false instead of failing when the view is null.
        if (videoView != null) {
            return videoView.isVideoFloat();
        } else {
            return false;
        }

    }

    @Override
    public boolean isLoading() {
        // Loading means state code 6. That is a separate value from the 1 that isPreparing checks.
        return videoView.getCurrentState() == 6;
    }

    // Builds the "de" ad request parameter, adding the given site types.
    private String buildDeParams(int siteType) {
        // Without a view there is no request JSON to read, so there is no de value.
        if(videoView == null){
            return null;
        }
        JSONObject dataObj = videoView.getAdReqParams();
        if (null != dataObj) {
            try {
                // de may be a nested object or a plain string. The object form is rebuilt by hand
                // with only siteTypes and systemInfo, so any other keys it carries are not copied.
                JSONObject deObject = dataObj.getJSONObject("de");
                if (null != deObject) {
                    ParamBuilder paramBuilder = ParamBuilder.obtain();
                    // Produces {"siteTypes":"<types>","systemInfo":"<info>"}, with the types
                    // string taken from DeviceUtils for the given siteType.
                    paramBuilder.append("{\"").append("siteTypes").append("\":\"")
                            .append(DeviceUtils.getSiteTypes(siteType)).append("\",");
                    String systemInfo = deObject.getString("systemInfo");
                    // escape quotes unless they are already escaped
                    if (!TextUtils.isEmpty(systemInfo)
                            && !systemInfo.contains("\\\"")) {
                        // For example, {"m":"x"} becomes {\"m\":\"x\"} so it can sit inside the
                        // quoted systemInfo value. A string that already contains \" anywhere is
                        // left whole.
                        systemInfo = systemInfo.replace("\"", "\\\"");
                    }
                    paramBuilder.append("\"").append("systemInfo").append("\":\"")
                            .append(systemInfo).append("\"}");
                    String param = paramBuilder.toString();
                    if (SLog.isEnable()) {
                        SLog.d(LOG_TAG, "de = " + param);
                    }
                    return param;
                } else {
                    // This branch runs when de is not a JSON object. Its string form is loaded
                    // into YkAdTopParams.ParamsBuilder, siteTypes is put into it, and the other
                    // keys are kept. An empty or missing string falls through to the final null.
                    String jsonStr = dataObj.getString("de");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        YkAdTopParams.ParamsBuilder builder = new YkAdTopParams.ParamsBuilder(
                                jsonStr);
                        builder.put("siteTypes", DeviceUtils.getSiteTypes(siteType));
                        if (SLog.isEnable()) {
                            SLog.d(LOG_TAG, "de = "
                                    + builder.toString());
                        }
                        return builder.toString();
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the JSON or building the string is logged, and the
                // method then returns null.
                if (SLog.isEnable()) {
                    SLog.w(LOG_TAG, "getAdParamsDe exception ", e);
                }
            }
        }
        return null;
    }

    private VideoInfo parseVideoInfo(JSONObject dataObj) {
        if (null ==dataObj) {
            return null;
        }
        if (null != dataObj) {
            try {
                // Missing numeric keys read as 0 through getIntValue and are stored as text, so an
                // absent v gives vid "0" rather than null. Missing string keys stay null.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.vid = String.valueOf(dataObj.getIntValue("v"));
                videoInfo.title = dataObj.getString("ti");
                videoInfo.duration = String.valueOf(dataObj.getIntValue("vl"));
                videoInfo.ct = dataObj.getString("ct");
                videoInfo.cs = dataObj.getString("cs");
                videoInfo.d = dataObj.getString("d");
                videoInfo.paid = String.valueOf(dataObj.getIntValue("paid"));
                videoInfo.s = String.valueOf(dataObj.getIntValue("s"));
                videoInfo.sid = dataObj.getString("sid");
                // td and lid are fixed values, not read from the JSON.
                videoInfo.td = "0";
                videoInfo.k = dataObj.getString("k");
                videoInfo.u = String.valueOf(dataObj.getIntValue("u"));
                videoInfo.vr = String.valueOf(dataObj.getIntValue("vr"));
                videoInfo.isvert = String.valueOf(dataObj.getIntValue("isvert"));
                videoInfo.lid = "";
                videoInfo.uk = dataObj.getString("uk");
                videoInfo.vip = String.valueOf(dataObj.getIntValue("vip"));
                videoInfo.ptoken = dataObj.getString("ptoken");
                videoInfo.stoken = dataObj.getString("stoken");
                videoInfo.atoken = dataObj.getString("atoken");
                // The JSON key is client_id, while the field is clientid.
                videoInfo.clientid = dataObj.getString("client_id");
                videoInfo.vit = dataObj.getString("vit");
                videoInfo.site = dataObj.getString("site");
                videoInfo.adExt = dataObj.getString("adext");
                if (SLog.isEnable()) {
                    SLog.d(LOG_TAG, "adExt=" + videoInfo.adExt);
                }
                return videoInfo;
            } catch (Exception e) {
                // A value that cannot be converted, such as text that is not a number under an int
                // key, ends up here. The whole object is then discarded and null is returned.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
