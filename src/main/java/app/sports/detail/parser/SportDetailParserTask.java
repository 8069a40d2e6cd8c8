/*
 * Turns a successful sport-detail response body into a MatchDetail, stores it in PreferenceStore
 * under SPORT_DETAIL_DATA with hostInfo, and logs whether parsing worked. doTask checks for status
 * 200, a non-empty body and a true resolveHost before it calls parseAndStore. outputs hands back
 * the detail field that this parse sets. The badge list holds the fullcourt entries first and the
 * collections entries after them, each tagged through its fullCourt flag.
 */
package app.sports.detail.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.sport.match.model.MatchModels.MatchBadge;
import app.sport.match.model.MatchModels.MatchDetail;
import app.sport.match.model.MatchModels.TeamScore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportDetailParserTask extends RequestTask {
    public static final String TAG = "SportDetailParserTask";
    /**
     * Key that the parsed MatchDetail is stored under; any reader of this data must use the same
     * key.
     */
    public static final String SPORT_DETAIL_DATA = "com.app.sports.detail.DATA";

    /**
     * Stays null until a parse succeeds; a failed or skipped run leaves whatever value it had
     * before.
     */
    public MatchDetail detail;

    @Override
    public boolean doTask() {
        boolean result = false;
        // All three checks must pass, so a non-200 status or an empty body returns false without
        // parsing.
        if (inputParams != null && inputParams.getStatusCode() == 200 && !TextUtils.isEmpty(inputParams.getMessage())) {
            if (resolveHost()) {
                result = parseAndStore();
            }
        }
        return result;
    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast: the caller picks TResult, so assigning the result to anything but
        // MatchDetail fails with ClassCastException at the caller.
        return (TResult) detail;
    }

    private boolean parseAndStore() {
        // Any exception ends up in this catch and gives false, such as malformed JSON or a missing
        // metadata object (optJSONObject returns null and the reads after it throw).
        try {
            JSONObject jsonObject = new JSONObject(inputParams.getMessage());
            detail = parseDetail(jsonObject);
            // Stored only once parseDetail has returned, so a partly parsed detail is never
            // written.
            PreferenceStore.putExtra(hostInfo, SportDetailParserTask.SPORT_DETAIL_DATA, detail);
            ServiceManager.getLogService().publish(TAG, "体育赛事详情页：数据解析成功！！！");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "体育赛事详情页：数据解析失败！！！");
        }
        return false;
    }

    private MatchDetail parseDetail(JSONObject js) throws JSONException {
        MatchDetail detail = new MatchDetail();
        // With org.json opt getters, a missing key yields an empty string or 0, so absent fields
        // never throw here.
        JSONObject metadata = js.optJSONObject("metadata");
        detail.id = metadata.optString("sid");
        detail.name = metadata.optString("title");
        detail.icon = metadata.optString("playDate");
        detail.subtitle = metadata.optString("leagueLogo");
        detail.tag = metadata.optString("leagueName");
        detail.url = metadata.optString("matchTag");
        detail.startIndex = metadata.optInt("raceType");

        // Created empty up front so badges is non-null even when both arrays are missing.
        detail.badges = new ArrayList<MatchBadge>();

        // A missing team object leaves homeTeam unset instead of failing the parse.
        JSONObject view = metadata.optJSONObject("homePlayer");
        if (view != null) {
            TeamScore homeTeam = new TeamScore();
            homeTeam.teamName = view.optString("name");
            homeTeam.score = view.optInt("score");
            homeTeam.teamLogo = view.optString("logo");
            detail.homeTeam = homeTeam;
        }

        view = metadata.optJSONObject("awayPlayer");
        if (view != null) {
            TeamScore awayTeam = new TeamScore();
            awayTeam.teamName = view.optString("name");
            awayTeam.score = view.optInt("score");
            awayTeam.teamLogo = view.optString("logo");
            detail.awayTeam = awayTeam;
        }

        // Missing or empty arrays are skipped; fullcourt badges are always added before collection
        // badges.
        JSONArray array = js.optJSONArray("fullcourt");
        if (array != null && array.length() > 0) {
            List<MatchBadge> fullCourtList = parseMatchList(array, true);
            detail.badges.addAll(fullCourtList);
        }

        array = js.optJSONArray("collections");
        if (array != null && array.length() > 0) {
            List<MatchBadge> collectionList = parseMatchList(array, false);
            detail.badges.addAll(collectionList);
        }

        return detail;
    }

    /**
     * Makes one MatchBadge per array element, in array order, each tagged with isFullCourtType. A
     * null element makes optJSONObject return null and the optString call throw, and parseAndStore
     * catches that.
     */
    private List<MatchBadge> parseMatchList(JSONArray array, boolean isFullCourtType) {
        List<MatchBadge> mList = new ArrayList<MatchBadge>();
        for (int i = 0; i < array.length(); i++) {
            MatchBadge one = new MatchBadge();
            one.fullCourt = isFullCourtType;
            JSONObject object = array.optJSONObject(i);
            one.badgeName = object.optString("sid");
            one.badgeIcon = object.optString("image");
            one.badgeText = object.optString("title");
            mList.add(one);
        }
        return mList;
    }
}
