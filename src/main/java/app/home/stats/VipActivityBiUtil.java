/*
 * Reports two analytics events: a page-exit event whose duration is measured from exitStartTime,
 * and a click on the VIP activity overlay built from the currently loaded ShadeConfig. Both go
 * through BiLogHelper.reportLog. The exit path shares the static eventName and exitStartTime
 * fields.
 */
package app.home.stats;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lib.external.AppShareManager;

import app.analytics.BiLogHelper;
import app.entity.shade.ShadeConfig;

import java.util.Map;

public class VipActivityBiUtil {

    /*事件id*/
    public static final String VIP_ACTIVITY_EVENT = "medusa_vip_activity_supernatant";
    /*事件*/
    public static final String KEY_EVENT = "event";
    /*按钮位置*/
    public static final String KEY_BUTTON = "button";
    /*弹层id*/
    public static final String KEY_SHADE_ID = "shade_id";
    /*link type*/
    public static final String KEY_LINK_TYPE = "link_type";
    /*link value*/
    public static final String KEY_LINK_VALUE = "link_value";
    /*sid*/
    public static final String KEY_SID = "sid";

    /**
     * Read as a SystemClock.uptimeMillis timestamp; a value of zero or less makes the reported
     * duration "0".
     */
    public static long exitStartTime;

    public VipActivityBiUtil() {

    }

    public static void uploadExitEvent() {
        Map<String, String> exit = BiLogHelper.getInstance().newParamMap();
        // Sets the shared static eventName on every call, so the check below always sees a
        // non-empty name.
        eventName = "interview";
        fillExitParams(exit);
        if (!TextUtils.isEmpty(eventName) && exit.size() > 0) {
            BiLogHelper.getInstance().reportLog(eventName, true, exit);
        }
    }

    public static void fillExitParams(Map<String, String> exit) {
        exit.put("page", BiLogHelper.getInstance().getCurrentPageName());
        exit.put("channel_type", "");
        exit.put("page_identify", "");
        // Whole seconds, truncated: a start of 10000 and a current uptime of 25500 give
        // (15500)/1000 = "15".
        exit.put("duration", exitStartTime > 0 ? String.valueOf((SystemClock.uptimeMillis() - exitStartTime) / 1000) : "0");
        exit.put("event", "exit");
    }

    public static String eventName;

    public static void uploadVipActivityClick(String event,String button) {

        // When no overlay config is loaded, the method returns without reporting anything.
        ShadeConfig supernatantInfo = AppShareManager.getInstance().getLoadedPlugin();
        if (supernatantInfo == null) {
            return;
        }
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put(KEY_EVENT, event);
        params.put(KEY_BUTTON, button);
        params.put(KEY_SHADE_ID, supernatantInfo.shadeId);
        params.put(KEY_LINK_TYPE, supernatantInfo.linkType+"");
        params.put(KEY_LINK_VALUE, supernatantInfo.linkValue);
        params.put(KEY_SID, supernatantInfo.parentSid);
        BiLogHelper.getInstance().reportLog(VIP_ACTIVITY_EVENT, false, params);
    }

}
