package com.zalmefen.ad.model;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is a plain Serializable holder. JSONObject does not implement Serializable, so serializing
 * an instance with adInfo or dvd set will throw.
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
    public JSONObject adInfo;
    public JSONObject dvd;
    public Map<String, String> extend;
    public String adExt;
    public String stoken;
    public String programId;
    public String[] mVideoTypes;
    /**
     * td defaults to "0", and every other field starts as null or 0 until a caller fills it in.
     */
    public String td = "0";
    public String isvert;
}
