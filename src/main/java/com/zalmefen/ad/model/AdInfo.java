/*
 * Models one ad entry. The JSONObject constructor copies short JSON keys into public fields, turns
 * each monitor array into a Monitor list and the EM object into a TrueViewModel, and the static
 * convert builds a list of entries sorted by ad position. The class is Parcelable and
 * Serializable, and writeToParcel and the Parcel constructor walk the fields in one fixed order.
 * The getters only return fields; getCacheKey and getVideoID both return VIDEO_ID.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmefen.ad.model.trueview.TrueViewModel;
import com.zalmefen.ad.net.request.universal.IParameter;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单条广告信息Model类
 *
 */


public class AdInfo implements Parcelable, Serializable {

    /**
     * Named values for CLICK_REDIRECT_TYPE, which is read from the CUF key; the set jumps from 6
     * to 8 and has no constant for 7.
     */
    public static final int ClickJumping_BROWSER = 0;
    public static final int ClickJumping_WEBVIEW = 1;
    public static final int ClickJumping_APP_INNER_PLAY = 2;
    public static final int ClickJumping_APP_INNER_PROGRAM_PAGE = 3;
    public static final int ClickJumping_APP_SEMINAR = 4;
    public static final int ClickJumping_ALI_SDK = 5;
    public static final int ClickJumping_GAME_SDK = 6;
    public static final int ClickJumping_URI = 8;

    /**
     * Neither constructor sets this and it is not parceled, so it starts false and a copy rebuilt
     * from a Parcel is false again.
     */
    public boolean played;

    /**
     * 静态图片文件地址
     */
    public String RESOURCE;

    /**
     * 静态图片资源类型
     */
    public String RESOURCE_TYPE;
    /**
     * 标题
     */
    public String TEXT_TITLE;
    /**
     * 文本
     */
    public String TEXT_CONTENT;

    /**
     * 描述
     */
    public String DESC;

    /**
     * 视频ID
     */
    public String VIDEO_ID;

    /**
     * 视频质量类型
     */

    public String videoQualityType;


    /**
     * Raw value of the VDT key. Like the other string fields it holds an empty string rather than
     * null when its key is absent, because optString is used.
     */
    public String VDT;

    /**
     * 广告类型
     */
    public String AD_TYPE;

    /**
     * 广告点位
     */
    public int AD_POSITION;

    /**
     * 广告监测
     */
    public ArrayList<Monitor> SU;
    public ArrayList<Monitor> SUS;
    public ArrayList<Monitor> SUE;
    public ArrayList<Monitor> CUM;
    public ArrayList<Monitor> SHU;
    public ArrayList<Monitor> DUS;
    public ArrayList<Monitor> DUE;
    public ArrayList<Monitor> SUP;
    public ArrayList<Monitor> SUR;

    /*
    * 视频广告信息
    * */
    public TrueViewModel trueViewInfo;

    /**
     * 点击跳转地址
     */
    public String CLICK_URL;

    public String VC;

    public String VT;

    /**
     * AD_LENGTH 广告时长
     */
    public int AD_LENGTH;

    /**
     * Like the other int fields, this is 0 when its key is absent, because optInt is used.
     */
    public int SDKID;

    /**
     * 广告点击类型
     */
    public int CLICK_REDIRECT_TYPE;

    public String VN;

    public String VSC;

    public int VP;

    public String BRS;

    public String CUU;

    /**
     * 广告ID
     */
    public String AD_ID;

    /**
     * Set only through setUniversalParams; neither constructor fills it and it is not parceled.
     */
    public IParameter universalParams;

    public int getAdLength() {
        return AD_LENGTH;
    }

    public int getAdPosition() {
        return AD_POSITION;
    }

    public String getAdType() {
        return AD_TYPE;
    }

    public ArrayList<Monitor> getCUM() {
        return CUM;
    }

    /**
     * The cache key is the video id, so two entries with the same VID share a key, and entries
     * without VID all share the empty string.
     */
    public String getCacheKey() {
        return VIDEO_ID;
    }

    public int getClickEventType() {
        return CLICK_REDIRECT_TYPE;
    }

    public String getClickRedirectVideoID() {
        return CUU;
    }

