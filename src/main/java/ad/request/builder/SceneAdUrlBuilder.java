/*
 * Builds scene ad requests. addParams uses AdRequestParams.addCommonParams plus scene fields such
 * as positions, play time, tag, category, close state and resource type, with the expected
 * resource types chosen by device type. buildUrl joins the base URL, the host from getHost and the
 * /sc path.
 */
package ad.request.builder;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.alimm.xadsdk.request.builder.SceneAdRequestInfo;

import ad.sdk.core.request.AdRequestParams;
import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 场景化广告接口
 */
public class SceneAdUrlBuilder extends AdRequestBuilder {
    public static final String SC_PATH = "/sc";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        // The base addParams is not called, and any other RequestInfo type leaves the map empty.
        if (info instanceof SceneAdRequestInfo) {
            SceneAdRequestInfo adRequestInfo = (SceneAdRequestInfo) info;
            AdRequestParams.addCommonParams(adRequestInfo, params);

            params.put("fu", adRequestInfo.isFullScreen() ? "1" : "0");//横竖屏信息，1:全屏，0:小屏
            params.put("sid", adRequestInfo.getSessionId());
            params.put("vc", String.valueOf(adRequestInfo.getVideoType()));//vc 视频类型

            // The request point is fixed at 23.
            params.put("p", String.valueOf(23));
            params.put("ps", String.valueOf(adRequestInfo.getIndex()));//当前的广告位序号
            params.put("pt", String.valueOf(adRequestInfo.getReqPosition()));//触发广告位的时间

            params.put("ft", String.valueOf(adRequestInfo.getPosition()));//当前时间值
            params.put("vt", String.valueOf(adRequestInfo.getPlayTime()));//当前播放时间

            params.put("closed", String.valueOf(adRequestInfo.getClosed() ? 1 : 0));//banner 是否被关闭, 1:关闭 0:未关闭
            params.put("sc", adRequestInfo.getTag());//场景 关键词
            params.put("gd", adRequestInfo.getCategory());//gd 视频品类

            // The resource type is sent as the info returns it, with no default.
            params.put("rs", String.valueOf(adRequestInfo.getResourceType()));

            // Device type 1 accepts images only; every other type also accepts h5.
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                params.put("rst", "img");
            } else {
                params.put("rst", "h5,img");//rst 期望的返回资源类型
            }
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        // The host comes from the inherited getHost, not from selectHost as in the other builders.
        return getBaseUrl() + getHost(isTest) + getPathSuffix();
    }

    private String getPathSuffix() {
        // The same path is used for every device type and for test requests.
        return SC_PATH;
    }
}
