/*
 * Turns one page of a channel's program-list response into RouterDetailInfo items and caches them
 * per page. doTask checks both the HTTP status and the body status, resolves the host holder, and
 * reads the paging totals into a LiveInfo. It then parses the items through parseItems. The same
 * page list is written twice: into the holder's extras under KEY_LIST_PROG, and into a saved
 * preference named after the list key plus "_play". useVerticalIcons, driven by listType, picks
 * both the JSON shape that is read and which icon fields are used.
 */
package app.home.parser;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel.LiveInfo;
import com.lib.data.model.GlobalModel.RouterDetailInfo;
import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;
import app.control.PageRegistry;
import app.base.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道节目列表数据解析
 */
public class ProgramListParser extends RequestTask {

    public static final String TAG = "ProgramListParser";

    /**
     * This class never assigns siteCode, so it stays null unless the caller sets it; its value is
     * copied into every parsed item's area.
     */
    public String siteCode;
    public int listType;
    public String sourceId;
    public String categoryCode;
    /**
     * Registry key for the holder to cache into. It is separate from the local cacheKey that
     * doTask builds from sourceId and categoryCode.
     */
    public String cacheKey;

    /**
     * listType decides the response shape and the icon fields read later, so it must match the
     * request that produced the response.
     */
    public ProgramListParser(int listType, String sourceId, String categoryCode, String cacheKey) {
        this.listType = listType;
        this.sourceId = sourceId;
        this.categoryCode = categoryCode;
        this.cacheKey = cacheKey;
    }

