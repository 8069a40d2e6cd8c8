/*
 * Holds per-video extras (VIP-share limit, a playability flag, ad JSON and DVD info) and turns the
 * ad JSON into a timeline of in-stream ad slots. The BFVAL array in the ad JSON is parsed with
 * Gson into BFVALData, converted to millisecond BaricFlowAdInfo entries, sorted, and shifted so
 * each start includes all earlier ads. getSimpleSortedBFAdInfo memoizes that list in cached, and
 * setAdJSONObject marks the memo stale. getBfAdTotalTime reads the list to work out how much of a
 * playback position was spent in ads. getBfDVDInfo returns the DVD info as JSON only when a cloud
 * config switch is positive.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import androidx.annotation.NonNull;

import app.video.info.VideoExtras;
import app.device.CloudPlayerConfig;
import app.ad.data2.JsonMapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 广告、vip、dvd等信息
 *
 */
public class VideoExtraInfo {
    public static final String TAG = "VideoExtraInfo";
    public boolean isVipShareLimited = false;
    public JSONObject adJSONObject = null;
    public VideoExtras dvdInfo = null;
    public boolean canPlay = true;
    /**
     * Holds either the last built list or this AtomicReference itself as a sentinel meaning
     * "built, but no list", so a null parse result is not rebuilt on every call.
     */
    public final AtomicReference<Object> cached = new AtomicReference<>();
    /**
     * True means cached is stale; it starts true so the first read builds the list,
     * setAdJSONObject sets it, and a rebuild clears it.
     */
    public boolean cacheChanged = true;

    private ArrayList<BaricFlowAdInfo> _getSimpleSortedBFAdInfo() {
        //得到按开始时间(STA)从小到大排序的开始时间和广告持续时间("AL")
        if (OTTPlayer.isDebug())SLog.d(TAG,"_getSimpleSortedBFAdInfo adJSONObject is : "+adJSONObject);
        // With no ad JSON, or JSON whose text is empty, there is no ad list.
        if (this.adJSONObject == null || TextUtils.isEmpty(this.adJSONObject.toString())) {
            return null;
        }
        try {
            // Gson maps the JSON text onto BFVALData; any parse failure lands in the catch and
            // yields null.
            BFVALData bfvalObject = JsonMapper.getGson().fromJson(adJSONObject.toString(), BFVALData.class);
            if (bfvalObject == null || bfvalObject.BFVAL == null || bfvalObject.BFVAL.size() < 1) {
                SLog.w(TAG,"_getSimpleSortedBFAdInfo BFVAL");
                return null;
            }

            ArrayList<BaricFlowAdInfo> sortedBAIs = new ArrayList<>();
            ArrayList<BFVALData.BFINFO> sourceAdInfoArray= bfvalObject.BFVAL;
            for (int i = 0, c=sourceAdInfoArray.size();i<c;i++) {
                BFVALData.BFINFO bfinfo = sourceAdInfoArray.get(i);
                // Entries with no DOT or a negative AL or STA are skipped, so a non-empty BFVAL
                // can still produce an empty list.
                if (bfinfo == null || bfinfo.DOT == null || bfinfo.AL < 0 || bfinfo.DOT.STA < 0) {
                    continue;
                }

                BaricFlowAdInfo bba = new BaricFlowAdInfo();
                bba.AL = bfinfo.AL * 1000;//秒换算成毫秒
                bba.VID = bfinfo.VID;
                bba.STA = bfinfo.DOT.STA * 1000;//秒换算成毫秒
                sortedBAIs.add(bba);
            }
            // Sorting must come before the shift below, because each entry's offset is the sum of
            // the lengths of the entries ahead of it.
            Collections.sort(sortedBAIs);

            int preAdInfoDuration = 0;
            for (int i = 0, c=sortedBAIs.size();i< c;i++) {
                BaricFlowAdInfo bba = sortedBAIs.get(i);
                //bba.STA + preAdInfoDuration。第一个的STA+0，后面的加上前面所有广告的时长(AL)之和
                if (bba != null) {
                    // The running total of all earlier ads' lengths is added.
                    // Example: STA 10000/30000 with AL 15000 gives 10000 and 45000.
                    bba.STA += preAdInfoDuration;
                    preAdInfoDuration += bba.AL;
                }
            }
            return sortedBAIs;
        } catch (Exception e) {
            SLog.w(TAG,"getSimpleSortedBFAdInfo ex=",e);
            return null;
        }
    }

