/*
 * Holds the user section of a play response and fills it from a JSON object through parse, which
 * sets every field in one pass.
 */
package app.video.info;

import app.log4.UpsLog;

import org.json.JSONObject;

public class UserInfo {

    public String uid;
    public boolean vip;
    public String ip;
    public String code;
    public String note;
    public int depths;
    public int resultCode;
    public String ytId;
    public String lang;
    public String codec;

    public String getLang() {
        return lang;
    }

    public String getCodec() {
        return codec;
    }

    public int getDepths() {
        return depths;
    }

    public String getIp() {
        return ip;
    }

    public String getNote() {
        return note;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUid() {
        return uid;
    }

    public String getYtId() {
        return ytId;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Logs the full input JSON on every parse, including uid and ip.
     */
    public void parse(JSONObject json) {
        // A null object leaves all fields as they were, including values from an earlier parse.
        if (json == null) {
            UpsLog.info("parse userinfo json: null");
            return;
        }

        // vip is false and depths and resultCode are 0 when their keys are absent.
        UpsLog.info("parse userinfo json: " + json.toString());

        // optString yields "" for an absent key, so after a non-null parse the string getters
        // return "" rather than null for missing data.
        uid = json.optString("uid");
        vip = json.optBoolean("vip");
        ip = json.optString("ip");
        code = json.optString("code");
        note = json.optString("note");
        depths = json.optInt("depths");
        resultCode = json.optInt("resultCode");
        // The JSON key is lowercase "ytid" while the field is ytId.
        ytId = json.optString("ytid");
        lang = json.optString("lang");
        codec = json.optString("codec");
    }
}
