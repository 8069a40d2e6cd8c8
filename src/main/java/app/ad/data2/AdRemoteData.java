/*
 * Each subscription to the Observable from getAdInfo checks the params, picks a request path and
 * turns the SDK listener callbacks into stream events. An ISDKAdControl set on the AdDataParams is
 * used first; otherwise the static ExternalAdRequester.requestPreAd gets a stub player whose few
 * live answers come from the same params. On success the AdvInfo is wrapped in an AdInfoWrapper
 * and emitted, then the stream completes; a failure callback or a thrown Throwable ends it with an
 * AdError built from errorInfo. adInfo and errorInfo are instance fields, so every request made
 * through the shared instance writes the same two fields.
 */
package app.ad.data2;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IRequestAdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.log.SLog;

import app.ad.cache.AdInfoWrapper;
import app.ad.control.ExternalAdRequester;
import app.ad.request.Logger2;
import app.device.DebugConfig;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote ad source. It asks the ad SDK for pre-roll ads and turns the listener callback into a
 * single Observable emission.
 */
public class AdRemoteData implements IAdData<JSONObject> {

    /**
     * The request path only null-checks this instance; the request itself goes through the static
     * requestPreAd or through an injected control.
     */
    public ExternalAdRequester adPlayerManager = new ExternalAdRequester();
    public static final String TAG = "AdRemoteData";
    /**
     * Holds the most recent successful result and is overwritten by each later success, whichever
     * request it belongs to.
     */
    public AdResult<AdInfoWrapper> adInfo;
    public static final int CONNECT_TIMEOUT_MS = 30000;
    public static final int READ_TIMEOUT_MS = 30000;

