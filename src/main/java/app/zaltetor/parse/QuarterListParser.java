/*
 * Parses a program's quarter-list JSON response into a list of RouterDetailInfo items and caches
 * two things in the in-memory store: a per-sid summary holding the quarter count and name, and the
 * item list itself. doTask reads the response body from inputParams and keeps the parsed list in
 * quarterList, which outputs then returns. setSid must be called before the task runs, because sid
 * is the key for both cache entries.
 */
package app.zaltetor.parse;

import android.text.TextUtils;

import app.base.RequestTask;
import app.core.AppBootstrap;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuarterListParser extends RequestTask {
    /**
     * Memory-store key for the per-sid summary map that parseQuarters writes.
     */
    public static final String QUARTER_TOP_DATA_KEY = "KEY_TOP_INFO_PROGQUARTER";

    /**
     * Key for both cached maps; set it through setSid before doTask runs.
     */
    public String sid = "";

    public ArrayList<GlobalModel.RouterDetailInfo> quarterList;

    public void setSid(String sid){
        this.sid = sid;
    }

    /**
     * Returns null on a non-200 status, on an absent or empty quarters array, or on any exception;
     * otherwise returns the items in response order.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> parseQuarters(String input) {
        try {
            JSONObject jsonObject = new JSONObject(input);
            if (jsonObject.optInt("status") != 200) {
                return null;
            }
            ArrayList<GlobalModel.RouterDetailInfo> detailInfos = new ArrayList<>();
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> progQuarterMap = new HashMap();
            Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> progQuarterList = new HashMap();
            Map<String, GlobalModel.LiveInfo> infoMap = new HashMap();
            GlobalModel.LiveInfo mLiveInfo = new GlobalModel.LiveInfo();
            // Summary mapping: quarterCount goes into x and quarterName into logo.
            mLiveInfo.x = jsonObject.optInt("quarterCount");
            mLiveInfo.logo = "" + jsonObject.optString("quarterName");
            infoMap.put(sid, mLiveInfo);

            // The summary is saved before the quarters array is checked, so it stays cached even
            // when the method then returns null.
            AppBootstrap.getStorageManager().saveMemoryData(QUARTER_TOP_DATA_KEY, infoMap);
            JSONArray quarters = jsonObject.optJSONArray("quarters");
            if(quarters == null || quarters.length()<=0){
                return null;
            }
            for (int i = 0; i < quarters.length(); i++) {
                JSONObject quarterObj = quarters.optJSONObject(i);
                GlobalModel.RouterDetailInfo quarterInfo = new GlobalModel.RouterDetailInfo();
                quarterInfo.title = quarterObj.optString("title");
                quarterInfo.imgUrl = quarterObj.optString("imgUrl");
                quarterInfo.sid = quarterObj.optString("sid");
                // Gives -1 when linkType is missing, so a missing value is not confused with a
                // real 0.
                quarterInfo.linkType = quarterObj.optInt("linkType", -1);
                quarterInfo.linkValue = quarterObj.optString("linkValue");
                quarterInfo.shortDesc = quarterObj.optString("score");
                quarterInfo.contentType = quarterObj.optString("contentType");
                quarterInfo.markCode = quarterObj.optString("markCode");
                quarterInfo.jumpUrl = quarterObj.optString("markUrl");
                // 角标code和角标URL
                quarterInfo.poster = quarterObj.optString("tagIconCode");
                quarterInfo.image = quarterObj.optString("tagUrl");

                String markCode = quarterObj.optString("bizIconCode");
                String cp_iconcode = quarterObj.optString("cpIconCode");
                // If either the biz or the cp icon code is present, both replace the values set
                // above. For example, bizIconCode "a" with cpIconCode "" gives markCode "a" and
                // poster "".
                if(!TextUtils.isEmpty(markCode) || !TextUtils.isEmpty(cp_iconcode)) {
                    quarterInfo.markCode = markCode;
                    quarterInfo.poster = cp_iconcode;
                }

                detailInfos.add(quarterInfo);
            }
            // All quarters are stored as page 1, which is the page fetchQuarters checks in the
            // cache.
            progQuarterMap.put(1, detailInfos);
            progQuarterList.clear();
            progQuarterList.put(sid, progQuarterMap);
            // This replaces the whole KEY_DETAIL_PROGQUARTER entry, so only the most recently
            // parsed sid stays cached.
            AppBootstrap.getStorageManager().saveMemoryData("KEY_DETAIL_PROGQUARTER", progQuarterList);
            return detailInfos;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean doTask() {
        try {
            String body = inputParams.getMessage();
            // parseQuarters catches its own exceptions, so a failed parse leaves quarterList null
            // while doTask still reports true.
            quarterList = parseQuarters(body);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast: the caller receives an ArrayList of RouterDetailInfo, which may be null.
        return (TResult)quarterList;
    }
}
