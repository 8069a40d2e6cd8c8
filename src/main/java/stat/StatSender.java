/*
 * Posts analytics through the BIAgentApi singleton. sendEvent passes a raw string with an empty
 * second argument. The other three build a BIEvent from a string or a JSON object with priority 6,
 * except sendJsonEvent, which uses 1.
 */
package stat;

import bi.agent.BIAgentApi;
import bi.agent.event.BIEvent;

import org.json.JSONObject;

/**
 * 统计上报对接类
 */
public class StatSender {

    public static void sendEvent(String msg) {
        BIAgentApi.getInstance().postBi(msg, "");
    }

    public static void sendMessage(String data) {
        BIEvent.EventBuilder builder = new BIEvent.EventBuilder().parseData(data)
                .setPriority(6);
        BIAgentApi.getInstance().postEvent(builder.build());
    }

    public static void sendJsonEvent(JSONObject data) {
        BIEvent.EventBuilder builder = new BIEvent.EventBuilder().setData(data)
                .setPriority(1);
        BIAgentApi.getInstance().postEvent(builder.build());
    }

    public static void sendJsonMessage(JSONObject data) {
        BIEvent.EventBuilder builder = new BIEvent.EventBuilder().setData(data)
                .setPriority(6);
        BIAgentApi.getInstance().postEvent(builder.build());
    }
}
