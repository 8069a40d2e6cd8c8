/*
 * Reports ad lifecycle events (request, request time, node, show, click, close, finish, error) to
 * the tracker that AdSdkManager returns. Each method sends UT_CUSTOM_EVENT_ID with a fixed arg1
 * name, the type value as arg2 and a string map. The item-based methods first build that map
 * through buildParams, which merges item fields, caller arguments and the item's extend map, and
 * they return without reporting when the AdvItem or AdvInfo is null.
 */
package ad.util;

import ad.track.constants.AdUtUtils;
import ad.tracking.UserTrackerArgs;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装广告的数据上报工具类
 */
public class AdTrackingHelper {

    /**
     * Unlike the item methods, args reaches the tracker as given, without copying or merging, and
     * may be null.
     */
    public static void trackRequest(int type, final Map<String, String> args) {
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_REQ_START,
                        String.valueOf(type), "", args);
    }

    public static void trackClose(AdvItem advItem, int type, Map<String, String> args) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> tmpArgs = buildParams(advItem, args);
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_CLOSE,
                        String.valueOf(type), "", tmpArgs);
    }

    public static void trackFinish(AdvItem advItem, int type, final Map<String, String> args) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> tmpArgs = buildParams(advItem, args);
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_FINISH,
                        String.valueOf(type), "", tmpArgs);
    }

    public static void trackShow(AdvItem advItem, int type, final Map<String, String> args) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> tmpArgs = buildParams(advItem, args);
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_SHOW,
                        String.valueOf(type), "", tmpArgs);
    }

    /**
     * Builds its own map with time and count put first, so matching keys in args overwrite them;
     * e.g. time 350 and count 2 give {time=350, count=2} unless args brings its own time key.
     * dataFrom travels as arg3 instead of an empty string.
     */
    public static void trackRequestTime(int type, int dataFrom, long time, int requestCount, Map<String, String> args) {
        Map<String, String> map = new HashMap<String, String>(UserTrackerArgs.DEFAULT_ARGS_MAP_SIZE);
        map.put(UserTrackerArgs.XAD_UT_ARG_TIME, String.valueOf(time));
        map.put(UserTrackerArgs.XAD_UT_ARG_COUNT, String.valueOf(requestCount));
        if (null != args) {
            map.putAll(args);
        }
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_REQ_END,
                        String.valueOf(type), String.valueOf(dataFrom), map);
    }

    public static void trackNodes(AdvInfo advInfo, int type, final Map<String, String> args) {
        // Nothing is sent for a null or empty item list; otherwise one node event goes out per
        // item, each with a freshly built map.
        if (advInfo == null || advInfo.getAdvItemList() == null || advInfo.getAdvItemList().isEmpty()) {
            return;
        }
        for (AdvItem advItem : advInfo.getAdvItemList()) {
            final Map<String, String> tmpArgs = buildParams(advItem, args);
            AdSdkManager.getInstance().getUserTracker()
                    .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_NODE,
                            String.valueOf(type), "", tmpArgs);
        }
    }

    public static void trackClick(AdvItem advItem, int type, final Map<String, String> args) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> tmpArgs = buildParams(advItem, args);
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_CLICK,
                        String.valueOf(type), "", tmpArgs);
    }

    public static void trackError(AdvItem advItem, int type, int errCode, final Map<String, String> args) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> tmpArgs = buildParams(advItem, args);
        // Put after buildParams, so the error code wins over any reason key coming from the item,
        // the args or the extend map.
        tmpArgs.put(UserTrackerArgs.XAD_UT_ARG_REASON, String.valueOf(errCode));
        AdSdkManager.getInstance().getUserTracker()
                .trackEventWithMap(UserTrackerArgs.UT_CUSTOM_EVENT_ID, UserTrackerArgs.XAD_ARG1_ERROR,
                        String.valueOf(type), "", tmpArgs);
    }

    /**
     * Merge order sets precedence: item fields from AdUtUtils first, then caller args, then
     * getAllExtend, each overwriting earlier keys; e.g. a key present in both args and the extend
     * map ends with the extend value. Returns a new map on each call, so callers may add entries
     * without touching args.
     */
    public static Map<String, String> buildParams(@NonNull AdvItem advItem, final Map<String, String> args) {
        Map<String, String> mapArgs = new HashMap<String, String>(UserTrackerArgs.DEFAULT_ARGS_MAP_SIZE);
        AdUtUtils.putAdItemParams(mapArgs, advItem);
        if (args != null) {
            mapArgs.putAll(args);
        }
        if (advItem.getAllExtend() != null) {
            mapArgs.putAll(advItem.getAllExtend());
        }
        return mapArgs;
    }
}
