/*
 * Holds one ad's report values and writes them as string entries into a report parameter map.
 * reset() returns every field to an empty or zero default. fillParams() first reloads six fields
 * from the TopAdDataManager singleton, then copies thirteen report values into the map. The other
 * seven values stay as callers or reset() left them.
 */
package app.tv.diagnostics;

import com.yunos.tv.player.data.TopAdDataManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ad data put into report parameters.
 */
public class AdStatistics {

    public String adsSid;
    public String aid;
    public String adsFrom;
    public String adsSource;
    public String adsSus;
    public String adUrl;
    public String url;
    public String duration;
    public String adsPlaytime;
    public String adsFullPlaytime;
    public String endType;
    public String error;

    public int adIndex;
    public int adType;
    public boolean fetched;

    /**
     * String fields get "" or "0" rather than null. After reset(), fields that fillParams does not
     * reload stay non-null in the report unless a caller assigns null.
     */
    public void reset() {
        fetched = false;
        adIndex = 0;
        adsSid = "";
        aid = "";
        adsFrom = "";
        adsSource = "";
        duration = "0";
        adType = 0;
        adsSus = "";
        adUrl = "";
        url = "";
        adsPlaytime = "0";
        adsFullPlaytime = "0";
        endType = "0";
        error = "";
    }

    private void loadAdInfo(int curPlayingState) {
        duration = TopAdDataManager.getInstance().getAdsDuration(curPlayingState);
        // state 7 gives ad type 1, any other state ad type 3
        adType = curPlayingState == 7 ? 1 : 3;
        ArrayList<String> monitorList = TopAdDataManager.getInstance().getImpressionMonitorUrls();
        // A null or empty list gives ""; with three monitor URLs, only the first is reported.
        if ((monitorList != null) && (monitorList.size() > 0)) {
            adsSus = monitorList.get(0);
        } else {
            adsSus = "";
        }
        adUrl = TopAdDataManager.getInstance().getCurrResourceUrl();
        url = TopAdDataManager.getInstance().getYoukuMonitorUrl();
        endType = TopAdDataManager.getInstance().getEndType();
    }

    public void fillParams(int curPlayingState, HashMap<String, String> params) {
        loadAdInfo(curPlayingState);

        params.put("ads_sid", adsSid);
        params.put("aid", aid);
        params.put("ads_from", adsFrom);
        params.put("ads_source", adsSource);
        params.put("duration", duration);
        params.put("ad_type", String.valueOf(adType));
        params.put("ads_sus", adsSus);
        params.put("ad_url", adUrl);
        params.put("url", url);
        // String.valueOf turns a null field into the text "null", whereas the values put directly
        // would go in as null.
        params.put("ads_playtime", String.valueOf(adsPlaytime));
        params.put("ads_full_palyTime", String.valueOf(adsFullPlaytime));
        params.put("end_type", String.valueOf(endType));
        params.put("error", error);
    }
}
