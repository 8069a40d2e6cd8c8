/*
 * Turns a playback request into playable stream data. loadVideoUrl and the requestUps overloads
 * build a PlayRequestParams from the playback, device and cloud config and ad top parameters. They
 * then hand a UpsCacheKey built from it to the ad data presenter, wrapping the caller's UpsView to
 * time each stage. On success handleUpsOk fills the result, corrects vid and language on the
 * playback and notifies the LoadUrlCallback; failures are mapped to error codes, and UPS error
 * -3006 with streams falls back to createFromVideoMeta. The static helpers turn UPS info into
 * per-language definition lists and adaptive master playlists. Instances share state across calls:
 * the stored playbackInfo, the stage clock and cost map, and the static lastPosition.
 */
package app.player.sdk.ott.source.provider;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.Gson;
import com.ut.device.UTDevice;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtSdkHelper;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.StreamTypeUtils;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.BaseInfo;
import com.yunos.tv.player.data.DvdInfoPointType;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import app.ad.control.ExternalAdRequester;
import app.ad.request.DeviceUtils;
import app.ut.params.UtAppInfo;
import app.media.player.ups.model.UpsErrorInfo;
import app.media.player.ups.model.VideoOptions;
import app.stream.PlayUrlResolver;
import app.video.info.CodeName;
import app.video.info.CodecInfo;
import app.video.info.ElementLayout;
import app.video.info.OverlayConfig;
import app.video.info.SegmentInfo;
import app.video.info.TrialInfo;
import app.video.info.VideoExtras;
import app.video.info.VideoInfo;
import app.video.info.VideoStream;
import ups.params.CostBreakdown;
import ups.params.PlayRequestParams;
import lib.common.http.core.net.HttpDns;
import lib.common.http.core.net.SslFactory;
import app.ott.player.base.common.ParamBuilder;
import app.util4.AppLog;
import lib.common.http.core.config.HttpDnsConfig;
import app.log4.NetUtils;
import app.common2.DateUtil;
import player.ups.accs.AccsConfig;
import app.ott.ad.util.AdParams;
import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import app.device.DeviceInfoFetcher;
import app.player.retry.RetryOKHttpInterceptor;
import app.live.player.SoLoadManager;
import app.player.proxy.TsProxyManager;
import app.preload.PlaylistPlayer;
import app.tv.diagnostics.PlayerUtManager;
import app.tv.diagnostics.UtPublicParams;
import app.tv.diagnostics.UtUploadManager;
import app.live.timing.StepTimer;
import app.ad.data2.UpsCacheKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Instances carry state between calls: loadVideoUrl overwrites playbackInfo and the stage clock,
 * and requestUpsWithAd reads the stored playbackInfo field, not only its argument, for the UPS
 * source, the ad decision and channel playback. Loads that overlap on one instance therefore share
 * that state.
 */
public class UpsUrlProvider implements IUrlProvider {
    public static final String TAG = "YoukuUrlProvider";
    /**
     * Static, so every instance and the static buildLanguageUrlMap share it; it is set from the
     * most recent loadVideoUrl and becomes the start time written into the auto master list
     * header.
     */
    public static int lastPosition;
    /**
     * May be null; the MAC lookup then falls back to the app context, while the stored clarity
     * reads pass this field as it is.
     */
    public Context context;
    /**
     * The playback of the most recent loadVideoUrl or setPlaybackInfo call; requestUpsWithAd and
     * applyVodToLive read this field for upsSource, isNeedAd, ad-free status and the channel id.
     */
    public PlaybackInfo playbackInfo = null;
    /**
     * Maps a stage name to elapsed milliseconds as a string; one map is reused across loads, so a
     * stage keeps its previous value until it is recorded again.
     */
    public HashMap<String, String> stageCosts = new HashMap();
    /**
     * The uptimeMillis mark that recordStageCost measures from; loadVideoUrl sets it, and so does
     * each recorded stage.
     */
    public long lastStageTime = 0;

    /**
     * Only stores the context; no request is made until loadVideoUrl or one of the requestUps
     * methods runs.
     */
    public UpsUrlProvider(Context context) {
        this.context = context;
    }

