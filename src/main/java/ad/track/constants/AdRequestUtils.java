/*
 * Reports ad request events, request timing and request failures. reportRequest merges video
 * fields, the video's extend map and the caller's parameters. reportRequestWithDeviceInfo then
 * adds device values through fillDeviceInfo before sending "xad_req" with an empty third argument.
 */
package ad.track.constants;

import com.alimm.xadsdk.info.GlobalInfoManager;
import com.zalmefen.ad.model.VideoInfo;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class AdRequestUtils {

    public static void reportRequest(int adType, VideoInfo vInfo, Map<String, String> param) {
        if (vInfo == null) {
            return;
        }

        HashMap<String, String> args = new HashMap<>(16);
        args.put("vid", vInfo.vid);
        args.put("session_id", vInfo.sid);

        // Merge order sets precedence: vid and session_id first, then the video extend map, then
        // request params, and device values last. So a param named "vid" replaces the video's vid,
        // and any key fillDeviceInfo writes replaces all earlier ones.
        Map<String, String> extend = vInfo.extend;
        if (extend != null) {
            args.putAll(extend);
        }

        if (param != null) {
            // 添加请求时的一些参数
            args.putAll(param);
        }
        reportRequestWithDeviceInfo(adType, args);
    }

    public static void reportRequestWithDeviceInfo(int adType, HashMap<String, String> args) {
        // 添加设备信息
        fillDeviceInfo(args);
        AdUtTracker.getInstance().sendUtPage("xad_req", String.valueOf(adType), "", args);
    }

    public static void reportRequestTime(int adType, long time) {
        // Sent through sendUtDefault with the elapsed time as a string instead of an argument map.
        AdUtTracker.getInstance().sendUtDefault("xad_req_time", String.valueOf(adType), String.valueOf(time));
    }

    public static void reportRequestFailCode(int adType, int eCode) {
        Map<String, String> args = new HashMap<>(16);
        args.put("ad_type", String.valueOf(adType));
        // The failure code takes the second argument slot and the ad type moves into the map, the
        // reverse of the other request events.
        AdUtTracker.getInstance().sendUtPage("xad_req_fail", String.valueOf(eCode), "", args);
    }

    public static void fillDeviceInfo(@NonNull Map<String, String> args) {
        args.put("utdid", GlobalInfoManager.getInstance().y());
        args.put("aid", GlobalInfoManager.getInstance().d());
        args.put("imei", GlobalInfoManager.getInstance().i());
        args.put("mac", GlobalInfoManager.getInstance().l());
        args.put("aaid", GlobalInfoManager.getInstance().c());
        args.put("dvw", String.valueOf(GlobalInfoManager.getInstance().v()));
        args.put("dvh", String.valueOf(GlobalInfoManager.getInstance().u()));
    }
}
