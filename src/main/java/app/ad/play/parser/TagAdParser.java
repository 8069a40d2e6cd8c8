/*
 * Parses the tag ad response into TagAdGroups. Each adSeq entry is filled and kept only if it has
 * a positive size and one of three known positions. Each kept entry is expanded into one slot per
 * display interval, and the three slot lists are sorted by interval start at the end. fillAdItem
 * also parses the size string and widens each interval by one on both sides.
 */
package app.ad.play.parser;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagAdParser extends AdRequestTask<TagAdItemStruct.TagAdGroups> {
    public TagAdParser() {
        super("TagAdParser", "011", ResManager.getInstance().getString(R.string.ad_play_tag_place));
    }

    @Override
    public void fillAdItem(JSONObject json, AdItemStruct item) {
        super.fillAdItem(json, item);

        TagAdItemStruct ad = (TagAdItemStruct) item;
        ad.level = json.optInt("level");
        ad.creativeUrl = json.optString("creativeUrl");
        // 格式为 "宽*高"
        String resolve = json.optString("resolve");
        int width = -1;
        int height = -1;
        if (!TextUtils.isEmpty(resolve)) {
            // The asterisk is escaped because split takes a regex. "300*200" gives 300 and 200.
            // "300" or "3*2*1" has the wrong part count and leaves both at -1. A non-numeric part
            // makes parseInt throw NumberFormatException out of this method.
            String[] items = resolve.split("\\*");
            if (2 == items.length) {
                width = Integer.parseInt(items[0]);
                height = Integer.parseInt(items[1]);
            }
        }
        // Width and height are set together: if either is not positive, as in "0*200", both become
        // -1.
        if (width > 0 && height > 0) {
            ad.width = width;
            ad.height = height;
        } else {
            ad.width = -1;
            ad.height = -1;
        }
        ad.position = json.optInt("position");
        // The keys are read as spelled; missing ones give 0.
        ad.xAxis = json.optInt("xAaxis");
        ad.yAxis = json.optInt("yAaxis");

        JSONArray timeJson = json.optJSONArray("timeInterval");
        if (timeJson != null) {
            for (int i = 0; i < timeJson.length(); ++i) {
                JSONObject jsonItem = timeJson.optJSONObject(i);
                if (jsonItem != null) {
                    // 区间两端各放宽 1
                    TagAdItemStruct.TimeInterval interval = new TagAdItemStruct.TimeInterval();
                    // Start 10 and end 20 become [9, 21]; missing keys read as 0 and give [-1, 1].
                    interval.start = jsonItem.optInt("StartTimeInterval") - 1;
                    interval.end = jsonItem.optInt("EndTimeInterval") + 1;
                    ad.timeIntervals.add(interval);
                }
            }
        }
    }

    @Override
    public void parseExtra(JSONObject jsonObject) {
        // Fails the same way as the other play-ad parsers when data is missing.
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

        List<TagAdItemStruct> rightBottomItems = new ArrayList<>();
        List<TagAdItemStruct> topItems = new ArrayList<>();
        List<TagAdItemStruct> bottomItems = new ArrayList<>();
        // Every entry is parsed, not just the first. Null entries are skipped, and items with no
        // valid size or an unknown position are dropped.
        for (int i = 0; i < adSeq.length(); ++i) {
            JSONObject json = adSeq.optJSONObject(i);
            if (json != null) {
                TagAdItemStruct item = new TagAdItemStruct();
                fillAdItem(json, item);

                if (item.width > 0 && item.height > 0) {
                    if (item.position == AdDefine.TagAdType.RIGHT_BOTTOM) {
                        rightBottomItems.add(item);
                    } else if (item.position == AdDefine.TagAdType.TOP) {
                        topItems.add(item);
                    } else if (item.position == AdDefine.TagAdType.BOTTOM) {
                        bottomItems.add(item);
                    }
                }
            }
        }

        // An item with three intervals yields three slots. All three share the same item and use
        // the interval objects from its timeIntervals list.
        adStruct = new TagAdItemStruct.TagAdGroups();
        for (TagAdItemStruct item : rightBottomItems) {
            for (TagAdItemStruct.TimeInterval interval : item.timeIntervals) {
                TagAdItemStruct.TagAdSlot slot = new TagAdItemStruct.TagAdSlot();
                slot.interval = interval;
                slot.ad = item;
                adStruct.rightBottomSlots.add(slot);
            }
        }
        for (TagAdItemStruct item : topItems) {
            for (TagAdItemStruct.TimeInterval interval : item.timeIntervals) {
                TagAdItemStruct.TagAdSlot slot = new TagAdItemStruct.TagAdSlot();
                slot.interval = interval;
                slot.ad = item;
                adStruct.topSlots.add(slot);
            }
        }
        for (TagAdItemStruct item : bottomItems) {
            for (TagAdItemStruct.TimeInterval interval : item.timeIntervals) {
                TagAdItemStruct.TagAdSlot slot = new TagAdItemStruct.TagAdSlot();
                slot.interval = interval;
                slot.ad = item;
                adStruct.bottomSlots.add(slot);
            }
        }

        // Collections.sort is stable, so slots with equal starts keep insertion order: item order
        // from adSeq, then interval order within each item.
        Collections.sort(adStruct.topSlots);
        Collections.sort(adStruct.bottomSlots);
        Collections.sort(adStruct.rightBottomSlots);
    }
}
