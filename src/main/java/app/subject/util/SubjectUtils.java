/*
 * Static helpers for subject pages. They convert router entries into PlayInfo2 play-list items,
 * route a selected entry to its target screen, and turn a ProgramDetail into a history record.
 * They also read or remove entries in two in-memory maps whose keys have the form "code:id".
 * routeToSubject builds its play lists through toSubjectItems, which keeps the input order, so a
 * model's index in models is also its index in the registered list. mergeVirtualList rewrites
 * entries in place from a picked virtual program.
 */
package app.subject.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.zalneren.define.DBDefine;

import app.common2.CommonUtil;
import app.common2.VirtualProgramHelper;
import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;
import app.playlist.data.StaticPlayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectUtils {
    /**
     * Null gives null and an empty list gives an empty list. Otherwise there is exactly one
     * PlayInfo2 per model, in the same order, even for models whose link type matches none of the
     * branches.
     */
    public static List<PlayInfo2> toSubjectItems(List<GlobalModel.RouterDetailInfo> models) {
        if (models == null) {
            return null;
        }
        List<PlayInfo2> dataList = new ArrayList();
        for (GlobalModel.RouterDetailInfo model : models) {
            PlayInfo2 data = new PlayInfo2();
            String chnType = model.contentType;
            // Link types 27, 96 and 95 fill sid, channel and page url; type 1 (a programme) its
            // sid. Types 7 and 33 only change the content type.
            if (27 == model.linkType) {
                data.channelName = "";
                data.sid = model.linkValue;
                data.pageUrl = "";
                chnType = "webcast";
            } else if (7 == model.linkType) {
                chnType = "live";
            } else if (33 == model.linkType) {
                chnType = "sportlive";
            } else {
                if (96 == model.linkType) {
                    data.channelName = model.parentSid;
                    data.sid = model.linkValue;
                    data.pageUrl = "";
                } else if (95 == model.linkType) {
                    data.channelName = "";
                    data.sid = "";
                    data.pageUrl = model.linkValue;
                } else if (1 == model.linkType) {
                    data.sid = model.linkValue;
                }
            }
            data.contentType = chnType;
            // Several fields are copied into fields with different names: templateCode into
            // coverUrl, alg into category, biz into genre, type into logoUrl and joinCount into
            // offset.
            data.title = model.title;
            data.coverUrl = model.templateCode;
            data.category = model.alg;
            data.genre = model.biz;
            data.productCode = model.productCode;
            data.logoUrl = model.type;
            data.markCode = model.markCode;
            data.offset = model.joinCount;
            // chnType can only still equal "ad_video" when the link type is not 27, 7 or 33, since
            // those replace it. The single play item takes its URL from cornerMark and is skipped
            // when cornerMark is empty.
            if ("ad_video".equals(chnType)) {
                if (!TextUtils.isEmpty(model.cornerMark)) {
                    VideoItem item = new VideoItem();
                    item.source = model.subTitle;
                    item.playUrl = model.cornerMark;
                    item.videoId = model.vid;
                    item.coverId = model.cid;
                    data.getPlayItems().add(item);
                }
            }
            // A non-null payload is wrapped in a new single-entry map. Otherwise extras is set to
            // null, so it does not keep whatever PlayInfo2 started with.
            if (model.payload != null) {
                Map<String, Object> extras = new HashMap();
                extras.put("subject.sequence.ad.key", model.payload);
                data.extras = extras;
            } else {
                data.extras = null;
            }
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Both maps come from CommonUtil memory data. The callers in this class treat null as nothing
     * stored.
     */
    public static Map<String, Object> getSubjectInfoMap() {
        return (Map) CommonUtil.getMemoryData("com.app.sub.subjectinfo");
    }

    public static BgAdItemStruct getBgAdItem(String code, String sid) {
        Map<String, Object> memorys = getBgAdMap();
        // The key is code + ":" + sid, e.g. code "S1" with sid "42" gives "S1:42". removeBgAd and
        // the subject-info methods use the same form.
        return memorys != null ? (BgAdItemStruct) memorys.get(code + ":" + sid) : null;
    }

    public static GlobalModel.ProgramDetail getSubjectInfo(String code, String subcode) {
        Map<String, Object> memorys = getSubjectInfoMap();
        return memorys != null ? (GlobalModel.ProgramDetail) memorys.get(code + ":" + subcode) : null;
    }

    public static void removeSubjectInfo(String programCode, String cid) {
        Map<String, Object> memorys = getSubjectInfoMap();
        // A null or empty cid removes nothing. programCode is not checked, so a null programCode
        // forms a key beginning "null:".
        if (memorys != null && !TextUtils.isEmpty(cid)) {
            String key = programCode + ":" + cid;
            memorys.remove(key);
        }
    }

    public static boolean isLiveLinkType(String linkType) {
        // Compares content-type strings such as those toSubjectItems sets. "live", which is set
        // there for link type 7, is not among the three, so it gives false.
        return "webcast".equals(linkType) || "vodlive".equals(linkType) || "sportlive".equals(linkType);
    }

    /**
     * Does nothing when selectedModel is null; otherwise it picks the router info by
     * selectedModel.linkType. Only link types 1 and 95 can register a play list. That list is
     * built from all models via toSubjectItems and registered before routing, and pickVideoToPlay
     * is an index into it.
     */
    public static void routeToSubject(Context context, GlobalModel.ProgramDetail programDetail, ArrayList<GlobalModel.RouterDetailInfo> models, GlobalModel.RouterDetailInfo selectedModel, int pickVideoToPlay, int linktype) {
        if (selectedModel != null) {
            switch (selectedModel.linkType) {
                case 1:
                    PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                    builder.setSid(selectedModel.linkValue);
                    builder.setContentType(selectedModel.contentType);
                    builder.setLinkType(1);
                    int playIndex;
                    // This branch depends on the linktype argument, not on the model's link type.
                    // With linktype 1 it plays pickVideoToPlay and routes with link type 100033
                    // instead of 1.
                    if (linktype == 1) {
                        builder.setPlayIndex(pickVideoToPlay);
                        PlayInfoCenter.registPlayListHelper(StaticPlayList.create(toSubjectItems(models)), true);
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(100033).setContentType(selectedModel.contentType).setLinkValue(selectedModel.linkValue).setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(builder.build())).build());
                        break;
                    }
                    // Otherwise the index stays 0 and no list is registered, unless programDetail
                    // has content type 4. The referSeries values come from programDetail's jumpUrl
                    // and title, or are null when there is no programDetail.
                    playIndex = 0;
                    if (programDetail != null && programDetail.contentType == 4) {
                        PlayInfoCenter.registPlayListHelper(StaticPlayList.create(toSubjectItems(models)), true);
                        playIndex = pickVideoToPlay;
                    }
                    builder.setPlayIndex(playIndex);
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(1).setContentType(selectedModel.contentType).setSid(selectedModel.linkValue).setLinkValue(selectedModel.linkValue).setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(builder.build())).setReferSeriesId(programDetail != null ? programDetail.jumpUrl : null).setReferSeriesName(programDetail != null ? programDetail.title : null).build());
                    break;
                // Link type 4 also carries the model's dataSource and selectSid.
                case 4:
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(4).setLinkValue(selectedModel.linkValue).setDataSource(selectedModel.dataSource).setSelectSid(selectedModel.selectSid).build());
                    break;
                // Link type 12 passes linkValue both as sid and as link value.
                case 12:
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(12).setSid(selectedModel.linkValue).setLinkValue(selectedModel.linkValue).build());
                    break;
                case 27:
                    BasicRouterInfo.Builder routerBuilder = new BasicRouterInfo.Builder();
                    routerBuilder.setLinkType(27);
                    routerBuilder.setSid(selectedModel.linkValue);
                    routerBuilder.setLinkValue(selectedModel.linkValue);
                    // Link type 27 passes the model's name and desc as the two live types.
                    routerBuilder.setLiveType(selectedModel.name);
                    routerBuilder.setLiveType2(selectedModel.desc);
                    AppRouterUtil.routerTo(context, routerBuilder.build());
                    break;
                case 95:
                    // Link type 95 works like the linktype 1 branch above, e.g. pickVideoToPlay 3
                    // plays the fourth converted model. It routes with the model's own link type
                    // and content type.
                    PlayData.PlayDataBuilder liveBuilder = new PlayData.PlayDataBuilder();
                    liveBuilder.setSid(selectedModel.linkValue);
                    liveBuilder.setLinkType(selectedModel.linkType);
                    liveBuilder.setContentType(selectedModel.contentType);
                    PlayInfoCenter.registPlayListHelper(StaticPlayList.create(toSubjectItems(models)), true);
                    liveBuilder.setPlayIndex(pickVideoToPlay);
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(selectedModel.linkType).setContentType(selectedModel.contentType).setLinkValue(selectedModel.linkValue).setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(liveBuilder.build())).build());
                    break;
                case 96:
                    // Link type 96 and the default case build the same router info from link type,
                    // content type, parent sid and link value.
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(selectedModel.linkType).setContentType(selectedModel.contentType).setParentSid(selectedModel.parentSid).setLinkValue(selectedModel.linkValue).build());
                    break;
                default:
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().setLinkType(selectedModel.linkType).setContentType(selectedModel.contentType).setParentSid(selectedModel.parentSid).setLinkValue(selectedModel.linkValue).build());
                    break;
            }
        }
    }

    public static DBDefine.INFO_HISTORY toInfoHistory(GlobalModel.ProgramDetail infodata, boolean favor) {
        if (infodata == null) {
            return null;
        }
        DBDefine.INFO_HISTORY historyInfo = new DBDefine.INFO_HISTORY();
        historyInfo.sid = infodata.jumpUrl;
        historyInfo.title = infodata.copyrightCode;
        historyInfo.linkType = infodata.sourceType;
        historyInfo.linkData = infodata.tag;
        historyInfo.imgUrl = infodata.summary;
        // cacheKey replaces summary as the image only for content type 2 with category 1 and a
        // non-empty cacheKey.
        if (2 == infodata.contentType && infodata.category == 1 && !TextUtils.isEmpty(infodata.cacheKey)) {
            historyInfo.imgUrl = infodata.cacheKey;
        }
        // The horizontal image falls back to the first poster's templateCode only when channelCode
        // is empty, the content type is 2 and the first group has items; otherwise channelCode.
        historyInfo.imgHorizentalUrl = (TextUtils.isEmpty(infodata.channelCode) && 2 == infodata.contentType && infodata.posterGroups != null && infodata.posterGroups.size() > 0 && infodata.posterGroups.get(0) != null && infodata.posterGroups.get(0).items != null && infodata.posterGroups.get(0).items.size() > 0) ? infodata.posterGroups.get(0).items.get(0).templateCode : infodata.channelCode;
        historyInfo.tagIconCode = infodata.vid;
        historyInfo.tagIconUrl = infodata.cid;
        historyInfo.type = infodata.extraText;
        historyInfo.programUpdateTime = infodata.updateTime;
        historyInfo.isSubjectAddFlag = favor;
        historyInfo.dataSource = infodata.level;
        // Category 1 takes precedence over the kids check. The kids check reads type, which holds
        // extraText from above.
        if (1 == infodata.category) {
            historyInfo.subType = "subject_anchor";
        } else if ("kids".equals(historyInfo.type)) {
            historyInfo.subType = "subject_kids";
        } else {
            historyInfo.subType = "subject_normal";
        }
        return historyInfo;
    }

    /**
     * True only when data is present, posterGroups is non-empty and the first group has at least
     * one item. Groups after the first are never looked at.
     */
    public static boolean hasPosters(GlobalModel.ProgramDetail data) {
        boolean hasPosters = false;
        if (data != null && data.posterGroups != null && data.posterGroups.size() > 0) {
            GlobalModel.PosterGroup group = data.posterGroups.get(0);
            if (group.items != null && group.items.size() > 0) {
                hasPosters = true;
            }
        }
        return hasPosters;
    }

    public static Map<String, Object> getBgAdMap() {
        return (Map) CommonUtil.getMemoryData("com.app.sub.bg.ad");
    }

    public static void removeBgAd(String code, String guid) {
        Map<String, Object> memorys = getBgAdMap();
        if (memorys != null && !TextUtils.isEmpty(guid)) {
            memorys.remove(code + ":" + guid);
        }
    }

    /**
     * Returns the first index whose linkValue matches. It returns 0 for an empty linkValue, a null
     * list or no match, so a miss looks the same as the first item. For example, with values a, b,
     * b, "b" gives 1 and "z" gives 0.
     */
    public static int indexOfLinkValue(String linkValue, List<GlobalModel.RouterDetailInfo> items) {
        if (TextUtils.isEmpty(linkValue) || items == null) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (linkValue.equals(items.get(i).linkValue)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Works in two steps. Text containing "00分" is cut just before the two characters that precede
     * the first "分", and then "00点" becomes "0点". For example, "20点00分" has its first "分" at 5, so
     * it becomes substring(0, 3) = "20点". "00点00分" becomes "00点" and then "0点", and "00分" alone
     * becomes "" and is returned.
     */
    public static String normalizeTime(String timeString) {
        if (!TextUtils.isEmpty(timeString) && timeString.contains("00分")) {
            timeString = timeString.substring(0, timeString.indexOf("分") - 2);
        }
        if (TextUtils.isEmpty(timeString) || !timeString.contains("00点")) {
            return timeString;
        }
        return timeString.replace("00点", "0点");
    }

    /**
     * Null gives null. Otherwise it returns a new list with the same objects in the same order. An
     * item whose virtualList yields a program is changed in place, so the caller's objects change
     * too: the link type becomes 1, and sid, mark, program info, supply type, product code and
     * content type come from the picked program.
     */
    public static ArrayList<GlobalModel.RouterDetailInfo> mergeVirtualList(ArrayList<GlobalModel.RouterDetailInfo> paramsList) {
        ArrayList<GlobalModel.RouterDetailInfo> listLinks = null;
        if (paramsList != null) {
            listLinks = new ArrayList();
            for (int i = 0; i < paramsList.size(); i++) {
                GlobalModel.RouterDetailInfo routerDetailInfo = paramsList.get(i);
                GlobalModel.ProgramInfo pickVirtualProgram = VirtualProgramHelper.pickVirtualProgram(routerDetailInfo.virtualList);
                if (pickVirtualProgram != null) {
                    routerDetailInfo.sid = pickVirtualProgram.sid;
                    routerDetailInfo.markCode = pickVirtualProgram.markCode;
                    routerDetailInfo.programInfo = pickVirtualProgram.programInfo;
                    routerDetailInfo.supplyType = pickVirtualProgram.supplyType;
                    routerDetailInfo.linkType = 1;
                    routerDetailInfo.productCode = pickVirtualProgram.productCode;
                    routerDetailInfo.contentType = pickVirtualProgram.contentType;
                    // linkValue comes from the picked program only when that value is non-empty;
                    // otherwise the entry keeps its own.
                    if (!TextUtils.isEmpty(pickVirtualProgram.linkValue)) {
                        pickVirtualProgram.linkValue.replace(routerDetailInfo.sid, pickVirtualProgram.sid);
                        routerDetailInfo.linkValue = pickVirtualProgram.linkValue;
                    }
                }
                listLinks.add(routerDetailInfo);
            }
        }
        return listLinks;
    }
}