    public String getClickURL() {
        return CLICK_URL;
    }

    public ArrayList<Monitor> getDUE() {
        return DUE;
    }

    public ArrayList<Monitor> getDUS() {
        return DUS;
    }

    public String getDescription() {
        return DESC;
    }

    public String getResourceID() {
        return AD_ID;
    }

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    public String getResourceURL() {
        return RESOURCE;
    }

    public ArrayList<Monitor> getSHU() {
        return SHU;
    }

    public ArrayList<Monitor> getSU() {
        return SU;
    }

    public ArrayList<Monitor> getSUE() {
        return SUE;
    }

    public ArrayList<Monitor> getSUP() {
        return SUP;
    }

    public ArrayList<Monitor> getSUR() {
        return SUR;
    }

    public ArrayList<Monitor> getSUS() {
        return SUS;
    }

    public String getTextContent() {
        return TEXT_CONTENT;
    }

    public String getTextTitle() {
        return TEXT_TITLE;
    }

    public TrueViewModel getTrueViewInfo() {
        return trueViewInfo;
    }

    public IParameter getUniversalParams() {
        return universalParams;
    }

    public String getVideoID() {
        return VIDEO_ID;
    }

    public String getVideoQualityType() {
        return videoQualityType;
    }


    /**
     * Depends only on whether trueViewInfo was produced by convertToModel from EM or read back
     * from a parcel.
     */
    public boolean isTureViewAd() {
        return trueViewInfo != null;
    }

    public void setUniversalParams(IParameter universalParams) {
        this.universalParams = universalParams;
    }

    /**
     * A null object fails fast, and convert relies on this to drop null array elements. Every key
     * is optional: optString gives an empty string, optInt gives 0, and optJSONArray or
     * optJSONObject give null, which is passed on to Monitor.convert and
     * TrueViewModel.convertToModel as is.
     */
    public AdInfo(JSONObject json) {
        if (null == json) {
            throw new InvalidParameterException("invalid json provider: null");
        }
        RESOURCE = json.optString("RS");
        RESOURCE_TYPE = json.optString("RST");
        VDT = json.optString("VDT");
        AD_TYPE = json.optString("AT");
        SU = Monitor.convert(json.optJSONArray("SU"));
        SUS = Monitor.convert(json.optJSONArray("SUS"));
        SUE = Monitor.convert(json.optJSONArray("SUE"));
        CUM = Monitor.convert(json.optJSONArray("CUM"));
        SHU = Monitor.convert(json.optJSONArray("SHU"));
        DUS = Monitor.convert(json.optJSONArray("DUS"));
        DUE = Monitor.convert(json.optJSONArray("DUE"));
        SUP = Monitor.convert(json.optJSONArray("SUP"));
        SUR = Monitor.convert(json.optJSONArray("SUR"));
        trueViewInfo = TrueViewModel.convertToModel(json.optJSONObject("EM"));
        CLICK_URL = json.optString("CU");
        VC = json.optString("VC");
        VT = json.optString("VT");
        // optInt also accepts numeric strings, so "AL":"15" yields 15, while a non-numeric value
        // yields 0.
        AD_LENGTH = json.optInt("AL");
        SDKID = json.optInt("SDKID");
        CLICK_REDIRECT_TYPE = json.optInt("CUF");
        VN = json.optString("VN");
        VSC = json.optString("VSC");
        VP = json.optInt("VP");
        BRS = json.optString("BRS");
        CUU = json.optString("CUU");
        AD_POSITION = json.optInt("PST");
        AD_ID = json.optString("IE");
        VIDEO_ID = json.optString("VID");
        videoQualityType = json.optString("VQT");
        TEXT_TITLE = json.optString("TI");
        DESC = json.optString("DESC");
        TEXT_CONTENT = json.optString("TX");
    }

