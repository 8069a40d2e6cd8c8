/*
 * Parses a small-video subject response into a ProgramDetail whose single poster group, at index
 * 0, holds every parsed item, then merges it into the in-memory subject cache. handResponse wraps
 * parsePage and reports status 200 with the page, or -1 with the exception message. parsePage
 * reads the page-level fields and calls parseItems for the data array. It then either stores the
 * page under the group and subject code or, for a pageMode other than 1, appends the new items to
 * the page already cached under that key. The whole cache map is then saved back through the
 * storage manager.
 */
package app.subject.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.cache2.AdSubjectCache;
import app.core.AppBootstrap;
import app.base.JsonResponseTask;
import app.common2.VirtualProgramHelper;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallVideoParser extends JsonResponseTask {

    public static final String TAG = "SmallVideoPersonalizedParser";

    /**
     * cacheGroup and subjectCode together form the cache key; pageMode 1 replaces the cached page,
     * and any other value appends to it.
     */
    public String cacheGroup;
    public String subjectCode = null;
    public int pageMode = 1;

    public SmallVideoParser(String group, String subjectCode, int pageIndex) {
        cacheGroup = group;
        this.subjectCode = subjectCode;
        this.pageMode = pageIndex;
    }

    @Override
    public boolean checkJsonStatus(JSONObject json) {
        // Returns true whenever status is not 200, including when the key is missing, since optInt
        // then gives 0.
        return json.optInt("status") != 200;
    }

    @Override
    public JsonResult<GlobalModel.ProgramDetail> handResponse(JSONObject json) {
        String TAG = "SmallVideoPersonalizedParser";
        JsonResult<GlobalModel.ProgramDetail> result = new JsonResult<>();
        try {
            result.data = parsePage(json);
            result.statusCode = 200;
        } catch (Exception e) {
            // Any exception from parsePage ends here, so callers get statusCode -1 and null data
            // instead of a partial page.
            result.message = e.getMessage();
            result.statusCode = -1;
            result.data = null;
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "personalize small video parse fail");
        }
        return result;
    }

    //返回集合
    private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray items, String alg, String biz) {
        // alg and biz from the page are copied into every item. One try block wraps the whole
        // loop, so the first item that throws, such as a null array entry, ends parsing and the
        // items added so far are returned.
        ArrayList<GlobalModel.RouterDetailInfo> list = new ArrayList<>();
        if (items != null) {
            try {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject json = items.optJSONObject(i);
                    GlobalModel.RouterDetailInfo item = new GlobalModel.RouterDetailInfo();
                    item.virtualList = new ArrayList<>();
                    item.title = json.optString("title");
                    item.imgUrl = json.optString("imgUrl");
                    item.sid = json.optString("sid");
                    item.linkType = json.optInt("linkType");
                    item.linkValue = json.optString("linkValue");
                    // Several JSON keys land in model fields with other names, for example score
                    // goes to shortDesc, width to status and videoUrl to channelId; keep this
                    // mapping in mind when reading these items elsewhere.
                    item.shortDesc = json.optString("score");
                    item.contentType = json.optString("contentType");
                    item.cover = json.optString("information");
                    item.actors = json.optString("subhead");
                    item.icon = json.optString("location");
                    item.index = json.optInt("sign");
                    item.link = json.optString("recommandInfo");
                    item.programInfo = json.optString("programInfo");
                    item.markCode = json.optString("markCode");//标签角标
                    item.jumpUrl = json.optString("markUrl"); //角标跳转地址
                    item.poster = json.optString("tagIconCode");//备注标签
                    item.image = json.optString("tagUrl"); //备注跳转地址
                    item.director = json.optString("item_source");
                    item.timeline = json.optString("timeline");
                    item.itemCreateTime = json.optLong("itemCreateTime");///每条数据生成时间
                    item.totalEpisodes = json.optInt("linkType1");
                    item.lastUpdate = json.optString("linkValue1");
                    item.updateTime = json.optString("title1");
                    item.updateDesc = json.optString("contentType1");
                    item.parentSid = json.optString("parentSid1");//专辑Id
                    item.joinCount = json.optInt("playingStatus");
                    item.startTime = json.optLong("startTime");
                    item.endTime = json.optLong("endTime");
                    item.status = json.optInt("width"); //短视频宽
                    item.level = json.optInt("height"); //短视频高
                    item.channelId = json.optString("videoUrl"); //短视频URL
                    item.vid = json.optString("vid"); //短视频ID
                    item.alg = alg;
                    item.biz = biz;

                    // If either icon code is non-empty, both fields are replaced together:
                    // bizIconCode "A" with an empty cpIconCode gives markCode "A" and poster "",
                    // discarding the earlier tagIconCode value.
                    String markCode = json.optString("bizIconCode");
                    String markFrontCode = json.optString("cpIconCode");
                    if (!TextUtils.isEmpty(markCode) || !TextUtils.isEmpty(markFrontCode)) {
                        item.markCode = markCode;
                        item.poster = markFrontCode;
                    }

                    // categoryId keeps its default unless subType is present, because has() is
                    // checked first.
                    if (json.has("subType")) {
                        item.categoryId = json.optInt("subType");
                    }
                    ArrayList<GlobalModel.ProgramInfo> virtualPrograms = (ArrayList) VirtualProgramHelper.parseVirtualPrograms(json.optJSONArray("virtualList"));
                    if (virtualPrograms != null) {
                        item.virtualList.addAll(virtualPrograms);
                    }
                    // For link types 27, 7 and 33 these fixed content types override whatever
                    // contentType the JSON sent.
                    if (27 == item.linkType) {
                        item.contentType = "webcast";
                    } else if (7 == item.linkType) {
                        item.contentType = "vodlive";
                    } else if (33 == item.linkType) {
                        item.contentType = "sportlive";
                    }
                    list.add(item);
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "getBaseItem -- " + e);
            }
        }
        return list;
    }

    private GlobalModel.ProgramDetail parsePage(JSONObject subjectJson) {
        String TAG = "SmallVideoPersonalizedParser";
        GlobalModel.ProgramDetail page = null;
        // A null response skips all parsing and caching and returns null, yet the success line
        // below is still logged.
        if (subjectJson != null) {
            page = new GlobalModel.ProgramDetail();
            page.headerText = subjectJson.optString("alg");
            page.footerText = subjectJson.optString("biz");
            page.level = 1;
            page.title = subjectJson.optString("name"); //专题名
            page.copyrightCode = subjectJson.optString("title");
            page.contentType = subjectJson.optInt("mode");
            page.jumpUrl = subjectJson.optString("code");
            page.summary = subjectJson.optString("verticalImage");
            page.channelCode = subjectJson.optString("horizontalImage");//专题背景
            // Both flags are true only for the value 1.
            page.visible = 1 == subjectJson.optInt("lmvAdOffFlag"); //关闭广告流标识
            page.selected = 1 == subjectJson.optInt("lmvContinuousOffFlag"); //关闭连播视频标识
            SparseArray<GlobalModel.PosterGroup> posterGroups = new SparseArray<>();
            //构造一个只有一组的Group
            GlobalModel.PosterGroup group = new GlobalModel.PosterGroup();
            ArrayList<GlobalModel.RouterDetailInfo> items = parseItems(subjectJson.optJSONArray("data"), page.headerText, page.footerText);
            if (items == null) {
                items = new ArrayList<>();
            }
            group.items = items;
            posterGroups.put(0, group);
            page.posterGroups = posterGroups;
            // The map from AdSubjectCache is changed in place when present; a fresh map is used
            // only when it returns null.
            Map<String, GlobalModel.ProgramDetail> subjectCache = (Map) AdSubjectCache.getSubjectInfoCache();
            if (subjectCache == null) {
                subjectCache = new HashMap<>();
            }
            // Reads and writes under "group:code".
            GlobalModel.ProgramDetail cachePage = subjectCache.get(cacheGroup + ":" + subjectCode);
            // Example: with 20 items cached under the key and a next page of 10, the cached group
            // 0 grows to 30 while the returned page holds only the 10 new items.
            if (cachePage != null && pageMode != 1) {
                SparseArray<GlobalModel.PosterGroup> posterGroupsCache = cachePage.posterGroups;
                if (posterGroupsCache != null && posterGroupsCache.size() > 0 && posterGroupsCache.get(0) != null && posterGroupsCache.get(0).items != null) {
                    posterGroupsCache.get(0).items.addAll(items);
                } else {
                    SparseArray<GlobalModel.PosterGroup> posterGroups2 = new SparseArray<>();
                    GlobalModel.PosterGroup group2 = new GlobalModel.PosterGroup();
                    group2.items = items;
                    posterGroups2.put(0, group2);
                    cachePage.posterGroups = posterGroups2;
                }
                subjectCache.put(cacheGroup + ":" + subjectCode, cachePage);
            } else {
                // For pageMode 1 or when nothing is cached, the new page replaces any earlier
                // entry for the key.
                subjectCache.put(cacheGroup + ":" + subjectCode, page);
            }
            // Saved on every non-null response after the merge, so the stored map holds the
            // combined result.
            AppBootstrap.getStorageManager().saveMemoryData("com.app.sub.subjectinfo", subjectCache);
        }
        ServiceManager.getLogService().publish(TAG, "personalize small video parse success");
        return page;
    }
}
