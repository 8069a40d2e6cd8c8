/*
 * Holds per-segment transfer figures for one media segment and copies them into a string map for a
 * report. reset clears the fields so one object can be reused for the next segment, and fillParams
 * writes the numeric fields as decimal strings and the text fields as they are, replacing any
 * values already stored under the same keys.
 */
package app.tv.diagnostics;

import java.util.HashMap;

public class TsSegmentInfo {
    public int index;
    public long sendTime;
    public long firstBtime;
    public long lastBtime;
    public long length;
    public long duration;
    public long bitRate;
    public String traceId;
    public String url;
    public String proxyHeader;
    public String proxyVersion;
    public long startTime;

    /**
     * Numbers go to 0 and text fields to the empty string rather than null, so a fillParams call
     * right after reset puts "" into the map for traceId and url.
     */
    public void reset() {
        index = 0;
        length = 0;
        startTime = 0;
        sendTime = 0;
        firstBtime = 0;
        lastBtime = 0;
        duration = 0;
        traceId = "";
        url = "";
        proxyHeader = "";
        proxyVersion = "";
    }

    /**
     * Each long is written as its decimal text, for example a length of 188000 becomes "188000".
     */
    public void fillParams(HashMap<String, String> params) {
        params.put("ts_index", String.valueOf(index));
        params.put("ts_send_time", String.valueOf(sendTime));
        params.put("ts_first_btime", String.valueOf(firstBtime));
        params.put("ts_last_btime", String.valueOf(lastBtime));
        params.put("ts_length", String.valueOf(length));
        params.put("ts_duration", String.valueOf(duration));
        params.put("trace_id", traceId);
        params.put("ts_url", url);
        params.put("ts_ip", url);
        params.put("ts_header", url);
    }
}
