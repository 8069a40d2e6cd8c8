/*
 * Fetches video info from the remote UPS service through a lazily built client and turns its
 * callback into a single-item observable. Each subscription to getVideoInfo first drops the client
 * when the request carries its own play address. It then has initUpsClient build a client if none
 * exists, and either emits one result and completes or fails with a VideoError. Failures from
 * client creation, from the callback and from thrown exceptions are all recorded in the shared
 * lastError field, which the null-client branch reuses. Report calls reach the client only when a
 * client and a bean both exist; saving and invalidation do nothing.
 */
package app.ad.data2;

import android.text.TextUtils;

import app.player.sdk.ott.source.provider.UpsUrlProvider;
import app.live.player.UpsManager;
import app.stream.PlayUrlResolver;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import app.media.player.ups.model.UpsConfig;
import app.media.player.ups.model.UpsErrorInfo;
import ups.params.PlayRequestParams;
import ups.params.UtAtcBean;

/**
 * 获取视频详细信息。包括播放地址等
 */
public class UpsVideoData implements IVideoData<PlayRequestParams> {
    /**
     * Single shared instance; the client and last error are shared by all requests.
     */
    public static final String TAG = "l";
    public static UpsVideoData instance;
    /**
     * Null until initUpsClient succeeds, and set back to null by any request that carries a user
     * URL.
     */
    public AliPlayerUpsClient upsClient;
    /**
     * Holds the most recent failure of any kind, and nothing in this class clears it, so the
     * null-client branch can report an error left by an earlier request.
     */
    public Object lastError;
    /**
     * The last successful result, overwritten by each onUpsOk.
     */
    public VideoResult<YoukuVideoInfo> pendingResult;

