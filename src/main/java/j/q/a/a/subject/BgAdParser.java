/*
 * Parses a subject background ad for the topic sid: adInfo fills a BgAdItemStruct through the base
 * fillAdItem, and data.backgroundImage must be non-empty. Only after both checks pass does it fire
 * the exposure monitors, the count report through BgAdCountReporter and the view record keyed by
 * putting id and sid; any earlier throw skips all three reports.
 */
package j.q.a.a.subject;

import android.text.TextUtils;

import com.lib.ad.subject.BgAdItemStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.ad.parser.AdTools;
import app.context2.ResManager;

import org.json.JSONObject;

/**
 * 专题背景广告图片解析器
 */
public class BgAdParser extends AdRequestTask<BgAdItemStruct> {
    public String sid;    // 专题code

    public BgAdParser(String sid) {
        super("BgAdParser", "008", ResManager.getInstance().getString(R.string.ad_subject_bg_place));
        this.sid = sid;
    }

    @Override
    public void parseExtra(JSONObject json) {
        JSONObject jsonAdItem = json.optJSONObject("adInfo");
        if (jsonAdItem == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no adInfo", requestName));
            throw new RuntimeException("no adInfo");
        }
        adStruct = new BgAdItemStruct();
        adStruct.sid = sid;
        fillAdItem(jsonAdItem, adStruct);
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no data", requestName));
            throw new RuntimeException("no data");
        }
        adStruct.backgroundImage = jsonData.optString("backgroundImage");
        // optString yields an empty string for a missing key, so absent and blank URLs both fail
        // here.
        if (TextUtils.isEmpty(adStruct.backgroundImage)) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-subject bg ad url is invalid", requestName));
            throw new RuntimeException("subject bg ad url is invalid");
        }
        ServiceManager.getLogService().develop(logTag, "subject bg ad url: " + adStruct.backgroundImage);
        AdTools.reportExposeMonitors(adStruct);
        AdTools.reportAdCount(new BgAdCountReporter(adStruct));
        // The int putting id is sent as text, so 57 becomes "57".
        AdTools.reportProgramAdViewRecord(Integer.toString(adStruct.adPuttingId), sid);
    }
}
