/*
 * Builds per-ad analytics events from ad models and video info and passes them to
 * AdUtTracker.sendUtPage. These cover video views, requests, item shows, generic ad events,
 * losses, custom failures, empty nodes and floating-ad timelines. Most item reports put core
 * fields first, then optional ones, then caller extras and the item's extend map, so later maps
 * override earlier keys. getSkipType supplies the shared skip_type value, reportAdItemsLoss feeds
 * reportLoss once per item, and reportFloatAdDots hands off to AdDotUtils.
 */
package ad.track.constants;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.zalmefen.ad.model.VideoInfo;

import app.ad.util.AdUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUtUtils {
    public static final String TAG = "AdUtUtils";

    /**
     * Callers such as AdAnimUtils use this as the common field set before adding their own keys.
     * vid is put only for a non-empty video id, so a vid already in args is kept when the item has
     * none.
     */
    public static void putAdItemParams(@NonNull final Map<String, String> args, AdvItem advItem) {
        if (advItem == null) {
            return;
        }

        args.put("ad_type", String.valueOf(advItem.getType()));
        args.put("rs", advItem.getResUrl());
        args.put("rst", advItem.getResType());
        if (!TextUtils.isEmpty(advItem.getVideoId())) {
            args.put("vid", advItem.getVideoId());
        }
        args.put("ie", advItem.getResId());
        args.put("pst", String.valueOf(advItem.getPosition()));
        args.put("impid", advItem.getImpId());
        args.put("ad_index", String.valueOf(advItem.getIndex()));
        args.put("ca", advItem.getCastId());
    }

    public static void reportVideoView(VideoInfo videoInfo) {
        if (videoInfo != null) {
            Map<String, String> args = new HashMap<>();
            args.put("vid", videoInfo.vid);
            //直播的情况
            args.put("live_id", videoInfo.lid);
            args.put("is_vip", String.valueOf(videoInfo.vip));
            // politics is "1" when AdUtils.matchesPoliticsKey accepts the video's type list, else
            // "0". The session id travels as the third argument, not in the map.
            args.put("politics", AdUtils.matchesPoliticsKey(videoInfo.mVideoTypes) ? "1" : "0");
            AdUtTracker.getInstance().sendUtPage("xad_vv", "8001", videoInfo.sid, args);
        }
    }

    public static void reportVideoRequest(VideoInfo vInfo, int adType) {
        Map<String, String> args = new HashMap<>();
        // vInfo must be non-null; its sid goes both into the map and into the third argument.
        args.put("vid", vInfo.vid);
        args.put("session_id", vInfo.sid);
        AdUtTracker.getInstance().sendUtPage("xad_req", String.valueOf(adType), vInfo.sid, args);
    }

    public static void reportRequestFail(int adType, int eCode, String eMsg) {
        // Only error code 100 produces an event; any other code returns without sending, and eMsg
        // becomes the third argument.
        if (100 == eCode) {
            Map<String, String> args = new HashMap<>(16);
            args.put("ad_type", String.valueOf(adType));
            AdUtTracker.getInstance().sendUtPage("xad_req_fail", String.valueOf(eCode), eMsg, args);
        }
    }

    public static void reportAdItemsShow(String event, List<AdvItem> itemList, int adType) {
        if (itemList == null) {
            return;
        }
        // ad_index is the position in the list, counting null entries, so in [a, null, b] item b
        // is sent with ad_index 2.
        for (int index = 0; index < itemList.size(); index++) {
            AdvItem item = itemList.get(index);
            if (item == null) {
                continue;
            }
            Map<String, String> args = new HashMap<>();
            args.put("ad_type", String.valueOf(adType));
            args.put("rs", item.getResUrl());
            args.put("ad_index", String.valueOf(index));
            args.put("ie", item.getResId());
            args.put("vid", item.getVideoId());
            args.put("impid", item.getImpId());
            // sta is read from the item's streaming position info, so every non-null item needs
            // that info set.
            args.put("sta", String.valueOf(item.getStreamingAdPositionInfo().getStartTime()));
            // ca is left out when the cast id is null or empty, instead of storing an empty value.
            if (!TextUtils.isEmpty(item.getCastId())) {
                args.put("ca", item.getCastId());
            }
            if (item.getAllExtend() != null) {
                args.putAll(item.getAllExtend());
            }
            AdUtTracker.getInstance().sendUtPage(event, String.valueOf(adType), "", args);
        }
    }

    public static void reportAdEvent(String event, AdvInfo advInfo, VideoInfo videoInfo, int adType) {
        reportAdEventWithExtra(event, advInfo, videoInfo, adType, null);
    }

    public static void reportAdEventWithExtra(String event, AdvInfo advInfo, VideoInfo videoInfo, int adType, Map<String, String> extra) {
        // These default to empty strings when videoInfo is null, so events still go out with an
        // empty session id and video_id.
        String sessionId = "", vid = "";
        if (videoInfo != null) {
            sessionId = videoInfo.sid;
            vid = videoInfo.vid;
        }
        if (advInfo == null || advInfo.getAdvItemList() == null) {
            return;
        }
        for (int i = 0; i < advInfo.getAdvItemList().size(); i++) {
            if (advInfo.getAdvItemList().get(i) == null) {
                continue;
            }
            Map<String, String> args = new HashMap<>();
            AdvItem item = advInfo.getAdvItemList().get(i);
            args.put("ad_type", String.valueOf(adType));
            args.put("rs", item.getResUrl());
            args.put("ad_index", String.valueOf(i));
            args.put("ie", item.getResId());
            // vid comes from the item while video_id comes from the playing video, so the two can
            // carry different values.
            args.put("vid", item.getVideoId());
            args.put("video_id", vid);
            args.put("reqid", advInfo.getRequestId());
            args.put("impid", item.getImpId());
            args.put("sta", String.valueOf(item.getEffectiveStartTime()));
            args.put("end", String.valueOf(item.getEffectiveEndTime()));
            if (!TextUtils.isEmpty(item.getCastId())) {
                args.put("ca", item.getCastId());
            }
            int skipType = getSkipType(advInfo, item);
            if (-1 != skipType) {
                args.put("skip_type", Integer.toString(skipType));
            }
            // Caller extras go in after the core fields and skip_type, and the item's extend map
            // after them. On a shared key the extend value wins, then the extra, then the core
            // field.
            if (extra != null) {
                args.putAll(extra);
            }
            if (item.getAllExtend() != null) {
                args.putAll(item.getAllExtend());
            }
            AdUtTracker.getInstance().sendUtPage(event, String.valueOf(adType), sessionId, args);
        }
    }

    /**
     * 广告物料不返回就回传物料丢失的信息
     */
    public static void reportAdItemsLoss(AdvInfo advInfo, String vid, int adType, String loss_type, Map<String, String> extra, int visibleExpose) {
        if (advInfo == null || advInfo.getAdvItemList() == null) {
            return;
        }
        // firstAd marks the first non-null item; null entries are skipped without clearing it.
        boolean firstAd = true;
        for (AdvItem item : advInfo.getAdvItemList()) {
            if (item == null) {
                continue;
            }

            Map<String, String> args = new HashMap<>(16);

            if (extra != null) {
                args.putAll(extra);
            }

            int skipType = getSkipType(advInfo, item);
            if (-1 != skipType) {
                args.put("skip_type", String.valueOf(skipType));
            }

            // ve is added only when that first item has a start monitor list that exists but is
            // empty. A null list or one with entries leaves it out, and later items never get it.
            if (firstAd && item.getStartMonitorList() != null && item.getStartMonitorList().isEmpty()) {
                //第一个广告并且startMonitorList为空,加入ve字段
                args.put("ve", String.valueOf(visibleExpose));
            }

            firstAd = false;

            // args becomes reportLoss's extra, so skip_type, ve and caller extras override
            // reportLoss's core fields, and the item's extend map overrides them all.
            reportLoss(item, adType, loss_type, args, vid);
        }
    }

    public static void reportLoss(AdvItem item, int adType, String loss_type, Map<String, String> extra, String vid) {
        if (item == null) {
            return;
        }

        Map<String, String> args = new HashMap<>();

        args.put("ad_type", String.valueOf(adType));
        args.put("rs", item.getResUrl());
        // ad_index here is the item's own index, not its position in a list as in
        // reportAdEventWithExtra.
        args.put("ad_index", String.valueOf(item.getIndex()));
        args.put("ie", item.getResId());
        args.put("vid", item.getVideoId());
        args.put("impid", item.getImpId());
        args.put("loss_type", loss_type);
        args.put("sta", String.valueOf(item.getEffectiveStartTime()));
        args.put("end", String.valueOf(item.getEffectiveEndTime()));

        if (extra != null) {
            args.putAll(extra);
        }

        if (item.getAllExtend() != null) {
            args.putAll(item.getAllExtend());
        }

        AdUtTracker.getInstance().sendUtPage("xad_loss", String.valueOf(adType), vid, args);
    }

    /**
     * 广告物料丢失的信息
     */
    public static void reportLossWithError(AdvInfo advInfo, AdvItem item, VideoInfo videoInfo, int adType, String loss_type, String errCode) {
        String sessionId = "";
        if (videoInfo != null) {
            sessionId = videoInfo.sid;
        }
        // With a null advInfo or item list nothing is sent, even when item is non-null.
        if (advInfo == null || advInfo.getAdvItemList() == null) {
            return;
        }
        Map<String, String> args = new HashMap<>(16);
        // Item fields are optional: with a null item the event still goes out with only reqid,
        // error_code and loss_type.
        if (item != null) {
            args.put("vid", item.getVideoId());
            args.put("sc", item.getSceneLabel());
            args.put("ie", item.getResId());
            args.put("rst", item.getResType());
            args.put("impid", item.getImpId());
        }
        args.put("reqid", advInfo.getRequestId());
        args.put("error_code", errCode);
        args.put("loss_type", loss_type);
        AdUtTracker.getInstance().sendUtPage("xad_loss", String.valueOf(adType), sessionId, args);
    }


    public static void reportCustomFail(String event, AdvItem advItem, AdvInfo advInfo) {
        String vid = "";
        Map<String, String> args = new HashMap<>(16);
        if (advItem != null) {
            // The resource id is used as the third argument while the map's vid holds the video
            // id. advInfo must be non-null because its request id is read whatever advItem is.
            vid = advItem.getResId();
            args.put("vid", advItem.getVideoId());
            args.put("sc", advItem.getSceneLabel());
            args.put("ie", advItem.getResId());
            args.put("rst", advItem.getResType());
            args.put("impid", advItem.getImpId());
        }
        args.put("reqid", advInfo.getRequestId());
        AdUtTracker.getInstance().sendUtPage("adv_custom_fail", event, vid, args);
    }

    /**
     * The caller supplies vid, session id and index, so ad_index is whatever the caller passes
     * rather than a list position.
     */
    public static void reportAdEventForItem(AdvInfo advInfo, AdvItem item, String event, String vid, String sessionId, int adType, int index) {
        if (advInfo == null || item == null) {
            return;
        }
        Map<String, String> args = new HashMap<>(16);
        args.put("rs", item.getResUrl());
        args.put("ad_index", String.valueOf(index));
        args.put("ie", item.getResId());
        args.put("vid", vid);
        args.put("ad_type", String.valueOf(adType));
        args.put("reqid", advInfo.getRequestId());
        args.put("impid", item.getImpId());
        int skipType = getSkipType(advInfo, item);
        if (-1 != skipType) {
            args.put("skip_type", String.valueOf(skipType));
        }
        AdUtTracker.getInstance().sendUtPage(event, String.valueOf(adType), sessionId, args);
    }

    public static void reportEmptyNode(int type, String requestId, String errCode) {
        Map<String, String> args = new HashMap<>();
        args.put("reqid", requestId);
        args.put("reason", errCode);
        AdUtTracker.getInstance().sendUtPage("xad_empty_node", String.valueOf(type), "", args);
    }

    /**
     * Checks run in priority order and the first match wins. A skip monitor gives 1, otherwise an
     * expose monitor gives 2, otherwise a closable ad gives 4, and -1 means none, which callers
     * treat as leaving skip_type out. An item with both skip and expose monitors returns 1.
     */
    public static int getSkipType(AdvInfo advInfo, AdvItem item) {
        if (AdUtils.hasSkipMonitor(item)) {
            //广告是否可以跳过
            return 1;
        } else if (AdUtils.hasExposeMonitor(item)) {
            return 2;
        } else if (AdUtils.isAdClosable(advInfo)) {
            return 4;
        }
        return -1;
    }

    /**
     * Builds a "xad_vv" event for floating ads from up to three timelines, each serialised as
     * "start,end;start,end". Every FloatAdLocInfo must carry at least two time entries, read as
     * start and end. For entries with times [10, 20] and [30, 40], kfts becomes "10,20;30,40". A
     * null or empty list leaves its keys out of the map.
     */
    public static void reportFloatAdVv(ArrayList<FloatAdLocInfo> kfpos, ArrayList<FloatAdLocInfo> showTime, List<AdvItem> invalidTime, String vid) {
        Map<String, String> infos = new HashMap<>(16);
        StringBuilder itemId = new StringBuilder();
        StringBuilder showTimeStr = new StringBuilder();
        StringBuilder kfposStr = new StringBuilder();
        StringBuilder invalidTimeStr = new StringBuilder();
        if (kfpos != null && !kfpos.isEmpty()) {
            kfposStr.append(kfpos.get(0).getTimeList().get(0));
            kfposStr.append(",");
            kfposStr.append(kfpos.get(0).getTimeList().get(1));
            for (int i = 1; i < kfpos.size(); i++) {
                //格式为：start_time,end_time;start_time,end_time
                kfposStr.append(";");
                kfposStr.append(kfpos.get(i).getTimeList().get(0));
                kfposStr.append(",");
                kfposStr.append(kfpos.get(i).getTimeList().get(1));
            }
            infos.put("kfts", kfposStr.toString());
        }
        if (showTime != null && !showTime.isEmpty()) {
            // item_id is joined with ";" in step with show_time, and dot_cnt counts showTime
            // entries, so two entries with ids 7 and 9 give item_id "7;9" and dot_cnt "2".
            itemId.append(showTime.get(0).getItemId());
            showTimeStr.append(showTime.get(0).getTimeList().get(0));
            showTimeStr.append(",");
            showTimeStr.append(showTime.get(0).getTimeList().get(1));
            for (int i = 1; i < showTime.size(); i++) {
                //格式为：start_time,end_time;start_time,end_time
                itemId.append(";");
                itemId.append(showTime.get(i).getItemId());
                showTimeStr.append(";");
                showTimeStr.append(showTime.get(i).getTimeList().get(0));
                showTimeStr.append(",");
                showTimeStr.append(showTime.get(i).getTimeList().get(1));
            }
            infos.put("dot_cnt", String.valueOf(showTime.size()));
            infos.put("item_id", itemId.toString());
            infos.put("show_time", showTimeStr.toString());
        }
        if (invalidTime != null && !invalidTime.isEmpty()) {
            // Each invalid range ends at start plus duration, so an item starting at 100 with
            // duration 15 adds "100,115".
            invalidTimeStr.append(invalidTime.get(0).getStreamingAdPositionInfo().getStartTime());
            invalidTimeStr.append(",");
            invalidTimeStr.append(invalidTime.get(0).getStreamingAdPositionInfo().getStartTime() + invalidTime.get(0).getDuration());
            for (int i = 1; i < invalidTime.size(); i++) {
                //格式为：start_time,end_time;start_time,end_time
                invalidTimeStr.append(";");
                invalidTimeStr.append(invalidTime.get(i).getStreamingAdPositionInfo().getStartTime());
                invalidTimeStr.append(",");
                invalidTimeStr.append(invalidTime.get(i).getStreamingAdPositionInfo().getStartTime() + invalidTime.get(i).getDuration());
            }
            infos.put("invalid_time", String.valueOf(invalidTimeStr));
        }
        AdUtTracker.getInstance().sendUtPage("xad_vv", String.valueOf(10002), vid, infos);
    }

    public static void reportFloatAdDots(ArrayList<FloatAdLocInfo> kfpos, String vid) {
        Map<String, String> infos = new HashMap<>(16);
        StringBuilder kfposStr = new StringBuilder();
        // kfpos must be non-null because its size is read first. dot_cnt is sent even for an empty
        // list, as "0", with kfts left out.
        infos.put("dot_cnt", String.valueOf(kfpos.size()));
        if (!kfpos.isEmpty()) {
            kfposStr.append(kfpos.get(0).getTimeList().get(0));
            kfposStr.append(",");
            kfposStr.append(kfpos.get(0).getTimeList().get(1));
            for (int i = 1; i < kfpos.size(); i++) {
                //格式为：start_time,end_time;start_time,end_time
                kfposStr.append(";");
                kfposStr.append(kfpos.get(i).getTimeList().get(0));
                kfposStr.append(",");
                kfposStr.append(kfpos.get(i).getTimeList().get(1));
            }
            infos.put("kfts", kfposStr.toString());
        }
        // The dots go out as a dot request event through AdDotUtils with ad type 23 and an empty
        // request id.
        AdDotUtils.reportDotReq(23, "", vid, infos);
    }

    public static void reportVideoLoss(String vid, VideoInfo videoInfo) {
        String sessionId = "";
        if (videoInfo != null) {
            sessionId = videoInfo.sid;
        }
        Map<String, String> args = new HashMap<>(16);
        args.put("vid", vid);
        // Loss type and ad type are fixed numbers here, and the session id falls back to an empty
        // string when videoInfo is null.
        args.put("loss_type", String.valueOf(311));
        AdUtTracker.getInstance().sendUtPage("xad_loss", String.valueOf(27), sessionId, args);
    }
}
