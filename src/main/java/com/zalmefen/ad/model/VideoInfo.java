/*
 * Default serialization writes every non-transient field, including the extend map and the
 * mVideoTypes array; writeObject then appends adInfo and dvd as text, and readObject reads them
 * back in that same order and reparses them. A null object comes back as null, and text that is
 * not valid JSON makes deserialization fail with InvalidObjectException.
 */
package com.zalmefen.ad.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a plain Serializable holder. JSONObject does not implement Serializable, so adInfo and dvd
 * are written as their JSON text.
 */
public class VideoInfo implements Serializable {
    public String title;
    public String d;
    public String u;
    public String lid;
    public String sid;
    public String clientid;
    public String atoken;
    public String vit;
    public String paid;
    public String vip;
    public String k;
    public String s;
    public String site;
    public String vr;
    public String ptoken;
    public String sr;
    public String cs;
    public String ct;
    public String vc;
    public String ccode;
    public String uk;
    public int mMediaType;
    public String from;
    public String deviceModel;
    public String trailType;
    public String duration;
    public String tags;
    public String vid;
    public String de;
    public String belong;
    /**
     * Marked transient so default serialization skips both JSONObject fields; writeObject and
     * readObject carry them instead.
     */
    public transient JSONObject adInfo;
    public transient JSONObject dvd;
    /**
     * Written by default serialization, so the Map instance placed here must itself be
     * serializable or writing fails with NotSerializableException.
     */
    public Map<String, String> extend;
    public String adExt;
    public String stoken;
    public String programId;
    public String[] mVideoTypes;
    /**
     * New objects start with "0"; a deserialized one takes whatever value was written.
     */
    public String td = "0";
    public String isvert;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(adInfo == null ? null : adInfo.toString());
        out.writeObject(dvd == null ? null : dvd.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            String text = (String) in.readObject();
            adInfo = text == null ? null : new JSONObject(text);
            text = (String) in.readObject();
            dvd = text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
