/*
 * Gives callers one static entry point for reporting. Each method forwards its arguments unchanged
 * to one of ReportEvents, ReportTiming, ReportBusiness or ReportHelper and returns what that call
 * returns.
 */
package app.report;

import app.report.base.ReportBase;
import app.report.base.ReportBusiness;
import app.report.base.ReportEvents;
import app.report.base.ReportHelper;
import app.report.base.ReportTiming;

import java.util.Map;

public class BIProxy extends ReportBase {
    public static final String TAG = "BaseBIProxy";

    static public void flushPending2() {
        ReportHelper.noopInit();
    }


    static public void sendBatch(Map<String, String> event) {
        ReportEvents.sendBatch(event);
    }


    public static void startTiming(String id) {
        // ReportTiming records the current time under this id; a repeated start replaces the
        // earlier time.
        ReportTiming.startTiming(id);
    }

    public static void endTiming(String id) {
        // ReportTiming removes this id's start time, so ending it a second time finds nothing.
        ReportTiming.endTiming(id);
    }


    static public void onEvent(Map<String, String> event) {
        ReportEvents.onEvent(event);
    }

    static public void sendParam(String id, String str) {
        ReportBusiness.reportParam(id, str);
    }

    public static void clearPending() {
        ReportHelper.noopFlush();
    }

    static public void sendParams(String id, String key2, String str) {
        ReportBusiness.reportParams(id, key2, str);
    }

    static public String getBusinessPath(String id) {
        return ReportBusiness.getBusinessPath(id);
    }
}
