package app.report.base;

import app.analytics.BiLogHelper;
import app.report.EventIdHandler;
import bi.agent.event.BIEvent;

import java.util.Map;

/**
 * Sends map events for BIProxy.onEvent in the same way as ReportBase.sendEvent: priority 1, each
 * pair recorded and added, base info attached, then posted through send.
 */
public class ReportEvents extends ReportBase {
    public static void onEvent(Map<String, String> event) {
        BIEvent.EventBuilder builder = new BIEvent.EventBuilder();

        builder.setPriority(1);
        for (String key : event.keySet()) {
            String value = event.get(key);
            EventIdHandler.recordEventId(key, value);
            builder.putData(key, value);
        }
        builder.setData(BiLogHelper.getInstance().getBaseInfoJson());
        send(builder.build());
    }

    public static void sendBatch(Map<String, String> event) {
    }
}
