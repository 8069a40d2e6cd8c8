/*
 * Builds pause ad requests. addParams adds the base parameters, then the AdRequestParams common
 * set, then the pause fields, so where a key repeats the later put wins. The path and the expected
 * resource types both depend on device type.
 */
package ad.request.builder;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.PauseAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import ad.sdk.core.request.AdRequestParams;
import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 暂停广告接口
 */
public class PauseAdUrlBuilder extends AdRequestBuilder {

    public static final String ADV_PATH = "/adv";
    public static final String MP_PATH = "/mp";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        super.addParams(info, params);
        if (info instanceof PauseAdRequestInfo) {
            PauseAdRequestInfo adRequestInfo = (PauseAdRequestInfo) info;
            AdRequestParams.addCommonParams(adRequestInfo, params);
            // The request point is fixed at 10, whatever the info holds.
            params.put("p", String.valueOf(10));//p 广告请求点
            params.put("sid", adRequestInfo.getSessionId());//sessionId
            params.put("fu", String.valueOf(adRequestInfo.isFullScreen() ? 1 : 0));//全屏标识
            params.put("isvert", String.valueOf(adRequestInfo.isVert() ? 1 : 0));//1竖屏 0横屏
            params.put("vc", String.valueOf(adRequestInfo.getVideoType()));//视频类型
            params.put("dq", adRequestInfo.getQuality());//清晰度
            // Live fields are added only for media type 1, and lid is passed on exactly as
            // returned.
            if (1 == adRequestInfo.getMediaType()) {//播放类型
                params.put("lid", adRequestInfo.getLiveId());
                params.put("livestate", String.valueOf(adRequestInfo.getLiveState()));
                params.put("liveadflag", String.valueOf(adRequestInfo.getLiveAdFlag()));//直播回看广告标记
            }

            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                // For device type 1 the video flag widens the list: enabled gives img,jpg,png,mp4
                // and disabled gives img. Other device types send rst as an empty string instead
                // of leaving it out.
                params.put("rst", adRequestInfo.isEnableVideoAd() ? "img,jpg,png,mp4" : "img");//rst 期望的返回资源类型
            } else {
                params.put("rst", "");
            }
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + getPathSuffix();
    }

    private String getPathSuffix() {
        // Device type 1 yields /mp; any other type yields /adv.
        if (AdSdkManager.getInstance().getConfig().getDeviceType() == 1) {
            return MP_PATH;
        }
        return ADV_PATH;
    }
}
