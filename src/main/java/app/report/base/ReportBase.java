/*
 * Builds BIEvent objects from key-value maps and posts them through BIAgentApi. Every map entry
 * passes through EventIdHandler.recordEventId first. The static pendingEvent builder is shared:
 * the addPending methods accumulate data in it across calls, and flushPending posts it and resets
 * it.
 */
package app.report.base;

import app.analytics.BiLogHelper;
import app.report.EventIdHandler;
import bi.agent.BIAgentApi;
import bi.agent.event.BIEvent;

import com.lib.scene.core.IScene;

import java.util.Map;

public class ReportBase implements IScene {
    public static BIEvent.EventBuilder pendingEvent;

    static public void sendEvent(Map<String, String> event) {
        BIEvent.EventBuilder builder = new BIEvent.EventBuilder();

        // Priority 1 and base info from BiLogHelper set this apart from sendDirectEvent, which
        // uses priority 6 and no base info.
        builder.setPriority(1);
        for (String key : event.keySet()) {
            String value = event.get(key);
            EventIdHandler.recordEventId(key, value);
            builder.putData(key, value);
        }
        builder.setData(BiLogHelper.getInstance().getBaseInfoJson());
        send(builder.build());
    }

    public static void sendRawEvent(String jsonStr) {
        // Takes the first quoted token after "eventId": for {"eventId":"abc"} the pieces give abc.
        // A string without "eventId" throws ArrayIndexOutOfBoundsException.
        String tmp = jsonStr.split("\"eventId\"")[1].split("\"")[1];
        EventIdHandler.recordEventId(tmp, "");
        BIAgentApi.getInstance().postBi(jsonStr, BiLogHelper.getInstance().getBaseInfoJson());
    }

    public static void sendDirectEvent(Map<String, String> event) {
        BIEvent.EventBuilder builder = new BIEvent.EventBuilder();

        builder.setPriority(6);
        for (String key : event.keySet()) {
            String value = event.get(key);
            EventIdHandler.recordEventId(key, value);
            builder.putData(key, value);
        }
        BIAgentApi.getInstance().postEvent(builder.build());
    }

    static public void send(BIEvent event) {
        BIAgentApi.getInstance().postEvent(event);
    }

    public static void flushPending() {
        if (pendingEvent == null) {
            return;
        }

        BIAgentApi.getInstance().postEvent(pendingEvent.build());
        // Cleared after posting, so the next addPending call starts a new builder.
        pendingEvent = null;
    }

    public static void addPendingParam(String id, String dataid) {
        if (pendingEvent == null) {
            pendingEvent = new BIEvent.EventBuilder();
        }

        EventIdHandler.recordEventId(id, dataid);
        pendingEvent.putData(id, dataid);
    }

    public static void addPendingEvent(String event) {
        if (pendingEvent == null) {
            pendingEvent = new BIEvent.EventBuilder();
        }
        pendingEvent.putData(event, "{}");
    }

    /**
     * Unlike the other add methods, this does not create a builder: with nothing pending, the
     * nested value is discarded.
     */
    public static void addPendingParams(String id, String key2, String str) {
        BIEvent.EventBuilder event = pendingEvent;
        if (event == null) {
            return;
        }
        event.putNestedData(id, key2, str);
    }
}
