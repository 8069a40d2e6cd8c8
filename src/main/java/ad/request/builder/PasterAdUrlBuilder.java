/*
 * Builds paster ad requests. addParams starts from AdRequestParams.addCommonParams instead of the
 * base parameters. It then adds playback fields, live fields for media type 1, and a resource type
 * chosen by device type. buildUrl picks /mo for device type 1 and /adv for any other type.
 */
package ad.request.builder;

import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import ad.sdk.core.request.AdRequestParams;
import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 贴片广告接口
 */
public class PasterAdUrlBuilder extends AdRequestBuilder {
    public static final String ADV_PATH = "/adv";
    public static final String MO_PATH = "/mo";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        // Any other RequestInfo type leaves the map empty.
        if (info instanceof PasterAdRequestInfo) {
            PasterAdRequestInfo adRequestInfo = (PasterAdRequestInfo) info;
            AdRequestParams.addCommonParams(adRequestInfo, params);
            params.put("sid", adRequestInfo.getSessionId());//sessionId
            params.put("p", String.valueOf(adRequestInfo.getAdType()));//p 广告请求点
            params.put("fu", String.valueOf(adRequestInfo.isFullScreen() ? 1 : 0));//全屏标识
            // Request origin 1 sets aw to off and forces vc to 2. Any other origin sends aw as a
            // and uses the offline video value as vc, which is also sent on its own as
            // offlineVideo below.
            if (adRequestInfo.getReqFrom() == 1) {
                params.put("aw", "off");
                params.put("vc", "2");//vc 视频类型
            } else {
                params.put("aw", "a");
                params.put("vc", String.valueOf(adRequestInfo.getOfflineVideo()));//vc 视频类型
            }

            params.put("white_idea_ids", adRequestInfo.getIes());
            params.put("vip_tips", "1");
            params.put("dq", adRequestInfo.getQuality());//清晰度
            params.put("offlineVideo", String.valueOf(adRequestInfo.getOfflineVideo()));

            if (1 == adRequestInfo.getMediaType()) {
                // A null or empty live id is sent as an empty string, so for live media the key is
                // always present.
                params.put("lid", TextUtils.isEmpty(adRequestInfo.getLiveId()) ? "" : adRequestInfo.getLiveId());
                params.put("livestate", String.valueOf(adRequestInfo.getLiveState()));
                params.put("liveadflag", String.valueOf(adRequestInfo.getLiveAdFlag()));//直播回看广告标记
            }

            // Device type 1 expects m3u8; every other type expects flv.
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                params.put("rst", "m3u8");//rst 期望的返回资源类型
            } else {
                params.put("rst", "flv");//rst 期望的返回资源类型
            }
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + getPathSuffix();
    }

    private String getPathSuffix() {
        // Device type is read from the config on every call, so a config change affects the next
        // URL.
        if (AdSdkManager.getInstance().getConfig().getDeviceType() == 1) {
            return MO_PATH;
        }
        return ADV_PATH;
    }
}
