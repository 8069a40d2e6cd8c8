/*
 * Sends dot analytics events. The two named wrappers choose the request or node event name and
 * delegate to reportDot, which builds the argument map and hands it to AdUtTracker.sendUtPage with
 * the ad type and request id.
 */
package ad.track.constants;

import java.util.HashMap;
import java.util.Map;

public class AdDotUtils {

    public static final String DOT_REQ_EVENT = "xad_dot_req";
    public static final String DOT_NODE_EVENT = "xad_dot_node";

    public static void reportDotNode(int adType, String reqId, String vid, Map<String, String> extra) {
        reportDot(DOT_NODE_EVENT, adType, reqId, vid, extra);
    }

    public static void reportDotReq(int adType, String reqId, String vid, Map<String, String> extra) {
        reportDot(DOT_REQ_EVENT, adType, reqId, vid, extra);
    }

    public static void reportDot(String event, int adType, String reqId, String vid, Map<String, String> extra) {
        Map<String, String> args = new HashMap<>(16);
        args.put("vid",vid);
        // Extra entries are added after vid, so an extra "vid" key replaces the passed vid.
        if(extra != null){
            args.putAll(extra);
        }
        AdUtTracker.getInstance().sendUtPage(event,String.valueOf(adType),reqId,args);
    }
}
