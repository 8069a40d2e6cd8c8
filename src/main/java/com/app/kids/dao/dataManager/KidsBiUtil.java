/*
 * Builds analytics parameter maps for card clicks and for page enter and exit, and hands them to
 * BiLogHelper for reporting. reportEvent picks the event from a behavior code. A click fills the
 * card fields, copies card data onto the current page entry and reports with realTime false. A
 * start-show records page enter or exit and reports with realTime true. The static pageEnterTime
 * links an enter call to the next exit call, which computes the stay duration from it.
 */
package com.app.kids.dao.dataManager;

import android.text.TextUtils;

import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class KidsBiUtil {
    /**
     * Millisecond time from the time service, set on enter and reset to 0 on exit; an exit with no
     * enter before it measures from 0.
     */
    public static long pageEnterTime;
    /**
     * Static and kept between calls; reportEvent sets it only in its click and start-show
     * branches.
     */
    public static String eventName;

    /**
     * A click with a null card returns before anything is built or reported.
     */
    public static void reportEvent(CardInfo cardInfo, int behavior, boolean isEnter, String biExtra) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        boolean realTime = true;
        switch (behavior) {
            case BiBehavior.ONCLICK:
                if (cardInfo == null) {
                    return;
                }
                eventName = "page_location_click";
                putCardParams(cardInfo, params);
                fillBiInfo(cardInfo);
                realTime = false;
                break;
            case BiBehavior.STARTSHOW:
                eventName = "interview";
                putPageParams(params, isEnter, biExtra);
                break;
            default:
                realTime = false;
                break;
        }
        // Reports only when an event name is set and the map holds at least one entry.
        if (!TextUtils.isEmpty(eventName) && params != null &&
                params.size() > 0) {
            BiLogHelper.getInstance().reportLog(eventName, realTime, params);
        }
    }

    public static void putPageParams(Map<String, String> params, boolean isEnter, String biExtra) {

        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        if(isEnter) {
            //页面进入
            params.put("event", "enter");
            pageEnterTime = ServiceManager.getTimeService().getMillis();
        } else {
            params.put("event", "exit");

            //页面离开
            params.put("duration", (ServiceManager.getTimeService().getMillis() - pageEnterTime) / 1000 + "");
            pageEnterTime = 0;
        }
    }

    /**
     * Int fields are turned into strings with + ""; string fields are put as they are, so they may
     * be null.
     */
    public static void putCardParams(CardInfo cardInfo, Map<String, String> params) {

        params.put("element_code", cardInfo.elementCode);
        params.put("biz", cardInfo.biz);
        params.put("alg", cardInfo.alg);
        params.put("link_type", cardInfo.linkType + "");
        params.put("link_value", cardInfo.linkValue);
        params.put("table_code", cardInfo.tableCode);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("link_style", cardInfo.styleType);
        params.put("location_index", cardInfo.locationIndex + "");
        params.put("content_index", cardInfo.contentIndex + "");

    }

    /**
     * Writes into the object returned by getCurrentPageEntry rather than into a copy; does nothing
     * when either the page entry or the card is null.
     */
    public static void fillBiInfo(CardInfo cardInfo) {
        ExposureParams pageInfo = BiLogHelper.getInstance().getCurrentPageEntry();
        if (pageInfo == null || cardInfo == null) {
            return;
        }
        pageInfo.accessArea = cardInfo.tableCode;
        pageInfo.subAccessArea = cardInfo.elementCode;
        pageInfo.locationIndex = cardInfo.locationIndex + "";
        pageInfo.linkType = cardInfo.linkType + "";
        pageInfo.linkValue = cardInfo.linkValue;
        pageInfo.linkStyle = cardInfo.styleType;
        pageInfo.parentSid = cardInfo.parentSid;
    }

    /**
     * Behavior codes passed to reportEvent; any other value reports nothing new for that behavior.
     */
    public interface BiBehavior {
        int ONCLICK = 0;
        int STARTSHOW = 1;
    }

}
