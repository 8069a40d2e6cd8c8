/*
 * Parses the pause-place ad response into a single PauseAdItemStruct held in adStruct. It uses the
 * same data and adSeq checks as the exit parser and reads only the first adSeq entry.
 */
package app.ad.play.parser;

import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.context2.ResManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PauseAdParser extends AdRequestTask<PauseAdItemStruct> {
    public PauseAdParser() {
        super("PauseAdParser", "012", ResManager.getInstance().getString(R.string.ad_play_pause_place));
    }

    @Override
    public void fillAdItem(JSONObject json, AdItemStruct item) {
        // A missing level gives 0 and a missing creativeUrl gives an empty string.
        super.fillAdItem(json, item);

        PauseAdItemStruct ad = (PauseAdItemStruct) item;
        ad.level = json.optInt("level");
        ad.creativeUrl = json.optString("creativeUrl");
    }

    @Override
    public void parseExtra(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no data", requestName));
            throw new RuntimeException("no data");
        }

        JSONArray adSeq = data.optJSONArray("adSeq");
        if (adSeq == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no adSeq", requestName));
            throw new RuntimeException("no adSeq");
        }

        // An empty adSeq is rejected here, so index 0 below is in range.
        if (adSeq.length() < 1) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }

        // 只处理第一个
        adStruct = new PauseAdItemStruct();
        // Each parse allocates a new item, and later entries in adSeq are ignored.
        fillAdItem(adSeq.optJSONObject(0), adStruct);
    }
}
