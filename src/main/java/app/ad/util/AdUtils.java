/*
 * Static checks on ad models and config: exposure and skip monitors, goods-trade ads, whether an
 * AdvInfo has items or may be closed, and whether politics-sensitive filtering applies under
 * AdConfigCenter's settings. Each check returns false for a null argument. formatToName maps
 * format codes to names.
 */
package app.ad.util;

import android.os.Build;
import android.text.TextUtils;

import app.config6.AdConfigCenter;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.EventMonitorInfo;

import java.util.Arrays;
import java.util.List;

public class AdUtils {
    /**
     * Devices whose model is listed here are never treated as goods-trade ads.
     */
    public static final List<String> whitelistedModels = Arrays.asList(new String[]{"ailabs_v1"});

    public static boolean hasExposeMonitor(AdvItem item) {
        if (item != null && item.getEventMonitor() != null && item.getEventMonitor().getEventMonitorInfoList() != null) {
            for (EventMonitorInfo monitorInfo : item.getEventMonitor().getEventMonitorInfoList()) {
                // Only monitors of type 1 count, and the first one found ends the scan.
                if (1 == monitorInfo.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    
    public static boolean isGoodsTradeAd(AdvItem item) {
        return item != null && item.getTradeInteraction() != null && item.getTradeInteraction().getGoodsInfo() != null
                && (26 == item.getTradeInteraction().getType())&& !isWhitelistedModel();
    }

    public static boolean hasSkipMonitor(AdvItem item) {
        return item != null && item.getEventMonitor() != null && item.getEventMonitor().getSkipMonitorInfo() != null;
    }

    public static boolean isWhitelistedModel() {
        return whitelistedModels.contains(Build.MODEL);
    }

    public static boolean isAdClosable(AdvInfo advInfo) {
        return advInfo != null && advInfo.getFlowExp() != null
                && TextUtils.equals(advInfo.getFlowExp().getAdClosableStrategy(), "A");
    }


    public static boolean hasAdvItems(AdvInfo advInfo) {
        return !(advInfo == null || advInfo.getAdvItemList() == null || advInfo.getAdvItemList().isEmpty());
    }

    /**
     * 当前时间戳，单位毫秒
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean matchesPoliticsKey(String[] keys) {
        String politicsKey = AdConfigCenter.getInstance().getPoliticsKey();
        if (keys != null) {
            for (String key : keys) {
                // TextUtils.equals treats two nulls as equal, so a null entry in keys matches a
                // null configured politics key.
                if (TextUtils.equals(key, politicsKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPoliticsEnabledFor(String[] keys) {
        int disableMethod = AdConfigCenter.getInstance().getDisableMethod();
        // Only disable method 1 consults the keys; any other value means no match.
        if (disableMethod == 1) {
            return matchesPoliticsKey(keys);
        }
        return false;
    }


    public static String formatToName(int format) {
        switch (format) {
            case -1:
                return "auto";
            case 1:
                return "flv";
            case 2:
                return "mp4";
            case 3:
                return "hd2";
        }
        // Unknown codes fall back to "flv", the same as 1; for example, 5 gives "flv".
        return "flv";
    }
}
