/*
 * Reads the client IP, a timestamp and a psid from JSON, then logs the psid.
 */
package app.video.info;

import app.log4.UpsLog;

import org.json.JSONObject;

public class UpsInfo {

    public String clientNetIp;
    public long ts;
    public String psid;

    public String getPsid() {
        return psid;
    }

    public String getClientNetIp() {
        return clientNetIp;
    }

    public long getTs() {
        return ts;
    }

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        clientNetIp = json.optString("ups_client_netip");
        // optLong keeps the timestamp as a long, defaulting to 0 when ups_ts is missing.
        ts = json.optLong("ups_ts");
        psid = json.optString("psid");
        // The psid is logged on every non-null parse, even when it is an empty string because the
        // key was missing.
        UpsLog.infoAll("psid: ", psid);
    }
}
