/*
 * Parses tag ad responses into three lists of placements, one each for the top, bottom and
 * right-bottom positions. parseExtra fills each adSeq entry through fillAdItem, drops items
 * without a positive width and height, and groups the rest by position. Each time range of an ad
 * then becomes its own placement, and every list is sorted by range start. fillAdItem reads the
 * level, creative URL, a "W*H" resolution, position, offsets and time intervals.
 */
package advertise;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import com.module.lib.ad.R;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ad.parser.AdRequestTask;

public class TagAdParser extends AdRequestTask<TagAdStruct.TagAdGroups> {

    public TagAdParser() {
        super("TagAdParser", "011", ResManager.getInstance().getString(R.string.ad_play_tag_place));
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
        List<TagAdStruct> top = new ArrayList<>();
        List<TagAdStruct> bottom = new ArrayList<>();
        List<TagAdStruct> rightBottom = new ArrayList<>();
        // Null entries are skipped, while an exception thrown by fillAdItem aborts the whole
        // parse.
        for (int i = 0; i < adSeq.length(); i++) {
            JSONObject adIndex = adSeq.optJSONObject(i);
            if (adIndex == null)
                continue;
            TagAdStruct item = new TagAdStruct();
            fillAdItem(adIndex, item);
            // items without a valid resolution are skipped
            if (item == null || item.width <= 0 || item.height <= 0) {
                continue;
            }
            // Positions other than the three known types are dropped.
            if (item.position == AdDefine.TagAdType.RIGHT_BOTTOM) {
                rightBottom.add(item);
            } else if (item.position == AdDefine.TagAdType.TOP) {
                top.add(item);
            } else if (item.position == AdDefine.TagAdType.BOTTOM) {
                bottom.add(item);
            }
        }

        // An ad with three time ranges yields three placements that share the same TagAdStruct.
        adStruct = new TagAdStruct.TagAdGroups();
        for (TagAdStruct ad : rightBottom) {
            for (TagAdStruct.TagAdTimeRange time : ad.timeRanges) {
                TagAdStruct.TagAdPlacement placement = new TagAdStruct.TagAdPlacement();
                placement.range = time;
                placement.tagAd = ad;
                adStruct.rightBottomTags.add(placement);
            }
        }
        for (TagAdStruct ad : top) {
            for (TagAdStruct.TagAdTimeRange time : ad.timeRanges) {
                TagAdStruct.TagAdPlacement placement = new TagAdStruct.TagAdPlacement();
                placement.range = time;
                placement.tagAd = ad;
                adStruct.topTags.add(placement);
            }
        }
        for (TagAdStruct ad : bottom) {
            for (TagAdStruct.TagAdTimeRange time : ad.timeRanges) {
                TagAdStruct.TagAdPlacement placement = new TagAdStruct.TagAdPlacement();
                placement.range = time;
                placement.tagAd = ad;
                adStruct.bottomTags.add(placement);
            }
        }
        // Sorting uses TagAdPlacement.compareTo, so each list ends up in ascending order of range
        // start.
        Collections.sort(adStruct.topTags);
        Collections.sort(adStruct.bottomTags);
        Collections.sort(adStruct.rightBottomTags);
    }

    @Override
    public void fillAdItem(JSONObject index, AdItemStruct item) {
        super.fillAdItem(index, item);
        TagAdStruct tagAd = (TagAdStruct) item;
        tagAd.level = index.optInt("level");
        tagAd.creativeUrl = index.optString("creativeUrl");
        String resolve = index.optString("resolve");
        int width = -1, height = -1;
        if (!TextUtils.isEmpty(resolve)) {
            // The split is on a literal asterisk: "200*100" gives width 200 and height 100, while
            // "200" or "2*3*4" keep -1. A non-numeric part makes Integer.parseInt throw
            // NumberFormatException, which propagates out of fillAdItem.
            String[] params = resolve.split("\\*");
            if (2 == params.length) {
                width = Integer.parseInt(params[0]);
                height = Integer.parseInt(params[1]);
            }
        }
        // a missing or invalid resolution is stored as -1
        if (width > 0 && height > 0) {
            tagAd.width = width;
            tagAd.height = height;
        } else {
            tagAd.width = -1;
            tagAd.height = -1;
        }
        tagAd.position = index.optInt("position");
        // The keys are read as "xAaxis" and "yAaxis", exactly as spelled here.
        tagAd.xAxis = index.optInt("xAaxis");
        tagAd.yAxis = index.optInt("yAaxis");

        JSONArray timeIntervals = index.optJSONArray("timeInterval");
        // Without timeInterval the ad keeps an empty range list and contributes no placements.
        if (timeIntervals != null) {
            for (int i = 0; i < timeIntervals.length(); i++) {
                JSONObject timeObj = timeIntervals.optJSONObject(i);
                if (timeObj == null)
                    continue;
                TagAdStruct.TagAdTimeRange timeRange = new TagAdStruct.TagAdTimeRange();
                // Each interval is widened by one on both sides, so start 10 and end 20 become the
                // range [9, 21]; missing keys read as 0, giving [-1, 1].
                timeRange.start = timeObj.optInt("StartTimeInterval") - 1;
                timeRange.end = timeObj.optInt("EndTimeInterval") + 1;
                tagAd.timeRanges.add(timeRange);
            }
        }
    }
}