    public static UpsVideoData getInstance() {
        if(instance == null) {
            synchronized (UpsVideoData.class) {
                if(instance == null) {
                    instance = new UpsVideoData();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<VideoResult> getVideoInfo(@NonNull final IVideoDataParams<PlayRequestParams> params, boolean getMemoryCache) {
        // Observable.create defers the work, so nothing is requested until subscription, and each
        // subscription issues its own request.
        return Observable.create(new ObservableOnSubscribe<VideoResult>() {
            public AtomicBoolean isSubscribed = new AtomicBoolean(false);

            @Override
            public void subscribe(final ObservableEmitter<VideoResult> emitter) throws Exception {
                isSubscribed.set(false);
                // A subscriber that is already disposed gets no request at all.
                if (emitter.isDisposed()) return;
                try {
                    // 指定了播放地址时重新创建客户端
                    if(!TextUtils.isEmpty(params.getVideoDataParams().userUrl)){
                        // Clearing forces initUpsClient to build a new client, which later
                        // requests without a user URL then reuse.
                        upsClient = null;
                    }
                    initUpsClient();
                    if (upsClient!=null){
                            // One of the two callbacks ends the stream: success emits one item and
                            // then completes, and failure emits a VideoError wrapping the UPS
                            // error info.
                            upsClient.getVideoMetaByUpsParams(params.getVideoDataParams(), new AliPlayerUpsClient.Callback() {
                                @Override
                                public void onUpsFailed(UpsErrorInfo error) {
                                    SLog.d(TAG, "onUpsFailed " + params.cacheKey());
                                    lastError = error;
                                    emitter.onError(new VideoError(lastError));
                                }

                                @Override
                                public void onUpsOk(PlayUrlResolver videoMeta) throws IOException {
                                    SLog.d(TAG, "onUpsOk " + params.cacheKey());
                                    YoukuVideoInfo info = UpsUrlProvider.createFromVideoMeta(videoMeta);
                                    // The 2 tags the result as coming from the remote source; the
                                    // cached path uses 0.
                                    pendingResult = new VideoResult(info, 2);
                                    emitter.onNext(pendingResult);
                                    emitter.onComplete();
                                }
                            });
                        } else {
                            SLog.w(TAG, "mAliPlayerUpsClient is null");
                            SLog.d(TAG, "onUpsFailed null object" + params.cacheKey());
                            // The stored error from a failed init is reported if there is one;
                            // otherwise a NullPointerException stands in as the cause.
                            if (lastError == null) {
                                lastError = new NullPointerException();
                            }
                            emitter.onError(new VideoError(lastError));
                        }
                } catch (Throwable e) {
                    // Anything thrown synchronously while preparing or issuing the request is
                    // recorded and delivered as a VideoError rather than escaping subscribe.
                    SLog.d(TAG, "onUpsFailed error" + params.toString());
                    lastError = e;
                    emitter.onError(new VideoError(lastError));
                }
            }
        });
    }

    /**
     * Builds the client once and leaves it null if the domain config is not yet available; errors
     * are stored in lastError rather than thrown.
     */
    private void initUpsClient() {
        try {
            if (upsClient != null) {
                SLog.d(TAG, "initUpsClient: inited.");
                return;
            }
            // With a null config the method returns and leaves the client null, and getVideoInfo's
            // null-client branch then fails the request.
            UpsConfig upsConfig = UpsManager.getInstance().getDomainConfig();
            if (upsConfig != null) {
                try {
                    // A failure to attach the shared HTTP client is only logged and does not stop
                    // client creation.
                    OkHttpClient httpClient = HttpRequestManager.getClient();
                    if (httpClient != null) {
                        upsConfig.setHttpClient(httpClient);
                        SLog.d(TAG, "param.setOkHttpClient ok");
                    } else {
                        SLog.d(TAG, "param.setOkHttpClient null");
                    }
                } catch (Exception e) {
                    SLog.e(TAG, "param.setOkHttpClient error");
                }
                SLog.d(TAG, "initUpsClient: init.");
                // The domain config is fetched a second time here, so it may be a different object
                // from the one given the HTTP client.
                upsClient = AliPlayerFactory.createAliPlayerUps(OTTPlayer.getAppContext(), UpsManager.getInstance().getDomainConfig());
            } else {
                SLog.d(TAG, "initUpsClient: Initializing.return.");
            }
        } catch (AliPlayerException e) {
            lastError = e;
        } catch (Exception e) {
            lastError = e;
        }
    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType logType, UtAtcBean atcBean) {
        // Reports are dropped silently, apart from a log line, until a client exists.
        if(upsClient != null){
            // A null bean is only logged and nothing is sent.
            if(atcBean != null) {
                upsClient.reportAtcLog(logType, atcBean);
                if (logType != null && atcBean != null) {
                    SLog.d(TAG, "reportAtcLog success type is " + logType.name() + " psid=" + atcBean.psid);
                } else {
                    SLog.d(TAG, "reportAtcLog success type is null  psid null");
                }
            } else {
                SLog.d(TAG, "reportAtcLog bean==null");
            }
        } else {
            SLog.d(TAG, "reportAtcLog fail mAliPlayerUpsClient is null");
        }
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase urc, UtAtcBean atcBean) {
        // Same rules as reportAtcLog: it needs a client and a non-null bean, and a null request
        // case is still passed through.
        if(upsClient != null){
            if(atcBean != null) {
                upsClient.reportAtcVVLog(urc, atcBean);
                if (urc != null && atcBean != null) {
                    SLog.d(TAG, "reportAtcLog success type is " + urc.name() + " psid=" + atcBean.psid);
                } else {
                    SLog.d(TAG, "reportAtcLog success type is  null  psid null ");
                }
            } else {
                SLog.d(TAG, "reportAtcLog bean==null");
            }
        } else {
            SLog.d(TAG, "reportAtcLog fail mAliPlayerUpsClient is null");
        }
    }

    /**
     * Does nothing, although CachedVideoData.saveVideoInfo still calls it after the local save.
     */
    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams params, VideoResult videoInfo) {

    }

    /**
     * Does nothing, so invalidation neither resets the client nor clears lastError.
     */
    @Override
    public void invalid(IVideoDataParams params) {

    }
}
