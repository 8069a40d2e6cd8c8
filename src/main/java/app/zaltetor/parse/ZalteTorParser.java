/*
 * Parses one page of a tag's program list and updates two shared memory-store entries.
 * KEY_TAGPROG_INFO holds a per-tag summary (count, current page, page count, image and subTime),
 * and KEY_TAGPROG_LIST holds a per-tag map from page number to items. setParams must be called
 * before doTask: tag keys both entries, and fetchAll and pageIndex decide whether the parsed page
 * is returned or only cached.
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

public class ZalteTorParser extends RequestTask {

    public static final String TAG = "TagSubscribeProgramParser";

    public String tag = "";

    /**
     * The page the caller asked for. Items are returned only when the response's currentPage
     * matches it.
     */
    public int pageIndex = 1;

    /**
     * When true, every parsed page is only cached, and the output is null.
     */
    public boolean fetchAll = false;

    public ArrayList<GlobalModel.RouterDetailInfo> programs;
    public ZalteTorParser(){

    }

    public void setParams(String tag, boolean fetchAll, int pageIndex){
        this.tag = tag;
        this.fetchAll = fetchAll;
        this.pageIndex = pageIndex;
    }


    @Override
    public boolean doTask() {
        try {
            String body = inputParams.getMessage();
            programs = parseResponse(body);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult)programs;
    }

    /**
     * Returns null on a non-200 status, on a missing or empty data array, on any exception, or
     * when the page is not the one requested.
     */
    private ArrayList<GlobalModel.RouterDetailInfo> parseResponse(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if (jsonObject.optInt("status") != 200) {
                return null;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if(jsonArray == null){
                return null;
            }
            JSONObject jsonObj = null;
            if(jsonArray.length() > 0) {
                // Only the first element of data is read; the rest are ignored.
                jsonObj = jsonArray.optJSONObject(0);
            }
            if(jsonObj == null){
                return null;
            }

            // Gives 0 when currentPage is missing, so the items would then be stored under page 0.
            int currentPage = jsonObj.optInt("currentPage");
            Map<String, GlobalModel.LiveInfo> tagSubTagInfo = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_INFO");
            if(tagSubTagInfo == null){
                tagSubTagInfo = new HashMap<>();
            }

            GlobalModel.LiveInfo tagInfo = null;
            if(tagSubTagInfo.containsKey(tag)){
                tagInfo = tagSubTagInfo.get(tag);
            }
            if(tagInfo == null){
                tagInfo = new GlobalModel.LiveInfo();
            }
            if(jsonObj != null){
                // Field mapping: count goes to x, currentPage to rank, pageCount to y, tagImg to
                // title and subTime to height, and url is cleared.
                tagInfo.x = jsonObj.optInt("count");
                tagInfo.rank = currentPage;
                tagInfo.y = jsonObj.optInt("pageCount");
                tagInfo.title = jsonObj.optString("tagImg");
                tagInfo.height = jsonObj.optInt("subTime");
                tagInfo.url = "";
            }
            // The cached LiveInfo is updated in place and put back, and entries for other tags
            // stay in the map.
            tagSubTagInfo.put(tag, tagInfo);
            AppBootstrap.getStorageManager().saveMemoryData("KEY_TAGPROG_INFO", tagSubTagInfo);

            Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> tagSubProgList = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
            if(tagSubProgList == null){
                tagSubProgList = new HashMap<>();
            }
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> tmpProgMap = null;
            if(tagSubProgList.containsKey(tag)){
                tmpProgMap = tagSubProgList.get(tag);
            }
            if(tmpProgMap == null){
                tmpProgMap = new HashMap<Integer, ArrayList<GlobalModel.RouterDetailInfo>>();
            }

            ArrayList<GlobalModel.RouterDetailInfo> tmp = parseItems(jsonObj.optJSONArray("items"));
            // The page goes into the tag's existing page map, so earlier pages are kept and a
            // repeated page number is replaced.
            tmpProgMap.put(currentPage, tmp);
            // Clearing the outer map drops every other tag's pages, so only this tag's pages
            // remain cached.
            tagSubProgList.clear();
            tagSubProgList.put(tag, tmpProgMap);
            AppBootstrap.getStorageManager().saveMemoryData("KEY_TAGPROG_LIST", tagSubProgList);

            // Example: after setParams("x", false, 2), a response with currentPage 2 returns its
            // items, while currentPage 3 or fetchAll true returns null even though the page is
            // still cached.
            if(!fetchAll && pageIndex == currentPage)
                return tmp;
            else
                return null;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Never returns null: a null array gives an empty list, and an exception partway through keeps
     * the items parsed so far.
     */
    private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray itemsArray){
        ArrayList<GlobalModel.RouterDetailInfo> progs = new ArrayList<>();
        if(itemsArray == null){
            return progs;
        }
        try {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObj = itemsArray.optJSONObject(i);
                GlobalModel.RouterDetailInfo progInfo = new GlobalModel.RouterDetailInfo();
                progInfo.title = itemObj.optString("item_title");
                progInfo.imgUrl = itemObj.optString("item_icon1");
                progInfo.sid = itemObj.optString("item_sid");
                // Unlike QuarterListParser, no default is given here, so a missing linkType
                // becomes 0.
                progInfo.linkType = itemObj.optInt("item_linkType");
                progInfo.linkValue = "";
                progInfo.shortDesc = itemObj.optString("item_score");
                progInfo.contentType = itemObj.optString("item_contentType");
                progInfo.icon = "";
                progInfo.index = 0;
                progInfo.link = "";
                progInfo.programInfo = "";
                progInfo.poster = itemObj.optString("item_subscriptCode");
                progInfo.image = itemObj.optString("item_subscriptUrl");
                progInfo.publishTime = itemObj.optString("item_publishTime");
                progInfo.markCode = itemObj.optString("markCode");
                progInfo.jumpUrl = itemObj.optString("markUrl");
                progInfo.supplyType = itemObj.optString("item_supplyType");
                progInfo.productCode = itemObj.optString("item_productCode");
                progInfo.type = itemObj.optString("item_productName");

                String markCode = itemObj.optString("bizIconCode");
                String cp_iconcode = itemObj.optString("cpIconCode");
                // Same rule as in QuarterListParser: either biz or cp icon code being present
                // replaces both markCode and poster.
                if(!TextUtils.isEmpty(markCode) || !TextUtils.isEmpty(cp_iconcode)) {
                    progInfo.markCode = markCode;
                    progInfo.poster = cp_iconcode;
                }
                progs.add(progInfo);
            }
        }catch (Exception e){

        }
        return progs;
    }
}
