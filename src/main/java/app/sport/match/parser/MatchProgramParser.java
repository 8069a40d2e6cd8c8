/*
 * Parses one page of matches from the response's data.matchs array. It merges them by scheduleDate
 * into a per-host map loaded from PreferenceStore and writes that map back under
 * SPORT_MATCH_PROGRAMS. doTask parses only after it gets a 200 status, a non-empty body and a
 * resolved host. Each program is tagged with the date string given to the constructor. outputs
 * returns the merged list for the day of the page's last match, not just this page's matches.
 */
package app.sport.match.parser;

import android.text.TextUtils;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.sport.match.model.MatchModels.MatchProgram;
import app.sport.match.model.MatchModels.TeamScore;

import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体育赛事程日期解析类
 */

public class MatchProgramParser extends RequestTask {

    public static final String TAG = "SportMatchDateParser";

    public static final String SPORT_MATCH_PROGRAMS = "sport_match_programs";

    public List<MatchProgram> programs;

    /**
     * Holds every parsed match keyed by its scheduleDate value. It is reloaded from the cache on
     * each parse, so matches from earlier pages of a day stay in it.
     */
    public Map<Long, List<MatchProgram>> programsByDate = null;

    public String date;

    /**
     * date is never parsed; it is only copied onto each program.
     */
    public MatchProgramParser(String date) {
        this.date = date;
    }

    @Override
    public boolean doTask() {
        if (inputParams == null || inputParams.getStatusCode() != 200
                || TextUtils.isEmpty(inputParams.getMessage())) {
            return false;
        }

        if (!resolveHost()) {
            return false;
        }

        return parseAndCache();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) programs;
    }

    private boolean parseAndCache() {
        try {
            JSONObject json = new JSONObject(inputParams.getMessage());
            // Starting from the stored map lets this page merge into days parsed before. When
            // nothing is stored, a new empty map is used.
            programsByDate = PreferenceStore.getExtra(hostInfo, SPORT_MATCH_PROGRAMS, Map.class);
            if (programsByDate == null) {
                programsByDate = new HashMap<>();
            }
            // programs is null when data or matchs is missing or empty; the map is still written
            // back and the call still counts as success.
            programs = parsePrograms(json);

            // The whole map is written back, including days this response did not touch.
            PreferenceStore.putExtra(hostInfo, SPORT_MATCH_PROGRAMS, programsByDate);

            ServiceManager.getLogService().publish(TAG, "体育赛事赛程日期：数据解析成功！！！");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "体育赛事赛程日期：数据解析失败！！！");
        }
        return false;
    }

    /**
     * 按比赛日期分组存入缓存，返回最后一条比赛所在日期的列表
     */
    private List<MatchProgram> parsePrograms(JSONObject json) {
        List<MatchProgram> programs = null;
        JSONObject dataData = json.optJSONObject("data");
        if (dataData == null) return null;
        JSONArray array = dataData.optJSONArray("matchs");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.optJSONObject(i);
                MatchProgram program = new MatchProgram();
                // The long value is the map key, and its text form is kept on the program for the
                // date row to display.
                long scheduleDate = data.optLong("scheduleDate");
                program.scheduleDate = scheduleDate + "";
                program.matchId = data.optString("sid");
                program.title = data.optString("title");
                program.beginTime = data.optLong("beginTime");
                program.endTime = data.optLong("endTime");
                program.leagueName = data.optString("leagueName");
                program.leagueIcon = data.optString("leagueIcon");
                program.majorEventsIcon = data.optString("majorEventsIcon");
                program.matchTag = data.optString("matchTag");
                program.status = data.optInt("playingStatus");
                program.competeType = data.optInt("competeType");
                program.haveFullCourt = data.optInt("isHaveFullCourt");
                program.haveCollection = data.optInt("isHaveCollection");
                // Each program from this response gets the constructor's date, whatever its own
                // scheduleDate is.
                program.date = date;
                program.linkType = data.optInt("linkType");
                program.linkValue = data.optString("linkValue");
                program.lookBack = data.optInt("isLookBack");

                // A missing name becomes an empty string and a missing score becomes -1, so an
                // absent score differs from a real 0.
                program.masterTeam = createTeam(data.optString("masterTeamName", ""), data.optInt("mastersScore", -1),
                        data.optString("masterTeamLogo"));
                program.slaveTeam = createTeam(data.optString("slaveTeamName", ""), data.optInt("slaveScore", -1),
                        data.optString("slaveTeamLogo"));

                // programs is reassigned for each match, so after the loop it is the last match's
                // day list. For example, a page with matches on days A, A and B ends with day B's
                // list: B's cached matches plus the new one.
                if (programsByDate.containsKey(scheduleDate)) {
                    programs = programsByDate.get(scheduleDate);
                } else {
                    programs = new ArrayList<>();
                    programsByDate.put(scheduleDate, programs);
                }
                // A match already in the day's list (the same page parsed again) takes its old
                // place; the day's matches from other pages stay.
                int index = indexOfMatch(programs, program.matchId);
                if (index >= 0) {
                    programs.set(index, program);
                } else {
                    programs.add(program);
                }
            }
        }
        return programs;
    }

    private int indexOfMatch(List<MatchProgram> programs, String matchId) {
        for (int i = 0; i < programs.size(); i++) {
            // optString gives an empty string for a missing sid, so within one day, matches that
            // lack a sid replace one another.
            if (TextUtils.equals(programs.get(i).matchId, matchId)) {
                return i;
            }
        }
        return -1;
    }

    private TeamScore createTeam(String name, int score, String logo) {
        TeamScore team = new TeamScore();
        team.teamName = name;
        team.score = score;
        team.teamLogo = logo;

        return team;
    }
}