    /**
     * Observable.create is cold, so nothing is requested at call time; each subscription starts
     * its own SDK request, and subscribing twice asks the SDK twice.
     */
    @Override
    public Observable<? extends IAdData.AdResult> getAdInfo(@NonNull IVideoDataParams<JSONObject> videoParams) {

        // Each early return below, other than a disposed emitter, ends the stream with an
        // AdError, so the subscriber's view gets onFail as for a failed request.
        return Observable.create(new ObservableOnSubscribe<AdResult>() {
            @Override
            public void subscribe(final ObservableEmitter<AdResult> emitter) throws Exception {

                // A subscriber that has already disposed gets no event at all, not even an error.
                if (emitter.isDisposed()) {
                    return;
                }

                // The JSON behind the params must be present; a params object without it fails
                // here before any request is made.
                if (videoParams.getVideoDataParams() == null) {
                    emitter.onError(new AdError("request Ad video data params is null"));
                    return;
                }

                if (adPlayerManager == null) {
                    SLog.e(TAG, "request Ad Control is null");
                    emitter.onError(new AdError("request Ad Control is null"));
                    return;
                }

                AdDataParams adDataParams = null;
                // Only AdDataParams can build a request. Any other IVideoDataParams takes the
                // early return below.
                if (videoParams instanceof AdDataParams) {
                    adDataParams = (AdDataParams) videoParams;
                }

                if (adDataParams == null) {
                    SLog.e(TAG, "request Ad adDataParams is null");
                    emitter.onError(new AdError("request Ad adDataParams is null"));
                    return;
                }

                // Anything thrown while building the listener or starting the request is caught
                // below and turned into an AdError, so the caller sees onError rather than an
                // exception.
                try{
                    final AdDataParams dataParams = adDataParams;
                    IRequestAdListener requestAdListener = new IRequestAdListener() {
                        @Override
                        public void onAdRequestSuccessed(AdvInfo advInfo) {
                            // The SDK's AdvInfo is wrapped as given; the wrapper's ad count is
                            // checked only after emission.
                            AdInfoWrapper wrapper = new AdInfoWrapper(advInfo);

                            if(DebugConfig.debugEnabled){
                                Logger2.logLong(TAG, "getAdInfo onSuccess ykAdWrapper="+wrapper.toString());
                            }
                            if (SLog.isEnable())
                                SLog.d(TAG, "getAdInfo onSuccess " + videoParams.cacheKey());

                            // Source code 2 tags a network result. The repository uses 0 for its
                            // memory hits.
                            adInfo = new AdResult<>(wrapper, 2);
                            // onNext comes before onComplete, so the repository's map step saves
                            // the result to its local source and memory cache before the stream
                            // ends.
                            emitter.onNext(adInfo);
                            emitter.onComplete();
                            // An empty wrapper is still emitted as success. The count is only
                            // logged.
                            if(wrapper.getAdCount() == 0) {
                                if (SLog.isEnable())
                                    SLog.d(TAG, "getAdInfo is empty.");
                            }
                            // The control is cleared after each callback, so the next request goes
                            // back to the default requester unless a new control is set.
                            dataParams.setAdControl((ISDKAdControl) null);
                        }

                        @Override
                        public void onAdRequestFailed(int code, String msg) {
                            if (SLog.isEnable())
                                SLog.d(TAG, "getAdInfo onFail " + videoParams.cacheKey());
                            if (SLog.isEnable())
                                SLog.d(TAG, "getAdInfo request fail code = " + code + " msg = " + msg);
                            // errorInfo is a shared field on this object. Concurrent requests can
                            // overwrite each other's value before AdError reads it.
                            errorInfo = buildErrorMap("" + code, msg);
                            // The Map goes into AdError as is: for code 404 and msg "timeout",
                            // errorInfo is {"code":"404","message":"timeout"}.
                            emitter.onError(new AdError(errorInfo));
                            dataParams.setAdControl((ISDKAdControl) null);
                        }
                    };

                    // An injected SDK control is used first. Otherwise a stub player is passed to
                    // the static requester.
                    if(adDataParams.getAdControl() != null){
                        adDataParams.getAdControl().loadPreAd(adDataParams.toVideoInfo(),requestAdListener);
                    }else {

                        // A stub player that is never playing. Only the fullscreen flag, de
                        // params, quality, stoken and version come from real data.
                        ExternalAdRequester.requestPreAd(new IAdMediaPlayer() {
                            @Override
                            public boolean isFullScreen() {
                                // Fullscreen is reported from the "fu" flag of the request.
                                return dataParams.isFollowUp();
                            }

                            @Override
                            public boolean isFloatScreen() {
                                return dataParams.isFloatScreen();
                            }

                            @Override
                            public boolean isControllerBarVisible() {
                                return dataParams.isControllerBarVisible();
                            }

                            @Override
                            public int getCurrentPosition() {
                                // Position and duration are both zero, which matches the stub's
                                // answers that it is neither prepared nor playing.
                                return 0;
                            }

                            @Override
                            public long getDuration() {
                                return 0;
                            }

                            @Override
                            public boolean isPrepared() {
                                return false;
                            }

                            @Override
                            public boolean isPreparing() {
                                return false;
                            }

                            @Override
                            public boolean isLoading() {
                                return false;
                            }

                            @Override
                            public VideoInfo getVideoInfo() {
                                return null;
                            }

                            @Override
                            public boolean isPlaying() {
                                return false;
                            }

                            @Override
                            public boolean isRealVideoStarted() {
                                return false;
                            }

                            @Override
                            public boolean isReleased() {
                                return false;
                            }

                            @Override
                            public boolean isVip() {
                                return false;
                            }

                            @Override
                            public String getStoken() {
                                // The stoken comes from OTTPlayer's global value, not from the
                                // "stoken" key that toVideoInfo reads from the params JSON.
                                return OTTPlayer.getSToken();
                            }

                            @Override
                            public String getDE(int siteType) {
                                // Null reaches the SDK when the params have no "de" object or when
                                // building the string throws.
                                return dataParams.buildDeParams(siteType);
                            }

                            @Override
                            public String getUk() {
                                return null;
                            }

                            @Override
                            public Map<String, String> getAdParamsMap(int siteType) {
                                return null;
                            }

                            @Override
                            public void setPlayerListener(IAdPlayerListener listener) {

                            }

                            @Override
                            public int getVideoQuality() {
                                // Gives -1 when the params carry no "dq" key.
                                return dataParams.getQuality();
                            }

                            @Override
                            public String getPlayerVersion() {
                                return "5.1.2.18";
                            }
                        }, adDataParams.toVideoInfo(), requestAdListener, 7);
                    }
                }catch (Throwable e){
                    if (SLog.isEnable())
                        SLog.d(TAG, "getAdInfo Failed error" + videoParams.toString());
                    // On this path errorInfo holds the Throwable itself, so AdError gets a
                    // Throwable here but a Map from the failure callback.
                    errorInfo = e;
                    emitter.onError(new AdError(errorInfo));
                }
            }
        });
    }

    /**
     * Stores nothing, so the repository's saveAdInfo calls that reach the remote source have no
     * effect.
     */
    @Override
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult adInfos) {

    }

    /**
     * Holds the most recent failure: a Map with "code" and "message" from onAdRequestFailed, or
     * the Throwable caught while starting a request.
     */
    public Object errorInfo;

    /**
     * 构建error info
     */
    private Map buildErrorMap(String code, String message) {
        // Both values are strings; message can be null, which HashMap accepts.
        Map map = new HashMap<String, String>();
        map.put("code", ""+code);
        map.put("message", message);
        if (SLog.isEnable())
            SLog.w(TAG, "buildErrorMap code=" + code + ",message=" + message);
        return map;
    }

    /**
     * Lazy singleton with double-checked locking. The field is not volatile.
     */
    public static AdRemoteData instance;

    /**
     * The first call creates the instance together with its own ExternalAdRequester; all later
     * callers share it, along with its adInfo and errorInfo fields.
     */
    public static AdRemoteData getInstance(){
        if(instance == null){
            synchronized (AdRemoteData.class){
                if(instance == null){
                    instance = new AdRemoteData();
                }
            }
        }
        return instance;
    }

    /**
     * adInfo and errorInfo keep their last values after this call.
     */
    @Override
    public void invalid(@NonNull IVideoDataParams params) {
        // Do nothing.
    }

}