    /**
     * Returns true only when both status checks pass, the host resolves, count is non-zero and
     * nothing throws. Any exception is logged with its message and gives false.
     */
    @Override
    public boolean doTask() {
        try {
            if (this.inputParams.getStatusCode() != 200) {
                return false;
            }

            JSONObject json = new JSONObject(this.inputParams.getMessage());
            // The body carries its own status, which must also be 200 even when the HTTP status
            // was.
            if (json.getInt("status") != 200) {
                return false;
            }
            if (!resolveHost()) {
                return false;
            }

            // 这里由节目缓存键获取缓存基础数据
            if (!TextUtils.isEmpty(this.cacheKey)) {
                // Replaces the hostInfo that resolveHost set, so every extra below is read from
                // and written to the registry holder. When cacheKey is empty, the resolved host is
                // kept.
                this.hostInfo = PageRegistry.getInstance().getHolder(this.cacheKey);
            }

            // 解析JSON数据
            JSONObject object = new JSONObject(this.inputParams.getMessage());
            JSONObject data;
            // Types 0, 1 and 3 expect "data" to be an object; other types expect an array and use
            // only its first element. A missing or wrongly shaped "data" leaves data null, and the
            // resulting exception makes doTask return false.
            if (useVerticalIcons()) {
                data = object.optJSONObject("data");
            } else {
                data = object.optJSONArray("data").optJSONObject(0);
            }

            String alg = data.optString("alg", "");
            String bizCode = data.optString("biz", "");
            // This local shadows the field. For example, sourceId "S1" and categoryCode "C2" give
            // "S1C2", which keys both maps and also names the preference "S1C2_play".
            String cacheKey = this.sourceId + this.categoryCode;

            // 获取页面频道及其节目列表信息
            Map<String, LiveInfo> liveInfoMap = PreferenceStore.getExtra(this.hostInfo, "KEY_LIST_INFO", Map.class);
            if (liveInfoMap == null) {
                liveInfoMap = new HashMap<>();
            }

            int currentPage = data.optInt("currentPage");
            // The first response for a key creates the entry from its totals. Later pages only
            // move rank to the current page, so the totals from the first response are kept.
            if (!liveInfoMap.containsKey(cacheKey)) {
                LiveInfo liveInfo = new LiveInfo();
                liveInfo.x = data.optInt("count");
                // A missing or zero count returns false before anything is cached for this key.
                // The next response for the key therefore tries to create the entry again.
                if (liveInfo.x == 0) {
                    return false;
                }
                liveInfo.title = "";
                liveInfo.y = data.optInt("pageCount");
                liveInfo.width = data.optInt("pageSize");
                liveInfo.height = 0;
                liveInfo.rank = currentPage;
                liveInfoMap.put(cacheKey, liveInfo);
                PreferenceStore.putExtra(this.hostInfo, "KEY_LIST_INFO", liveInfoMap);
            } else {
                LiveInfo liveInfo = liveInfoMap.get(cacheKey);
                liveInfo.rank = currentPage;
                PreferenceStore.putExtra(this.hostInfo, "KEY_LIST_INFO", liveInfoMap);
            }

            // Nested as list key → page number → items, so each page of a list is held separately.
            Map<String, Map<Integer, ArrayList<RouterDetailInfo>>> programMap = PreferenceStore.getExtra(this.hostInfo,
                    "KEY_LIST_PROG", Map.class);
            if (programMap == null) {
                programMap = new HashMap<>();
            }
            if (!programMap.containsKey(cacheKey)) {
                programMap.put(cacheKey, new HashMap());
            }
            Map<Integer, ArrayList<RouterDetailInfo>> pageMap = programMap.get(cacheKey);

            JSONArray jsonArray;
            if (useVerticalIcons()) {
                jsonArray = data.optJSONArray("positionItems");
            } else {
                jsonArray = data.optJSONArray("items");
            }
            ArrayList<RouterDetailInfo> routerDetailInfoList = this.parseItems(jsonArray, alg, bizCode);
            // Putting a page replaces any list already stored for that page number. Re-fetching
            // page 2 overwrites it rather than appending.
            pageMap.put(currentPage, routerDetailInfoList);
            programMap.put(cacheKey, pageMap);

            PreferenceStore.putExtra(this.hostInfo, "KEY_LIST_PROG", programMap);

            // The same nested structure is persisted through preferences, so the pages outlive the
            // holder. The stored value is cast unchecked to this map type.
            Map<String, Map<Integer, ArrayList<RouterDetailInfo>>> homeProgramMap = (Map<String, Map<Integer, ArrayList<RouterDetailInfo>>>) PreferenceStore.getPreference(cacheKey + "_play", null);
            if (homeProgramMap == null) {
                homeProgramMap = new HashMap<>();
            }
            if (!homeProgramMap.containsKey(cacheKey)) {
                homeProgramMap.put(cacheKey, new HashMap());
            }
            Map<Integer, ArrayList<RouterDetailInfo>> homePageMap = homeProgramMap.get(cacheKey);
            homePageMap.put(currentPage, routerDetailInfoList);
            homeProgramMap.put(cacheKey, homePageMap);

            PreferenceStore.savePreference(cacheKey + "_play", homeProgramMap);
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
            return false;
        }
    }

