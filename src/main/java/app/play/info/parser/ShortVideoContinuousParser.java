/*
 * Turns a recommendation response into a GlobalModel.ProgramDetail whose single poster group holds
 * one RouterDetailInfo per entry of data.subjectRecommendItems. handResponse calls parseSubject,
 * which reads the alg and biz strings from data and passes them to parseItems so that every item
 * carries both. An exception thrown anywhere in parsing reaches handResponse's catch and yields
 * status -1 with null data. Such exceptions include one from a missing data object or from an
 * array entry that is not an object. Fields are read with the org.json opt methods, so absent keys
 * give empty strings and zeros rather than failures.
 */
package app.play.info.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.data.model.GlobalModel;

import app.common2.VirtualProgramHelper;
import app.event.http.JsonResult;
import app.play.util.PlayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoContinuousParser extends AbstractPlayRequestParser {
    public static final String TAG = "ShortVideoContinuousParser";

    /**
     * Status 200 only means parseSubject returned without throwing. A null response still gets 200
     * with null data, because parseSubject returns null for it.
     */
    @Override
    public JsonResult<?> handResponse(JSONObject response) {
        JsonResult<GlobalModel.ProgramDetail> parsedResult = new JsonResult<GlobalModel.ProgramDetail>();
        try {
            GlobalModel.ProgramDetail programDetail = parseSubject(response);
            parsedResult.data = programDetail;
            parsedResult.statusCode = 200;
        } catch (Exception e) {
            PlayUtil.logKeyValue(TAG, TAG + " parse data error = " + e.getMessage());
            parsedResult.message = e.getMessage();
            parsedResult.statusCode = -1;
            parsedResult.data = null;
        }

        return parsedResult;
    }


    /**
     * Returns null for a null body, and otherwise always creates a detail. posterGroups is
     * assigned only when the recommendation array has at least one entry, so an empty or absent
     * array leaves it at its default.
     */
    private GlobalModel.ProgramDetail parseSubject(JSONObject body) {
        GlobalModel.ProgramDetail subject = null;
        if (body != null) {
            subject = new GlobalModel.ProgramDetail();
            JSONObject dataObj = body.optJSONObject("data");
            subject.headerText = dataObj.optString("alg");
            subject.footerText = dataObj.optString("biz");

            JSONArray items = dataObj.optJSONArray("subjectRecommendItems");
            if (items != null && items.length() > 0) {
                SparseArray<GlobalModel.PosterGroup> posterGroups = new SparseArray<GlobalModel.PosterGroup>();
                GlobalModel.PosterGroup posterGroup = new GlobalModel.PosterGroup();
                posterGroup.items = parseItems(items, subject.headerText, subject.footerText);
                // All parsed items go into one group stored under key 0.
                posterGroups.put(0, posterGroup);
                subject.posterGroups = posterGroups;
            }

        }

        return subject;
    }

    /**
     * Builds one RouterDetailInfo per array entry, in array order, and a null array yields an
     * empty list. Many JSON keys land in fields with other names: verticalIcon goes to imgUrl,
     * score to shortDesc and information to cover. Callers must therefore read the fields this
     * mapping fills.
     */
    private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray items, String headerText, String footerText) {
        ArrayList<GlobalModel.RouterDetailInfo> infoList = new ArrayList<GlobalModel.RouterDetailInfo>();
        if (items == null) {
            return infoList;
        }

        for (int i = 0; i < items.length(); i++) {
            // A null entry, such as one that is not a JSON object, makes the reads below throw,
            // which fails the whole parse.
            JSONObject child = items.optJSONObject(i);
            GlobalModel.RouterDetailInfo info = new GlobalModel.RouterDetailInfo();
            info.virtualList = new ArrayList<GlobalModel.ProgramInfo>();
            info.title = child.optString("title");
            info.imgUrl = child.optString("verticalIcon");
            info.templateCode = child.optString("horizontalIcon");
            info.label = child.optString("backgroundImage");
            info.sid = child.optString("sid");
            info.linkType = child.optInt("linkType");
            info.linkValue = child.optString("linkValue");
            info.shortDesc = child.optString("score");
            info.contentType = child.optString("contentType");
            info.cover = child.optString("information");
            // Turns escaped sequences into real control characters: the two characters backslash
            // and n become a newline, and likewise for r and t.
            if (!TextUtils.isEmpty(info.cover)) {
                info.cover = info.cover.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
            }
            info.actors = child.optString("subhead");
            info.icon = child.optString("location");
            info.index = child.optInt("sign");
            info.link = child.optString("recommandInfo");

            info.programInfo = child.optString("programInfo");
            info.markCode = child.optString("markCode");
            info.jumpUrl = child.optString("markUrl");
            info.poster = child.optString("tagIconCode");
            String bizIconCode = child.optString("bizIconCode");
            String cpIconCode = child.optString("cpIconCode");
            // If either code is non-empty, both replace the defaults, even when one is empty. For
            // example, bizIconCode "x" with no cpIconCode sets markCode to "x" and poster to an
            // empty string.
            if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                info.markCode = bizIconCode;
                info.poster = cpIconCode;
            }

            info.image = child.optString("tagUrl");
            info.director = child.optString("item_source");

            info.timeline = child.optString("timeline");

            info.createTime = child.optLong("itemCreateTime");
            info.totalEpisodes = child.optInt("linkType1");
            info.lastUpdate = child.optString("linkValue1");
            info.updateTime = child.optString("title1");
            info.updateDesc = child.optString("contentType1");
            info.remark = child.optString("parentSid1");
            info.parentSid = child.optString("parentSid");

            info.joinCount = child.optInt("playingStatus");
            info.startTime = child.optLong("startTime");
            info.endTime = child.optLong("endTime");

            info.status = child.optInt("width");
            info.level = child.optInt("height");
            info.channelId = child.optString("videoUrl");
            info.vid = child.optString("sourceVideoId");

            info.shareUrl = child.optString("itemYear");
            info.duration = child.optInt("itemDuration");

            // Each of the three string arrays below gets a list only when it is present and
            // non-empty; otherwise tagsList, labelList and idList keep their defaults.
            JSONArray itemAreas = child.optJSONArray("itemArea");
            if (itemAreas != null && itemAreas.length() > 0) {
                info.tagsList = new ArrayList<>();
                for (int j = 0; j < itemAreas.length(); j++) {
                    String tag = itemAreas.optString(j);
                    info.tagsList.add(tag);
                }
            }

            JSONArray itemTags = child.optJSONArray("itemTags");
            if (itemTags != null && itemTags.length() > 0) {
                info.labelList = new ArrayList<>();
                for (int j = 0; j < itemTags.length(); j++) {
                    String tag = itemTags.optString(j);
                    info.labelList.add(tag);
                }
            }

            JSONArray itemActors = child.optJSONArray("itemActor");
            if (itemActors != null && itemActors.length() > 0) {
                info.idList = new ArrayList<>();
                for (int j = 0; j < itemActors.length(); j++) {
                    String tag = itemActors.optString(j);
                    info.idList.add(tag);
                }
            }

            // Copies the response-level alg and biz values onto each item.
            info.alg = headerText;
            info.biz = footerText;
            // The has() check keeps categoryId at its default when subType is absent, instead of
            // storing optInt's 0.
            if (child.has("subType")) {
                info.categoryId = child.optInt("subType");
            }

            // virtualList was created empty above, so it stays non-null even when the helper
            // returns null.
            ArrayList<GlobalModel.ProgramInfo> programList = (ArrayList) VirtualProgramHelper.parseVirtualPrograms(child.optJSONArray("virtualList"));
            if (programList != null) {
                info.virtualList.addAll(programList);
            }

            // These three linkType values override whatever contentType the entry sent; any other
            // value keeps the sent one.
            if (27 == info.linkType) {
                info.contentType = "webcast";
            } else if (7 == info.linkType) {
                info.contentType = "vodlive";
            } else if (33 == info.linkType) {
                info.contentType = "sportlive";
            }
            infoList.add(info);
        }

        return infoList;

    }

}