    /**
     * Null or empty input returns an empty list, never null. An element that is not an object, or
     * whose parsing throws anything, is dropped silently, so the result can be shorter than the
     * array.
     */
    public static ArrayList<AdInfo> convert(JSONArray array) {
        ArrayList<AdInfo> list = new ArrayList<AdInfo>();
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(new AdInfo(array.optJSONObject(i)));
                } catch (Exception e) {
                }
            }
        }
        // Sorts ascending by AD_POSITION, the first argument minus the second. For example,
        // positions 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so entries with equal
        // positions keep their JSON order.
        Collections.sort(list, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo rhs, AdInfo lhs) {
                return rhs.getAdPosition() - lhs.getAdPosition();
            }
        });
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The field order here is the wire format. The Parcel constructor must read the same types
        // in the same sequence, so a new field has to be added to both at the same spot.
        dest.writeString(RESOURCE);
        dest.writeString(RESOURCE_TYPE);
        dest.writeString(VDT);
        dest.writeString(AD_TYPE);
        // writeList stores each Monitor through writeValue, so Monitor must be Parcelable or
        // Serializable for this to succeed; a null list is recorded as null.
        dest.writeList(SU);
        dest.writeList(SUS);
        dest.writeList(SUE);
        dest.writeList(CUM);
        dest.writeList(SHU);
        dest.writeList(DUS);
        dest.writeList(DUE);
        dest.writeList(SUP);
        dest.writeList(SUR);
        dest.writeString(CLICK_URL);
        dest.writeString(VC);
        dest.writeString(VT);
        dest.writeInt(AD_LENGTH);
        dest.writeInt(SDKID);
        dest.writeInt(CLICK_REDIRECT_TYPE);
        dest.writeString(VN);
        dest.writeString(VSC);
        dest.writeInt(VP);
        dest.writeString(BRS);
        dest.writeString(CUU);
        dest.writeInt(AD_POSITION);
        dest.writeString(AD_ID);
        dest.writeString(VIDEO_ID);
        dest.writeString(videoQualityType);
        dest.writeString(TEXT_TITLE);
        dest.writeString(DESC);
        dest.writeString(TEXT_CONTENT);
        // trueViewInfo goes last and uses writeValue, which also records null, so an entry without
        // EM reads back as null.
        dest.writeValue(trueViewInfo);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {

        @Override
        public AdInfo createFromParcel(Parcel source) {

            return new AdInfo(source);
        }

        @Override
        public AdInfo[] newArray(int size) {

            return new AdInfo[size];
        }
    };

    public AdInfo(Parcel parcel) {

        RESOURCE = parcel.readString();
        RESOURCE_TYPE = parcel.readString();
        VDT = parcel.readString();
        AD_TYPE = parcel.readString();
        // readArrayList needs Monitor's class loader to recreate the stored elements, and a list
        // that was written as null reads back as null.
        SU = parcel.readArrayList(Monitor.class.getClassLoader());
        SUS = parcel.readArrayList(Monitor.class.getClassLoader());
        SUE = parcel.readArrayList(Monitor.class.getClassLoader());
        CUM = parcel.readArrayList(Monitor.class.getClassLoader());
        SHU = parcel.readArrayList(Monitor.class.getClassLoader());
        DUS = parcel.readArrayList(Monitor.class.getClassLoader());
        DUE = parcel.readArrayList(Monitor.class.getClassLoader());
        SUP = parcel.readArrayList(Monitor.class.getClassLoader());
        SUR = parcel.readArrayList(Monitor.class.getClassLoader());
        CLICK_URL = parcel.readString();
        VC = parcel.readString();
        VT = parcel.readString();
        // read in the same order as writeToParcel
        AD_LENGTH = parcel.readInt();
        SDKID = parcel.readInt();
        CLICK_REDIRECT_TYPE = parcel.readInt();
        VN = parcel.readString();
        VSC = parcel.readString();
        VP = parcel.readInt();
        BRS = parcel.readString();
        CUU = parcel.readString();
        AD_POSITION = parcel.readInt();
        AD_ID = parcel.readString();
        VIDEO_ID = parcel.readString();
        videoQualityType = parcel.readString();
        TEXT_TITLE = parcel.readString();
        DESC = parcel.readString();
        TEXT_CONTENT = parcel.readString();
        // The cast matches the writeValue call that ends writeToParcel; reading it anywhere but
        // last would misalign every other field.
        trueViewInfo = (TrueViewModel) parcel.readValue(TrueViewModel.class.getClassLoader());
    }

}