    /**
     * Starts one UPS request for the playback; the anonymous UpsView routes the outcome to
     * handleUpsOk or to loadUrlCallback.onLoadUrlFail. The playback's retry count and UPS retry
     * count are passed into the transcodeFlag and playMode slots of requestUpsWithAd.
     */
    @Override
    public void loadVideoUrl(final PlaybackInfo playbackInfo, final LoadUrlCallback loadUrlCallback) {
        // Rejected here because requestUpsWithAd dereferences the playback before any null check
        // of its own.
        if (playbackInfo == null) {
            throw new NullPointerException("playbackInfo is null");
        }
        // Starts the stage clock, so the later "ups_load_before" entry measures parameter building
        // from this point.
        this.lastStageTime = SystemClock.uptimeMillis();
        this.playbackInfo = playbackInfo;
        // Stored before the request so that buildLanguageUrlMap can use it as the start time of
        // the auto master list.
        lastPosition = playbackInfo.getPosition();
        String filedId = playbackInfo.getFiledId();
        // The UT app id gets the filed id before the ADI substitution below, so it keeps the filed
        // id even when the ADI is what gets requested.
        initSdkUtParam(filedId);
        // The token is sent as "yktk=<value>", or null when it is absent.
        String yktk = !TextUtils.isEmpty(playbackInfo.getYktk()) ? "yktk=" + playbackInfo.getYktk() : null;
        if (!VpmLogManager.getInstance().isEnabled()) {
            VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "5");
        }
        String adi = playbackInfo.getADI();
        boolean isEmpty = TextUtils.isEmpty(adi);
        // When an ADI is present, it replaces the filed id as the requested vid and also turns on
        // the ad request path (isNeedAD).
        if (!isEmpty) {
            filedId = adi;
        }
        // Uses the overload that sends an empty showVideoSeq; a null yktk is sent as "" by
        // requestUpsWithAd.
        requestUpsWithAd(playbackInfo, playbackInfo.getShowID(), filedId, yktk, playbackInfo.getPToken(), playbackInfo.getSToken(), playbackInfo.getClientId(), playbackInfo.getAToken(), playbackInfo.getRetryCount(), playbackInfo.getUpsRetryCount(), new IVideoAdContract.UpsView() {
            @Override
            public void setPresenter(IVideoAdContract.UpsPresenter t) {
                // VPM request timing starts only for a foreground load and only once a presenter
                // is attached.
                if (!isPreload() && t != null) {
                    VpmLogManager.getInstance().onVideoPlayUrlRequest(false);
                }
            }

            @Override
            public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> results) throws IOException {
                // Each receive, success or failure, is reported to VPM for foreground loads,
                // pairing with the onVideoPlayUrlRequest call above.
                if (!isPreload()) {
                    VpmLogManager.getInstance().onVideoPlayUrlReceive(false);
                }
                SLog.d(UpsUrlProvider.TAG, "onUpsOk curr thread is: " + Thread.currentThread().getId());
                // results.source is forwarded so handleUpsOk can mark the result as served from
                // memory when it is 0.
                handleUpsOk(playbackInfo, results.data, loadUrlCallback, results.source);
            }

            @Override
            public void onUpsFail(Throwable t) {
                if (!isPreload()) {
                    VpmLogManager.getInstance().onVideoPlayUrlReceive(false);
                }
                SLog.w(UpsUrlProvider.TAG, "preparePlayYkVideo: play failed.");
                // Errors are sorted by their wrapped source: a player exception becomes the
                // generic retry code, UpsErrorInfo keeps its own subCode and message, and anything
                // else falls through to the generic retry at the end.
                if (t instanceof IVideoData.VideoError) {
                    Object source = ((IVideoData.VideoError) t).getSource();
                    if (source instanceof AliPlayerException) {
                        // The player's own codes are uploaded to UT, but the callback gets only
                        // the generic retry code, not the player's code.
                        BaseException e = (AliPlayerException) source;
                        UtUploadManager.getInstance().uploadError("DNA_UPS_ERROR", "" + e.getErrorCode(), "" + e.getSubErrorCode(), e.getErrorInfo());
                        loadUrlCallback.onLoadUrlFail(ErrorCodes.LOAD_URL_ERR_RETRY.getCode(), ErrorCodes.LOAD_URL_ERR_RETRY.getMessage());
                        return;
                    } else if (source instanceof UpsErrorInfo) {
                        UpsErrorInfo upsError = (UpsErrorInfo) source;
                        try {
                            PlayUrlResolver resolver = upsError.delegate;
                            // This branch is taken only for UPS error -3006 when streams were
                            // still returned. In that case playback goes ahead with a VideoInfo
                            // built from the error response, passing source -1 so it is not marked
                            // as coming from memory.
                            if (!(resolver == null || resolver.getUpsInfo() == null || UpsUrlProvider.getUpsErrorCode(resolver.getUpsInfo()) != -3006 || resolver.getUpsInfo().getStreamInfo() == null || resolver.getUpsInfo().getStreamInfo().size() <= 0)) {
                                SLog.d(UpsUrlProvider.TAG, "201003006 vip not allowed to share.");
                                YoukuVideoInfo videoInfo = UpsUrlProvider.createFromVideoMeta(upsError.delegate);
                                handleUpsOk(playbackInfo, videoInfo, loadUrlCallback, -1);
                                return;
                            }
                        } catch (Throwable throwable) {
                            SLog.w(UpsUrlProvider.TAG, " handle onUpsFailed exception ", throwable);
                        }
                        // The server's subCode and message reach the callback unchanged.
                        loadUrlCallback.onLoadUrlFail(upsError.subCode, upsError.errorMsg);
                        return;
                    }
                }
                // This is reached for any error that is not an AliPlayerException or UpsErrorInfo
                // source; all such errors are reported as retryable.
                UtUploadManager.getInstance().uploadError("DNA_UPS_ERROR", "" + ErrorCodes.DNA_UPS_ERR_90000103.getCode(), "-1", ErrorCodes.DNA_UPS_ERR_90000103.getMessage());
                loadUrlCallback.onLoadUrlFail(ErrorCodes.LOAD_URL_ERR_RETRY.getCode(), ErrorCodes.LOAD_URL_ERR_RETRY.getMessage());
            }

            @Override
            public boolean isNeedUpdate() {
                // Both this and isPreload mirror the callback's preload flag, so a preload load is
                // also treated as needing an update.
                return loadUrlCallback.isPreload();
            }

            @Override
            public boolean isPreload() {
                return loadUrlCallback.isPreload();
            }
        }, !TextUtils.isEmpty(adi));
    }

    /**
     * Derives two ad parameter strings from the playback's first ad request params after merging
     * in the UPS response and tokens. The strings go into the playback as "pause_ad_params" and
     * "ad_video_params", and the pause string is also stored in the static AdParams.pauseAdParams,
     * so the most recent call sets it for everyone. When index 0 of the ad request params is
     * empty, nothing is written.
     */
    @Override
    public void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo videoInfo) {
        SLog.d(TAG, "updateAdRequestParams() called with: playbackInfo = [" + playbackInfo + "]");
        try {
            // Ad-free playback gets no ad parameters at all.
            if (playbackInfo == null || videoInfo == null || videoInfo.getExtra() == null || PlaylistPlayer.isAdFree(playbackInfo)) {
                SLog.d(TAG, "updateAdRequestParams: playback info null.");
                return;
            }
            // The extra object is assumed to be a PlayUrlResolver; a different type throws, and
            // the catch below swallows it.
            UpsInfoDelegate delegate = ((PlayUrlResolver) videoInfo.getExtra()).getUpsInfo();
            // Index 0 is the base for both variants; other indexes are not read here.
            String adRequestParams = playbackInfo.getAdRequestParams(0);
            if (TextUtils.isEmpty(adRequestParams)) {
                return;
            }
            YkAdTopParams topParams = new YkAdTopParams(adRequestParams);
            if (playbackInfo != null) {
                // update folds the UPS info, the initialized flag, program id, ad definition and
                // tokens into the top params before the JSON is split into the two variants.
                topParams.update(delegate, AdParams.initialized, playbackInfo.getProgramId(), getAdDefinition(playbackInfo), playbackInfo.getPToken(), playbackInfo.getSToken(), playbackInfo.getAToken(), playbackInfo.getClientId());
            } else {
                topParams.update(delegate, AdParams.initialized, "", getAdDefinition(playbackInfo), null, null, null, null);
            }
            JSONObject jsonObject = topParams.getJSONObject();
            // Both values are captured before the edits so they can be put back after the pause
            // variant has been serialized.
            String deParams = jsonObject.getString("de");
            String positionParam = jsonObject.getString("p");
            // "de" is a JSON string nested inside the object, so it is parsed, edited and
            // reserialized instead of being edited in place.
            JSONObject deObject = JSON.parseObject(deParams);
            // The pause-ad variant is derived from the preroll parameters by switching siteTypes
            // and p to 10. The original "de" and "p" values are restored afterwards, so
            // ad_video_params keeps the preroll values.
            deObject.put("siteTypes", "PROGRAM_PAUSE");
            jsonObject.put("p", Integer.valueOf(10));
            jsonObject.put("de", deObject.toString());
            playbackInfo.putValue("pause_ad_params", AdParams.pauseAdParams = jsonObject.toString());
            SLog.d(TAG, "ad_params updateAdRequestParams put pause_ad_param=" + AdParams.pauseAdParams);
            jsonObject.put("de", deParams);
            jsonObject.put("p", positionParam);
            playbackInfo.putValue("ad_video_params", jsonObject.toString());
            SLog.d(TAG, "ad_params updateAdRequestParams put video_ad_param=" + jsonObject.toString());
        } catch (Exception e) {
            SLog.w(TAG, "updatePlaybackInfo failed, e=" + e.toString());
        }
    }

    /**
     * Needed when requestUps or requestUpsWithAd is called without loadVideoUrl, since those read
     * this field for upsSource, isNeedAd and the channel id.
     */
    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /**
     * Returns -1 for a missing delegate or error info, so "no error info" and a server code of -1
     * look the same; the -3006 checks in this class treat both as not matching.
     */
    public static int getUpsErrorCode(UpsInfoDelegate delegate) {
        return (delegate == null || delegate.getErrorInfo() == null) ? -1 : delegate.getErrorInfo().getCode();
    }

    /**
     * This stores the VideoInfo on the playback, reports success, then records preload and
     * heartbeat data. The success callback fires before the VPM scene update and the ACCS update.
     */
    private void handleUpsOk(PlaybackInfo playbackInfo, final YoukuVideoInfo data, final LoadUrlCallback callback, int source) {
        SLog.d(TAG, "onUpsOK " + Thread.currentThread() + " videoInfo : " + data);
        // A missing result is still reported as success, with null data, instead of as a failure.
        if (data == null || data.getVideoMeta() == null) {
            callback.onLoadUrlSuccess(null);
            return;
        }
        // Everything below reads from this delegate; when it is null, the timing report, the video
        // and stream types and the vid and language correction are all skipped.
        UpsInfoDelegate delegate = data.getVideoMeta().getUpsInfo();
        // Network timing from the UPS response is reported to VPM only for foreground loads.
        if (!callback.isPreload()) {
            CostBreakdown timeCosts = null;
            if (delegate != null) {
                timeCosts = delegate.getUpsTimeCosts();
            }
            if (timeCosts != null) {
                VpmLogManager.getInstance().onUpsOK(timeCosts.dnsMs, timeCosts.connectMs, timeCosts.requestMs, timeCosts.responseMs);
                SLog.d(TAG, "onUpsOk() ckeyCostTs = [" + timeCosts.dnsMs + "] netCostTs = [" + timeCosts.connectMs + "] serverCostTs = [" + timeCosts.requestMs + "] jsonParserCostTs = [" + timeCosts.responseMs + "]");
            }
        }
        VideoInfo info = null;
        if (delegate != null) {
            info = delegate.getVideoInfo();
        }
        // The list is copied into an array for YoukuVideoInfo; an empty list leaves the result's
        // video types untouched.
        if (info != null && info.getVideoTypes() != null) {
            List<String> videoTypes = info.getVideoTypes();
            if (!(videoTypes == null || videoTypes.isEmpty())) {
                int videoTypeCount = videoTypes.size();
                String[] typeArray = new String[videoTypeCount];
                for (int i = 0; i < videoTypeCount; i++) {
                    typeArray[i] = videoTypes.get(i);
                    SLog.i(TAG, " video type: " + typeArray[i]);
                }
                data.setVideoTypes(typeArray);
            }
        }
        // The vid and showId reported to VPM come from the UPS VideoInfo, not from the playback,
        // and the stream types offered on the result come from the same object.
        if (!(delegate == null || delegate.getVideoInfo() == null)) {
            VideoInfo tempInfo = delegate.getVideoInfo();
            if (tempInfo != null) {
                VpmLogManager.getInstance().setVideoInfo(tempInfo.vid, tempInfo.showId);
                SLog.i(TAG, " current stream type: " + tempInfo.currentStreamType);
            }
            data.setShowStreamTypes(tempInfo.getStreamTypes());
        }
        // Source 0 means the result was served from memory. The -3006 fallback passes -1, so it
        // counts as not cached.
        data.setDataFromMemory(source == 0);
        if (playbackInfo != null) {
            // The playback's pause ad params are copied onto the result so its consumer does not
            // need the playback to read them.
            data.setPauseParams(playbackInfo.getPauseAdParams());
        }
        // This may rewrite "language" or "filed_id" in playbackInfo before it is attached to the
        // result.
        correctVidAndLanguage(playbackInfo, delegate != null ? delegate.getDvdInfo() : null);
        // Attached after the correction, so the consumer sees the corrected language and filed_id.
        data.setPlaybackInfo(playbackInfo);
        // Work after this line runs after the caller has already been told of success; an
        // exception from it propagates out of handleUpsOk instead of turning into a failure
        // callback.
        callback.onLoadUrlSuccess(data);
        HashMap<String, String> hashMap = new HashMap();
        // The preload scene gets m3u8_url_preload=1 after every successful load, preload or not.
        hashMap.put("m3u8_url_preload", "1");
        VpmLogManager.getInstance().updatePreloadPlaySceneValue("pk_condition", SceneUtil.mapToJson(hashMap).toString());
        if (AccsConfig.isNeedUploadUpsBeatHeart()) {
            // The heartbeat vid is read after correctVidAndLanguage, so it may be the vid that the
            // language match switched to.
            AccsParams.setVid(playbackInfo.getFiledId());
            AccsParams.updateFromUps(delegate);
        }
    }

    /**
     * Keeps the playback's vid and language consistent with the audio-language list. First, an
     * unset or "default" language is filled from the item whose vid matches. Otherwise, a set
     * language moves the vid to the matching item. If neither matches, the first item's language
     * wins.
     */
    private void correctVidAndLanguage(PlaybackInfo playbackInfo, VideoExtras dvdInfo) {
        SLog.d(TAG, "correctVidAndLanguage called");
        if (dvdInfo == null) {
            SLog.w(TAG, "correctVidAndLanguage DvdInfo null");
            return;
        }
        List<VideoExtras.AudioLangItem> list = dvdInfo.getAudioLangs();
        if (playbackInfo == null) {
            return;
        }
        // With no audio-language list, language is forced to "default" and the vid is left alone.
        if (list == null || list.size() <= 0) {
            playbackInfo.putValue("language", "default");
            SLog.d(TAG, "correctVidAndLanguage update lang:default");
            return;
        }
        // Language and vid are read once here, so the writes made by the steps below do not change
        // the conditions of later steps.
        String tempLang = playbackInfo.getLanguage();
        boolean updated = false;
        String curVid = playbackInfo.getFiledId();
        SLog.d(TAG, "correctVidAndLanguage lang=" + tempLang + " vid=" + curVid);
        // This step runs only when the vid is set and the language is empty or "default".
        if (!(TextUtils.isEmpty(curVid) || !(TextUtils.isEmpty(tempLang) || "default".equals(tempLang)))) {
            // For example, vid "a" with language "default" and items [(a, zh), (b, en)] sets the
            // language to zh and leaves the vid alone.
            for (int i = 0; i < list.size(); i++) {
                if (curVid.equals(list.get(i).vid)) {
                    updated = true;
                    playbackInfo.putValue("language", list.get(i).langCode);
                    SLog.d(TAG, "correctVidAndLanguage update lang:" + list.get(i).langCode);
                    break;
                }
            }
        }
        if (!(updated || TextUtils.isEmpty(tempLang) || "default".equals(tempLang))) {
            // For example, language "en" with vid "a" and the same items sets filed_id to b and
            // keeps the language en.
            for (int i = 0; i < list.size(); i++) {
                if (tempLang.equals(list.get(i).langCode)) {
                    playbackInfo.putValue("filed_id", list.get(i).getVid());
                    SLog.d(TAG, "correctVidAndLanguage update vid:" + list.get(i).getVid());
                    updated = true;
                    break;
                }
            }
        }
        // Fallback for when nothing matched: only language is changed, so the vid may not belong
        // to list[0].
        if (!updated) {
            playbackInfo.putValue("language", list.get(0).getLangCode());
            SLog.d(TAG, "correctVidAndLanguage update lang:" + list.get(0).getLangCode());
        }
    }

    /**
     * Failures are logged and swallowed, so UT setup problems do not stop the UPS request.
     */
    private void initSdkUtParam(String vid) {
        try {
            UtAppInfo utAppInfo = AliPlayerUtSdkHelper.getInstance().getAppInfo();
            if (utAppInfo != null) {
                // The UT channel is a new session id on every load, and the app id carries the
                // vid.
                utAppInfo.setChannel(PlayerUtManager.generateSessionId());
                utAppInfo.setAppId(vid);
            }
        } catch (Exception e) {
            SLog.w(TAG, "initSDKUtParam: ", e);
        }
    }

    /**
     * Converts the playback's definition number to the ad-side definition string through
     * YoukuDefinition.
     */
    private String getAdDefinition(PlaybackInfo playbackInfo) {
        int definition = 0;
        if (playbackInfo != null) {
            definition = playbackInfo.getDefinition();
        }
        // With no playback info, definition 0 is used.
        String youkuDefinition = YoukuDefinition.getYoukuDefinition(definition);
        SLog.d(TAG, "getAdDefinition " + youkuDefinition);
        return youkuDefinition;
    }

    /**
     * Null when there is no delegate or VIP info; createFromVideoMeta matches this note against
     * the device-limit resource text.
     */
    public static String getVipNote(UpsInfoDelegate delegate) {
        if (delegate == null || delegate.getVipInfo() == null) {
            return null;
        }
        return delegate.getVipInfo().note;
    }

    /**
     * Builds a YoukuVideoInfo from the resolver's UPS info: ad and psid data, stream and video
     * types, show, user and VIP data, the register-number watermark, dvd timing, trial preview,
     * extra flags, the per-language URL map, mid points and token expiry. The resolver itself
     * becomes the info's extra. A null resolver or UPS info gives an empty YoukuVideoInfo.
     */
    public static YoukuVideoInfo createFromVideoMeta(PlayUrlResolver delegate) {
        YoukuVideoInfo videoInfo = new YoukuVideoInfo();
        if (!(delegate == null || delegate.getUpsInfo() == null)) {
            if (delegate.getUpsInfo().getAd() != null) {
                // The ad parser receives the video types of the fresh object, because
                // setVideoTypes only runs further down in this method.
                AdvInfo adInfo = ExternalAdRequester.parseAd(delegate.getUpsInfo().getAd().toString(), videoInfo.getVideoTypes());
                SLog.i(TAG, " parse ad info from ups ");
                videoInfo.setAdInfo(adInfo);
            }
            UpsInfoDelegate rInfo = delegate.getUpsInfo();
            if (rInfo.getUpsCkeyInfo() != null) {
                videoInfo.setPsid(rInfo.getUpsCkeyInfo().getPsid());
            }
            // Storing the resolver as the extra is what lets updateAdRequestParams cast getExtra
            // back to PlayUrlResolver.
            videoInfo.setExtra(delegate);
            videoInfo.setDefinitionController(delegate.getUpsInfo().getController());
            VideoInfo metaInfo = rInfo.getVideoInfo();
            // Stream types are copied only when video types exist too, since both sit under this
            // one check.
            if (!(metaInfo == null || metaInfo.getVideoTypes() == null)) {
                videoInfo.setShowStreamTypes(metaInfo.getStreamTypes());
                List<String> videoTypes = metaInfo.getVideoTypes();
                if (!(videoTypes == null || videoTypes.isEmpty())) {
                    int videoTypeCount = videoTypes.size();
                    String[] typeArray = new String[videoTypeCount];
                    for (int i = 0; i < videoTypeCount; i++) {
                        typeArray[i] = videoTypes.get(i);
                        SLog.i(TAG, " video type: " + typeArray[i]);
                    }
                    videoInfo.setVideoTypes(typeArray);
                }
            }
            String ykAdInfo = rInfo.getYkAd();
            SLog.i(TAG, " parse ykAd info from ups: " + ykAdInfo);
            if (!TextUtils.isEmpty(ykAdInfo)) {
                videoInfo.setYkAdInfo(ykAdInfo);
            }
            if (rInfo.getShowInfo() != null) {
                String encodeId = rInfo.getShowInfo().getEncodeId();
                SLog.d(TAG, "createFromVideoMeta encodeId=" + encodeId);
                videoInfo.setShowId(encodeId);
                // A videoPay of 0 marks the show free; any other value marks it paid.
                videoInfo.setFree(rInfo.getShowInfo().getVideoPay() == 0);
            } else {
                SLog.d(TAG, "ups showInfo==null");
            }
            if (rInfo.getUserInfo() != null) {
                videoInfo.setUserId(rInfo.getUserInfo().getUid());
                videoInfo.setVip(rInfo.getUserInfo().isVip());
                videoInfo.setResultCode(rInfo.getUserInfo().getResultCode());
                videoInfo.setNote(rInfo.getUserInfo().getNote());
                // Building the info also pushes the VIP status to VPM as a side effect.
                VpmLogManager logManager = VpmLogManager.getInstance();
                boolean isVip = videoInfo.isVip();
                logManager.setVip(isVip);
            }
            if (rInfo.getVipInfo() != null) {
                videoInfo.setVipInfo(rInfo.getVipInfo());
                // The VIP JSON is turned into a string only when logging is enabled.
                if (SLog.isEnable()) {
                    String strVipInfo = "null";
                    if (rInfo.getVipInfo().json != null) {
                        strVipInfo = rInfo.getVipInfo().json.toString();
                    }
                    SLog.d(TAG, "VipInfo: " + strVipInfo);
                }
            }
            SLog.d(TAG, "getwatermark");
            // With these defaults and no type 3 entry, the block after the loop does not touch the
            // register number fields set by type 2.
            String licenseNum = "";
            int showTime = -1;
            List<OverlayConfig> waterMarkList = rInfo.getWaterMarkInfo();
            if (waterMarkList != null && !waterMarkList.isEmpty()) {
                for (OverlayConfig overLay : waterMarkList) {
                    SLog.d(TAG, "watermark type: " + overLay.type + ", " + overLay.text);
                    // Watermark type 2 sets the register number directly. Type 3 is collected and
                    // applied after the loop, so a type 3 entry overrides type 2 whatever order
                    // they come in.
                    if (overLay.type == 2) {
                        if (!(overLay.displayDtos == null || overLay.displayDtos.isEmpty())) {
                            // Only the first display entry's duration is used, here and for type
                            // 3; later display entries are ignored.
                            videoInfo.registerNumShowDuration = ((ElementLayout) overLay.getDisplayDtos().get(0)).duration;
                            videoInfo.registerNum = overLay.text;
                            SLog.i(TAG, " register num show time: " + videoInfo.registerNumShowDuration + " text: " + videoInfo.registerNum);
                        }
                    } else if (overLay.type == 3 && overLay.displayDtos != null && !overLay.displayDtos.isEmpty()) {
                        showTime = ((ElementLayout) overLay.getDisplayDtos().get(0)).duration;
                        licenseNum = overLay.text;
                        SLog.i(TAG, " license num show time: " + showTime + ", text: " + licenseNum);
                    }
                }
            }
            if (!TextUtils.isEmpty(licenseNum)) {
                videoInfo.registerNum = licenseNum;
                videoInfo.registerNumShowDuration = showTime;
                // The licence display time has a floor of 5000; for example 3000 becomes 5000, and
                // a missing time of -1 also becomes 5000.
                if (showTime < 5000) {
                    videoInfo.registerNumShowDuration = 5000;
                }
            }
            SLog.d(TAG, "createFromVideoMeta registerNum time: " + videoInfo.registerNumShowDuration + ", " + videoInfo.registerNum);
            VideoExtras dvdInfo = rInfo.getDvdInfo();
            if (dvdInfo != null) {
                // constructDvdInfo runs first; head, tail and audio languages are then set
                // explicitly from the same dvd info.
                videoInfo.constructDvdInfo(dvdInfo);
                // Head and tail times are parsed only when they are all digits; an overflowing
                // value is silently ignored by the empty catch.
                if (!TextUtils.isEmpty(dvdInfo.getHead()) && TextUtils.isDigitsOnly(dvdInfo.getHead())) {
                    try {
                        videoInfo.setHeadTime(Integer.parseInt(dvdInfo.getHead()));
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(dvdInfo.getTail()) && TextUtils.isDigitsOnly(dvdInfo.getTail())) {
                    try {
                        videoInfo.setTailTime(Integer.parseInt(dvdInfo.getTail()));
                    } catch (Exception e) {
                    }
                }
                videoInfo.setAudiolangs(dvdInfo.getAudioLangs());
            }
            TrialInfo tInfo = rInfo.getTrialInfo();
            if (tInfo != null) {
                String trialType = tInfo.getTrialType();
                String trialTime = tInfo.getTrialTime();
                SLog.d(TAG, "updateTrailInfo trialType=" + trialType + " time=" + trialTime);
                // An empty trial type means no preview. "cannot" means preview with time 0. Any
                // other type uses trialTime as the preview length, and an unparsable time leaves
                // the previous value.
                if (TextUtils.isEmpty(trialType)) {
                    videoInfo.setPreview(false);
                    videoInfo.setPreviewTime(0);
                } else if ("cannot".equals(trialType)) {
                    videoInfo.setPreview(true);
                    videoInfo.setPreviewTime(0);
                } else {
                    videoInfo.setPreview(true);
                    // For example, a trialTime of "300" sets 300, while null or "abc" throws and
                    // is ignored, keeping the preview time the info already had.
                    try {
                        videoInfo.setPreviewTime(Integer.parseInt(trialTime));
                    } catch (Exception e3) {
                    }
                }
            }
            // Share-limited starts false and is only raised below; a failed resource lookup leaves
            // it false.
            VideoExtraInfo extraInfo = new VideoExtraInfo();
            extraInfo.setVipShareLimited(false);
            // Share-limited is true for error -3006, or when the VIP note contains the
            // device-limit text from resources.
            if (getUpsErrorCode(rInfo) == -3006) {
                extraInfo.setVipShareLimited(true);
            } else if (!TextUtils.isEmpty(getVipNote(rInfo))) {
                try {
                    String noteAA = ResUtils.getString(R.string.ups_vip_device_limited);
                    extraInfo.setVipShareLimited(getVipNote(rInfo).contains(noteAA));
                } catch (Exception e4) {
                    SLog.w(TAG, "setVipShareLimited e=", e4);
                }
            }
            // canPlay is copied only when pay info exists; otherwise VideoExtraInfo keeps its own
            // default.
            if (rInfo.getPayInfo() != null) {
                extraInfo.setCanPlay(rInfo.getPayInfo().canPlay);
            }
            // The dvd info is attached as bf data only when an ad object is present.
            if (rInfo.getAd() != null) {
                extraInfo.setAdJSONObject(rInfo.getAd());
                extraInfo.setBfDvdInfo(rInfo.getDvdInfo());
            }
            videoInfo.setVideoExtraInfo(extraInfo);
            // The auto master list built here takes its start time from the static lastPosition of
            // the most recent loadVideoUrl.
            videoInfo.setUrlMap(UpsUrlProvider.buildLanguageUrlMap(delegate));
            // getMidPoints returns an empty list rather than null, so the result always gets a
            // list.
            List<MidPoint> list = getMidPoints(rInfo);
            videoInfo.setMidPointsList(list);
            // Debug builds log each insert point in milliseconds and as formatted seconds, and
            // dump the account info; a serialization failure is only logged.
            if (OTTPlayer.isDebug()) {
                if (list == null || list.size() <= 0) {
                    SLog.d(TAG, "InsertAd points empty");
                } else {
                    int count = list.size();
                    SLog.d(TAG, "InsertAd points size=" + count);
                    for (int i = 0; i < count; i++) {
                        int point = list.get(i).start;
                        // For example, a start of 125000 is logged with formatSeconds(125).
                        SLog.d(TAG, "InsertAd points[" + i + "]=" + point + " " + DateUtil.formatSeconds(point / 1000));
                    }
                }
                try {
                    AppLog.debug(TAG, "onUpsOk() called with: vipInfo=" + new Gson().toJson(delegate.getAccountInfo(), VideoOptions.class));
                } catch (Exception e) {
                    SLog.e(TAG, "onUpsOk VideoMeta to json failed");
                    e.printStackTrace();
                }
            }
            // The token is treated as expired when the user note contains the invalid-ptoken text,
            // or, for third-party apps, when an "auth" warning has code -200.
            videoInfo.setTokenExpired(isTokenInvalid(rInfo));
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "createFromVideoMeta videoInfo : " + videoInfo.toString());
        }
        return videoInfo;
    }

    /**
     * Builds, per audio language, a map from definition to its H.264/H.265 streams. It then turns
     * each map into a sorted Definition list and may add an adaptive auto entry. The resolver and
     * its UPS info must not be null.
     */
    public static HashMap<String, LanguageInfo> buildLanguageUrlMap(PlayUrlResolver resolver) {
        int currentDefinition;
        UpsInfoDelegate delegate = resolver.getUpsInfo();
        HashMap<String, LanguageInfo> languageUrlMap = new HashMap();
        List<VideoStream> streamInfoList = delegate.getStreamInfo();
        boolean mNeed4K = CloudPlayerConfig.getInstance().isNeed4K();
        if (streamInfoList != null && !streamInfoList.isEmpty()) {
            // max caps both the definitions kept from real streams and the placeholder definitions
            // patched in below.
            int max = CloudPlayerConfig.getInstance().getMaxSupportDefinition();
            // Shared across all languages and never reset, so one portrait stream in any language
            // caps later streams and the patch step for every language.
            boolean isPhoneStream = false;
            for (VideoStream stream : streamInfoList) {
                String lang = stream.getAudioLang();
                LanguageInfo languageInfo;
                // Languages are created on first sight; a null audio language becomes the
                // HashMap's null key.
                if (languageUrlMap.containsKey(lang)) {
                    languageInfo = languageUrlMap.get(lang);
                } else {
                    languageInfo = new LanguageInfo();
                    languageUrlMap.put(lang, languageInfo);
                }
                // Definition numbers come from the stream type; the numbers handled later are 0 to
                // 4 and 6 to 9, with 5 set aside for the auto entry.
                currentDefinition = StreamTypeUtils.getDefinitionByStreamType(stream.getStreamType());
                boolean isHighDef = StreamTypeUtils.isHbrStreamType(stream.getStreamType());
                SLog.i(TAG, "getUrlLists def: " + currentDefinition + "streamType=" + stream.getStreamType() + " language=" + lang);
                LanguageInfo.LanguageStreamInfo definitionUrlInfo;
                // An entry already stored for this definition is reused, so H.264 and H.265
                // streams of one definition share one LanguageStreamInfo.
                if (languageInfo.definitionUrlMap.containsKey(Integer.valueOf(currentDefinition))) {
                    definitionUrlInfo = (LanguageInfo.LanguageStreamInfo) languageInfo.definitionUrlMap.get(Integer.valueOf(currentDefinition));
                } else {
                    definitionUrlInfo = new LanguageInfo.LanguageStreamInfo();
                }
                // High-bitrate streams go into the H.265 slot only when the device needs H.265;
                // every other stream goes into the H.264 slot. A later stream of the same
                // definition overwrites an earlier one.
                if (!isHighDef || !OttAbilityManager.getInstance().needH265()) {
                    if (StreamTypeUtils.isH264Stream(stream.getStreamType())) {
                        definitionUrlInfo.mH264StreamInfo = stream;
                    } else {
                        definitionUrlInfo.mH264StreamInfo = stream;
                    }
                } else {
                    SLog.i(TAG, " put 265 stream " + stream.m3u8Url);
                    definitionUrlInfo.mH265StreamInfo = stream;
                }
                // A stream at definition 4 or 8 is dropped unless the device config asks for 4K;
                // any other definition is kept only when it lies in 0..max. Note the H.264/H.265
                // slot above is already filled before this filter, but the entry is only put into
                // the map here.
                if (mNeed4K || !(currentDefinition == 4 || currentDefinition == 8)) {
                    if (currentDefinition < 0 || currentDefinition > max) {
                        continue;
                    } else {
                        // once a portrait stream is seen, the rest are capped to the phone stream limit
                        if (stream.width < stream.height) {
                            isPhoneStream = true;
                        }
                        // For example, if the phone limit were 2, a definition 3 stream seen after
                        // any portrait stream is logged and not stored.
                        if (!isPhoneStream || currentDefinition <= OTTPlayer.phoneStreamMaxDefinition()) {
                            SLog.i(TAG, " put def: " + currentDefinition + " max def: " + max);
                            languageInfo.definitionUrlMap.put(Integer.valueOf(currentDefinition), definitionUrlInfo);
                        } else {
                            SLog.i(TAG, "can not support PhoneStream: " + currentDefinition + ", " + OTTPlayer.phoneStreamMaxDefinition());
                        }
                    }
                } else {
                    SLog.i(TAG, "can not support 4K");
                }
            }
            SLog.i(TAG, " try patch definition: " + (OTTPlayer.onlyShowStreamDefinition() ? "not patch" : "begin"));
            // The patch step needs the UPS VideoInfo and only visits languages already built from
            // real streams, so a language that appears only in the listed stream types gets no
            // entry.
            if (!(delegate.getVideoInfo() == null || OTTPlayer.onlyShowStreamDefinition())) {
                for (String language : languageUrlMap.keySet()) {
                    List streamTypeList = delegate.getVideoInfo().getStreamTypesOf(language);
                    LanguageInfo streamInfo = languageUrlMap.get(language);
                    SLog.i(TAG, " try patch definition: " + language + ", streams: " + (streamTypeList != null ? streamTypeList.size() : -1));
                    if (streamTypeList != null) {
                        for (int j = 0; j < streamTypeList.size(); j++) {
                            int definition = StreamTypeUtils.getDefinitionByStreamType((String) streamTypeList.get(j));
                            SLog.i(TAG, " try patch definition: " + definition + ", max: " + max);
                            if (!isPhoneStream || definition <= OTTPlayer.phoneStreamMaxDefinition()) {
                                // add placeholder entries for definitions the server lists but did not return
                                if ((definition == 3 || definition == 4 || definition == 6 || definition == 7 || definition == 8 || definition == 9) && definition <= max && !streamInfo.definitionUrlMap.containsKey(Integer.valueOf(definition))) {
                                    SLog.i(TAG, " patch definition: " + definition + " patch stream type: " + ((String) streamTypeList.get(j)));
                                    // The placeholder has the non-empty url "null_url", so the
                                    // empty-url check below keeps it and it becomes an ordinary
                                    // Definition; the same stream object fills both codec slots.
                                    VideoStream videoStream = new VideoStream();
                                    videoStream.setM3u8Url("null_url");
                                    videoStream.m3u8UrlBackup = "";
                                    videoStream.streamType = (String) streamTypeList.get(j);
                                    LanguageInfo.LanguageStreamInfo streamSource = new LanguageInfo.LanguageStreamInfo();
                                    streamSource.mH264StreamInfo = videoStream;
                                    streamSource.mH265StreamInfo = videoStream;
                                    streamInfo.definitionUrlMap.put(Integer.valueOf(definition), streamSource);
                                }
                            } else {
                                SLog.i(TAG, "can not support PhoneStream: " + definition);
                            }
                        }
                    }
                }
            }
            TrialInfo mTrialInfo = delegate.getTrialInfo();
            // isTry is true for any non-empty trial type, including "cannot"; it turns off the MP4
            // path below.
            boolean isTry = mTrialInfo != null && !TextUtils.isEmpty(mTrialInfo.getTrialType());
            for (String language : languageUrlMap.keySet()) {
                SLog.i(TAG, " start parse definition language : " + language + ", isTrial: " + isTry);
                LanguageInfo info = languageUrlMap.get(language);
                // Each language's list is rebuilt from scratch from its definitionUrlMap.
                info.definitions.clear();
                Map definitionUrlMap = info.definitionUrlMap;
                // One language with no definitions makes the whole method return null, discarding
                // every other language already built. Callers of setUrlMap therefore get either a
                // full map or null.
                if (definitionUrlMap == null || definitionUrlMap.size() == 0) {
                    SLog.d(TAG, "getUrlMap: definitionUrlMap=" + info.definitionUrlMap);
                    return null;
                }
                boolean hasDrm = false;
                boolean hasCopyRight = false;
                // currentDefinition is reused here as the map key, shadowing its earlier meaning
                // from the stream loop.
                for (Map.Entry<Integer, LanguageInfo.LanguageStreamInfo> entry : info.definitionUrlMap.entrySet()) {
                    currentDefinition = ((Integer) entry.getKey()).intValue();
                    LanguageInfo.LanguageStreamInfo user_stream_info = (LanguageInfo.LanguageStreamInfo) entry.getValue();
                    VideoStream videoStream2 = user_stream_info.mH264StreamInfo;
                    SLog.i(TAG, " current stream info: " + videoStream2);
                    // H.264 is preferred as the primary stream; H.265 is used only when no H.264
                    // entry exists, so width, height and url come from whichever is chosen.
                    if (videoStream2 == null && user_stream_info.mH265StreamInfo != null) {
                        videoStream2 = user_stream_info.mH265StreamInfo;
                    }
                    Definition definition2 = new Definition();
                    SLog.i(TAG, " definition: " + currentDefinition);
                    // An entry with no stream or an empty m3u8 URL is logged and skipped, adding
                    // no Definition.
                    if (videoStream2 == null || (videoStream2 != null && TextUtils.isEmpty(videoStream2.getM3u8Url()))) {
                        SLog.e(TAG, "getUrlMap: empty m3u8Url");
                    } else {
                        definition2.width = videoStream2.width;
                        definition2.height = videoStream2.height;
                        definition2.setMilliseconds_video(videoStream2.videoMillis);
                        definition2.setUrl(videoStream2.getM3u8Url());
                        definition2.setBackup_url(videoStream2.getM3u8UrlBackup());
                        // Stream types are recorded per codec so the auto entry can copy them from
                        // the low definition later.
                        if (user_stream_info.mH264StreamInfo != null) {
                            definition2.h264StreamType = user_stream_info.mH264StreamInfo.getStreamType();
                        }
                        if (user_stream_info.mH265StreamInfo != null) {
                            definition2.h265StreamType = user_stream_info.mH265StreamInfo.getStreamType();
                        }
                        if (user_stream_info.mH265StreamInfo != null) {
                            SLog.i(TAG, " set h256 url definition: " + currentDefinition);
                            definition2.setH265Url(user_stream_info.mH265StreamInfo.m3u8Url);
                            definition2.setH265Backup_url(user_stream_info.mH265StreamInfo.m3u8UrlBackup);
                        }
                        // Only definitions 0 to 3 get a fixed bandwidth (0.6, 1.2, 2.0 and 3.6
                        // Mbit/s). Higher ones keep the Definition default bandwidth, which then
                        // appears as-is in the local master list. Definition 5 is not accepted
                        // here because it is reserved for the auto entry added below.
                        if (currentDefinition == 0) {
                            definition2.setDefinition(0);
                            definition2.setBandWidth(600000);
                        } else if (currentDefinition == 1) {
                            definition2.setDefinition(1);
                            definition2.setBandWidth(1200000);
                        } else if (currentDefinition == 2) {
                            definition2.setDefinition(2);
                            definition2.setBandWidth(2000000);
                        } else if (currentDefinition == 3) {
                            definition2.setDefinition(3);
                            definition2.setBandWidth(3600000);
                        } else if (currentDefinition == 4) {
                            definition2.setDefinition(4);
                        } else if (currentDefinition == 6) {
                            definition2.setDefinition(6);
                        } else if (currentDefinition == 7) {
                            definition2.setDefinition(7);
                        } else if (currentDefinition == 8) {
                            definition2.setDefinition(8);
                        } else if (currentDefinition == 9) {
                            definition2.setDefinition(9);
                        } else {
                            SLog.e(TAG, "getUrlMap: unsupport definition:" + currentDefinition);
                            continue;
                        }
                        // The sub name is looked up in the cloud config from the chosen stream's
                        // type.
                        definition2.setStreamSubName(CloudPlayerConfig.getInstance().getStreamTypeName(videoStream2.streamType));
                        SLog.d(TAG, "streamInfo.drm_type=" + videoStream2.drmType + " def=" + currentDefinition);
                        // hasDrm and hasCopyRight are set per language but never cleared between
                        // definitions, so one DRM stream marks the whole language.
                        if ("copyrightDRM".equalsIgnoreCase(videoStream2.drmType)) {
                            String encrtpy = resolver.getDrmEncrypt(videoStream2.getStreamType(), language);
                            definition2.setDrmKey(encrtpy);
                            definition2.setDrmType(2);
                            hasDrm = true;
                            hasCopyRight = true;
                            SLog.d(TAG, "streamInfo formatType=" + videoStream2.getStreamType() + " drmKey=" + encrtpy);
                        } else if ("chinaDRM".equalsIgnoreCase(videoStream2.drmType)) {
                            definition2.setDrmType(4);
                            hasDrm = true;
                            SLog.d(TAG, "streamInfo formatType=CHINA");
                        } else if ("widevine".equalsIgnoreCase(videoStream2.drmType) || "cenc".equalsIgnoreCase(videoStream2.drmType) || "cbcs".equalsIgnoreCase(videoStream2.drmType)) {
                            // For these three types the licence URL is the HLS ext URI, or "" when
                            // absent; that same value also becomes drmKey, while the resolver's
                            // encrypt string goes to widevineDrmKey.
                            String key = "";
                            if (videoStream2.hlsExt != null) {
                                key = videoStream2.hlsExt.uri;
                            }
                            if (TextUtils.isEmpty(key)) {
                                key = "";
                            }
                            definition2.setDrmKey(key);
                            definition2.setWidevineDrmKey(resolver.getDrmEncrypt(videoStream2.getStreamType(), language));
                            definition2.setDrmLicenceUrl(key);
                            definition2.setDrmType(8);
                            hasDrm = true;
                            SLog.d(TAG, "streamInfo drmType=8 drmKey=" + key);
                        }
                        // The MP4/PCDN path (drmType 1) is used only when no DRM stream has been
                        // seen so far in this language, the config allows it, and this is not a
                        // trial playback. Because hasDrm is cumulative, the result depends on map
                        // iteration order.
                        if (!(hasDrm || !OTTPlayer.isMP4UsePCDN() || isTry)) {
                            definition2.setDrmType(1);
                            List<SegmentInfo> segmentInfoList = videoStream2.getSegments();
                            if (segmentInfoList != null && segmentInfoList.size() > 0) {
                                if (SLog.isEnable()) {
                                    SLog.i(TAG, " set mp4 url definition seg count: " + segmentInfoList.size());
                                    for (SegmentInfo info2 : segmentInfoList) {
                                        SLog.i(TAG, "mp4 url definition: " + info2.cdnUrl);
                                    }
                                }
                                // A direct MP4 URL is set only when the stream has exactly one
                                // segment; multi-segment streams only record their segment count.
                                if (segmentInfoList.size() == 1) {
                                    definition2.setMP4Url(segmentInfoList.get(0).cdnUrl);
                                }
                                // The shared UT retryCount ends up holding the segment count of
                                // the last definition that went through this path.
                                UtPublicParams.getInstance().retryCount = segmentInfoList.size();
                            }
                            if (user_stream_info.mH265StreamInfo != null) {
                                List<SegmentInfo> segmentInfo265List = user_stream_info.mH265StreamInfo.getSegments();
                                // The H.265 MP4 URL needs a single-segment H.265 stream,
                                // independent of the H.264 segment count.
                                if (segmentInfo265List != null && segmentInfo265List.size() == 1) {
                                    definition2.setMP4H265Url(segmentInfo265List.get(0).cdnUrl);
                                    if (SLog.isEnable()) {
                                        SLog.i(TAG, " set mp4 url h265 definition seg count: " + segmentInfo265List.size());
                                    }
                                }
                            }
                        }
                        // Every accepted definition, DRM or not, gets VR mode 1.
                        definition2.setVrMode(1);
                        info.definitions.add(definition2);
                    }
                }
                // Sorting must happen before the auto entry is built: pickLowDefinition and
                // selectDefaultUrl walk the list from the end, and the auto entry copies DRM
                // fields from index 0.
                Collections.sort(info.definitions, Definition.comparator);
                SLog.d(TAG, "autoHlsList hasDrm=" + hasDrm + " hasCopyRight=" + hasCopyRight + " info.definitions.size()=" + info.definitions.size() + " isSupportAutoHls=" + CloudPlayerConfig.getInstance().isSupportAutoHls());
                if (hasDrm && !hasCopyRight) {
                    continue;
                }
                // The auto entry needs at least two real definitions and config support for auto
                // HLS.
                if (info.definitions.size() > 1 && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                    boolean isPay;
                    String hlsList;
                    // isPay only means a non-empty user id was returned; it decides whether
                    // definition 3 is included in the local master lists.
                    if (delegate.getUserInfo() == null || TextUtils.isEmpty(delegate.getUserInfo().getUid())) {
                        isPay = false;
                    } else {
                        isPay = true;
                    }
                    boolean isUsedUpsMaster = CloudPlayerConfig.getInstance().isUpsMasterTextEnabled();
                    // When only the server master is enabled and it comes back empty, no local
                    // fallback runs and no auto entry is added; with neither flag set, the local
                    // list is built directly.
                    boolean isUsedLocalMaster = CloudPlayerConfig.getInstance().isLocalMasterTextEnabled();
                    // Negative last positions, such as -1, are sent as start time 0.
                    int startTime = lastPosition > 0 ? lastPosition : 0;
                    Definition minDefinition = pickLowDefinition(info.definitions, isPay);
                    // The low definition's duration goes into the server master header written by
                    // buildAutoHlsListFromServer.
                    int milliseconds_video = minDefinition != null ? minDefinition.getMilliseconds_video() : 0;
                    if (isUsedUpsMaster) {
                        hlsList = buildAutoHlsListFromServer(delegate, language, startTime, milliseconds_video);
                    } else {
                        hlsList = buildAutoHlsList(info.definitions, isPay);
                    }
                    // fall back to a locally built master list when the server one is missing
                    if (TextUtils.isEmpty(hlsList) && isUsedLocalMaster) {
                        SLog.i(TAG, "autoHlsList empty, buildAutoHlsList");
                        hlsList = buildAutoHlsList(info.definitions, isPay);
                        if (TextUtils.isEmpty(hlsList)) {
                            SLog.i(TAG, "autoHlsList empty, try buildH264AutoHlsList");
                            hlsList = buildH264AutoHlsList(info.definitions, isPay);
                        }
                        // Cleared so the auto entry records that its list was built locally.
                        isUsedUpsMaster = false;
                    }
                    SLog.i(TAG, " auto list: \n" + hlsList + " ,isUsedUpsMaster : " + isUsedUpsMaster + ", isUsedLocalMaster:" + isUsedLocalMaster);
                    if (!TextUtils.isEmpty(hlsList)) {
                        Definition vData = new Definition();
                        vData.setUpsMaster(isUsedUpsMaster);
                        // Its single URL comes from the highest definition at 2 or below, taking
                        // the H.265 URL when the device needs H.265 and one exists.
                        vData.setUrl(selectDefaultUrl(info.definitions, isPay));
                        vData.setAutoHlsList(hlsList);
                        // When the device needs H.265, a separate H.264-only list is attached as
                        // an alternative, built the same way, server or local, as the main list.
                        if (OttAbilityManager.getInstance().needH265()) {
                            if (isUsedUpsMaster) {
                                hlsList = buildH264AutoHlsListFromServer(delegate, language, startTime, milliseconds_video);
                            } else {
                                hlsList = buildH264AutoHlsList(info.definitions, isPay);
                            }
                            if (!TextUtils.isEmpty(hlsList)) {
                                vData.setH264AutoHlsList(hlsList);
                            }
                        }
                        // Definition 5 marks the synthetic adaptive entry; it is appended after
                        // sorting, so it is always last in the list.
                        vData.setDefinition(5);
                        // DRM fields are copied from index 0 of the sorted list, whichever entry
                        // minDefinition picked.
                        Definition firstDefinition = (Definition) info.definitions.get(0);
                        vData.setDrmKey(firstDefinition.drmKey);
                        vData.setWidevineDrmKey(firstDefinition.widevineDrmKey);
                        vData.setDrmLicenceUrl(firstDefinition.drmKey);
                        vData.setDrmType(firstDefinition.drmType);
                        vData.setVrMode(1);
                        // minDefinition cannot be null here because definitions has more than one
                        // entry, which is when pickLowDefinition returns non-null.
                        vData.h264StreamType = minDefinition.h264StreamType;
                        vData.h265StreamType = minDefinition.h265StreamType;
                        vData.setH265Url(minDefinition.getH265Url());
                        info.definitions.add(vData);
                    }
                }
            }
        }
        // Empty when UPS returned no streams; null only comes from the early return above.
        return languageUrlMap;
    }

    /**
     * Only the filed id and tokens are forwarded here; the ykTk argument is replaced by the token
     * type from TokenInfo.
     */
    private void requestUpsWithTokenInfo(PlaybackInfo playbackInfo, String filed_id, String ptoken, String stoken, String yktk, int transcodeFlag, int playMode, IVideoAdContract.UpsView v) {
        // The token type fills the ykTk slot, the device id fills clientId and the user id fills
        // atoken of requestUps; without token info all three are "".
        OTTPlayer.TokenInfo tokenInfo = OTTPlayer.getTokenInfo();
        String deviceId = tokenInfo == null ? "" : tokenInfo.deviceId;
        requestUps(playbackInfo, filed_id, tokenInfo == null ? "" : tokenInfo.tokenType, ptoken, stoken, deviceId, tokenInfo != null ? tokenInfo.userId : "", transcodeFlag, playMode, v);
    }

    /**
     * Requests by show id and showVideoSeq with an empty vid; the token type fills ykTk, the
     * device id fills clientId, and the ad path is never taken.
     */
    private void requestUpsWithToken(PlaybackInfo playbackInfo, String showID, String showVideoSeq, String ptoken, String stoken, String atoken, int transcodeFlag, int playMode, IVideoAdContract.UpsView v) {
        String deviceId;
        OTTPlayer.TokenInfo tokenInfo = OTTPlayer.getTokenInfo();
        if (tokenInfo == null) {
            deviceId = "";
        } else {
            deviceId = tokenInfo.deviceId;
        }
        requestUpsWithAd(playbackInfo, showID, showVideoSeq, "", tokenInfo != null ? tokenInfo.tokenType : "", ptoken, stoken, deviceId, atoken, transcodeFlag, playMode, v, false);
    }

    /**
     * Requests by vid only, with an empty show id and showVideoSeq and no ad path.
     */
    public void requestUps(PlaybackInfo playbackInfo, String filed_id, String ykTk, String ptoken, String stoken, String clientId, String atoken, int transcodeFlag, int playMode, IVideoAdContract.UpsView v) {
        requestUpsWithAd(playbackInfo, "", filed_id, ykTk, ptoken, stoken, clientId, atoken, transcodeFlag, playMode, v, false);
    }

    /**
     * Adds an empty showVideoSeq and forwards to the full overload.
     */
    public void requestUpsWithAd(PlaybackInfo playbackInfo, String showID, String filed_id, String ykTk, String ptoken, String stoken, String clientId, String atoken, int transcodeFlag, int playMode, IVideoAdContract.UpsView v, boolean isNeedAD) {
        requestUpsWithAd(playbackInfo, showID, "", filed_id, ykTk, ptoken, stoken, clientId, atoken, transcodeFlag, playMode, v, isNeedAD);
    }

    /**
     * Fills PlayRequestParams from the arguments, the playback, device and cloud config and the
     * preroll ad top params, then asks the ad data presenter to load UPS data under a cache key
     * made from them. The caller's view is wrapped so stage timing and preload scene data are
     * recorded around its onUpsOk. Order matters: needAd is set before applyVodToLive, and the
     * cache key is made last.
     */
    public void requestUpsWithAd(PlaybackInfo playbackInfo, String showID, String showVideoSeq, String filed_id, String ykTk, String ptoken, String stoken, String clientId, String atoken, int transcodeFlag, int playMode, IVideoAdContract.UpsView v, boolean isNeedAD) {
        OTTPlayer.TokenInfo tokenInfo = OTTPlayer.getTokenInfo();
        // An empty atoken falls back to the global user id, or "" when there is no token info.
        if (TextUtils.isEmpty(atoken)) {
            if (tokenInfo == null) {
                atoken = "";
            } else {
                atoken = tokenInfo.userId;
            }
        }
        PlayRequestParams params = new PlayRequestParams();
        // playbackInfo is dereferenced here before its null check below, so callers must pass a
        // non-null value.
        if (TextUtils.isEmpty(playbackInfo.getCcode())) {
            params.playerMode = OTTPlayer.getCCode();
        } else {
            params.playerMode = playbackInfo.getCcode();
        }
        SLog.i(TAG, "ups ccode=" + params.playerMode + "/" + OTTPlayer.getCCode());
        if (playbackInfo != null) {
            params.playerSource = playbackInfo.getPlayerSource();
            SLog.i(TAG, "ups player source=" + params.playerSource);
        }
        // Null strings become "", so neither the request nor the cache key carries null in these
        // fields.
        params.showId = showID != null ? showID : "";
        params.showVideoSeq = showVideoSeq != null ? showVideoSeq : "";
        params.vid = filed_id != null ? filed_id : "";
        params.ykTk = ykTk != null ? ykTk : "";
        params.stoken = stoken != null ? stoken : "";
        params.ptoken = ptoken != null ? ptoken : "";
        params.clientId = clientId != null ? clientId : "";
        params.atoken = atoken != null ? atoken : "";
        params.transcodeFlag = transcodeFlag;
        params.playMode = playMode;
        // os starts as the system type but is overwritten by the ad top params below when they
        // parse.
        params.os = OTTPlayer.getSystemType();
        String ss = stoken;
        SLog.i(TAG, " stoken: " + params.stoken + " ptoken: " + params.ptoken + " ss: " + ss);
        // drmType 7 is requested when the native library is loaded or the TS proxy is available;
        // otherwise 1 is used.
        if (SoLoadManager.getInstance().loaded) {
            params.drmType = 7;
        } else if (TsProxyManager.getInstance().isAvailable()) {
            params.drmType = 7;
        } else {
            params.drmType = 1;
        }
        params.dType = CloudPlayerConfig.getInstance().getDolbyStreamType();
        SLog.i(TAG, "upsParams: drm_type=" + params.drmType + " d_type=" + params.dType);
        // The cloud config key decides needbf, with 2 passed as the fallback value.
        params.needBf = CloudPlayerConfig.getInstance().getConfigIntValue2("ottsdk_ups_need_bf", 2);
        SLog.i(TAG, " need bf: " + params.needBf);
        // Third-party apps override the configured needbf. Release builds send 0; debug builds
        // read a system property and clamp anything outside 0..2 to 0.
        if (OTTPlayer.thirdPartyApp) {
            int d_needbf;
            if (OTTPlayer.isDebug()) {
                d_needbf = DeviceUtils.getSystemPropertyInt("debug.ups.need.bf", 0);
                SLog.i(TAG, "upsParams: needbf= " + params.needBf + ", d_needbf=" + d_needbf);
            } else {
                d_needbf = 0;
            }
            // For example, a debug property of 5 or -1 gives 0, while 2 stays 2.
            params.needBf = d_needbf < 0 || d_needbf > 2 ? 0 : d_needbf;
            SLog.i(TAG, "upsParams: needbf= " + params.needBf);
        }
        if (OTTPlayer.getCurAppInfo() != null) {
            int versionCode = OTTPlayer.getCurAppInfo().versionCode;
            SLog.i(TAG, " sdk  version " + versionCode);
            // this one version is reported one higher
            if (versionCode == 2120609101) {
                SLog.i(TAG, " sdk  version " + versionCode);
                versionCode++;
            }
            // appVer stays unset when there is no current app info.
            params.appVer = String.valueOf(versionCode);
        }
        if (this.context != null) {
            params.mac = DeviceInfoFetcher.getMacAddress(this.context);
        } else {
            params.mac = DeviceInfoFetcher.getMacAddress(OTTPlayer.getAppContext());
        }
        SLog.i(TAG, " ups mac: " + params.mac);
        if (params.extraParams == null) {
            params.extraParams = new HashMap();
        }
        // Multi-screen casts forward the sending device's details and the local ccode as
        // originccode, and may request 4K; "unknown" and "" fill in missing values.
        if (playbackInfo.getBoolean("is_multi_screen", false)) {
            String p_device = playbackInfo.getString("p_device", "unknown");
            String p_device_utid = playbackInfo.getString("pdevice_utid", "");
            String p_device_mode = playbackInfo.getString("pdevice_mode", "");
            String pmsc_ver = playbackInfo.getString("pmsc_ver", "");
            params.extraParams.put("p_device", p_device);
            params.extraParams.put("pdevice_utid", p_device_utid);
            params.extraParams.put("pdevice_mode", p_device_mode);
            params.extraParams.put("client_src", "ott");
            params.extraParams.put("pmsc_ver", pmsc_ver);
            params.extraParams.put("originccode", OTTPlayer.getCCode());
            if (playbackInfo.getBoolean("enable_4k", false)) {
                params.enable4k = 1;
            }
        }
        // uuid is always sent; the product name and chipset below are added only when available.
        params.extraParams.put("uuid", OttSystemConfig.getUUID());
        String romName = SystemProUtils.getSystemProperties("ro.product.name");
        if (TextUtils.isEmpty(romName)) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " ro.product.name is empty");
            }
        } else {
            // Product name and chipset are URL-encoded with the platform default charset.
            params.extraParams.put("ro_product_name", URLEncoder.encode(romName));
        }
        if (!TextUtils.isEmpty(SystemProUtils.getDeviceChip())) {
            params.extraParams.put("chipset", URLEncoder.encode(SystemProUtils.getDeviceChip()));
        }
        // The last chosen clarity is sent only when a change time was stored. A stored definition
        // of -1 means none was stored.
        if (0 != SystemProUtils.getCxtSP(this.context, "definitionTime", 0)) {
            int lastDefinition = SystemProUtils.getCxtSP(this.context, "definition", -1);
            if (-1 != lastDefinition) {
                // For example, a stored time of 12345 and definition 2 send last_clarity as
                // qualityOTT2Ups(2) and clarity_chg_ts as "12345".
                params.extraParams.put("last_clarity", String.valueOf(OttAbilityManager.qualityOTT2Ups(lastDefinition)));
                params.extraParams.put("clarity_chg_ts", String.valueOf(SystemProUtils.getCxtSP(this.context, "definitionTime", 0)));
            }
        }
        params.extraParams.put("manu_model", OTTPlayer.getManuModel());
        AdParams.fillRequestParams(params);
        // Type 7 builds preroll top params; a null result skips all ad field copying below.
        BaseInfo params2 = buildAdParams(7);
        SLog.i(TAG, "ups ad top " + params2);
        if (params2 != null) {
            try {
                JSONObject jsonObject = params2.getJSONObject();
                if (jsonObject != null) {
                    String ex = jsonObject.getString("adext");
                    SLog.d(TAG, "adExt=" + ex);
                    params.adExt = ex;
                    // A missing or non-numeric "site" throws and ends the copying of every later
                    // field, although fields already set are kept.
                    params.site = Integer.parseInt(jsonObject.getString("site"));
                    SLog.i(TAG, " site: " + params.site);
                    // The requested vid goes out as header d; the remaining ad fields are split by
                    // name between params fields and extraHeaders.
                    params.extraHeaders.put("d", filed_id);
                    params.pParam = jsonObject.getString("p");
                    params.extraHeaders.put("sid", jsonObject.getString("sid"));
                    params.vs = jsonObject.getString("vs");
                    params.extraHeaders.put("vc", "0");
                    // fu mirrors AdParams.initialized, the same value buildAdParams put into the
                    // JSON.
                    params.fu = AdParams.initialized ? 1 : 0;
                    params.extraHeaders.put("ps", jsonObject.getString("ps"));
                    params.wintype = jsonObject.getString("wintype");
                    params.bt = jsonObject.getString("bt");
                    params.os = jsonObject.getString("os");
                    params.osv = jsonObject.getString("osv");
                    params.extraHeaders.put("bd", jsonObject.getString("bd"));
                    params.extraHeaders.put("aw", jsonObject.getString("aw"));
                    params.extraHeaders.put("ss", jsonObject.getString("ss"));
                    params.extraHeaders.put("dq", jsonObject.getString("dq"));
                    params.extraHeaders.put("avs", jsonObject.getString("avs"));
                    params.extraHeaders.put("pver", jsonObject.getString("pver"));
                    params.box = jsonObject.getString("box");
                    params.extraHeaders.put("pn", jsonObject.getString("pn"));
                    params.extraHeaders.put("appc", jsonObject.getString("appc"));
                    SLog.i(TAG, "ups ad" + params.extraHeaders.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.playbackInfo != null) {
            // The stored playback is used here, not the argument, so it must be set by
            // loadVideoUrl or setPlaybackInfo first.
            params.extraHeaders.put("source", this.playbackInfo.getUpsSource());
        }
        // When playbackInfo is null, the ad is requested if the config allows it. An explicit "no
        // ad" from playbackInfo always wins.
        if (!(this.playbackInfo != null ? this.playbackInfo.isNeedAd() : true)) {
            params.needAd = 0;
        } else if (CloudPlayerConfig.getInstance().isUseUpsAd()) {
            params.needAd = 1;
        } else {
            params.needAd = 0;
        }
        // This must run after needAd is set, because ad-free channel playback forces needAd back
        // to 0. It also starts the "load_ups" step that onUpsOk ends.
        applyVodToLive(params);
        // When H.265 is wanted but not forced by the player config, h265 is sent as -1 with
        // enabled false. Only forced mode sends 1 together with the playback's enable_h265 flag.
        if (OttAbilityManager.getInstance().needH265() || OTTPlayer.thirdPartyApp) {
            params.h265 = 1;
            if (OTTPlayer.getPlayerConfig() != null && OTTPlayer.getPlayerConfig().mForceUseH265) {
                params.enabled = playbackInfo.getBoolean("enable_h265", true);
            } else {
                params.enabled = false;
                params.h265 = -1;
            }
            SLog.i(TAG, " use h265 : " + params.h265 + " ,force : " + params.enabled);
        }
        params.deviceMark = false;
        // HDR flags are added unless the playback sets enable_hdr to false; capability flags are
        // applied either way.
        if (playbackInfo.getBoolean("enable_hdr", true)) {
            applyHdrFlags(params);
        }
        applyCapabilityFlags(params);
        String ups_domain;
        // The ad path sends a fixed request URL to the pre-release domain and turns off video and
        // ad preloading; the built params still feed the cache key.
        if (isNeedAD) {
            // The domain can be overridden by the debug_pre_ad system property.
            ups_domain = SystemProUtils.getSystemProperties("debug_pre_ad", "pre-ups-ad.example");
            // The HTTP client is rebuilt before every ad-path request.
            resetHttpClient(ups_domain);
            String ups_url = ("http://" + ups_domain + "/ups/get.json?ckey=CKEY_PLACEHOLDER&client_ip=192.168.1.1&client_ts=1494663722&log=1&tmall_pid=PID_PLACEHOLDER&mac=000000000000&app_ver=2120511010&needad=0&needbf=1&site=1&fu=1&wintype=mdevice&vs=1.0&os=Android&osv=6.0.1&bt=tv&aw=a&p=27&bd=Xiaomi&guid=GUID_PLACEHOLDER&net=1000&pid=PID_PLACEHOLDER&mdl=TVADSDK_Device&dvw=1920&dvh=1080&dprm=320&box=1&aid=AID_PLACEHOLDER&ss=21.1&isvert=0&uuid=UUID_PLACEHOLDER&censor=1&vid=" + filed_id).trim() + "&ccode=" + OTTPlayer.getCCode();
            ups_url += "&utid=" + UTDevice.getUtdid(OTTPlayer.getAppContext());
            SLog.d(TAG, "isPrev final ups_url: " + ups_url);
            params.userUrl = ups_url;
            TopAdDataManager.getInstance().setVideoNeedPreloadData(false);
            TopAdDataManager.getInstance().setAdNeedPreloadData(false);
        } else if (OTTPlayer.isDebug() && DebugConfig.getDebugBoolean("debug.ottsdk.ups_url", false)) {
            String ups_url2 = readDebugUpsUrl();
            SLog.d(TAG, "debug ups_url=" + ups_url2);
            if (!TextUtils.isEmpty(ups_url2)) {
                ups_url2 = ups_url2.trim() + "&ccode=" + OTTPlayer.getCCode();
                ups_url2 = ups_url2 + "&utid=" + UTDevice.getUtdid(OTTPlayer.getAppContext());
                SLog.d(TAG, "debug final ups_url=" + ups_url2);
                params.userUrl = ups_url2;
            }
        }
        SLog.d(TAG, "loadVideoUrl curr thread is: " + Thread.currentThread().getId());
        // The cache key is built from the final params, so every field set above is part of cache
        // identity.
        UpsCacheKey cacheKey = new UpsCacheKey(params);
        // The presenter is given the same key that the load below uses.
        TopAdDataManager.getInstance().initUpsParams(cacheKey);
        // Parameter-building time is recorded first; the clock then restarts to time the network
        // load.
        recordStageCost("ups_load_before");
        this.lastStageTime = SystemClock.uptimeMillis();
        // Captured in a final local for the anonymous wrapper.
        final IVideoAdContract.UpsView upsView = v;
        TopAdDataManager.getInstance().getAdDnaPresenter().loadUpsVideoData(cacheKey, new IVideoAdContract.UpsView() {
            @Override
            public void setPresenter(IVideoAdContract.UpsPresenter upsPresenter) {
                upsView.setPresenter(upsPresenter);
            }

            @Override
            public boolean isNeedUpdate() {
                return upsView.isNeedUpdate();
            }

            @Override
            public boolean isPreload() {
                return upsView.isPreload();
            }

            @Override
            public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> results) throws IOException {
                if (upsView.isPreload()) {
                    StepTimer.logStep("preloadUpsOk");
                } else {
                    StepTimer.logStep("upsOk");
                }
                // load_ups is begun only by applyVodToLive for channel playback, but it is ended
                // here on every success.
                StepTimer.endStep("load_ups");
                // Network time is recorded before the wrapped view runs; the later "ups_callback"
                // entry measures the wrapped view's own time.
                UpsUrlProvider.this.recordStageCost("ups_load_after");
                SLog.i(UpsUrlProvider.TAG, " current thread id: " + Thread.currentThread().getId());
                upsView.onUpsOk(results);
                // The whole shared stageCosts map, including earlier stages, goes to the UT args.
                PlayerUtManager.getInstance().updateArgs(UpsUrlProvider.this.recordStageCost("ups_callback"));
                // Preload scene data is recorded only after the wrapped view has handled the
                // result.
                if (upsView.isPreload() && results != null && results.data != null && results.data.getVideoMeta() != null) {
                    UpsInfoDelegate delegate = ((YoukuVideoInfo) results.data).getVideoMeta().getUpsInfo();
                    // addPlayScene and updatePreloadState run whenever ckey info exists, whatever
                    // the psid is; only the condition flag needs a non-empty psid.
                    if (delegate.getUpsCkeyInfo() != null) {
                        String psid = delegate.getUpsCkeyInfo().getPsid();
                        if (!TextUtils.isEmpty(psid)) {
                            VpmLogManager.getInstance().addPlayScene(psid);
                            VpmLogManager.getInstance().updatePreloadPlaySceneValue(psid, "video_pre_condition", "1");
                        }
                        VpmLogManager.getInstance().addPlayScene(psid);
                        VpmLogManager.getInstance().updatePreloadState(psid, 1);
                    }
                }
            }

            @Override
            public void onUpsFail(Throwable t) {
                // Failures pass straight through, with no stage recorded and load_ups not ended.
                upsView.onUpsFail(t);
            }
        });
    }

    // Points the pre-release hosts at fixed test addresses and rebuilds the HTTP client.
    private void resetHttpClient(String ups_domain) {
        OTTPlayer.dnsHostDebug = true;
        HttpDnsConfig.setEnabled(true);
        HttpDns.putHostIp("ups-pre.example", "203.0.113.1");
        HttpDns.putHostIp("ups.pre.example", "203.0.113.1");
        HttpDns.putHostIp("ups-beta.ott.example", "203.0.113.1");
        HttpDns.putHostIp("m3u8-na61-pre.example", "203.0.113.1");
        HttpDns.putHostIp("ups-beta-prepub.example", "203.0.113.1");
        HttpDns.putHostIp("m3u8-na62-pre3.example", "203.0.113.1");
        HttpDns.putHostIp(ups_domain, "203.0.113.2");
        try {
            HttpLoggingInterceptor logIntercepter = new HttpLoggingInterceptor();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(SslFactory.getSslSocketFactory());
            builder.addInterceptor(logIntercepter);
            builder.addInterceptor(new RetryOKHttpInterceptor());
            builder.dns(new HttpDns(OTTPlayer.getAppContext(), true));
            // The client is replaced through static calls, so every later request made through
            // HttpRequestManager uses it.
            HttpRequestManager.resetClient();
            HttpRequestManager.setClient(builder.build());
            SLog.d(TAG, "resetHttpClient");
        } catch (Exception e) {
            // Errors are only logged; the host overrides registered above stay in place.
            SLog.d(TAG, "resetHttpClient error ", e);
        }
    }

    /**
     * Sets HDR10 and, when frame-enjoy is enabled, each supported frame-enjoy sub-flag to 1;
     * unsupported flags keep their defaults.
     */
    private void applyCapabilityFlags(PlayRequestParams params) {
        if (CloudPlayerConfig.getInstance().isSupportHdr10()) {
            params.hdr10 = 1;
        }
        if (CloudPlayerConfig.getInstance().isEnableFrameEnjoy()) {
            params.zRealEnable = 1;
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoy1080p2()) {
                params.zReal1080p = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoy2K()) {
                params.zReal2k = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoy4K2()) {
                params.zReal4k = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoy60Fps()) {
                params.zReal60fps = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoyPwHdr()) {
                params.zRealPwhdr = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoy120Fps()) {
                params.zReal120fps = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupportFrameEnjoy10Bit()) {
                params.zReal10bit = 1;
            }
            if (CloudPlayerConfig.getInstance().isH265H264NotEqual2()) {
                params.h264h265NotEqual = 1;
            }
        }
    }

    /**
     * The HDR 4K flag needs both HDR support and the 4K config, and each 50fps flag needs its own
     * support check as well.
     */
    private void applyHdrFlags(PlayRequestParams params) {
        if (CloudPlayerConfig.getInstance().isSupportHdr()) {
            SLog.i(TAG, " support hdr ");
            params.hdrEnable = 1;
            if (CloudPlayerConfig.getInstance().isSupport1080P50Fps()) {
                params.hdr1080p = 1;
            }
            if (CloudPlayerConfig.getInstance().isNeed4K()) {
                params.hdrEnable4k = 1;
                if (CloudPlayerConfig.getInstance().isSupport4K50Fps()) {
                    params.hdr4k = 1;
                }
            }
        }
    }

    private void applyVodToLive(PlayRequestParams params) {
        // This applies only to channel playback (channel id > 0). The vid and channel can be
        // replaced by debug properties; a non-numeric channel id property throws
        // NumberFormatException.
        if (this.playbackInfo != null && this.playbackInfo.getChannelId() > 0) {
            boolean needVodToLive = CloudPlayerConfig.getInstance().isVodToLive();
            SLog.i(TAG, " need vod to live: " + needVodToLive);
            if (OTTPlayer.isDebug()) {
                needVodToLive = DebugConfig.getDebugBoolean("debug.channel.vod_live", needVodToLive);
            }
            if (PlaylistPlayer.isAdFree(this.playbackInfo)) {
                params.needAd = 0;
            }
            // load_ups timing begins for any channel playback, even when vod-to-live is off.
            StepTimer.beginStep("load_ups");
            if (needVodToLive) {
                long channelId = this.playbackInfo.getChannelId();
                if (OTTPlayer.isDebug()) {
                    channelId = Long.parseLong(SystemProUtils.getSystemProperties("debug.ottsdk.channel_id", String.valueOf(channelId)));
                    SLog.i(TAG, " debug channel id: " + channelId);
                }
                String realVid = params.vid;
                if (OTTPlayer.isDebug()) {
                    realVid = SystemProUtils.getSystemProperties("debug.ottsdk.vid", realVid);
                    SLog.i(TAG, " debug real vid: " + realVid);
                }
                PlayerUtManager.getInstance().sendPlaybackVodLive(channelId, realVid);
                // Values other than -1, including other negatives, are sent as they are; for
                // example 30000 sends "30000".
                int position = this.playbackInfo.getPosition();
                // A position of -1 is sent as local point 0.
                if (position == -1) {
                    position = 0;
                }
                params.localPoint = String.valueOf(position);
                params.liveType = 1;
                // The possibly overridden vid replaces the requested one, and these live fields
                // become part of the cache key built later.
                params.vid = realVid;
                params.liveChannel = String.valueOf(channelId);
                SLog.i(TAG, " vod to live channel id: " + channelId + " position: " + this.playbackInfo.getPosition() + " real vid: " + realVid);
            }
        }
    }

    /**
     * Records the time since the previous stage under the given name and restarts the clock, so
     * stages must be recorded in order. The same shared map is returned each time.
     */
    private HashMap<String, String> recordStageCost(String stage) {
        long currentStageTime = SystemClock.uptimeMillis();
        long currentStageCostTime = currentStageTime - this.lastStageTime;
        SLog.i(TAG, stage + " cost time: " + currentStageCostTime);
        this.stageCosts.put(stage, String.valueOf(currentStageCostTime));
        // A fresh reading is taken after logging and storing, so that work is not counted in the
        // next stage.
        this.lastStageTime = SystemClock.uptimeMillis();
        return this.stageCosts;
    }

    /**
     * Type 7, 8 or 10 selects the preroll, mid or pause site type and the matching "p". Other
     * types leave both unset. Any failure, including missing app info, returns null.
     */
    public YkAdTopParams buildAdParams(int type) {
        try {
            YkAdTopParams.ParamsBuilder de = new YkAdTopParams.ParamsBuilder();
            if (type == 7) {
                de.put("siteTypes", "PROGRAM_PRE");
            } else if (type == 8) {
                de.put("siteTypes", "PROGRAM_MID");
            } else if (type == 10) {
                de.put("siteTypes", "PROGRAM_PAUSE");
            }
            // "de" is built as its own params and nested as a string, which is why
            // updateAdRequestParams has to parse it back.
            de.put("systemInfo", OttSystemConfig.getSystemInfoObject(AdParams.getDeviceModel()).toString());
            YkAdTopParams.ParamsBuilder builder = new YkAdTopParams.ParamsBuilder();
            builder.put("de", de.toString());
            // site is always "1" here; requestUpsWithAd parses it back to an int.
            builder.put("site", "1").put("pid", OTTPlayer.getPid()).put("ccode", OTTPlayer.getCCode());
            if (type == 7) {
                builder.putInt("p", 7);
            } else if (type == 8) {
                builder.putInt("p", 8);
            } else if (type == 10) {
                builder.putInt("p", 10);
            }
            builder.put("pver", AliPlayerFactory.getVersion()).put("sid", PlayerUtManager.generateSessionId()).put("wintype", "mdevice").putInt("fu", AdParams.initialized ? 1 : 0).put("os", OTTPlayer.getSystemType()).put("guid", AdParams.getNetworkType()).put("net", AdParams.getMemorySizeWithPrefix());
            builder.put("bd", AdParams.getBrand()).put("bt", "tv").put("mac", AdParams.getDeviceId()).put("mdl", AdParams.getEncodedDeviceModel()).put("dvw", AdParams.getScreenHeight()).put("dvh", AdParams.getScreenWidth()).put("dprm", AdParams.getAppVersionCode()).put("osv", DeviceUtils.urlEncode(Build.VERSION.RELEASE)).put("im", "").put("aid", AdParams.getYkAid()).putInt("isvert", 0).put("utdid", AdParams.getUtdid()).put("box", OttSystemConfig.checkPlatformType()).put("uuid", OttSystemConfig.getUUID()).put("lid", "");
            builder.put("aw", "a").put("dq", "mp4").putInt("vr", 0).put("rst", "m3u8").putInt("td", 0);
            builder.put("vs", "1.0").put("avs", OTTPlayer.getCurAppInfo().versionName).put("pn", OTTPlayer.getCurAppInfo().packageName);
            // appc is 1 to 3 for three specific package names and 4 for any other package.
            if ("com.cibn.tv".equals(OTTPlayer.getCurAppInfo().packageName)) {
                builder.put("appc", "1");
            } else if ("com.yunos.tv.yingshi.boutique".equals(OTTPlayer.getCurAppInfo().packageName)) {
                builder.put("appc", "2");
            } else if ("com.yunos.tv.edu".equals(OTTPlayer.getCurAppInfo().packageName)) {
                builder.put("appc", "3");
            } else {
                builder.put("appc", "4");
            }
            return builder.toParams();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Debug builds may take the UPS request URL from a local file.
    private String readDebugUpsUrl() {
        File file = new File("/sdcard/ottsdk_debug.cfg");
        FileInputStream ins = null;
        try {
            // A missing file returns null, which the caller treats as no override.
            if (!file.exists()) {
                SLog.e(TAG, "debug cfg file not exist");
                return null;
            }
            ins = new FileInputStream(file);
            return NetUtils.readStream(ins);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path that opened it; close errors are ignored.
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Lists every non-premium definition, and definition 3 only for paying users. Returns null for
     * fewer than two definitions. When H.265 is needed, it returns "" as soon as one included
     * entry lacks an H.265 URL, so the caller can fall back to H.264.
     */
    public static String buildAutoHlsList(List<Definition> definitions, boolean isPay) {
        if (definitions == null || definitions.size() <= 1) {
            return null;
        }
        ParamBuilder autoHlsList = ParamBuilder.create();
        autoHlsList.append("#EXTM3U\n");
        for (int i = 0; i < definitions.size(); i++) {
            Definition definition = (Definition) definitions.get(i);
            // For example, without H.265 and for a non-paying user, definitions 0, 1, 2 and 3 give
            // three STREAM-INF entries with bandwidths 600000, 1200000 and 2000000.
            if (!isPremiumDefinition(definition.definition)) {
                String url;
                if (definition.definition != 3 || isPay) {
                    if (OttAbilityManager.getInstance().needH265()) {
                        url = definition.getH265Url();
                        if (TextUtils.isEmpty(url)) {
                            SLog.i(TAG, "h265 url is null");
                            return "";
                        }
                    } else {
                        url = definition.url;
                    }
                    // Each entry is a STREAM-INF line with the definition's bandwidth, followed by
                    // its URL on the next line.
                    autoHlsList.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(definition.getBandWidth()).append("\n").append(url).append("\n");
                }
            }
        }
        return autoHlsList.toString();
    }

    /**
     * Always uses the H.264 URL, so it serves as the fallback when the H.265-aware list comes back
     * empty; null for fewer than two definitions.
     */
    public static String buildH264AutoHlsList(List<Definition> definitions, boolean isPay) {
        if (definitions == null || definitions.size() <= 1) {
            return null;
        }
        StringBuilder autoHlsList = new StringBuilder();
        autoHlsList.append("#EXTM3U\n");
        for (int i = 0; i < definitions.size(); i++) {
            Definition definition = (Definition) definitions.get(i);
            // The H.264 list excludes only definition 4, so definitions 6 to 9 stay in it, unlike
            // in the H.265-aware list above.
            if (definition.definition != 4 && (definition.definition != 3 || isPay)) {
                autoHlsList.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=");
                autoHlsList.append(definition.getBandWidth());
                autoHlsList.append("\n");
                autoHlsList.append(definition.url);
                autoHlsList.append("\n");
            }
        }
        return autoHlsList.toString();
    }

    /**
     * Scans from the end for the last entry at definition 2 or below; when H.265 is needed it
     * takes that entry's H.265 URL, or its H.264 URL if that is empty. With no such entry or an
     * empty URL, index 0's URL is used, and fewer than two entries give null.
     */
    public static String selectDefaultUrl(List<Definition> definitions, boolean isPay) {
        String url = null;
        int count = definitions == null ? 0 : definitions.size();
        if (definitions == null || count <= 1) {
            return null;
        }
        // take the highest entry that is at most definition 2
        for (int i = count - 1; i >= 0; i--) {
            Definition definition1 = (Definition) definitions.get(i);
            if (definition1.definition <= 2 && definition1.definition <= 2) {
                if (OttAbilityManager.getInstance().needH265()) {
                    url = definition1.getH265Url();
                    if (TextUtils.isEmpty(url)) {
                        SLog.i(TAG, " h265 is null");
                        url = definition1.url;
                    }
                } else {
                    url = definition1.url;
                }
                break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = ((Definition) definitions.get(0)).getUrl();
        }
        return url;
    }

    /**
     * This returns the last entry at definition 2 or below, or the first entry when there is none,
     * and null for fewer than two entries.
     */
    public static Definition pickLowDefinition(List<Definition> definitions, boolean isPay) {
        int count = definitions == null ? 0 : definitions.size();
        if (definitions == null || count <= 1) {
            return null;
        }
        Definition lowDefinition = null;
        for (int i = count - 1; i >= 0; i--) {
            Definition tmp = (Definition) definitions.get(i);
            if (tmp.definition <= 2 && tmp.definition <= 2) {
                lowDefinition = tmp;
                break;
            }
        }
        if (lowDefinition == null) {
            return (Definition) definitions.get(0);
        }
        return lowDefinition;
    }

    /**
     * Definitions 4, 6, 7, 8 and 9 count as premium; 0 to 3 and the auto value 5 do not.
     */
    public static boolean isPremiumDefinition(int q) {
        if (q == 6 || q == 4 || q == 8 || q == 7 || q == 9) {
            return true;
        }
        return false;
    }

    /**
     * Either check can set the flag. An exception, such as a failed resource lookup, is caught and
     * leaves the flag as it stood at that point.
     */
    public static boolean isTokenInvalid(UpsInfoDelegate delegate) {
        boolean tokenInvalid = false;
        try {
            if (!(delegate == null || delegate.getUserInfo() == null)) {
                String note = delegate.getUserInfo().getNote();
                SLog.d(TAG, "getNote:" + note);
                if (!TextUtils.isEmpty(note) && note.contains(ResUtils.getString(R.string.ups_ptoken_no_valid))) {
                    tokenInvalid = true;
                }
            }
            if (OTTPlayer.thirdPartyApp && delegate != null) {
                List<CodeName> warns = delegate.getWarns();
                if (warns != null) {
                    // Every warning is checked, and any single match is enough.
                    for (CodeName warn : warns) {
                        if (warn != null && "auth".equals(warn.getName()) && "-200".equals(warn.getCode())) {
                            SLog.d(TAG, "getWarns:-200");
                            tokenInvalid = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SLog.e(TAG, "tokenInvalid:" + tokenInvalid);
        return tokenInvalid;
    }

    /**
     * Converts dvd points of the standard type into MidPoint entries with the start parsed as an
     * int; the result is empty, never null, when there is no data.
     */
    public static List<MidPoint> getMidPoints(UpsInfoDelegate resolver) {
        List pointList = new ArrayList();
        if (resolver == null || resolver.getDvdInfo() == null) {
            return pointList;
        }
        List<VideoExtras.PointItem> points = resolver.getDvdInfo().getPoints();
        if (points == null || points.isEmpty()) {
            SLog.d(TAG, "getMidPointsList() called pointList=null.");
            return pointList;
        }
        int count = points.size();
        for (int i = 0; i < count; i++) {
            VideoExtras.PointItem pointItem = points.get(i);
            // The point type is compared ignoring case; null point items are skipped.
            if (pointItem != null && DvdInfoPointType.POINT_STANDARD.value().equalsIgnoreCase(pointItem.getCtype())) {
                try {
                    MidPoint midPoint = new MidPoint();
                    midPoint.desc = pointItem.desc;
                    midPoint.start = Integer.parseInt(pointItem.start);
                    midPoint.type = pointItem.ctype;
                    midPoint.title = pointItem.title;
                    VideoInfo meta = resolver.getVideoInfo();
                    // Points with an unparsable start are skipped by the catch below.
                    if (meta == null || !(midPoint.start < meta.getDurationSeconds() * 1000.0f) || midPoint.start >= 0) {
                        pointList.add(midPoint);
                    }
                } catch (Exception e) {
                    SLog.w(TAG, "getMidPointsList: construct MidPointInfo exception.", e);
                }
            }
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "getMidPointsList() called pointList=" + pointList);
        }
        return pointList;
    }

    /**
     * Returns null when there is no resolver, language, master info or matching non-empty master
     * text; otherwise it wraps the server's master text in the header format below.
     */
    public static String buildAutoHlsListFromServer(UpsInfoDelegate resolver, String language, int startTime, int milliseconds_video) {
        if (resolver == null) {
            SLog.d(TAG, "buildAutoHlsListFromServer delegate == null");
            return null;
        } else if (TextUtils.isEmpty(language)) {
            SLog.d(TAG, "buildAutoHlsListFromServer language == null");
            return null;
        } else {
            List<CodecInfo> masterInfoList = resolver.getMasterInfo();
            if (masterInfoList == null || masterInfoList.size() <= 0) {
                SLog.d(TAG, "buildAutoHlsListFromServer masterInfoList is null.");
                return null;
            }
            String masterText = "";
            Iterator<CodecInfo> it = masterInfoList.iterator();
            while (it.hasNext()) {
                CodecInfo mInfo = it.next();
                // Entries without a language are skipped, never matched.
                if (mInfo == null || TextUtils.isEmpty(mInfo.getLanguage())) {
                    SLog.d(TAG, "buildAutoHlsListFromServer MasterInfo is null.");
                } else {
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "buildAutoHlsListFromServer mInfo.h265 : " + mInfo.h265 + " ,h624 : " + mInfo.h264 + ", master language : " + mInfo.language + " language : " + language + " ,startTime : " + startTime + " ,milliseconds_video: " + milliseconds_video);
                    }
                    // Only the first master entry whose language matches is used. H.265 text is
                    // preferred when the device needs it and the text is not empty.
                    if (mInfo.language.equals(language)) {
                        if (OttAbilityManager.getInstance().needH265() && !TextUtils.isEmpty(mInfo.h265)) {
                            masterText = mInfo.h265;
                        } else {
                            masterText = mInfo.h264;
                        }
                        break;
                    }
                }
            }
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "buildAutoHlsListFromServer masterText : " + masterText);
            }
            if (TextUtils.isEmpty(masterText)) {
                return null;
            }
            // The header carries the low definition's duration in seconds, for example 90500 ms
            // gives 90.5, along with the start position. The server's master text is wrapped
            // between the RAW-MASTER markers.
            return new StringBuffer().append("#EXTINF:").append(((float) milliseconds_video) / 1000.0f).append(" START_TIME ").append(startTime).append(" HD ").append(3).append("\n").append("#EXT-RAW-MASTER-START").append("\n").append(masterText).append("\n").append("#EXT-RAW-MASTER-END").append("\n").append("#EXT-X-ENDLIST\n").toString();
        }
    }

    /**
     * Same as buildAutoHlsListFromServer, but it always takes the H.264 master text;
     * buildLanguageUrlMap uses it for the H.264 alternative list.
     */
    public static String buildH264AutoHlsListFromServer(UpsInfoDelegate resolver, String language, int startTime, int milliseconds_video) {
        if (resolver == null) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer delegate == null");
            return null;
        } else if (TextUtils.isEmpty(language)) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer language == null");
            return null;
        } else {
            List<CodecInfo> masterInfoList = resolver.getMasterInfo();
            if (masterInfoList == null || masterInfoList.size() <= 0) {
                SLog.d(TAG, "buildH264AutoHlsListFromServer masterInfoList is null.");
                return null;
            }
            String masterText = "";
            Iterator<CodecInfo> it = masterInfoList.iterator();
            while (it.hasNext()) {
                CodecInfo mInfo = it.next();
                if (mInfo == null || TextUtils.isEmpty(mInfo.getLanguage())) {
                    SLog.d(TAG, "buildH264AutoHlsListFromServer MasterInfo is null.");
                } else {
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "buildH264AutoHlsListFromServer mInfo.h265=" + mInfo.h265 + " ,h624: " + mInfo.h264 + ", master language : " + mInfo.language + " language : " + language + " ,startTime : " + startTime + " ,milliseconds_video: " + milliseconds_video);
                    }
                    if (mInfo.language.equals(language)) {
                        SLog.d(TAG, "buildH264AutoHlsListFromServer mInfo.h264=" + mInfo.h264);
                        masterText = mInfo.h264;
                        break;
                    }
                }
            }
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "buildH264AutoHlsListFromServer masterText : " + masterText);
            }
            if (TextUtils.isEmpty(masterText)) {
                return null;
            }
            // The header matches the H.265-aware version, so both lists carry the same duration
            // and start time.
            return new StringBuffer().append("#EXTINF:").append(((float) milliseconds_video) / 1000.0f).append(" START_TIME ").append(startTime).append(" HD ").append(3).append("\n").append("#EXT-RAW-MASTER-START").append("\n").append(masterText).append("\n").append("#EXT-RAW-MASTER-END").append("\n").append("#EXT-X-ENDLIST\n").toString();
        }
    }
}
