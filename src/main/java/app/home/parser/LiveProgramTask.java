/*
 * Parses a live-program JSON response into RouterDetailInfo lists and stores them in the
 * PreferenceStore extras attached to hostInfo, where ProgramLoader later looks for them. doTask
 * checks the response status and resolveHost, then takes one of two paths. Reservation mode writes
 * the whole programList under "yuyue". List mode merges position items with programList entries,
 * keeps those whose playingStatus is PLAY_BEFORE or PLAY_NOW, and writes them as page 1 under
 * siteCode + contentType in "KEY_LIST_PROG", plus a summary in "KEY_LIST_INFO". Both paths mark a
 * program as followed when its sid equals a title in the locally stored reservation list.
 */
package app.home.parser;

import com.lib.data.model.GlobalModel;
import com.lib.data.model.GlobalModel.LiveInfo;
import com.lib.data.model.GlobalModel.RouterDetailInfo;

import app.base.RequestTask;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.history.cache.StorageHelper;
import app.content.model.LiveContent.LiveItem2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveProgramTask extends RequestTask {

    /**
     * Values of playingStatus, which the parse methods copy into joinCount; list mode keeps 1 and
     * 2 and drops 3 or any other value.
     */
    public static class PlayType {
        public static final int PLAY_BEFORE = 1;
        public static final int PLAY_NOW = 2;
        public static final int PLAY_AFTER = 3;
    }

    public static class LiveType {
        public static final int LIVE_TV_STATION = 0;
        public static final int LIVE_PLAY_BY_TURN = 1;
        public static final int LIVE_WEBCAST = 2;
        public static final int LIVE_SUBCATEGORY = 3;
    }


    public static final String TAG = "WebCastParser";
    /**
     * Returned by outputs so the caller learns which site was loaded.
     */
    public String siteCode;
    /**
     * Key under which list mode stores its summary and page map; ProgramLoader builds the same key
     * as item.siteCode + item.contentType when it checks the cache.
     */
    public String cacheKey;
    /**
     * Chooses the path in doTask: true writes the reservation list, false writes the paged live
     * list.
     */
    public boolean reservationOnly = false;

    public LiveProgramTask(boolean yuyue, String siteCode, String contentType) {
        this.siteCode = siteCode;
        cacheKey = siteCode + contentType;
        this.reservationOnly = yuyue;
    }

    /**
     * Collects position items first, then programList entries, into one list, and stores it as
     * page 1 of this cacheKey. Throws on malformed input; doTask catches it and reports failure.
     */
    private void parseLiveList(JSONObject jo) throws Exception {
        // locally stored reservations, used to mark followed programs
        List<LiveItem2> preLayList = (List<LiveItem2>) StorageHelper.getInstance().queryValue(
                "liveReservation_new", "", null);

        List<String> reservationList = new ArrayList<>();

        if (preLayList != null) {
            for (LiveItem2 item : preLayList) {
                // Titles are collected here, and a program is marked followed when its sid equals
                // one of these titles.
                reservationList.add(item.title);
            }
        }

        ArrayList<GlobalModel.RouterDetailInfo> programs = new ArrayList<>();

        // position items come first in the list
        JSONObject position = jo.optJSONObject("position");
        if (position != null) {
            JSONArray positionItems = position.optJSONArray("positionItems");
            int positionItemCount = positionItems.length();
            for (int i = 0; i < positionItemCount; i++) {
                JSONObject positionItem = positionItems.optJSONObject(i);
                RouterDetailInfo routerDetail = parsePositionItem(positionItem);
                // Position items with linkType 27 pass the same playingStatus filter as
                // programList entries; items with any other linkType are kept regardless of
                // status.
                if (27 == routerDetail.linkType) {
                    if ((PlayType.PLAY_BEFORE == routerDetail.joinCount || PlayType.PLAY_NOW == routerDetail.joinCount)) {
                        if (reservationList.contains(routerDetail.sid)) {
                            routerDetail.isFollowed = true;
                        }
                        programs.add(routerDetail);
                    }
                } else {
                    if (reservationList.contains(routerDetail.sid)) {
                        routerDetail.isFollowed = true;
                    }
                    programs.add(routerDetail);
                }
            }
        }

        JSONArray array = jo.optJSONArray("programList");
        // Without a programList array the method returns here, so nothing, not even the position
        // items gathered above, reaches the page cache.
        if (array == null) return;

        int programCount = array.length();
        for (int i = 0; i < programCount; i++) {
            JSONObject object = array.optJSONObject(i);
            RouterDetailInfo info = parseWebcastProgram(object);
            // Every entry from parseWebcastProgram has linkType 27, so only the playingStatus
            // filter applies; for example a status of 3 drops the entry.
            if (PlayType.PLAY_BEFORE == info.joinCount || PlayType.PLAY_NOW == info.joinCount) {
                if (reservationList.contains(info.sid)) {
                    info.isFollowed = true;
                }
                programs.add(info);
            }
        }

        Map<String, LiveInfo> infoMap =
                PreferenceStore.getExtra(hostInfo, "KEY_LIST_INFO", Map.class);
        // Starts an empty map when none is stored yet, so summaries for other cache keys already
        // in the store are kept and only this key is replaced.
        if (infoMap == null) {
            infoMap = new HashMap<>();
        }

        LiveInfo liveInfo = new LiveInfo();
        liveInfo.x = programs.size();
        liveInfo.title = "";
        liveInfo.y = 1;
        liveInfo.width = programs.size();
        liveInfo.height = 0;
        liveInfo.rank = 0;

        // Writing the map back is what publishes the new summary to readers of "KEY_LIST_INFO".
        infoMap.put(cacheKey, liveInfo);
        PreferenceStore.putExtra(hostInfo, "KEY_LIST_INFO", infoMap);

        // everything is stored as page 1
        Map<String, Map<Integer, ArrayList<RouterDetailInfo>>> pageData
                = PreferenceStore.getExtra(hostInfo, "KEY_LIST_PROG", Map.class);
        if (pageData == null) {
            pageData = new HashMap<>();
        }

        // Creates the per-key page map on first use; afterwards page 1 is overwritten on each load
        // while other pages under the key stay as they were.
        if (!pageData.containsKey(cacheKey)) {
            Map<Integer, ArrayList<RouterDetailInfo>> pages = new HashMap<>();
            pageData.put(cacheKey, pages);
        }
        Map<Integer, ArrayList<RouterDetailInfo>> pages = pageData.get(cacheKey);
        pages.put(1, programs);
        pageData.put(cacheKey, pages);

        PreferenceStore.putExtra(hostInfo, "KEY_LIST_PROG", pageData);

    }

    /**
     * Builds the reservation list from programList without any playingStatus filter and stores it
     * under "yuyue", the key ProgramLoader checks for item type 32. A missing programList array
     * ends in an exception that doTask turns into failure.
     */
    private void parseReservation(JSONObject jo) {
        // locally stored reservations, used to mark followed programs
        List<LiveItem2> preLayList = (List<LiveItem2>) StorageHelper.getInstance().
                queryValue("liveReservation_new", "", null);

        List<String> reservationList = new ArrayList<>();

        if (preLayList != null) {
            for (LiveItem2 item : preLayList) {
                reservationList.add(item.title);
            }
        }


        ArrayList<RouterDetailInfo> infos = new ArrayList<>();
        JSONArray array = jo.optJSONArray("programList");
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject object = array.optJSONObject(i);
            RouterDetailInfo info = parseYuyueProgram(object);
            if (reservationList.contains(info.sid)) {
                info.isFollowed = true;
            }
            infos.add(info);
        }
        PreferenceStore.putExtra(hostInfo, "yuyue", infos);

    }

    /**
     * Maps one programList entry; linkType is fixed at 27 and linkValue repeats the sid.
     */
    private RouterDetailInfo parseWebcastProgram(JSONObject jo) {
        RouterDetailInfo routerDetail = new RouterDetailInfo();
        routerDetail.sid = jo.optString("sid");
        routerDetail.linkType = 27;
        routerDetail.linkValue = routerDetail.sid;
        routerDetail.name = jo.optString("liveType");
        routerDetail.desc = jo.optString("liveType2");
        routerDetail.title = jo.optString("title");
        routerDetail.imgUrl = jo.optString("image");
        routerDetail.tagLine = jo.optString("programCompere", "");
        routerDetail.note = jo.optString("liveType2Name");
        routerDetail.joinCount = jo.optInt("playingStatus");
        routerDetail.startTime = jo.optLong("startTime");
        routerDetail.endTime = jo.optLong("endTime");
        routerDetail.ranking = 2;
        return routerDetail;
    }

    /**
     * Maps one position item; sid and linkValue both come from the item's linkValue, and ranking
     * is set to 2 only when linkType is 27, otherwise left at the RouterDetailInfo default.
     */
    private RouterDetailInfo parsePositionItem(JSONObject object) {
        RouterDetailInfo info = new RouterDetailInfo();
        info.sid = object.optString("linkValue");
        info.linkValue = object.optString("linkValue");
        info.linkType = object.optInt("linkType");
        info.name = object.optString("liveType");
        info.desc = object.optString("liveType2");
        info.title = object.optString("title");
        info.poster = object.optString("tagIconCode");
        info.imgUrl = object.optString("imgUrl");
        info.startTime = object.optLong("beginTimestamp");
        info.endTime = object.optLong("endTimestamp");
        info.tagLine = object.optString("programCompere", "");
        info.note = object.optString("liveType2Name");
        info.joinCount = object.optInt("playingStatus");
        if (27 == info.linkType) {
            info.ranking = 2;
        }

        return info;
    }

    /**
     * Maps one reservation entry, reusing channel, category and region to carry display strings:
     * start and end times in DateUtil's hour-minute form and the start date.
     */
    private RouterDetailInfo parseYuyueProgram(JSONObject jo) {
        RouterDetailInfo program = new RouterDetailInfo();

        program.sid = jo.optString("sid");
        program.title = jo.optString("title");
        program.imgUrl = jo.optString("image");
        program.name = jo.optString("liveType");

        program.desc = jo.optString("liveType2");

        program.startTime = jo.optLong("startTime");
        program.endTime = jo.optLong("endTime");

        program.channel = DateUtil.formatHourMinute(program.startTime);
        program.category = DateUtil.formatHourMinute(program.endTime);
        program.region = DateUtil.formatDate(program.startTime);
        program.tagLine = jo.optString("programCompere", "");

        program.note = jo.optString("liveType2Name");

        program.ranking = 2;

        return program;
    }


    @Override
    public boolean doTask() {

        try {
            // Parses the message held in inputParams as JSON; a missing or non-integer status
            // makes getInt throw, which the catch below turns into a false result.
            JSONObject jo = new JSONObject(inputParams.getMessage());
            if (jo.getInt("status") != 200) {
                return false;
            }

            // The response is parsed only when resolveHost succeeds, since both parse paths store
            // their results through hostInfo.
            if (!resolveHost()) {
                return false;
            }

            if (reservationOnly) {
                parseReservation(jo);
            } else {
                parseLiveList(jo);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public <TResult> TResult outputs() {
        // The site code is cast to whatever result type the caller asks for; a caller expecting
        // anything other than a String would hit a ClassCastException.
        return (TResult) siteCode;
    }
}
