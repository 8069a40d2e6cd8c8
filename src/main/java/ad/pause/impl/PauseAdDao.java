/*
 * Sends the pause-ad request for the current video and keeps the result for the presenter. setup
 * must run first, since sendRequest does nothing while videoInfo is null. A successful response
 * with items is cut down to its first item, whose resource URL becomes resPath, and then
 * presenter.onResponse is called. Failures and empty responses are only reported and logged.
 */
package ad.pause.impl;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PauseAdRequestInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.pause.PauseAdContract;

import androidx.annotation.NonNull;

import ad.net.AdRequestInfoFiller;
import ad.track.constants.AdRequestUtils;
import ad.track.constants.AdUtUtils;
import app.ad.util.AdUtils;
import adsdk.core.net.request.AdNetRequestManager;
import player.ad.base.AdPlayerContext;
import player.ad.base.BaseDao;

import java.util.HashMap;

/**
 * <p>数据请求管理类</p>
 */

public class PauseAdDao extends BaseDao implements PauseAdContract.Dao {

    public static final String TAG = "PauseAdDao";

    public String resPath;

    public PauseAdContract.Presenter presenter;

    /**
     * Request options set through the presenter's event listener take effect on the next
     * sendRequest. By default video ads are off and the quality is "hd2".
     */
    public boolean enableVideoAd = false;
    public String videoAdQuality = "hd2";

    public PauseAdDao(@NonNull AdPlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public String getResPath() {
        return resPath;
    }

    @Override
    public void sendRequest() {
        LogUtils.d(TAG, "sendRequest");
        if (videoInfo == null) {
            return;
        }

        // Monotonic start time: onSuccess subtracts it from the arrival time to report request
        // latency, and wall-clock changes do not affect it.
        final long requestTime = SystemClock.elapsedRealtime();
        PauseAdRequestInfo requestInfo = new PauseAdRequestInfo();
        requestInfo.setEnableVideoAd(enableVideoAd).setQuality(videoAdQuality);
        requestInfo.setSessionId(videoInfo.sid).setMediaType(context.getAdConfig().mode).setFullScreen(context.getMediaPlayer().isFullScreen()).setNeedAddCookie(true);
        AdRequestInfoFiller.fillRequestInfo(requestInfo, videoInfo , "PROGRAM_PAUSE");

        LogUtils.d(TAG, "PauseAdDao sendRequest: " + JSON.toJSONString(videoInfo));
        HashMap<String, String> params = new HashMap<>(16);
        params.put("vid", videoInfo.vid);
        params.put("session_id", videoInfo.sid);
        // The attempt is reported with vid and session id before the request goes out, so it is
        // counted even if no response ever arrives.
        AdRequestUtils.reportRequestWithDeviceInfo(10, params);

        AdNetRequestManager.getInstance().request(10, requestInfo,
                new NetRequestCallback() {
                    @Override
                    public void onSuccess(Object response, Object extra, String msg) {
                        AdvInfo data = (AdvInfo) response;
                        AdRequestUtils.reportRequestTime(10, SystemClock.elapsedRealtime() - requestTime);
                        if (LogUtils.a()) {
                            LogUtils.d(TAG, "onResponse, has ad data = " + AdUtils.hasAdvItems(data) + ", data is: " + JSON.toJSONString(data));
                        }
                        LogUtils.d(TAG, "PauseAdDao onResponse success : " + AdUtils.hasAdvItems(data) + ", data is: " + JSON.toJSONString(data));
                        // A response without items is dropped here, so the presenter is not told
                        // and nothing shows.
                        if (AdUtils.hasAdvItems(data)) {
                            handleResponse(data);
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        LogUtils.d(TAG, "PauseDAO Failed to sendRequest, " + errCode + "; msg=" + msg);
                        AdRequestUtils.reportRequestFailCode(10, errCode);
                    }
                });
    }

    @Override
    public void setEnableVideoAd(boolean set) {
        this.enableVideoAd = set;
    }

    @Override
    public void setVideoAdQuality(String quality) {
        this.videoAdQuality = quality;
    }

    @Override
    public void setup(VideoInfo videoInfo, @NonNull PauseAdContract.Presenter presenter) {
        this.videoInfo = videoInfo;
        this.presenter = presenter;
    }

    private void handleResponse(AdvInfo data) {
        LogUtils.d(TAG, "onResponse");
        advInfo = data;
        // 取列表中的第一条广告
        advItem = (AdvItem) advInfo.getAdvItemList().get(0);
        // Tags the item with the same code 10 that this request and its reports use, and records
        // the current media mode as an extend value.
        advItem.setType(10);
        advItem.putExtend("media_type", String.valueOf(context.getAdConfig().mode));

        AdUtUtils.reportAdEvent("xad_node", advInfo, videoInfo, 10);

        // resPath is set before presenter.onResponse, which may build the image view from
        // getResPath straight away.
        resPath = advItem.getResUrl();
        presenter.onResponse();
    }
}