    // 节目列表消息解析
    private ArrayList<RouterDetailInfo> parseItems(JSONArray jsonArray, String alg, String bizCode) {
        // Builds one RouterDetailInfo per object element. A null array gives an empty list and
        // non-object elements are skipped. An exception ends the loop, but the items built so far
        // are still returned. alg and bizCode come from the response level and are copied onto
        // every item.
        ArrayList<RouterDetailInfo> routerDetailInfoList = new ArrayList<>();

        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        RouterDetailInfo routerDetailInfo = new RouterDetailInfo();
                        routerDetailInfo.title = jsonObject.optString("title");
                        // Vertical lists read verticalIcon and horizontalIcon; others read imgUrl
                        // and horImgUrl. In both cases the second icon is kept in templateCode.
                        if (useVerticalIcons()) {
                            routerDetailInfo.imgUrl = jsonObject.optString("verticalIcon"); // 图片地址
                            routerDetailInfo.templateCode = jsonObject.optString("horizontalIcon"); // 横向图片2
                        } else {
                            routerDetailInfo.imgUrl = jsonObject.optString("imgUrl"); // 图片地址
                            routerDetailInfo.templateCode = jsonObject.optString("horImgUrl"); //横向图片2
                        }

                        routerDetailInfo.sid = jsonObject.optString("sid");
                        routerDetailInfo.linkType = jsonObject.optInt("linkType");
                        routerDetailInfo.linkValue = jsonObject.optString("linkValue"); // 跳转链接
                        routerDetailInfo.shortDesc = jsonObject.optString("score"); // 评分
                        routerDetailInfo.contentType = jsonObject.optString("contentType");
                        routerDetailInfo.cover = jsonObject.optString("information");
                        routerDetailInfo.icon = jsonObject.optString("location");
                        routerDetailInfo.index = jsonObject.optInt("sign");
                        routerDetailInfo.link = jsonObject.optString("recommandInfo"); // 推荐信息
                        routerDetailInfo.programInfo = jsonObject.optString("programInfo"); // 节目信息json内容
                        routerDetailInfo.markCode = jsonObject.optString("markCode"); // 样式标识
                        routerDetailInfo.jumpUrl = jsonObject.optString("markUrl"); // 标识跳转链接
                        routerDetailInfo.poster = jsonObject.optString("tagIconCode"); // 角标icon
                        String bizIconCode = jsonObject.optString("bizIconCode"); // 台标biz_icon
                        String cpIconCode = jsonObject.optString("cpIconCode"); //台标cp_icon
                        // If either code is present, both replace markCode and poster, even the
                        // empty one. For example, bizIconCode "B" with cpIconCode "" gives
                        // markCode "B" and poster "", which discards tagIconCode.
                        if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                            routerDetailInfo.markCode = bizIconCode;
                            routerDetailInfo.poster = cpIconCode;
                        }

                        // 角标信息
                        routerDetailInfo.image = jsonObject.optString("tagUrl"); // 角标地址
                        routerDetailInfo.genre = jsonObject.optString("iconSize"); // 角标大小
                        routerDetailInfo.timeline = jsonObject.optString("timeline"); // 角标显示时间
                        routerDetailInfo.source = jsonObject.optString("imgType"); // 图片类型
                        routerDetailInfo.version = jsonObject.optString("gifUrl"); // gif地址
                        routerDetailInfo.dataType = jsonObject.optString("gifFirstImg"); // gif首图
                        routerDetailInfo.extraParams = jsonObject.optString("isImgOrGif"); // 图片或gif展示标识

                        // 其他参数
                        routerDetailInfo.subType = jsonObject.optString("itemRefreshTimestamp", "");
                        // Defaults to 1 when the item has no isCoverTag.
                        routerDetailInfo.sortOrder = jsonObject.optInt("isCoverTag", 1);
                        routerDetailInfo.parentSid = jsonObject.optString("parentSid");
                        // categoryId is set only when the key exists; otherwise it keeps the value
                        // a new RouterDetailInfo holds. A non-numeric subType gives 0.
                        if (jsonObject.has("subType")) {
                            routerDetailInfo.categoryId = jsonObject.optInt("subType");
                        }

                        routerDetailInfo.dataSource = jsonObject.optInt("dataSource");
                        // 设置站点代码
                        routerDetailInfo.biz = bizCode;
                        routerDetailInfo.alg = alg;
                        routerDetailInfo.area = siteCode;

                        JSONArray virtualArray = jsonObject.optJSONArray("virtualList");
                        // Items without a virtualList leave the field as a new RouterDetailInfo
                        // holds it.
                        if (virtualArray != null) {
                            routerDetailInfo.virtualList = VirtualProgramHelper.parseVirtualPrograms(virtualArray);
                        }

                        routerDetailInfoList.add(routerDetailInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
        return routerDetailInfoList;
    }

    /**
     * 获取图片是否是竖的
     *
     * @return 是否用竖向图片
     */
    private boolean useVerticalIcons() {
        // True for listType 0, 1 or 3. Any other value, such as 2 or 4, selects the array layout
        // and the imgUrl/horImgUrl fields.
        return this.listType == 0 || this.listType == 1 || this.listType == 3;
    }

    @Override
    public <TResult> TResult outputs() {
        // Yields sourceId whether or not doTask succeeded, cast unchecked to the caller's expected
        // type.
        return (TResult) this.sourceId;
    }
}
