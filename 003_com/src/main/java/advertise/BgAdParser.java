package advertise;

import android.text.TextUtils;

import com.lib.ad.subject.BgAdItemStruct;
import com.lib.service.ServiceManager;
import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

/**
 * Parses the subject background ad for one sid and registers it, together with its reporter, with
 * AdReportUtil.
 */
public class BgAdParser extends BaseAdParser<BgAdItemStruct> {

    private String sid;

    public BgAdParser(String sid) {
        super("BgAdParser", "008", ResManager.getInstance().getString(R.string.ad_subject_bg_place));
        this.sid = sid;
    }

    @Override
    public void parseResponse(JSONObject response) {
        // adInfo
        JSONObject adInfo = response.optJSONObject("adInfo");
        if (adInfo == null) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0003-no adInfo", code));
            throw new RuntimeException("no adInfo");
        }
        // The adInfo fields are parsed before data is checked, so a response without data throws
        // after parsedData has been replaced.
        parsedData = new BgAdItemStruct();
        parsedData.sid = sid;
        parseItem(adInfo, parsedData);
        // data
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0004-no data", code));
            throw new RuntimeException("no data");
        }
        parsedData.backgroundImage = data.optString("backgroundImage");
        // An empty backgroundImage is treated as a failure, so nothing is registered for
        // reporting.
        if (TextUtils.isEmpty(parsedData.backgroundImage)) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0005-subject bg ad url is invalid", code));
            throw new RuntimeException("subject bg ad url is invalid");
        }
        ServiceManager.getLogService().develop(name, "subject bg ad url: " + parsedData.backgroundImage);
        // 记录到统计类
        AdReportUtil.addItem(parsedData);
        AdReportUtil.addStatReport(new SubjectBgStatReport(parsedData));
        // Binds the putting id to this sid so reports can be traced back to the subject page.
        AdReportUtil.bindPuttingId(Integer.toString(parsedData.adPuttingId), sid);
    }
}
