/*
 * Parses a subject background ad response into a BgAdItemStruct tagged with the sid given at
 * construction, then reports it. parseExtra reads adInfo through the inherited fillAdItem, then
 * requires a non-empty backgroundImage under data. Each missing piece is logged and thrown as a
 * RuntimeException. Only a fully parsed ad reaches the expose, count and view reports.
 */
package advertise;

import android.text.TextUtils;

import com.lib.ad.subject.BgAdItemStruct;
import com.lib.service.ServiceManager;
import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;
import app.ad.parser.AdRequestTask;

public class BgAdParser extends AdRequestTask<BgAdItemStruct> {

    private String sid;

    public BgAdParser(String sid) {
        super("BgAdParser", "008", ResManager.getInstance().getString(R.string.ad_subject_bg_place));
        this.sid = sid;
    }

    @Override
    public void parseExtra(JSONObject response) {
        // adInfo
        JSONObject adInfo = response.optJSONObject("adInfo");
        if (adInfo == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no adInfo", requestName));
            throw new RuntimeException("no adInfo");
        }
        // adStruct is set before data is checked, so after a "no data" failure it already holds
        // the adInfo fields.
        adStruct = new BgAdItemStruct();
        adStruct.sid = sid;
        fillAdItem(adInfo, adStruct);
        // data
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no data", requestName));
            throw new RuntimeException("no data");
        }
        adStruct.backgroundImage = data.optString("backgroundImage");
        if (TextUtils.isEmpty(adStruct.backgroundImage)) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-subject bg ad url is invalid", requestName));
            throw new RuntimeException("subject bg ad url is invalid");
        }
        ServiceManager.getLogService().develop(logTag, "subject bg ad url: " + adStruct.backgroundImage);
        // 记录到统计类
        AdTools.uploadExposeMonitor(adStruct);
        AdTools.uploadCount(new SubjectBgStatReport(adStruct));
        AdTools.reportProgramAdViewSecond(Integer.toString(adStruct.adPuttingId), sid);
    }
}
