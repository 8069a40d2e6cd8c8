/*
 * Requests custom ads of type 24 and hands back results that contain ad items. sendRequest builds
 * a request carrying the video's session id, with cookies enabled and index -1. It then fills the
 * shared request fields, reports the request parameters and issues the request through the network
 * request manager.
 */
package player.ad.cache;

import android.os.SystemClock;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.request.builder.CustomAdRequestInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.cache.BaseCacheDao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.net.AdRequestInfoFiller;
import ad.track.constants.AdRequestUtils;
import app.ad.util.AdUtils;
import adsdk.core.net.request.AdNetRequestManager;

import java.util.HashMap;

/**
 * 定制广告请求
 */
public class CustomAdCacheDao extends BaseCacheDao {

    public static final String TAG = "CustomAdCacheDao";

    public CustomAdCacheDao(String url) {
        super(url);
    }

    public void requestAd(@NonNull VideoInfo videoInfo, @Nullable ISendListener<AdvInfo> sendListener) {
        sendRequest(sendListener, videoInfo);
    }

    private void sendRequest(@Nullable final ISendListener<AdvInfo> sendListener, @NonNull final VideoInfo videoInfo) {
        // elapsedRealtime is monotonic, so the reported request duration is unaffected by
        // wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        CustomAdRequestInfo requestInfo = new CustomAdRequestInfo();
        requestInfo.setSessionId(videoInfo.sid).setNeedAddCookie(true);
        requestInfo.setIndex(-1);

        AdRequestInfoFiller.fillRequestInfo(requestInfo, videoInfo, "SCENE_CONTEXT");
        reportRequestParams(videoInfo);
        AdNetRequestManager.getInstance().request(24, requestInfo, new NetRequestCallback() {
            @Override
            public void onSuccess(Object request, Object response, String uri) {
                AdvInfo advInfo = (AdvInfo) request;
                long duration = SystemClock.elapsedRealtime() - startTime;
                AdRequestUtils.reportRequestTime(24, duration);
                // Responses without ad items are dropped without notice; the listener is called
                // only for non-empty results.
                if (AdUtils.hasAdvItems(advInfo)) {
                    if (sendListener != null) {
                        sendListener.onResponse(advInfo);
                    }
                }
            }

            @Override
            public void onFailed(int code, String uri) {
                // The failure code is reported only when a listener was given, and the listener
                // itself is not called on failure.
                if(sendListener != null) {
                    AdRequestUtils.reportRequestFailCode(24, code);
                }
            }
        });
    }

    /**
     * Sends the vid and session id together with device info under the same ad type.
     */
    private void reportRequestParams(VideoInfo videoInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", videoInfo.vid);
        params.put("session_id", videoInfo.sid);
        AdRequestUtils.reportRequestWithDeviceInfo(24, params);
    }

}
