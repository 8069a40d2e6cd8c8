/*
 * Turns a successful response into a list of MatchDateInfo, one for each element of the top-level
 * "data" array, and caches that list for the resolved host under SPORT_MATCH_DATE. doTask rejects
 * a missing response, a non-200 status or an empty body, then needs resolveHost to succeed,
 * because hostInfo is the cache key. outputs returns the parsed list once doTask has run.
 */
package app.sport.match.parser;

import android.text.TextUtils;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.sport.match.model.MatchModels.MatchDateInfo;

import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体育赛事日期解析类
 */

public class MatchDateParser extends RequestTask {

    public static final String TAG = "SportMatchDateParser";

    public static final String SPORT_MATCH_DATE = "sport_match_date";

    public List<MatchDateInfo> matchDates;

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
        return (TResult) matchDates;
    }

    private boolean parseAndCache() {
        try {
            JSONObject json = new JSONObject(inputParams.getMessage());
            // When the data array is absent or empty, this yields null; the null is still cached
            // and the task still reports success.
            matchDates = parseMatchDates(json);

            PreferenceStore.putExtra(hostInfo, SPORT_MATCH_DATE, matchDates);

            ServiceManager.getLogService().publish(TAG, "赛事数据日期：数据解析成功！！！");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "赛事数据日期：数据解析失败！！！");
        }
        return false;
    }

    private List<MatchDateInfo> parseMatchDates(JSONObject json) {
        List<MatchDateInfo> matchDates = null;
        JSONArray array = json.optJSONArray("data");
        if (array != null && array.length() > 0) {
            matchDates = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.optJSONObject(i);
                MatchDateInfo matchDate = new MatchDateInfo();
                // Missing keys read as 0. startPosition, endPosition and label are left unset
                // here.
                matchDate.date = data.optLong("matchDate");
                matchDate.matchNum = data.optInt("matchNum");
                matchDates.add(matchDate);
            }
        }

        return matchDates;
    }

}