    public JSONObject getAdJSONObject() {
        return this.adJSONObject;
    }

    /**
     * Takes a position in milliseconds on the shifted timeline. Example: slots 10000+15000 and
     * 45000+15000 at position 50000 give 15000 for the first, then 5000 for the second, for 20000
     * in total.
     */
    public int getBfAdTotalTime(int currentPlayerTime) {
        int iRetTotalAdTime = 0;
        ArrayList<BaricFlowAdInfo> sortedBAIs = getSimpleSortedBFAdInfo();
        if (sortedBAIs == null || sortedBAIs.size() < 1) {
            return 0;
        }

        for (int i = 0; i < sortedBAIs.size(); i++) {
            BaricFlowAdInfo adInfoTmp = sortedBAIs.get(i);
            if (adInfoTmp == null)
                continue;

            int sta = adInfoTmp.STA;  //单位毫秒
            int len = adInfoTmp.AL;
            // The whole ad lies before the position.
            if (currentPlayerTime >= (sta + len)) {
                iRetTotalAdTime += len;
            } else if (currentPlayerTime > sta) {
                iRetTotalAdTime += (currentPlayerTime - sta);
                break;
            }
        }

        return iRetTotalAdTime;
    }

    public JSONObject getBfDVDInfo() {
        if (dvdInfo == null)
            return null;

        //dvd回调云控开关，0或小于0都不需要
        if (CloudPlayerConfig.getInstance().getConfigIntValue2("ott_video_adinfo_callback", 0) <= 0)
            return null;

        // The anonymous TypeToken subclass captures the VideoExtras type for Gson.
        Type type = new TypeToken<VideoExtras>(){}.getType();
        try {
            String json = JsonMapper.getGson().toJson(dvdInfo,type);
            // Round-trips through Gson's string into org.json; any failure is logged and null is
            // returned.
            return new JSONObject(json);
        } catch (Exception e) {
            SLog.w(TAG,"getBfDVDInfo e=",e);
        }
        return null;
    }

    /**
     * Double-checked memo: the fast path reads without a lock, and the rebuild runs while locked
     * on cached. Until the next setAdJSONObject, every caller gets the same list instance.
     */
    public ArrayList<BaricFlowAdInfo> getSimpleSortedBFAdInfo( ) {
        Object result = cached.get();
        if (result == null || cacheChanged) {
            synchronized (cached) {
                result = cached.get();
                if (cacheChanged) {
                    result = null;
                }
                if (result == null) {
                    result = _getSimpleSortedBFAdInfo();
                    // Stores the sentinel in place of null, so a failed or absent parse is
                    // remembered.
                    result = result != null ? result : cached;
                    cached.set(result);
                    cacheChanged = false;
                }
            }
        }

        // Maps the sentinel back to null for callers.
        if (result == cached) {
            return null;
        } else {
            return (ArrayList<BaricFlowAdInfo>) result;
        }
    }

    public boolean isCanPlay() {
        return this.canPlay;
    }

    public boolean isVipShareLimited() {
        return this.isVipShareLimited;
    }

    public void setAdJSONObject(JSONObject adjson) {
        // Invalidates the memo so the next getSimpleSortedBFAdInfo parses the new JSON.
        this.cacheChanged = true;
        this.adJSONObject = adjson;
    }

    public void setBfDvdInfo(@NonNull VideoExtras info) {
        this.dvdInfo = info;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public void setVipShareLimited(boolean isLimited) {
        this.isVipShareLimited = isLimited;
    }
}
