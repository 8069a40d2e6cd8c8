/*
 * Turns ad response data, meaning an AdInfo and its AdValue list, into String argument maps and
 * passes each map to AdUtTracker.sendUtPage. The single-value methods send one report, and the
 * node and loss methods send one report per non-null list entry. Every method returns without
 * sending on a null argument or a null list. Live status is read from the shared AdInfoManager
 * singleton when the call runs, so the same AdValue reports differently depending on that
 * singleton's current index.
 */
package app.ad.stats;

import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;

import app.ad.model.AdInfoManager;
import ad.track.constants.AdUtTracker;

import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter {

    /**
     * 发送曝光有效的日志
     */
    public static void reportAdValue(AdValue valArg_value, String exposureType, String adType, String reqId) {
        if (valArg_value != null) {

            // The raw Map type means the compiler does not check that values are Strings. HashMap
            // accepts null values, so a null reqId or IMPID is stored as a null entry rather than
            // rejected.
            Map args = new HashMap<String, String>(AdStatsKeys.DEFAULT_ARGS_MAP_SIZE);
            args.put(AdStatsKeys.XAD_UT_ARG_REQUEST_ID, reqId);//广告请求id
            args.put(AdStatsKeys.XAD_UT_ARG_AD_TYPE, valArg_value.POSITION);//广告位置
            args.put(AdStatsKeys.XAD_UT_ARG_EXPOSURE_TYPE, exposureType);//曝光类型
            args.put(AdStatsKeys.XAD_UT_ARG_AD_INDEX, String.valueOf(valArg_value.INDEX));
            args.put(AdStatsKeys.XAD_UT_ARG_IMP_ID, valArg_value.IMPID);//发送曝光的id
            // Only index 1 adds is_live. For any other index the key is absent.
            if (1 == AdInfoManager.getInstance().getIndex()) {
                args.put(AdStatsKeys.XAD_UT_ARG_AD_IS_LIVE, AdStatsKeys.MEDIATYPE_LIVE);//是否是直播
            }
            // page, 放到adType里面
            AdUtTracker.getInstance().sendUtPage(AdStatsKeys.XAD_VAL, adType, valArg_value.IE, args);
        }
    }

    /**
     * Sends a second, richer exposure report under ADV_VAL. It adds the session id, exposure url,
     * AL and CA, and uses the caller's int position, as a string, as the second sendUtPage
     * argument.
     */
    public static void reportAdvVal(AdValue valArg_value, String url, String exposureType, int position, String sessionId, String reqId) {
        if (valArg_value != null) {

            Map args = new HashMap<String, String>(AdStatsKeys.DEFAULT_ARGS_MAP_SIZE);
            args.put(AdStatsKeys.XAD_UT_ARG_SESSION_ID, sessionId);//曝光会话id
            args.put(AdStatsKeys.XAD_UT_ARG_AD_TYPE, valArg_value.POSITION);//广告位置
            args.put(AdStatsKeys.XAD_UT_ARG_EXPOSURE_TYPE, exposureType);//曝光类型
            args.put(AdStatsKeys.XAD_UT_ARG_AD_INDEX, String.valueOf(valArg_value.INDEX));
            args.put(AdStatsKeys.XAD_UT_ARG_REQUEST_ID, reqId);//广告请求id
            args.put(AdStatsKeys.XAD_UT_ARG_EXPOSURE_URL, url);
            args.put(AdStatsKeys.XAD_UT_ARG_AL, String.valueOf(valArg_value.AL));
            args.put(AdStatsKeys.XAD_UT_ARG_IMP_ID, valArg_value.IMPID);//发送曝光的id
            args.put(AdStatsKeys.XAD_UT_ARG_CA, valArg_value.CA);
            if (1 == AdInfoManager.getInstance().getIndex()) {
                args.put(AdStatsKeys.XAD_UT_ARG_AD_IS_LIVE, AdStatsKeys.MEDIATYPE_LIVE);//是否是直播
            }
            AdUtTracker.getInstance().sendUtPage(AdStatsKeys.ADV_VAL, String.valueOf(position), valArg_value.IE, args);
        }
    }

    /**
     * 上报XAD节点信息
     */
    public static void reportXadNode(AdInfo age, String ie, int adType) {
        // A null AdInfo or VAL list sends nothing and does not fail.
        if ((age == null) || (age.VAL == null)) {
            return;
        }

        // ad_index is the list position, which counts null entries. For example, VAL [a, null, b]
        // sends two reports with ad_index 0 and 2.
        for (int i = 0; i < age.VAL.size(); i++) {
            if (age.VAL.get(i) != null) {
                // Each entry gets a new map, so no value from one entry carries into the next
                // report.
                HashMap<String, String> args = new HashMap<>();

                AdValue value = age.VAL.get(i);
                args.put(AdStatsKeys.XAD_UT_ARG_AD_TYPE, String.valueOf(adType));
                args.put(AdStatsKeys.XAD_UT_ARG_RS, value.RS);
                args.put(AdStatsKeys.XAD_UT_ARG_BRS, value.BRS);
                args.put(AdStatsKeys.XAD_UT_ARG_AD_INDEX, String.valueOf(i));
                args.put(AdStatsKeys.XAD_UT_ARG_IE, value.IE);
                args.put(AdStatsKeys.XAD_UT_ARG_VID, value.VID);
                args.put(AdStatsKeys.XAD_UT_ARG_REQUEST_ID, age.REQID);//广告请求id
                args.put(AdStatsKeys.XAD_UT_ARG_IMP_ID, value.IMPID);//发送曝光的id
                // page, 放到adType里面
                AdUtTracker.getInstance().sendUtPage(AdStatsKeys.XAD_UT_NODE, String.valueOf(adType), ie, args);
            }
        }

    }

    /**
     * 上报XAD兵败节点信息
     */
    public static void reportXadLoss(AdInfo age, String ie, int adType, String losstype, Map<String, String> extra, int ef) {
        if ((age == null) || (age.VAL == null)) {
            return;
        }

        // ve goes only to the first non-null entry, and only if that entry's containsSUS() is
        // false. The flag is cleared after that first send either way. For [null, a, b] where a
        // has no SUS, a gets ve=ef and b does not. If a does contain SUS, no entry gets ve.
        boolean calcEveryFailLoss = true; // 只有第一个非空的广告可带上ve
        for (int i = 0; i < age.VAL.size(); i++) {
            if (age.VAL.get(i) != null) {
                HashMap<String, String> args = new HashMap<String, String>();

                AdValue value = age.VAL.get(i);
                args.put(AdStatsKeys.XAD_UT_ARG_AD_TYPE, String.valueOf(adType));
                args.put(AdStatsKeys.XAD_UT_ARG_RS, value.RS);
                args.put(AdStatsKeys.XAD_UT_ARG_AD_INDEX, String.valueOf(i));
                args.put(AdStatsKeys.XAD_UT_ARG_IE, value.IE);
                args.put(AdStatsKeys.XAD_UT_ARG_VID, value.VID);
                args.put(AdStatsKeys.XAD_UT_ARG_REQUEST_ID, age.REQID);//广告请求id
                args.put(AdStatsKeys.XAD_UT_ARG_IMP_ID, value.IMPID);//发送曝光的id
                args.put(AdStatsKeys.XAD_UT_ARG_LOSSTYPE, losstype);//兵败类型
                if (extra != null) {
                    // extra is merged after the standard keys, so it can overwrite any of them,
                    // such as ad_type or loss_type. A ve written below still overrides any ve in
                    // extra.
                    args.putAll(extra);
                }
                if (calcEveryFailLoss && !value.containsSUS()) {
                    args.put(AdStatsKeys.XAD_UT_ARG_VE, String.valueOf(ef));
                }
                AdUtTracker.getInstance().sendUtPage(AdStatsKeys.XAD_UT_LOSS, String.valueOf(adType), ie, args);
                // Cleared only after a report has been sent, so leading null entries do not use up
                // the first-entry slot.
                calcEveryFailLoss = false;
            }
        }
    }
}
