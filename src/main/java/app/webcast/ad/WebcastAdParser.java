/*
 * Parses a webcast ad response body into a WebcastAdItemStruct tagged with the stream id given at
 * construction. Parsing needs adInfo, then data, then a non-empty analysesPlayUrl, and each
 * missing piece is logged and raised as a RuntimeException. The expose monitors, the ad count and
 * the program ad view event are reported only after all three checks pass.
 */
package app.webcast.ad;

import android.text.TextUtils;

import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.ad.parser.AdTools;
import app.context2.ResManager;

import org.json.JSONObject;

public class WebcastAdParser extends AdRequestTask<WebcastAdItemStruct> {

    private String sid;

    public WebcastAdParser(String sid) {
        super("WebcastAdParser", "009", ResManager.getInstance().getString(R.string.ad_live_webcast_place));
        this.sid = sid;
    }

    @Override public void parseExtra(JSONObject body) {
        JSONObject adInfoObj = body.optJSONObject("adInfo");
        if (adInfoObj == null) {
        	ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no adInfo", requestName));
            throw new RuntimeException("no adInfo");
        }
        // A fresh struct is built on every call, so a repeated parse replaces the previous ad
        // rather than merging into it.
        adStruct = new WebcastAdItemStruct();
        ((WebcastAdItemStruct)adStruct).sid = sid;
        fillAdItem(adInfoObj, adStruct);
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
        	ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no data", requestName));
            throw new RuntimeException("no data");
        }
        ((WebcastAdItemStruct)adStruct).playUrl = data.optString("analysesPlayUrl");
        if (TextUtils.isEmpty(((WebcastAdItemStruct)adStruct).playUrl)) {
        	ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-webcast ad play url is invalid", requestName));
            throw new RuntimeException("webcast ad play url is invalid");
        }
        ServiceManager.getLogService().develop(logTag, "webcast ad play url: " + ((WebcastAdItemStruct)adStruct).playUrl);
        // Reporting comes last, so a body that fails any check above reports nothing.
        AdTools.reportExposeMonitors(adStruct);
        AdTools.reportAdCount(new WebcastAdFeedback(adStruct));
        AdTools.reportProgramAdViewEvent(Integer.toString(((WebcastAdItemStruct)adStruct).adPuttingId), sid);
    }


}
