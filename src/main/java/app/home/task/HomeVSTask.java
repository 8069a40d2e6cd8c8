/*
 * Parses a match-list JSON response into MatchInfo objects and saves them in HomeDataManager under
 * a key built from the channel and the schedule date. doTask reads inputParams and needs both the
 * HTTP code and the body's "status" field to be 200 before it builds one MatchInfo for each
 * element of "data". It returns false on every failure path and true only after the save. The
 * parsed list stays in the public matches field, which outputs returns, so outputs is meaningful
 * only after a successful doTask.
 */
package app.home.task;

import android.text.TextUtils;

import app.base.RequestTask;
import app.bigdata.MatchInfo;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the match (VS) list for a channel and date and saves it under "channelKey_scheduleDate".
 */
public class HomeVSTask extends RequestTask {

    public static final String TAG = "HomeVSTask";

    /**
     * These fields are public and not final, so changing them before doTask changes the key the
     * list is saved under.
     */
    public String channelKey;
    public String scheduleDate;
    /**
     * Stays null until a run passes both status checks; outputs returns this field directly.
     */
    public List<MatchInfo> matches;

    public HomeVSTask(String channelKey, String scheduleDate) {
        this.channelKey = channelKey;
        this.scheduleDate = scheduleDate;
    }

    @Override
    public boolean doTask() {
        // A non-200 HTTP code or an empty body skips parsing, leaves matches unchanged and returns
        // false.
        if (200 == inputParams.getStatusCode() && !TextUtils.isEmpty(inputParams.getMessage())) {
            try {
                JSONObject jo = new JSONObject(inputParams.getMessage());
                // optInt gives 0 when "status" is absent, so a body without it counts as a
                // failure.
                int status = jo.optInt("status");
                if (200 != status) {
                    HomeLogger.log(TAG, "对战信息请求失败");
                    return false;
                }

                // A new list each run; on failure, matches may hold a partial list or one from the
                // earlier run.
                matches = new ArrayList<>();
                // getJSONArray throws if "data" is missing, which is caught below and returns
                // false. An empty array saves an empty list.
                JSONArray dataArray = jo.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, which aborts the whole
                    // run, and none of the items parsed before it are saved.
                    JSONObject object = dataArray.getJSONObject(i);

                    // The opt readers never throw: missing text becomes an empty string, numbers
                    // become 0 and booleans false, so gaps in one item do not fail the list.
                    String imgUrl = object.optString("imgUrl", "");
                    String title = object.optString("title", "");
                    String matchDate = object.optString("scheduleDate", "");
                    long beginTime = object.optLong("beginTime");
                    long endTime = object.optLong("endTime");
                    String leagueIcon = object.optString("leagueIcon");
                    int linkType = object.optInt("linkType");
                    int isLookBack = object.optInt("isLookBack");
                    String linkValue = object.optString("linkValue");
                    int playingStatus = object.optInt("playingStatus");
                    String tagCode = object.optString("tagCode");
                    String subTitle = object.optString("subTitle");
                    int index = object.optInt("index");
                    int recommendType = object.optInt("recommendType");
                    // Each team bundles a name, a score and a logo; the first reads the
                    // master-prefixed keys and the second the slave-prefixed ones.
                    MatchInfo.TeamScore masterTeamInfo = new MatchInfo.TeamScore(object.optString("masterTeamName", ""), object.optInt("mastersScore"), object.optString("masterTeamLogo"));
                    MatchInfo.TeamScore slaveTeamInfo = new MatchInfo.TeamScore(object.optString("slaveTeamName", ""), object.optInt("slaveScore"), object.optString("slaveTeamLogo"));
                    String templateCode = object.optString("templateCode", "");
                    int competeType = object.optInt("competeType");
                    boolean isHaveFullCourt = object.optBoolean("isHaveFullCourt");
                    boolean isHaveCollection = object.optBoolean("isHaveCollection");
                    String leagueName = object.optString("leagueName", "");
                    String integrateMatchName = object.optString("integrateMatchName", "");
                    String integrateMatchLogo = object.optString("integrateMatchLogo", "");
                    String tagIconCode = object.optString("tagIconCode", "");
                    String tagUrl = object.optString("tagUrl", "");
                    // roundName is read from the "minorTermName" key.
                    String roundName = object.optString("minorTermName", "");
                    String matchTag = object.optString("matchTag", "");

                    // beginTime, endTime and isLookBack are read early but passed last, matching
                    // the constructor's parameter order.
                    MatchInfo matchInfo = new MatchInfo(imgUrl, title, matchDate, leagueIcon, linkType, linkValue,
                            playingStatus, tagCode, subTitle, index, recommendType, masterTeamInfo, slaveTeamInfo,
                            templateCode, competeType, isHaveFullCourt, isHaveCollection, leagueName,
                            integrateMatchName, integrateMatchLogo, tagIconCode, tagUrl, roundName, matchTag,
                            beginTime, endTime, isLookBack);

                    matches.add(matchInfo);
                }

                // For example, channel "c1" and date "2024" give the key "c1_2024"; a null part
                // becomes "null".
                String key = channelKey + "_" + scheduleDate;
                HomeDataManager.getInstance().saveVsInfoList(key, matches);
            } catch (Exception e) {
                HomeLogger.log(TAG, "数据解析失败");
                // Nothing is saved on a parse failure, so any list stored earlier under this key
                // stays in place.
                return false;
            }
            return true;
        } else {
            HomeLogger.log(TAG, "对战信息请求失败");
            return false;
        }
    }

    @Override
    public <Result> Result outputs() {
        // An unchecked cast, so the caller chooses the type, and a wrong choice fails with
        // ClassCastException where the caller assigns the result.
        return (Result) matches;
    }
}
