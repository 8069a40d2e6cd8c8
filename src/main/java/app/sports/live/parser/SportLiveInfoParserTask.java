/*
 * Turns a successful live-page response into a MatchInfo, stores it, and logs the outcome. doTask
 * requires status 200, a non-empty body and a true resolveHost before it calls parseAndStore.
 * parseInfo copies metadata fields one by one, turns startTime into a timestamp, and reads both
 * team objects. outputs returns the liveInfo field that this parse sets.
 */
package app.sports.live.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.sport.match.model.MatchModels.MatchInfo;
import app.sport.match.model.MatchModels.TeamScore;

import org.json.JSONObject;

/**
 * Turns one live-page response into a MatchInfo and keeps it in PreferenceStore under
 * SPORT_LIVE_INFO_DATA.
 */
public class SportLiveInfoParserTask extends RequestTask {
    public static final String TAG = "SportLiveInfoParserTask";
    public static final String SPORT_LIVE_INFO_DATA = "com.app.sports.live.INFO";

    /**
     * Null until a parse succeeds; a failed run does not clear an earlier value.
     */
    public MatchInfo liveInfo;

    @Override
    public boolean doTask() {
        boolean result = false;
        // Any failed check skips parsing and returns false.
        if (inputParams != null && inputParams.getStatusCode() == 200 && !TextUtils.isEmpty(inputParams.getMessage())) {
            if (resolveHost()) {
                result = parseAndStore();
            }
        }
        return result;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) liveInfo;
    }

    /**
     * Every exception, from JSON parsing, the date conversion or a missing team object, is logged
     * here without a stack trace and gives false.
     */
    private boolean parseAndStore() {
        try {
            JSONObject jsonObject = new JSONObject(inputParams.getMessage());
            liveInfo = parseInfo(jsonObject);
            // Runs only after parseInfo has returned, so storage never holds a partial result.
            PreferenceStore.putExtra(hostInfo, SportLiveInfoParserTask.SPORT_LIVE_INFO_DATA, liveInfo);
            ServiceManager.getLogService().publish(SportLiveInfoParserTask.TAG, "体育直播页：直播页面数据解析完毕！！！");
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(SportLiveInfoParserTask.TAG, "体育直播页：直播页面数据解析失败！！！");
        }
        return false;
    }

    private MatchInfo parseInfo(JSONObject js) throws Exception {
        MatchInfo info = new MatchInfo();
        // If metadata is absent, the first optString call on the null object throws and the parse
        // fails as a whole.
        JSONObject metadata = js.optJSONObject("metadata");
        info.matchId = metadata.optString("sid");
        info.title = metadata.optString("contentType");
        info.date = metadata.optString("matchTag");
        // startTime is read as text and turned into a timestamp by DateUtil.parseMinuteStrict; any
        // exception it raises aborts the whole parse.
        info.timestamp = DateUtil.parseMinuteStrict(metadata.optString("startTime"));
        info.status = metadata.optInt("matchStatus");
        info.league = metadata.optString("leagueName");
        info.leagueIcon = metadata.optString("leagueLogo");
        info.competeType = metadata.optString("raceType");
        info.linkValue = metadata.optString("majorEventsCode");
        info.matchTag = metadata.optString("majorEventsName");
        info.startTime = metadata.optString("majorEventsIcon");
        info.collectIcon = metadata.optString("minorTermIcon");
        info.endTime = metadata.optString("minorTermCode");
        info.majorIcon = metadata.optString("minorTermName");
        info.fullCourtIcon = metadata.optString("tagIconCode");
        info.extra = metadata.optString("tagUrl");
        info.defaultLink = metadata.optString("displayType");
        info.emptyLink = metadata.optString("defaultActImg");
        info.emptyText = metadata.optString("leftActImg");
        info.emptyTip = metadata.optString("rightActImg");

        // Unlike optJSONObject, getJSONObject throws JSONException when homePlayer is missing or
        // not an object, so a missing home team makes doTask return false.
        JSONObject view = metadata.getJSONObject("homePlayer");
        if (view != null) {
            TeamScore masterTeam = new TeamScore();
            masterTeam.teamName = view.optString("name");
            masterTeam.score = view.optInt("score");
            masterTeam.teamLogo = view.optString("logo");
            info.masterTeam = masterTeam;
        }

        // Same rule for awayPlayer: if it is absent, the parse fails instead of leaving slaveTeam
        // unset.
        view = metadata.getJSONObject("awayPlayer");
        if (view != null) {
            TeamScore slaveTeam = new TeamScore();
            slaveTeam.teamName = view.optString("name");
            slaveTeam.score = view.optInt("score");
            slaveTeam.teamLogo = view.optString("logo");
            info.slaveTeam = slaveTeam;
        }

        return info;
    }
}
