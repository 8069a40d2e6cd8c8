/*
 * Resolves play URLs for a video by requesting playback info from an MTop API and turning the
 * response into a TaotvVideoInfo. loadVideoUrl cancels any pending request, builds request
 * parameters with the MTop app key and secret, and runs an AsyncLoadTask. That task's doLoad
 * fetches the info through TopDao or HttpRequestUtil, depending on OTTPlayer.e_3. onLoadFinished
 * then either reports an error code to the LoadUrlCallback or converts the response:
 * convertToVideoInfo copies the result fields, and buildUrlMap creates one Definition per
 * available stream, capped by the cloud player config. The provider's own state is its context and
 * the single current loadTask, which each new request replaces.
 */
package app.dna.player;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.SceneUtil;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ad.cache.TopDao;
import app.ad.data2.HttpRequestUtil;
import app.ad.data2.RequestParams;
import app.device.CloudPlayerConfig;
import app.ott.ad.util.AdParams;
import app.ott.ad.util.MTopConfig;
import app.ott.player.base.common.AsyncLoadTask;

public class TaotvUrlProvider implements IUrlProvider {
    public static final String TAG = "TaotvUrlProvider";
    /**
     * Holds the one in-flight load; requestMTopInfo replaces it, and cancelTask may clear it.
     */
    public AsyncLoadTask loadTask;
    public Context context;
    public TaotvUrlProvider(Context context) {
        this.context = context;
    }

    /**
     * Gates the level-4 stream in buildUrlMap on the cloud config's isNeed4K flag.
     */
    public static boolean isConfigEnabled() {
        return CloudPlayerConfig.getInstance().isNeed4K();
    }

    /**
     * Reports true when there is no task, so a provider that never loaded, or whose task was
     * cleared, counts as cancelled.
     */
    public final boolean isTaskCancelled(){
        if(loadTask != null){
            return loadTask.isCancelled();
        }
        return true;
    }

    @Override
    public void loadVideoUrl(PlaybackInfo playbackInfo, LoadUrlCallback callback) {
        requestMTopInfo(playbackInfo, callback);
    }

