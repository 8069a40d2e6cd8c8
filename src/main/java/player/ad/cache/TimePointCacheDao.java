/*
 * Fetches ad time point data for one video, keeping the vid in the base class url field alongside
 * the session id. requestTimePoints sends the request through sendPlayerAdRequest, which adapts
 * the network callback to an IHttpCallback. Successful responses with data go to the listener.
 * Failures retry up to MAX_RETRY_COUNT more times before a loss event is reported.
 */
package player.ad.cache;

import com.alimm.xadsdk.base.model.point.SceneAdPositionInfo;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.youku.xadsdk.playerad.cache.BaseCacheDao;
import com.youku.xadsdk.playerad.interfaces.IHttpCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.track.constants.AdUtTracker;
import adsdk.core.net.request.AdNetRequestManager;

import java.util.HashMap;
import java.util.Map;

public class TimePointCacheDao extends BaseCacheDao {

    public static final String TAG = "TimePointCacheDao";

    public static final String DOT_FILE_NAME = "dot_v2.json";

    /**
     * Counts retries for this instance and is not reset here, so the limit spans every
     * requestTimePoints call on the same object.
     */
    public int retryCount = 0;
    public String sessionId;

    public static final int MAX_RETRY_COUNT = 3;

    public TimePointCacheDao(@NonNull String vid, @NonNull String sessionId) {
        super(vid);
        this.sessionId = sessionId;
    }

    private void retry(final ISendListener<SceneAdPositionInfo> sendListener) {
        // With a limit of 3, the first three failures each retry, raising the count to 1, 2 and 3.
        // The fourth failure finds 3 not below 3 and reports a loss with the vid and session id
        // instead, giving four attempts in total.
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount ++;
            requestTimePoints(sendListener);
        } else {
            Map<String, String> param = new HashMap<>(16);
            param.put("vid", url);
            param.put("session_id", sessionId);
            AdUtTracker.getInstance().sendUtPage("xad_loss", String.valueOf(10002), "301", param);
        }
    }

    public void requestTimePoints(@Nullable final ISendListener<SceneAdPositionInfo> sendListener) {
        sendPlayerAdRequest(url, sessionId, new IHttpCallback<SceneAdPositionInfo>() {
            // 获得 广告时间点信息
            @Override
            public void onSuccess(SceneAdPositionInfo data, String uri) {
                // A null result or a missing listener ends the request without further action.
                if (data != null && sendListener != null) {
                    sendListener.onResponse(data);
                }
            }

            // Without a listener a failure is neither retried nor reported as a loss.
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // 失败时重试，最多 3 次
                if (sendListener != null) {
                    retry(sendListener);
                }
            }
        });
    }

    /**
     * 请求广告时间点数据
     */
    private void sendPlayerAdRequest(String vid, String sessionId, final IHttpCallback<SceneAdPositionInfo> callback) {
        AdNetRequestManager requestManager = AdNetRequestManager.getInstance();
        PlayerAdRequestInfo playerAdRequestInfo = new PlayerAdRequestInfo();
        playerAdRequestInfo.setVid(vid).setSessionId(sessionId);

        requestManager.request(10000, playerAdRequestInfo, new NetRequestCallback() {
            @Override
            public void onSuccess(Object data, Object requestInfo, String uri) {
                // The first callback argument is cast to SceneAdPositionInfo; a null value passes
                // through and is filtered out in requestTimePoints.
                callback.onSuccess((SceneAdPositionInfo) data, uri);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


}
