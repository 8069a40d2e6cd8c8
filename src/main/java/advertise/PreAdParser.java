/*
 * Parses a pre-play ad response into a list of PreAdItemStruct, one per usable adSeq entry, all
 * sharing one SharedInfo built from the data object. While filling items it also lays out a
 * countdown timeline: remind tracks the time still to play, and each OptimizeEvent marks an item's
 * window from its monitor point to its end. fillAdItem extends the base fill with level, duration
 * and a choice between two creative URL qualities.
 */
package advertise;

import android.text.TextUtils;

import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import com.module.lib.ad.R;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ad.parser.AdRequestTask;

public class PreAdParser extends AdRequestTask<List<PreAdItemStruct>> {

    /**
     * Selects which HLS quality fillAdItem tries first; when false, 720P is tried first.
     */
    private boolean preferHd;

    public PreAdParser() {
        super("PreAdParser", "014", ResManager.getInstance().getString(R.string.ad_play_pre_place));
    }

    @Override
    public void parseExtra(JSONObject response) {
        // data
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no data", requestName));
            throw new RuntimeException("no data");
        }
        // adSeq
        JSONArray adSeq = data.optJSONArray("adSeq");
        if (adSeq == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no adSeq", requestName));
            throw new RuntimeException("no adSeq");
        }
        if (adSeq.length() < 1) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }
        // shared info
        PreAdItemStruct.SharedInfo sharedInfo = new PreAdItemStruct.SharedInfo();
        sharedInfo.playStrategy = data.optInt("playStrategy");
        sharedInfo.fileCode = data.optString("fileCode");
        sharedInfo.count = data.optInt("count");
        sharedInfo.totalDuration = data.optInt("totalDuration");
        sharedInfo.supportSkip = data.optInt("supportSkip");
        sharedInfo.skipContent = data.optInt("skipContent");
        adStruct = new ArrayList<>();
        sharedInfo.remind = new ArrayList<>();

        // optimize
        int remind = sharedInfo.totalDuration;
        sharedInfo.events = new ArrayList<>();
        // Stops at whichever is smaller, count or the array length, so a count of 0 gives an empty
        // list; null entries are skipped without using up any time.
        for (int i = 0; i < sharedInfo.count && i < adSeq.length(); i++) {
            JSONObject adIndex = adSeq.optJSONObject(i);
            if (adIndex == null)
                continue;
            PreAdItemStruct item = new PreAdItemStruct();
            item.sharedInfo = sharedInfo;
            fillAdItem(adIndex, item);
            adStruct.add(item);
            PreAdItemStruct.OptimizeEvent evt = new PreAdItemStruct.OptimizeEvent();
            evt.itemData = item;
            // Worked example: totalDuration 30 and two items of duration 15 with monitorTime 5
            // give events [25, 15] and [10, 0], and a remind list of [30, 15].
            evt.start = remind - item.monitorTime;
            // The list records the remaining time at each item's start, before this item's
            // duration is taken off.
            sharedInfo.remind.add(remind);
            remind = remind - item.duration;
            evt.end = remind;
            sharedInfo.events.add(evt);
        }
    }

    @Override
    public void fillAdItem(JSONObject index, AdItemStruct item) {
        super.fillAdItem(index, item);
        PreAdItemStruct preItem = (PreAdItemStruct) item;
        preItem.level = index.optInt("level");
        preItem.duration = index.optInt("adDuration");
        // 取多清晰度支持
        JSONObject adUrls = index.optJSONObject("adCreativeURLHLS");
        // Without adCreativeURLHLS, creativeUrl is left unchanged here.
        if (adUrls != null) {
            // Each branch falls back to the other quality when its first choice is missing or
            // empty.
            if (preferHd) {
                preItem.creativeUrl = adUrls.optString("1080P");
                if (TextUtils.isEmpty(preItem.creativeUrl))
                    preItem.creativeUrl = adUrls.optString("720P");
            } else {
                preItem.creativeUrl = adUrls.optString("720P");
                if (TextUtils.isEmpty(preItem.creativeUrl))
                    preItem.creativeUrl = adUrls.optString("1080P");
            }
        }
    }
}