    @Override
    public void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo info) {
        // Only the pause ad parameters are copied, into the static AdParams field shared by all
        // callers; the info argument is not read.
        AdParams.pauseAdParams = playbackInfo.getPauseAdParams();
    }

    /**
     * Builds a single-entry map keyed "default" that holds every usable stream; a null info yields
     * an empty map. Each Definition carries the same DRM token and VR mode.
     */
    public static Map<String, LanguageInfo> buildUrlMap(MTopTaoTvInfo info) {
        Map<String, LanguageInfo> languageByMap = new HashMap<>();
        if (info != null) {
            final MTopTaoTvInfo.c sourceInfo = info.getSouceInfo();
            final String token = info.getDataResult().j;
            LanguageInfo languageInfo = new LanguageInfo();

            // vrSubType "vrc" selects render mode 2, anything else mode 1
            int vrMode = 1;
            // Missing or malformed vrExtInfo JSON keeps mode 1; the parse exception is only
            // logged.
            try {
                String vrExtInfo = info.getVrExtInfo();
                if (!TextUtils.isEmpty(vrExtInfo)) {
                    JSONObject jsonObj = new JSONObject(vrExtInfo);
                    String vrSubTypeStr = jsonObj.optString("vrSubType");

                    SLog.d(TAG, "getCubicRenderMode: vrSubType=" + vrSubTypeStr);
                    if (!TextUtils.isEmpty(vrSubTypeStr) && !vrSubTypeStr.equalsIgnoreCase("vr")
                            && vrSubTypeStr.equalsIgnoreCase("vrc")) {
                        vrMode = 2;
                    }
                }
            } catch (Exception e) {
                SLog.d(TAG, "getCubicRenderMode: no json");
            }

            if (sourceInfo != null) {
                // Levels 0 to 3 each need a non-empty URL and a max definition at least as high as
                // the level. For example, with a max of 2 only fields e, d and c are added, as
                // levels 0, 1 and 2, and a negative max adds none of them.
                int maxDefinition = CloudPlayerConfig.getInstance().getMaxSupportDefinition();
                if (!TextUtils.isEmpty(sourceInfo.e) && maxDefinition >= 0) {
                    Definition definition = new Definition();
                    definition.setDefinition(0);
                    definition.setUrl(sourceInfo.e);
                    definition.setDrmKey(token);
                    definition.setVrMode(vrMode);
                    languageInfo.definitions.add(definition);
                }

                if (!TextUtils.isEmpty(sourceInfo.d) && maxDefinition >= 1) {
                    Definition definition = new Definition();
                    definition.setDefinition(1);
                    definition.setUrl(sourceInfo.d);
                    definition.setDrmKey(token);
                    definition.setVrMode(vrMode);
                    languageInfo.definitions.add(definition);
                }

                if (!TextUtils.isEmpty(sourceInfo.c) && maxDefinition >= 2) {
                    Definition definition = new Definition();
                    definition.setDefinition(2);
                    definition.setUrl(sourceInfo.c);
                    definition.setDrmKey(token);
                    definition.setVrMode(vrMode);
                    languageInfo.definitions.add(definition);
                }

                if (!TextUtils.isEmpty(sourceInfo.b) && maxDefinition >= 3) {
                    Definition definition = new Definition();
                    definition.setDefinition(3);
                    definition.setUrl(sourceInfo.b);
                    definition.setDrmKey(token);
                    definition.setVrMode(vrMode);
                    languageInfo.definitions.add(definition);
                }

                // Level 4 also needs isConfigEnabled, so a max definition of 4 on its own is not
                // enough.
                if (!TextUtils.isEmpty(sourceInfo.a) && isConfigEnabled() && maxDefinition >= 4) {
                    Definition definition = new Definition();
                    definition.setDefinition(4);
                    definition.setUrl(sourceInfo.a);
                    definition.setDrmKey(token);
                    definition.setVrMode(vrMode);
                    languageInfo.definitions.add(definition);
                }
            }
            MTopTaoTvInfo.d dataResult = info.getDataResult();
            if (dataResult != null) {
                // Level 5 comes from the data result rather than the source info and ignores the
                // max definition; it depends only on the auto HLS flag.
                if (!TextUtils.isEmpty(dataResult.f) && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                    Definition definition = new Definition();
                    definition.setUrl(dataResult.f);
                    definition.setDefinition(5);
                    definition.setDrmKey(token);
                    definition.setVrMode(vrMode);
                    languageInfo.definitions.add(definition);
                }
            }
            // The LanguageInfo is stored even when it has no definitions, so a non-null info
            // always produces exactly one entry.
            languageByMap.put("default", languageInfo);
        }

        return languageByMap;
    }

    /**
     * Cancels only a task that is neither cancelled nor finished, and only then drops the
     * reference, so a finished task stays in loadTask.
     */
    public final void cancelTask() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
            }
        }
    }

    private void requestMTopInfo(final PlaybackInfo playbackInfo, final LoadUrlCallback callback) {
        // Any earlier unfinished request is cancelled before the new task replaces it.
        cancelTask();
        // A null context is only logged; the load still goes ahead.
        if (context == null) {
            SLog.w(TAG, "getMTopInfo context is null");
        }

        // The playback token is passed as the systemInfo argument of buildRequestParams.
        final String videoId = playbackInfo.getFiledId();
        final String token = playbackInfo.getToken();
        loadTask = new AsyncLoadTask<MTopTaoTvInfo>(context) {
            @Override
            public MTopTaoTvInfo doLoad() throws Exception {
                RequestParams params = buildRequestParams(videoId, token);
                VpmLogManager.getInstance().onVideoPlayUrlRequest(false);

                MTopTaoTvInfo info;
                // OTTPlayer.e_3 selects TopDao over a direct HttpRequestUtil GET; TopDao is given
                // the video id and systemInfo stored on params.
                if (OTTPlayer.e_3) {
                    info  = TopDao.getTaoTvTopInfo(MediaType.FROM_TAOTV, params.videoId, params.systemInfo, MTopTaoTvInfo.class);
                }else {
                    info  = HttpRequestUtil.requestData(MediaType.FROM_TAOTV, HttpConstant.HttpMethod.GET, params, MTopTaoTvInfo.class);
                }
                return info;
            }

            @Override
            public void onLoadFinished(boolean aborted, MTopTaoTvInfo info) throws Exception {
                VpmLogManager.getInstance().onVideoPlayUrlReceive(false);
                super.onLoadFinished(aborted, info);
                // A null result, a result with error info, or a result flagged as empty all count
                // as failure.
                if (info == null || info.getErrorInfo() != null || info.isDataEmpty()) {
                    int errorCode;
                    String errorMsg;
                    // The error is chosen in order. When NetworkManager.d returns false, the
                    // network-unavailable code wins even if the server sent its own error. Next
                    // comes the server's error info, and otherwise the generic MTOP_SEVER_ERROR.
                    if (!NetworkManager.d(TaotvUrlProvider.this.context)) {
                        errorCode = ErrorCodes.NETWORK_UNAVAILABLE.getCode();
                        errorMsg = ErrorCodes.NETWORK_UNAVAILABLE.getMessage();
                    } else if (info != null && info.getErrorInfo() != null) {
                        errorCode = info.getErrorInfo().getCode();
                        errorMsg = info.getErrorInfo().getErrorMsg();
                    } else {
                        errorCode = ErrorCodes.MTOP_SEVER_ERROR.getCode();
                        errorMsg = ErrorCodes.MTOP_SEVER_ERROR.getMessage();
                    }
                    callback.onLoadUrlFail(errorCode, errorMsg);
                } else {
                    applyTaoTvInfo(info, playbackInfo, callback);
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Puts the video id and the system info object, nested as a JSON string, into one JSON
     * payload. The raw videoId and systemInfo are also kept on the params for the TopDao path.
     */
    private RequestParams buildRequestParams(String videoId, String systemInfo) throws Exception {
        JSONObject api = new JSONObject();
        api.put("videoId", videoId);
        JSONObject jsonSystemInfo = OttSystemConfig.getSystemInfoObject(systemInfo, null);
        api.put("systemInfo", jsonSystemInfo.toString());
        RequestParams requestParams = newRequestParams(MTopConfig.getMtopUrl(), MTopConfig.playUrlApi,
                api.toString(), OTTPlayer.getMTopAppKey(), OTTPlayer.getMTopAppSecret());

        requestParams.videoId = videoId;
        requestParams.systemInfo = systemInfo;

        return requestParams;
    }

    private RequestParams newRequestParams(String url, String api, String requestParams,
                                           String appKey, String appSecret) {
        // Fills the remaining RequestParams arguments from MTopConfig, passing null as the last
        // argument.
        return new RequestParams(url, MTopConfig.apiVersion, api, appKey, appSecret, requestParams,
                MTopConfig.tvAppId, MTopConfig.appSecretAlt, MTopConfig.appSecretDefault,null);
    }

    /**
     * Always ends in onLoadUrlSuccess, even when playbackInfo is null and no per-playback data is
     * applied.
     */
    private void applyTaoTvInfo(MTopTaoTvInfo info, PlaybackInfo playbackInfo, LoadUrlCallback callback) {
        OttVideoInfo videoInfo = convertToVideoInfo(info);
        if (playbackInfo != null && videoInfo != null) {
            videoInfo.setPauseParams(playbackInfo.getPauseAdParams());
            videoInfo.updateDefinitionIfNeed(playbackInfo);

            // The definition is read from playbackInfo only after updateDefinitionIfNeed has run
            // with it.
            int definition = playbackInfo.getDefinition();
            Definition curDefinition = videoInfo.getDefinition(playbackInfo.getLanguage(), definition);
            if (curDefinition != null) {
                // The psid is whatever SceneUtil.findParam extracts for "auth_key=" from the
                // chosen stream URL; an empty result leaves the psid unset.
                String psid = SceneUtil.findParam(curDefinition.getUrl(), "auth_key=", " ", true);
                if (!TextUtils.isEmpty(psid)) {
                    videoInfo.setPsid(psid);
                }
            }
        }
        callback.onLoadUrlSuccess(videoInfo);
    }

    /**
     * Without a data result, only the raw response is attached as extra, and every other field
     * keeps its default.
     */
    public static TaotvVideoInfo convertToVideoInfo(MTopTaoTvInfo mTopTaoTvInfo) {
        TaotvVideoInfo videoInfo = new TaotvVideoInfo();
        if (mTopTaoTvInfo.getDataResult() != null) {
            MTopTaoTvInfo.d dataResult = mTopTaoTvInfo.getDataResult();
            SLog.d(TAG, "onVideoInfoReady programId=" + dataResult.o);
            videoInfo.setProgramId(dataResult.o);
            videoInfo.setUserId(dataResult.s);

            // VIP is true when flag c is set or a user id is present; the same flag c also sets
            // token validity below.
            boolean vip = dataResult.c || !TextUtils.isEmpty(videoInfo.getUserId());
            videoInfo.setVip(vip);
            VpmLogManager.getInstance().setVip(videoInfo.isVip());

            videoInfo.setFree(dataResult.g);
            videoInfo.setPreview(mTopTaoTvInfo.isTrial());
            // Integer division drops the remainder, for example 30500 becomes 30.
            videoInfo.setPreviewTime(dataResult.l / 1000);
            videoInfo.setHeadTime(dataResult.p);
            videoInfo.setTailTime(dataResult.q);

            videoInfo.setUrlMap(buildUrlMap(mTopTaoTvInfo));
            videoInfo.setDrmToken(dataResult.j);
            videoInfo.setTokenValid(dataResult.c);
            videoInfo.setLive(dataResult.h);
            videoInfo.setOrderStatus(dataResult.m);

            // The HttpDns entry is set only when the result carries DNS info.
            if (dataResult.b != null) {
                TaotvVideoInfo.HttpDns httpDns = new TaotvVideoInfo.HttpDns();
                MTopTaoTvInfo.b dnsInfo = dataResult.b;
                httpDns.dnsAddress = dnsInfo.c;
                httpDns.method = dnsInfo.a;
                httpDns.tvHost = dnsInfo.b;
                videoInfo.setDns(httpDns);
            }
        }
        videoInfo.setExtra(mTopTaoTvInfo);
        return videoInfo;
    }
}
