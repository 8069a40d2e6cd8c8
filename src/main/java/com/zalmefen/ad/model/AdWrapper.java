/*
 * Wraps one ad response. The header keys P, JS, SKIP, RSALL, REQID, VEDSC and VELK become strings,
 * the VAL and EMBED arrays become AdInfo lists through AdInfo.convert, and ATS becomes an integer
 * list. Lookup helpers search adInfos by id or position, and getAdType parses P and caches it.
 * Parcelable support writes every parsed field except dataJsonStr, which only the JSON
 * constructors set.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWrapper implements Parcelable, Serializable {

    public static final String TAG = "AdWrapper";

    /**
     * JSON 头部字段，都放在 AdWrapper 这个大对象中
     */
    public String adType;
    public String JS;
    public String SKIP;
    public String dataJsonStr;
    public String RSALL;
    public String REQID;
    public ArrayList<AdInfo> adInfos;
    public ArrayList<AdInfo> EMBED;
    public ArrayList<Integer> ATS;
    public String VEDSC;
    public String VELK;

    /**
     * Ready-made response text. Parsed with the String constructor it yields no ads because VAL is
     * empty, and since SKIP is the number 1, optString returns "1" and canSkipAd is true.
     */
    public static final String EMPTY = "{\"SKIP\":1,\"PS\":0,\"P\":-1,\"VAL\":[],\"VER\":\"3.0\"}";

    /**
     * Cache for getAdType, where -1 means not yet parsed. It is not parceled, so a copy rebuilt
     * from a Parcel parses adType again on first use.
     */
    public int mPosition = -1;

    /**
     * 根据返回值的JSON初始化类结构
     *
     * @throws JSONException
     */
    public AdWrapper(String json) throws JSONException {
        dataJsonStr = json;
        JSONObject data = new JSONObject(json);
        adType = data.getString("P");
        JS = data.optString("JS");
        adInfos = AdInfo.convert(data.getJSONArray("VAL"));
        SKIP = data.optString("SKIP");
        EMBED = AdInfo.convert(data.optJSONArray("EMBED"));
        ATS = convertIntArray(data.optJSONArray("ATS"));
        RSALL = data.optString("RSALL");
        REQID = data.optString("REQID");
        VEDSC = data.optString("VEDSC");
        VELK = data.optString("VELK");
    }

    /**
     * Parses the same way as the String constructor, but a null object returns early and leaves
     * every field null and mPosition at -1, so getAdCount then returns 0.
     */
    public AdWrapper(JSONObject data) throws JSONException {
        if (null == data) {
            return;
        }
        dataJsonStr = data.toString();
        adType = data.getString("P");
        JS = data.optString("JS");
        adInfos = AdInfo.convert(data.getJSONArray("VAL"));
        SKIP = data.optString("SKIP");
        EMBED = AdInfo.convert(data.optJSONArray("EMBED"));
        ATS = convertIntArray(data.optJSONArray("ATS"));
        RSALL = data.optString("RSALL");
        REQID = data.optString("REQID");
        VEDSC = data.optString("VEDSC");
        VELK = data.optString("VELK");
    }

    /**
     * Wraps a single already-parsed entry. All header fields stay null, so canSkipAd is false, and
     * getAdType logs the exception Integer.valueOf throws on null and returns -1.
     */
    public AdWrapper(AdInfo info) {
        adInfos = new ArrayList<AdInfo>();
        adInfos.add(info);
    }

    /**
     * Elements that getInt cannot read as an int are skipped, so [1,"x",3] gives [1,3]; null or
     * missing input gives an empty list.
     */
    private ArrayList<Integer> convertIntArray(JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>();
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(array.getInt(i));
                } catch (JSONException e) {
                    // do nothing
                }
            }
        }
        return list;
    }

    /**
     * 判断是否可以跳过广告
     */
    public boolean canSkipAd() {
        // Only the exact string "1" allows skipping; "true", "2" or an absent key, which becomes
        // an empty string, do not.
        if (!TextUtils.isEmpty(SKIP) && SKIP.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * 根据adId判断该wrapper是否包含某广告
     *
     * @param adId 广告id
     */
    public boolean containsId(String adId) {
        if (null == adInfos || TextUtils.isEmpty(adId)) {
            return false;
        }
        // Compares against AD_ID, which comes from the IE key, and stops at the first match;
        // getAdInfoByID matches the same way.
        for (AdInfo ad : adInfos) {
            if (ad.getResourceID().equals(adId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取子广告数量
     */
    public int getAdCount() {
        return null == adInfos ? 0 : adInfos.size();
    }

    /**
     * 根据广告ID获取广告的信息
     *
     * @param id 广告ID
     */
    public AdInfo getAdInfoByID(String id) {
        if (null == adInfos || TextUtils.isEmpty(id)) {
            return null;
        }
        for (AdInfo info : adInfos) {
            if (info.getResourceID().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据点位信息获取广告数据
     *
     * @param position 点位信息
     */
    public AdInfo getAdInfoByPosition(int position) {
        if (null == adInfos) {
            return null;
        }
        // Returns the first entry with that position. Because convert sorts stably, this is the
        // earliest one in JSON order among entries that share the position.
        for (AdInfo info : adInfos) {
            if (info.getAdPosition() == position) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取广告类型
     */
    public int getAdType() {
        // For example, adType "3" parses to 3 and is cached. A non-numeric or null adType logs the
        // exception and yields -1, which equals the unset marker, so the parse is retried on every
        // call.
        if (mPosition != -1) {
            return mPosition;
        }
        try {
            mPosition = Integer.valueOf(adType);
        } catch (Exception e) {
            e.printStackTrace();
            mPosition = -1;
        }
        return mPosition;
    }

    public ArrayList<AdInfo> getAllAdInfo() {
        return adInfos;
    }

    public ArrayList<String> getAllResourceId() {
        // Returns null for a missing or empty list, but an empty list when entries exist and none
        // of them has an id, so callers must handle both cases.
        if (adInfos == null || adInfos.size() == 0) {
            return null;
        }
        ArrayList<String> idLists = new ArrayList<>(adInfos.size());
        for (AdInfo info : adInfos) {
            if (info == null) {
                continue;
            }
            String id = info.getResourceID();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            idLists.add(id);
        }
        return idLists;
    }

    public String getDataJson() {
        return dataJsonStr;
    }

    public String getReqId() {
        return REQID;
    }

    public String getRsAll() {
        return RSALL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. dataJsonStr is not written, so
        // getDataJson returns null on a copy rebuilt from a Parcel.
        dest.writeString(adType);
        dest.writeString(JS);
        dest.writeList(adInfos);
        dest.writeString(SKIP);
        dest.writeList(EMBED);
        dest.writeList(ATS);
        dest.writeString(RSALL);
        dest.writeString(REQID);
        dest.writeString(VEDSC);
        dest.writeString(VELK);
    }

    public static final Parcelable.Creator<AdWrapper> CREATOR = new Parcelable.Creator<AdWrapper>() {
        @Override
        public AdWrapper createFromParcel(Parcel source) {
            return new AdWrapper(source);
        }

        @Override
        public AdWrapper[] newArray(int size) {
            return new AdWrapper[size];
        }
    };

    public AdWrapper(Parcel parcel) {
        adType = parcel.readString();
        JS = parcel.readString();
        // AdInfo's class loader lets the stored entries be rebuilt through AdInfo.CREATOR.
        adInfos = parcel.readArrayList(AdInfo.class.getClassLoader());
        SKIP = parcel.readString();
        EMBED = parcel.readArrayList(AdInfo.class.getClassLoader());
        ATS = parcel.readArrayList(Integer.class.getClassLoader());
        RSALL = parcel.readString();
        REQID = parcel.readString();
        VEDSC = parcel.readString();
        VELK = parcel.readString();
    }

    public String getVEDSC() {
        return VEDSC;
    }

    public void setVEDSC(String VEDSC) {
        this.VEDSC = VEDSC;
    }

    public String getVELK() {
        return VELK;
    }

    public void setVELK(String VELK) {
        this.VELK = VELK;
    }
}
