/*
 * Parses the pre-roll ad response into a list of PreAdItemStruct entries that all share one
 * SharedInfo built from the data object. parseExtra validates data and adSeq and copies the shared
 * fields. It then walks adSeq, filling each item and recording a timing event against a running
 * remaining-duration counter. fillAdItem picks the HLS creative URL by the prefer1080p flag, so
 * that flag must be set before parsing.
 */
package app.ad.play.parser;

import android.text.TextUtils;

import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreAdParser extends AdRequestTask<List<PreAdItemStruct>> {
    /**
     * Read by fillAdItem during parseExtra; changing it after parsing has no effect on items
     * already built.
     */
    public boolean prefer1080p = false;

    public PreAdParser() {
        super("PreAdParser", "014", ResManager.getInstance().getString(R.string.ad_play_pre_place));
    }

    @Override
    public void fillAdItem(JSONObject json, AdItemStruct item) {
        super.fillAdItem(json, item);

        PreAdItemStruct ad = (PreAdItemStruct) item;
        ad.level = json.optInt("level");
        ad.duration = json.optInt("adDuration");
        JSONObject creativeUrl = json.optJSONObject("adCreativeURLHLS");
        // With no adCreativeURLHLS object, creativeUrl is not touched here. Otherwise the
        // preferred key is tried first, and the other key is used only if the first is empty. If
        // both are empty, the URL ends up empty.
        if (creativeUrl != null) {
            if (prefer1080p) {
                if (TextUtils.isEmpty(ad.creativeUrl = creativeUrl.optString("1080P"))) {
                    ad.creativeUrl = creativeUrl.optString("720P");
                }
            } else {
                if (TextUtils.isEmpty(ad.creativeUrl = creativeUrl.optString("720P"))) {
                    ad.creativeUrl = creativeUrl.optString("1080P");
                }
            }
        }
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

        if (adSeq.length() < 1) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }

        PreAdItemStruct.SharedInfo sharedInfo = new PreAdItemStruct.SharedInfo();
        sharedInfo.playStrategy = data.optInt("playStrategy");
        sharedInfo.fileCode = data.optString("fileCode");
        sharedInfo.count = data.optInt("count");
        sharedInfo.totalDuration = data.optInt("totalDuration");
        sharedInfo.supportSkip = data.optInt("supportSkip");
        sharedInfo.skipContent = data.optInt("skipContent");

        adStruct = new ArrayList<>();
        sharedInfo.remind = new ArrayList<>();
        // 剩余总时长，每处理一个广告减去其时长
        int remain = sharedInfo.totalDuration;
        sharedInfo.events = new ArrayList<>();
        // The loop stops at count or the array length, whichever is smaller. A null entry still
        // uses up one index, so fewer than count items may result. A missing count reads as 0 and
        // yields an empty list.
        for (int i = 0; i < sharedInfo.count && i < adSeq.length(); ++i) {
            JSONObject jsonItem = adSeq.optJSONObject(i);
            if (jsonItem != null) {
                PreAdItemStruct item = new PreAdItemStruct();
                item.sharedInfo = sharedInfo;
                fillAdItem(jsonItem, item);
                adStruct.add(item);

                PreAdItemStruct.OptimizeEvent event = new PreAdItemStruct.OptimizeEvent();
                event.itemData = item;
                // start is monitorTime before the time remaining when this ad begins; remind keeps
                // that remaining time; end is what remains after the ad's duration. For example,
                // with totalDuration 30, two 15s ads and monitorTime 5, remind gets 30 and 15, and
                // the events are [25,15] and [10,0].
                event.start = remain - item.monitorTime;
                sharedInfo.remind.add(remain);

                remain -= item.duration;
                event.end = remain;
                sharedInfo.events.add(event);
            }
        }
    }
}
