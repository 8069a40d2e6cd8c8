/*
 * Holds VIP-related flags and text read from a JSON object by parseJson, keeps the raw object too,
 * and returns them through getters. Until parseJson runs, the booleans are false and the strings
 * null. A null object is logged and changes no field. parseJson never sets quality, preload or
 * muted, so they hold only what a caller assigns to them directly.
 */
package app.video.info;

import org.json.JSONObject;

import app.log4.UpsLog;

public class VipInfo {
    public boolean ad;

    public boolean accSupport;

    public boolean accOpen;

    public boolean hd3;

    public boolean dolby;

    public boolean original;

    public boolean subtitle;

    public boolean shda;

    public boolean superDefi;

    public boolean hdrSuperDefi;

    public boolean superDefiOrdinary;

    public boolean hbr;

    public String note;

    public String reason;

    public String link;

    /**
     * Holds the last non-null object passed to parseJson, and stays null until then.
     */
    public JSONObject json;
    public String quality;
    public String preload;
    public String muted;

    public String getQuality() {
        return quality;
    }

    public String getPreload() {
        return preload;
    }

    public String getMuted() {
        return muted;
    }

    /**
     * The whole payload goes to the info log on each parse.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            // Returning here keeps the values from any earlier parse, so a reused instance is not
            // reset.
            UpsLog.info("parse vipinfo json: null");
            return;
        }

        UpsLog.info("parse vipinfo json: " + json.toString());
        // The raw object is kept by reference, so later changes to it show through this field.
        this.json = json;
        // Missing flags read as false via optBoolean.
        this.ad = json.optBoolean("ad");
        this.accSupport = json.optBoolean("acc_support");
        this.accOpen = json.optBoolean("acc_open");
        this.hd3 = json.optBoolean("hd3");
        // optString gives an empty string for a missing key, so note, reason and link are non-null
        // after a non-null parse.
        this.note = json.optString("note");
        this.reason = json.optString("reason");
        this.link = json.optString("link");
        this.dolby = json.optBoolean("dolby");
        this.original = json.optBoolean("original");
        this.subtitle = json.optBoolean("subtitle");
        this.shda = json.optBoolean("shda");
        // The JSON keys use snake_case and the fields camelCase, so each new flag needs its key
        // written out here.
        this.superDefi = json.optBoolean("super_defi");
        this.hdrSuperDefi = json.optBoolean("hdr_super_defi");
        this.superDefiOrdinary = json.optBoolean("super_defi_ordinary");
        this.hbr = json.optBoolean("hbr");
    }

    public String getNote() {
        return note;
    }

    public String getReason() {
        return reason;
    }

    public boolean isAccOpen() {
        return accOpen;
    }

    public boolean isAccSupport() {
        return accSupport;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isDolby() {
        return dolby;
    }

    public boolean isHbr() {
        return hbr;
    }

    public boolean isHd3() {
        return hd3;
    }

    public boolean isHdrSuperDefi() {
        return hdrSuperDefi;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isShda() {
        return shda;
    }

    public boolean isSubtitle() {
        return subtitle;
    }

    public boolean isSuperDefi() {
        return superDefi;
    }

    public boolean isSuperDefiOrdinary() {
        return superDefiOrdinary;
    }

    public String getLink() {
        return link;
    }
}
