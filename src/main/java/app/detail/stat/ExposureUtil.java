/*
 * Reports detail-page item exposures and clicks as page_location_view and page_location_click
 * events. Visible positions of a FocusRecyclerView come from the analytics ExposureUtil through
 * the shared exposedCache, which registerView resets for a view and clearExposure releases.
 * checkExposure notifies IExposure views, while exposeItemsInRange maps each visible position to
 * an ExposureItem. toExposureItem chooses a converter by the data's runtime type, and sendExposure
 * flattens the item into a parameter map for BiLogHelper.
 */
package app.detail.stat;

import android.text.TextUtils;
import android.view.View;

import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.analytics.BiLogHelper;
import app.analytics.ExposureUtil.ExposedRange;
import app.analytics.StatisticSdkHelper;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.detail.cache.DetailDataManager;
import app.detail.data.AdItem;
import app.detail.data.DetailItemData;
import app.detail.data.EpisodeInfo;
import app.play.info.model.PlayInfo2;
import app.play.menu.item.MenuItem;
import app.play.util.PlayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExposureUtil {

    public static final String TAG = "DetailExposureUtil";
    /**
     * Shared by every call in this class and passed to the analytics helpers in getExposedInfo,
     * resetExposure and releaseExposure, so all recycler views handled here use one cache.
     */
    public static final Map<Integer, ExposedRange> exposedCache = new HashMap<Integer, ExposedRange>();

    public static void checkExposure(FocusRecyclerView recyclerView) {
        try {
            ExposedRange exposedRange = app.analytics.ExposureUtil.getExposedInfo(recyclerView,exposedCache);
            // A null range means there is nothing to report.
            if (exposedRange == null) {
                return;
            }
            int start = exposedRange.rangeStart;
            int end = exposedRange.rangeEnd;
            //防止数据异常，出现监测不到滚动
            if (end < start || start < 0) {
                return;
            }
            // Both ends are inclusive: a range of 2 to 4 visits three positions.
            for (int i = start; i <= end; i++) {
                View exposedView = recyclerView.getLayoutManager().findViewByPosition(i);
                ServiceManager.getLogService().publish(TAG, "checkExposure:" + exposedView.getClass().getSimpleName());
                // Only views implementing IExposure are notified; others are just logged.
                if (exposedView instanceof IExposure)
                    ((IExposure) exposedView).onExposed(true);
            }
        } catch (Exception e) {
            // Any exception stops the loop and is only logged, so later positions in the range are
            // not visited.
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "checkExposure exception:" + e.getMessage());
        }
    }

    public static void reportLocationView(ExposureItem item) {
        sendExposure("page_location_view",item);
    }

    /**
     * Shortcut with no layout code, page identify or content type.
     */
    public static void exposeVisibleItems(View recyclerView, List<?> dataList) {
        exposeItemsWithTag(recyclerView, dataList, null);
    }

    public static void exposeItemsWithTag(View recyclerView, List<?> dataList, String layoutCode) {
        exposeItemsInRange(recyclerView, dataList, layoutCode, null,null);
    }

    public static void exposeItemsInRange(View recyclerView, List<?> dataList, String layoutCode, String pageIdentify,String contentType) {
        try {
            // For views other than FocusRecyclerView the whole list counts as visible: a list of 5
            // gives range 0 to 4, and an empty list gives end -1, which the check below rejects.
            ExposedRange exposedRange = null;
            if (recyclerView instanceof FocusRecyclerView) {
                exposedRange = app.analytics.ExposureUtil.getExposedInfo((FocusRecyclerView) recyclerView,exposedCache);
            } else {
                exposedRange = new ExposedRange();
                exposedRange.rangeStart = 0;
                exposedRange.rangeEnd = dataList.size()-1;
            }
            if (exposedRange == null) {
                return;
            }
            int start = exposedRange.rangeStart;
            int end = exposedRange.rangeEnd;
            //防止数据异常，出现监测不到滚动
            if (end < start || start < 0) {
                return;
            }

            for (int i = start; i <= end; i++) {
                ExposureItem exposureItem = null;
                // "episode" takes items from the play list helper at the reversed index and
                // ignores dataList; with no helper nothing is sent for that position.
                if ("episode".equals(contentType)) {
                    IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
                    if (listHelper != null) {
                        exposureItem = fromPlayInfo(listHelper.getItemData(PlayUtil.getReversedIndex(i)));
                    }
                }else if("titbits".equals(contentType)){
                    // "titbits" reads the channel item of the current play info at position i; an
                    // out-of-range index still yields an empty ChannelItem, which is reported.
                    exposureItem = toExposureItem(fetchPlayItem(i), layoutCode, i);
                }else {
                    // Positions past the end of dataList are skipped rather than read.
                    if(i < dataList.size()){
                        exposureItem = toExposureItem(dataList.get(i),layoutCode,i);
                    }
                }
                if (exposureItem != null) {
                    ServiceManager.getLogService().publish(TAG, "expose item :" + exposureItem.sidTitle);
                    // pageIdentify is set after conversion; sendExposure falls back to
                    // DetailHomeActivity when it is empty.
                    exposureItem.pageIdentify = pageIdentify;
                    reportLocationView(exposureItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "checkScrollingExposure exception:" + e.getMessage());
        }
    }

    /**
     * 监听滚动的View，绑定时调用
     * @param target
     */
    public static void registerView(View target) {
        app.analytics.ExposureUtil.resetExposure(exposedCache,target);
    }

    /**
     * 清除曝光缓存
     */
    public static void clearExposure() {
        app.analytics.ExposureUtil.releaseExposure(exposedCache);
    }

    public static ExposureItem toExposureItem(Object data, String layoutCode, int position) {
        if (data == null) {
            return null;
        }
        ExposureItem item = null;
        // A MenuItem is first unwrapped to its payload, so a MenuItem holding a PlayInfo2 is
        // converted as a PlayInfo2; null data or a type not listed returns null.
        if (data instanceof MenuItem) {
            data = ((MenuItem) data).payload;
        }
        if (data instanceof PlayInfo2) {
            item = fromPlayInfo((PlayInfo2) data);
        } else if (data instanceof DetailItemData) {
            // Detail items get an empty layout code here whatever layoutCode was passed.
            item = fromVideoItem((DetailItemData) data, "");
        } else if (data instanceof AdItem) {
            item = fromAdItem((AdItem) data, position);
        } else if(data instanceof ChannelItem){
            item = fromPlayItem((ChannelItem) data,layoutCode,position);
        }else if(data instanceof EpisodeInfo){
            item = fromCardItem((EpisodeInfo) data);
        }
        return item;
    }

    public static ChannelItem fetchPlayItem(int index){
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        // Starts with an empty ChannelItem so the result is never null; it is replaced only when
        // the current play info is a ChannelProgramInfo with a non-empty list and index lies
        // within 0 to size-1.
        ChannelItem channelItem = new ChannelItem();
        if(playInfo instanceof ChannelProgramInfo){
            List<ChannelItem> channelItems = ((ChannelProgramInfo)playInfo).channelItems;
            if(!CollectionUtil.isEmpty(channelItems) && index >=0 && index <channelItems.size()){
                channelItem = channelItems.get(index);
            }
        }
        return channelItem;
    }

    public static ExposureItem fromVideoItem(DetailItemData data, String layoutCode) {
        ExposureItem item = new ExposureItem();
        // Null data yields an empty item rather than null, which would still be sent.
        if (data == null) {
            return item;
        }
        item.tableCode = data.extra1;
        item.alg = data.description;
        item.biz = data.posterUrl;
        item.linkType = data.linkType;
        item.linkValue = data.linkValue;
        // Same mapping as reportSimilarVideoClick: position plus one, sid into sidTitle and
        // parentSid into sid.
        item.locationIndex = String.valueOf(data.position + 1);
        item.sidTitle = data.sid;
        item.sid = data.parentSid;
        item.layoutCode = layoutCode;
        item.requestId = data.extra3;
        return item;
    }

    public static ExposureItem fromCardItem(EpisodeInfo data){
        ExposureItem item = new ExposureItem();
        if (data == null) {
            return item;
        }
        // linkStyle is an empty string, so link_style is sent empty rather than null;
        // locationIndex is the episode's own value, not a list position.
        item.linkStyle = "";
        item.linkValue = data.eid;
        item.sid = DetailDataManager.getInstance().getSid();
        item.sidTitle = data.title;
        item.locationIndex = data.locationIndex;
        return item;
    }

    public static ExposureItem fromAdItem(AdItem data, int position){
        ExposureItem item = new ExposureItem();
        if (data == null) {
            return item;
        }
        // Ad items always report link type 69 with personSid as the link value and a one-based
        // position.
        item.linkType = 69;
        item.linkValue = data.personSid;
        item.locationIndex = String.valueOf(position + 1);
        return item;
    }

    public static ExposureItem fromPlayInfo(PlayInfo2 data) {
        ExposureItem item = new ExposureItem();
        if (data == null) {
            return item;
        }
        item.linkType = data.linkType;
        item.linkValue = data.sid;
        // locationIndex takes the play info's subtitle rather than a position, and sid is the
        // current detail sid from the data manager.
        item.locationIndex = data.subtitle;
        item.sidTitle = data.title;
        item.sid = DetailDataManager.getInstance().getSid();
        return item;
    }

    public static ExposureItem fromPlayItem(ChannelItem data,String layoutCode,int position) {
        ExposureItem item = new ExposureItem();
        if (data == null) {
            return item;
        }
        // tableCode is empty; channelAlias goes to element_code, channelSid to sid_title and
        // contentSid to link_value, and position 0 becomes "1".
        item.tableCode = "";
        item.elementCode = data.channelAlias;
        item.sid = DetailDataManager.getInstance().getSid();
        item.sidTitle = data.channelSid;
        item.linkType = data.linkType;
        item.linkValue = data.contentSid;
        item.locationIndex =  String.valueOf(position+1);
        item.layoutCode = layoutCode;
        return item;
    }

    /**
     * Holder of the values sendExposure turns into event parameters; null fields are still put
     * into the map.
     */
    public static class ExposureItem {
        public String elementCode;
        public String biz;
        public String alg;
        public int linkType;
        public String linkValue;
        public String tableCode;
        public String linkStyle;
        public String mediaType;
        public String locationIndex;
        public String contentIndex;
        public String rowNumber;
        public String layoutCode;
        public String sid;
        public String sidTitle;
        public String eventCode;
        public String requestId;
        public String pageIdentify;
    }

    public static void sendExposure(String eventCode,ExposureItem item) {
        if(item == null){
            return;
        }
        // Keys are put even when their value is null; only layout_code, request_id with
        // distinct_id, and the page_identify value depend on checks.
        Map<String, String> map = new HashMap<>();
        map.put("element_code", item.elementCode);
        map.put("biz", item.biz);
        map.put("alg", item.alg);
        // linkType is an int, so an unset value is sent as "0".
        map.put("link_type", item.linkType + "");
        map.put("link_value", item.linkValue);
        map.put("table_code", item.tableCode);
        map.put("link_style", item.linkStyle);
        map.put("page", "DetailHomeActivity");
        // Concatenation with "" turns a null locationIndex or contentIndex into the text "null",
        // while other null fields stay null.
        map.put("location_index", item.locationIndex + "");
        map.put("content_index", item.contentIndex + "");
        map.put("sid", item.sid);
        map.put("sid_title", item.sidTitle);
        map.put("row_number", item.rowNumber);
        if (!TextUtils.isEmpty(item.layoutCode)) {
            map.put("layout_code", item.layoutCode);
        }
        if (!TextUtils.isEmpty(item.requestId)) {
            map.put("request_id", item.requestId);
            map.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        // An empty pageIdentify falls back to the detail page name.
        if (!TextUtils.isEmpty(item.pageIdentify)) {
            map.put("page_identify", item.pageIdentify);
        } else {
            map.put("page_identify", "DetailHomeActivity");
        }
        BiLogHelper.getInstance().reportLog(eventCode, false, map);
    }

    /**
     * Same map as an exposure, sent under the click event name.
     */
    public static void reportClick(ExposureItem item) {
        sendExposure("page_location_click", item);
    }

    /**
     * 视频块点击 用于视频
     *
     * @param locationIndex
     * @param data
     */
    public static void reportItemClick(int locationIndex, Object data, String pageIdentify) {
        // locationIndex reaches only the AdItem and ChannelItem converters, which add one; other
        // types use their own index fields. Nothing is sent for null or unsupported data.
        ExposureItem item = toExposureItem(data, "", locationIndex);
        if (item != null) {
            item.pageIdentify = pageIdentify;
            reportClick(item);
        }
    }

}
