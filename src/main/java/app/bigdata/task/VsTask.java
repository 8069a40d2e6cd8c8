/*
 * Parses a match list response for one content type into MatchInfo objects and caches it.
 * RecVideoHelper.loadRecVideos creates a VsTask as the pipeline step of its GET request. doTask
 * checks the HTTP result, resolves the host, checks the status field in the body, builds the list
 * from the data array and stores it under "recVS" plus the content type. outputs then returns the
 * list that doTask built.
 */
package app.bigdata.task;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.bigdata.MatchInfo;
import app.bigdata.MatchInfo.TeamScore;
import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VsTask extends RequestTask {
    public static final String TASK_NAME = "VSTask";

    /**
     * Used only to build the cache key, so it must be the same contentType that RecVideoHelper
     * uses to read and clear the cache.
     */
    public String contentType;
    /**
     * Null until doTask reaches the parsing step.
     */
    public List<MatchInfo> matches;

    public VsTask(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean doTask() {
        // This check runs before the try block, so only parse errors are caught below.
        if (inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
            // A failed HTTP response is logged with the same message as a bad status field, so the
            // log does not show which check failed.
            ServiceManager.getLogService().publish(TASK_NAME, "对战信息请求失败");
            return false;
        }
        // resolveHost sets hostInfo, which scopes the cache write at the end, so it has to run
        // first. A false result here returns without logging.
        if (!resolveHost()) return false;
        try {
            JSONObject obj = new JSONObject(inputParams.getMessage());
            // A missing status reads as 0 and is treated as a failure.
            int status = obj.optInt("status");
            if (200 != status) {
                ServiceManager.getLogService().publish(TASK_NAME, "对战信息请求失败");
                return false;
            }

            // The list is created before the loop. If an element throws partway through, matches
            // keeps the items already added, and outputs returns them even though doTask returns
            // false.
            matches = new ArrayList<>();

            // getJSONArray throws when "data" is absent; that lands in the catch and returns
            // false.
            JSONArray arr = obj.getJSONArray("data");
            // getJSONObject throws when an element is not an object, so one bad element fails the
            // whole task. An empty array stores an empty list and returns true.
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject arrObj = arr.getJSONObject(i);

                String imgUrl = arrObj.optString("imgUrl", "");
                String title = arrObj.optString("title", "");
                String scheduleDate = arrObj.optString("scheduleDate", "");
                // Missing times read as 0, and missing ints such as linkType or index also read as
                // 0.
                long beginTime = arrObj.optLong("beginTime");
                long endTime = arrObj.optLong("endTime");
                String leagueIcon = arrObj.optString("leagueIcon");
                int linkType = arrObj.optInt("linkType");
                int lookBack = arrObj.optInt("isLookBack");
                String linkValue = arrObj.optString("linkValue");
                int playingStatus = arrObj.optInt("playingStatus");
                String tagCode = arrObj.optString("tagCode");
                String subTitle = arrObj.optString("subTitle");
                int index = arrObj.optInt("index");
                int recommendType = arrObj.optInt("recommendType");
                String masterTeamName = arrObj.optString("masterTeamName", "");
                // Each team's score comes from its own field, as in the match list parsers.
                int masterScore = arrObj.optInt("mastersScore");
                String masterTeamLogo = arrObj.optString("masterTeamLogo");
                TeamScore masterTeam = new TeamScore(masterTeamName, masterScore, masterTeamLogo);
                String slaveTeamName = arrObj.optString("slaveTeamName", "");
                int slaveScore = arrObj.optInt("slaveScore");
                String slaveTeamLogo = arrObj.optString("slaveTeamLogo");
                TeamScore slaveTeam = new TeamScore(slaveTeamName, slaveScore, slaveTeamLogo);
                String templateCode = arrObj.optString("templateCode", "");
                int competeType = arrObj.optInt("competeType");
                // Boolean flags default to false when absent or not a boolean.
                boolean hasFullCourt = arrObj.optBoolean("isHaveFullCourt");
                boolean hasCollection = arrObj.optBoolean("isHaveCollection");

                String leagueName = arrObj.optString("leagueName", "");
                String integrateMatchName = arrObj.optString("integrateMatchName", "");
                String integrateMatchLogo = arrObj.optString("integrateMatchLogo", "");
                String tagIconCode = arrObj.optString("tagIconCode", "");
                String tagUrl = arrObj.optString("tagUrl", "");
                String minorTermName = arrObj.optString("minorTermName", "");
                String matchTag = arrObj.optString("matchTag", "");

                // The constructor takes beginTime, endTime and lookBack last, which is not the
                // order they are read in, so keep the argument order in step with MatchInfo.
                MatchInfo matchInfo = new MatchInfo(imgUrl, title, scheduleDate, leagueIcon, linkType,
                        linkValue, playingStatus, tagCode, subTitle, index, recommendType, masterTeam, slaveTeam, templateCode, competeType,
                        hasFullCourt, hasCollection, leagueName, integrateMatchName,
                        integrateMatchLogo, tagIconCode, tagUrl, minorTermName, matchTag,
                        beginTime, endTime, lookBack);
                matches.add(matchInfo);
            }

            // The key must match the one RecVideoHelper uses to read and clear this cache.
            String key = "recVS" + contentType;
            // Each call replaces the whole cached list for this content type.
            PreferenceStore.putExtra(hostInfo, key, matches);
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TASK_NAME, "数据解析失败");
            return false;
        }
    }

    /**
     * The cast is unchecked, so a caller gets a ClassCastException only when it uses the value as
     * something other than a List of MatchInfo.
     */
    @Override
    public <TResult> TResult outputs() {
        // matches stays null if the task failed before parsing.
        return (TResult) matches;
    }
}
