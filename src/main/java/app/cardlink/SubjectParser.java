/*
 * Parses the subject detail JSON response into a GlobalModel.ProgramDetail and is used as a
 * pipeline step by SubjectHelper.loadSubject. handResponse wraps parseSubject and turns any
 * exception into a result with status code -1 and null data. parseSubject copies the top-level
 * fields, the first page's settings, the item groups (through parseItems), the related subjects
 * and the hero position items onto the detail. It then stores the detail in the shared subject
 * cache that SubjectHelper reads, keyed by the code found in the response.
 */
package app.cardlink;

import android.text.TextUtils;
import android.util.SparseArray;

import app.base.JsonResponseTask;
import app.common2.CommonUtil;
import app.common2.VirtualProgramHelper;
import app.event.http.JsonResult;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectParser extends JsonResponseTask {
    public static final String TAG = "SubjectParser";
    public String code = null;
    /**
     * When a position item has this linkType, the subject's isFree becomes false.
     */
    public static final int INVALID_LINK_TYPE = -999;
    /**
     * Holds the code of the most recently parsed subject and is overwritten on each parse.
     */
    public String lastCode = null;

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean checkJsonStatus(JSONObject jsonObj) {
        // Returns true for every status other than 200, including a missing status, which optInt
        // reads as 0.
        int status = jsonObj.optInt("status");
        return status != 200;
    }

    @Override
    public JsonResult<GlobalModel.ProgramDetail> handResponse(JSONObject json) {
        JsonResult<GlobalModel.ProgramDetail> parsedResult = new JsonResult<>();
        try {
            // statusCode 200 is set only after parseSubject returns, by which point the detail is
            // already in the subject cache.
            parsedResult.data = parseSubject(json);
            parsedResult.statusCode = 200;
        } catch (Exception e) {
            parsedResult.message = e.getMessage();
            parsedResult.statusCode = -1;
            parsedResult.data = null;
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "专题详情页数据解析失败！");
        }
        return parsedResult;
    }

    /**
     * 解析专题详情页数据
     */
    private GlobalModel.ProgramDetail parseSubject(JSONObject jsonRoot) {
        // Optional keys that are missing fall back to the org.json defaults: an empty string for
        // optString, 0 for optInt and optLong.
        GlobalModel.ProgramDetail vSubject = null;
        if (jsonRoot != null) {
            vSubject = new GlobalModel.ProgramDetail();
            // A response without a data object leaves root null, so the next line throws and
            // handResponse reports the failure.
            JSONObject root = jsonRoot.optJSONObject("data");
            vSubject.imageUrl = root.optString("keywords");
            //官方微博
            vSubject.linkValue = root.optString("weiboUrl");
            //标题
            vSubject.title = root.optString("name");
            vSubject.copyrightCode = root.optString("title");
            //微博更新时间
            vSubject.subtitle = root.optString("weiboTime");
            vSubject.packageName = root.optString("information");
            vSubject.jumpUrl = root.optString("code");
            // Flags arrive as integers, and only the value 1 counts as true, so 0, a missing key
            // or any other number gives false.
            vSubject.visible = (1 == root.optInt("lmvAdOffFlag"));
            //二级页面面视频是否是全集连播
            vSubject.selected = (1 == root.optInt("lmvContinuousOffFlag"));
            // lastCode follows the code returned in the response, which is never compared with the
            // code given through setCode.
            lastCode = vSubject.jumpUrl;
            vSubject.summary = root.optString("icon1");
            vSubject.channelCode = root.optString("icon2");
            vSubject.vid = root.optString("subscriptCode");
            vSubject.cid = root.optString("subscriptUrl");
            //是否需要追加内容【0不需要,1需要】
            vSubject.priority = root.optInt("isNeedMoreContent");
            vSubject.extraText = root.optString("contentType");
            vSubject.mediaType = root.optInt("isColumn");

            vSubject.category = root.optInt("isAnchor");
            //专题的LOGO_url
            vSubject.cacheKey = root.optString("columnLogoUrl");
            //该专题更新时间
            vSubject.updateTime = root.optLong("updateInfo");
            //二级页面面视频是否是全集连播
            vSubject.selected = (1 == root.optInt("lmvContinuousOffFlag"));
            //是否追更【0:未追更 1:已追更 默认0】
            if (1 == root.optInt("isStore")) {
                vSubject.hasNext = true;
            } else {
                vSubject.hasNext = false;
            }
            JSONArray pages = root.optJSONArray("subjectPages");
            // Only the first entry of subjectPages is read. With no pages, or a first entry that
            // is not an object, the page fields below stay unset.
            if (pages != null && pages.length() > 0) {
                JSONObject info = pages.optJSONObject(0);

                if (info != null) {
                    //页面模式
                    vSubject.contentType = info.optInt("mode");

                    //页面子模式
                    vSubject.status = info.optInt("subMode");

                    //专题的背景图Url
                    vSubject.sid = info.optString("backgroundImage");
                    //是否展示选集
                    if (info.optInt("showIndex") == 1) {
                        vSubject.enabled = true;
                    } else {
                        vSubject.enabled = false;
                    }
                    // Like the flags above, each show switch is true only for the value 1.
                    vSubject.isPaid = info.optInt("showTimeline") == 1;
                    vSubject.isTrailer = info.optInt("showRanking") == 1;
                    vSubject.isFinished = info.optInt("showExplain") == 1;
                    if (info.optInt("showScore") == 1) {
                        vSubject.isLive = true;
                    } else {
                        vSubject.isLive = false;
                    }
                    vSubject.count = info.optInt("alignment");
                }
            }

            // imageUrl holds the keywords value, so this log line shows the keywords together with
            // the page mode.
            ServiceManager.getLogService().publish(TAG, "keyword:" + vSubject.imageUrl + " mode:" + vSubject.contentType);
            //解析当前专题列表组
            JSONArray items = root.optJSONArray("subjectItems");
            if (items != null) {
                // Groups are keyed by their position in subjectItems, so key 0 is the first group,
                // the one that SubjectHelper.hasItems and buildPlayData read.
                SparseArray<GlobalModel.PosterGroup> groups = new SparseArray<>();
                GlobalModel.PosterGroup group;
                for (int i = 0; i < items.length(); ++i) {
                    group = new GlobalModel.PosterGroup();
                    JSONObject obj = items.optJSONObject(i);
                    //分组code
                    group.name = obj.optString("groupCode");
                    //组标题
                    group.id = obj.optString("name");
                    //组样式
                    group.sortOrder = obj.optInt("styleType");

                    //组节目列表
                    if (obj != null) {
                        // The subject's headerText and footerText become every item's alg and biz.
                        // Since parseItems returns a list even for a missing array, the group
                        // always ends up with an items list here.
                        group.items = parseItems(obj.optJSONArray("items"), vSubject.headerText, vSubject.footerText);
                        if (group.items == null) {
                            group.items = new ArrayList();
                        }
                    }

                    groups.put(i, group);
                }

                // posterGroups is assigned only when subjectItems is present in the response.
                vSubject.posterGroups = groups;
            }

            //解析相关专题
            JSONArray relatedSubjects = root.optJSONArray("relateSubjects");
            if (relatedSubjects != null) {
                for (int i = 0; i < relatedSubjects.length(); ++i) {
                    JSONObject obj = relatedSubjects.optJSONObject(i);
                    if (obj != null) {
                        // The list is created on the first non-null entry, so naviItems stays
                        // unset when the array is empty or holds only nulls.
                        if (vSubject.naviItems == null) {
                            vSubject.naviItems = new ArrayList();
                        }
                        GlobalModel.NaviItemInfo tag = new GlobalModel.NaviItemInfo();
                        //专题code
                        tag.id = obj.optString("subjectCode");
                        //专题名称
                        tag.title = obj.optString("displayTitle");
                        //过期时间
                        tag.updateTime = obj.optLong("tagInvalidTime");
                        tag.icon = obj.optString("tagCode");
                        tag.focusIcon = obj.optString("tagUrl");
                        tag.position = obj.optInt("dataSource");
                        vSubject.naviItems.add(tag);
                    }
                }
            }

            //解析专题顶部Hero数据
            JSONArray positionItems = root.optJSONArray("positionItems");
            if (positionItems != null && positionItems.length() > 0) {
                for (int i = 0; i < positionItems.length(); ++i) {
                    JSONObject obj = positionItems.optJSONObject(i);
                    GlobalModel.ProgramSummary programSummary = new GlobalModel.ProgramSummary();
                    // Hero entries become ProgramSummary objects in relatedItems, where title
                    // holds contentType and description holds title.
                    programSummary.type = obj.optInt("linkType");
                    //关联的收看id
                    programSummary.linkValue = programSummary.sid = obj.optString("linkValue");
                    //节目内容类型
                    programSummary.title = obj.optString("contentType");
                    //节目子类型
                    programSummary.subtitle = obj.optString("subType");
                    //直播类型
                    programSummary.imageUrl = obj.optString("liveType");
                    //父id
                    programSummary.copyrightCode = obj.optString("parentSid");
                    programSummary.packageName = obj.optString("imageUrl");
                    programSummary.description = obj.optString("title");

                    // isFree is rewritten for each entry, so the last entry decides it: linkTypes
                    // [5, -999] give false, while [-999, 5] give true.
                    if (programSummary.type == INVALID_LINK_TYPE) {
                        vSubject.isFree = false;
                    } else {
                        vSubject.isFree = true;
                    }
                    if (vSubject.relatedItems == null) {
                        vSubject.relatedItems = new ArrayList();
                    }
                    vSubject.relatedItems.add(i, programSummary);
                }

            }

        }

        // The entry is keyed by the response's code, while loadSubject looks up the cache by the
        // requested code, so a later hit needs the two to match. The map is created on first use
        // and written back under the shared key each time.
        Object map = SubjectHelper.getSubjectCache();
        if (map == null) {
            map = new HashMap<String, GlobalModel.ProgramDetail>();
        }
        ((HashMap<String, GlobalModel.ProgramDetail>) map).put(vSubject.jumpUrl, vSubject);
        CommonUtil.putMemoryData("com.app.sub.subjectinfo", (HashMap<String, GlobalModel.ProgramDetail>) map);
        ServiceManager.getLogService().publish(TAG, "专题详情页数据解析成功！");
        return vSubject;
    }

    /**
     * 解析节目列表
     *
     * @param itemArray 节目列表
     */
    private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray itemArray, String alg, String biz) {
        // A list is always returned, empty for a null array.
        ArrayList<GlobalModel.RouterDetailInfo> itemList = new ArrayList<GlobalModel.RouterDetailInfo>();
        if (itemArray != null) {
            // One try covers the whole loop, so an exception on any entry, for example a null
            // element, stops parsing. The entries already added are kept and returned.
            try {
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject jsonObject = itemArray.optJSONObject(i);
                    GlobalModel.RouterDetailInfo itemInfo = new GlobalModel.RouterDetailInfo();
                    // virtualList starts empty, so it is non-null even when the JSON has no
                    // virtualList.
                    itemInfo.virtualList = new ArrayList();
                    itemInfo.title = jsonObject.optString("title");
                    //竖海报
                    itemInfo.imgUrl = jsonObject.optString("verticalIcon");
                    itemInfo.templateCode = jsonObject.optString("horizontalIcon");
                    itemInfo.label = jsonObject.optString("backgroundImage");
                    //专辑id
                    itemInfo.sid = jsonObject.optString("sid");
                    //关联资源类型
                    itemInfo.linkType = jsonObject.optInt("linkType");
                    //关联资源id
                    itemInfo.linkValue = jsonObject.optString("linkValue");
                    //评分
                    itemInfo.shortDesc = jsonObject.optString("score");
                    //收看资源类型
                    itemInfo.contentType = jsonObject.optString("contentType");
                    itemInfo.cover = jsonObject.optString("information");
                    itemInfo.actors = jsonObject.optString("subhead");
                    itemInfo.icon = jsonObject.optString("location");
                    itemInfo.index = jsonObject.optInt("sign");
                    //recInfo
                    itemInfo.link = jsonObject.optString("recommandInfo");
                    itemInfo.programInfo = jsonObject.optString("programInfo");
                    itemInfo.markCode = jsonObject.optString("markCode");
                    itemInfo.jumpUrl = jsonObject.optString("markUrl");
                    // 挂角小图标
                    itemInfo.poster = jsonObject.optString("tagIconCode");
                    itemInfo.image = jsonObject.optString("tagUrl");
                    itemInfo.timeline = jsonObject.optString("timeline");
                    // The times below are read with optLong and are 0 when absent.
                    itemInfo.createTime = jsonObject.optLong("itemCreateTime");
                    itemInfo.totalEpisodes = jsonObject.optInt("linkType1");
                    itemInfo.lastUpdate = jsonObject.optString("linkValue1");
                    itemInfo.updateTime = jsonObject.optString("title1");
                    itemInfo.updateDesc = jsonObject.optString("contentType1");
                    itemInfo.remark = jsonObject.optString("parentSid1");
                    // 父编号
                    itemInfo.parentSid = jsonObject.optString("parentSid");
                    itemInfo.joinCount = jsonObject.optInt("playingStatus");
                    // 开始时间
                    itemInfo.startTime = jsonObject.optLong("startTime");
                    // 结束时间
                    itemInfo.endTime = jsonObject.optLong("endTime");
                    itemInfo.shareUrl = jsonObject.optString("itemYear");
                    //单期时长
                    itemInfo.duration = jsonObject.optInt("itemDuration");

                    String bizIconCode = jsonObject.optString("bizIconCode");
                    String cpIconCode = jsonObject.optString("cpIconCode");
                    // If either icon code is present, both fields are replaced. For example,
                    // bizIconCode empty and cpIconCode x give markCode empty and poster x,
                    // discarding the markCode and tagIconCode read above.
                    if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                        itemInfo.markCode = bizIconCode;
                        // 挂角小图标
                        itemInfo.poster = cpIconCode;
                    }

                    JSONArray areaArray = jsonObject.optJSONArray("itemArea");
                    // tagsList, labelList and idList are assigned only when their array has at
                    // least one element; otherwise they keep the object's default.
                    if (areaArray != null && areaArray.length() > 0) {
                        itemInfo.tagsList = new ArrayList<String>();
                        for (int j = 0; j < areaArray.length(); j++) {
                            String s = areaArray.optString(j);
                            itemInfo.tagsList.add(s);
                        }
                    }
                    //标签
                    JSONArray tagArray = jsonObject.optJSONArray("itemTags");
                    if (tagArray != null && tagArray.length() > 0) {
                        itemInfo.labelList = new ArrayList<String>();
                        for (int j = 0; j < tagArray.length(); j++) {
                            String s = tagArray.optString(j);
                            itemInfo.labelList.add(s);
                        }
                    }

                    //actorId
                    JSONArray actorArray = jsonObject.optJSONArray("itemActor");
                    if (actorArray != null && actorArray.length() > 0) {
                        itemInfo.idList = new ArrayList<String>();
                        for (int j = 0; j < actorArray.length(); j++) {
                            String s = actorArray.optString(j);
                            itemInfo.idList.add(s);
                        }
                    }
                    // alg and biz come from the owning subject, so every item in a group shares
                    // them.
                    itemInfo.alg = alg;
                    itemInfo.biz = biz;
                    // categoryId is set only when subType is present, so a missing key leaves the
                    // default instead of optInt's 0.
                    if (jsonObject.has("subType")) {
                        itemInfo.categoryId = jsonObject.optInt("subType");
                    }

                    ArrayList<GlobalModel.ProgramInfo> programInfoList = (ArrayList) VirtualProgramHelper.parseVirtualPrograms(jsonObject
                            .optJSONArray("virtualList"));
                    if (programInfoList != null) {
                        itemInfo.virtualList.addAll(programInfoList);
                    }

                    // The sent contentType is overridden by linkType: 27 becomes webcast, 7
                    // becomes vodlive, and other types keep their value.
                    // SubjectHelper.convertItems later turns linkType 7 into live.
                    if (27 == itemInfo.linkType) {
                        itemInfo.contentType = "webcast";
                    } else if (7 == itemInfo.linkType) {
                        itemInfo.contentType = "vodlive";
                    }

                    itemList.add(itemInfo);
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "getBaseItem -- " + e);
            }
        }
        return itemList;
    }
}
