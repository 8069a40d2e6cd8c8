/*
 * Parses a match-list response into MatchProgram objects and stores them per page. The list for
 * one pageIndex goes into a map kept under VOD_MATCH_PROGRAMS in the host's extras. The
 * constructor fixes the page and a source id. doTask validates the response and resolves the host,
 * then parseAndPublish reads or creates the map, fills this page's slot, writes the map back and
 * logs the outcome. parsePrograms walks data.matchs and builds one MatchProgram per entry, with
 * createTeam supplying the two TeamScore sides.
 */
package app.home.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.sport.match.model.MatchModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用列表赛事数据解析
 */
public class MatchProgramParser extends RequestTask {

    public static final String VOD_MATCH_PROGRAMS = "vod_match_programs";

    public static final String TAG = "MatchProgramParser";

    /**
     * After a successful parse this field refers to the same map that was written back, with one
     * entry per page parsed so far.
     */
    public Map<Integer, List<MatchModels.MatchProgram>> programsByPage = null;

    @Override
    public boolean doTask() {
        // A null inputParams is rejected before its status code is read.
        if (inputParams == null || inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
            return false;
        }
        if(!resolveHost()) {
            return false;
        }

        return parseAndPublish();

    }

    private boolean parseAndPublish() {
        try {
            JSONObject json = new JSONObject(inputParams.getMessage());
            programsByPage = PreferenceStore.getExtra(hostInfo, VOD_MATCH_PROGRAMS, Map.class);
            if (programsByPage == null) {
                programsByPage = new HashMap<>();
            }

            List<MatchModels.MatchProgram> programList = parsePrograms(json);
            // Parsing page 2 twice makes the second result replace the first. When the response
            // has no data object or an empty matchs array, parsePrograms returns null and null is
            // stored for the page.
            programsByPage.put(pageIndex, programList);
            PreferenceStore.putExtra(hostInfo, VOD_MATCH_PROGRAMS, programsByPage);
            ServiceManager.getLogService()
                    .publish(TAG, "通用列表赛事内容：pageIndex="+pageIndex+",数据解析成功！！！");
            return true;
        } catch (Exception e) {
            // Any exception, such as a malformed body or a null from a non-object array element,
            // is logged with the page index and makes the task fail.
            e.printStackTrace();
            ServiceManager.getLogService()
                    .publish(TAG, "通用列表赛事内容：pageIndex="+pageIndex+",数据解析失败！！！");
            return false;
        }
    }

    public int pageIndex;

    /**
     * Copied into each program's date field rather than read from the response.
     */
    public String source;

    public MatchProgramParser(int page, String sourceId) {
        pageIndex = page;
        source = sourceId;
    }


    private List<MatchModels.MatchProgram> parsePrograms(JSONObject json) {
        // Stays null, not an empty list, whenever data or a non-empty matchs array is absent.
        List<MatchModels.MatchProgram> programList = null;
        MatchModels.MatchProgram item = null;
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            return programList;
        }
        JSONArray array = dataObj.optJSONArray("matchs");
        if (array != null && array.length() > 0) {
            programList = new ArrayList<>();
            JSONObject temp = null;
            for (int i = 0; i < array.length(); i++) {
                temp = array.optJSONObject(i);
                item = new MatchModels.MatchProgram();
                // The long is turned into its decimal string, so a missing field becomes "0".
                item.scheduleDate = temp.optLong("scheduleDate") + "";
                item.matchId = temp.optString("sid");
                item.title = temp.optString("title");
                item.beginTime = temp.optLong("beginTime");
                item.endTime = temp.optLong("endTime");
                item.leagueName = temp.optString("leagueName");
                item.leagueIcon = temp.optString("leagueIcon");
                item.matchTag = temp.optString("matchTag");
                item.status = temp.optInt("playingStatus");
                item.competeType = temp.optInt("competeType");
                item.haveFullCourt = temp.optInt("isHaveFullCourt");
                item.haveCollection = temp.optInt("isHaveCollection");
                item.lookBack = temp.optInt("isLookBack");
                // The date comes from the constructor's source id, so every program in this page
                // carries the same value.
                item.date = source;
                item.linkType = temp.optInt("linkType");
                item.linkValue = temp.optString("linkValue");
                item.lookBack = temp.optInt("isLookBack");

                String temScoreTxt = temp.optString("masterTeamName", "");
                // A missing score becomes -1 and a missing team name becomes "". The master side
                // reads "mastersScore" while the slave side reads "slaveScore".
                item.masterTeam = createTeam(temScoreTxt, temp.optInt("mastersScore", -1), temp.optString("masterTeamLogo"));

                temScoreTxt = temp.optString("slaveTeamName", "");
                item.slaveTeam = createTeam(temScoreTxt, temp.optInt("slaveScore", -1), temp.optString("slaveTeamLogo"));

                programList.add(item);
            }
        }
        return programList;
    }

    /**
     * Bundles a team's name, score and logo into one TeamScore.
     */
    private MatchModels.TeamScore createTeam(String name, int score, String logo) {
        MatchModels.TeamScore team = new MatchModels.TeamScore();
        team.teamName = name;
        team.score = score;
        team.teamLogo = logo;
        return team;
    }

}
