/*
 * Reports recommendation cards that came into view on a FocusRecyclerView page, tagging each
 * upload with the linkValue parameter of the current route. checkExposure gets the new row range
 * from ExposureUtil, refreshes pageLinkValue, then walks the rows. exposeRow picks items out of
 * each row view, exposeItem keeps ElementInfo with data, uploadView chooses the cards to send by
 * view type, and uploadItem sends them. checkScrollingExposure walks a data list instead of views.
 */
package app.analytics;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.detail.utils.IExposure;
import com.app.basic.rec.holder.RecTitleHolder;
import app.home.stats.HomeBiUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecExposureUtil {

    public static final String TAG = "RecExposureUtil";

    /**
     * Read by uploadItem but set only by checkExposure, so uploads from checkScrollingExposure
     * carry the value of the last checkExposure call, or null before any.
     */
    public static String pageLinkValue;
    public static final Map<Integer, ExposureUtil.ExposedRange> exposedInfoMap = new HashMap<>();

    public static void checkExposure(FocusRecyclerView list) {
        try {
            ExposureUtil.ExposedRange exposedRange = ExposureUtil.getExposedInfo(list, exposedInfoMap);
            if (exposedRange == null) {
                return;
            }

            pageLinkValue = getCurrentPageLinkValue();

            for (int i = exposedRange.rangeStart; i <= exposedRange.rangeEnd; i++) {
                // Positions are looked up among the layout manager's views; exposeRow ignores
                // anything that is not a row or item view, including null.
                View itemView = list.getLayoutManager().findViewByPosition(i);
                exposeRow(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "checkExposure exception:" + e.getMessage());
        }
    }

    public static void resetExposure(View view) {
        ExposureUtil.resetExposure(exposedInfoMap, view);
    }

    public static void releaseExposure() {
        ExposureUtil.releaseExposure(exposedInfoMap);
    }

    //局部刷新一个个从data中上报
    public static void checkScrollingExposure(View list, List<ElementInfo> data) {
        try {
            ExposureUtil.ExposedRange exposedRange;
            if (list instanceof FocusRecyclerView) {
                exposedRange = ExposureUtil.getExposedInfo((FocusRecyclerView) list, exposedInfoMap);
            } else {
                // Without a FocusRecyclerView, every element of data counts as new on each call; 4
                // elements give range 0..3.
                exposedRange = new ExposureUtil.ExposedRange();
                exposedRange.rangeStart = 0;
                exposedRange.rangeEnd = data.size() - 1;
            }
            if (exposedRange == null) {
                return;
            }

            int end = Math.min(exposedRange.rangeEnd, data.size() - 1);//防止越界

            for (int i = exposedRange.rangeStart; i <= end; i++) {
                exposeItem(data.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "checkScrollingExposure exception:" + e.getMessage());
        }
    }

    public static void exposeRow(View view) {
        try {
            if (view instanceof RowView) {
                // Title rows are dropped first; a row implementing IExposure reports through
                // onExposed and its items are not walked here.
                if (view instanceof RecTitleHolder) { //标题行忽略
                    return;
                }
                if (view instanceof IExposure) {
                    ((IExposure) view).onExposed(true);
                    return;
                }
                IRowData rowData = ((RowView) view).getData();
                // Only rows whose data is a RecommendContentInfo have their items expanded; other
                // row data reports nothing.
                if (rowData instanceof RecommendContentInfo) {
                    List<?> rowDataList = rowData.getRowDataList();
                    if (!CollectionUtil.isEmpty(rowDataList)) {
                        for (int i = 0; i < rowDataList.size(); i++) {
                            // An element that is not an IRowItemData throws here; the catch below
                            // logs it and the rest of that row is skipped.
                            IRowItemData itemInfo = (IRowItemData) rowDataList.get(i);
                            exposeItem(itemInfo);
                        }

                    }
                }
            } else if (view instanceof IRowItemView) {
                exposeItem(((IRowItemView) view).getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "exposeRow exception:" + e.getMessage());
        }

    }

    public static void exposeItem(IRowItemData itemData) {
        try {
            // Items that are not ElementInfo, or that carry no CardInfo, are dropped.
            if (itemData instanceof ElementInfo) {
                ElementInfo elementInfo = (ElementInfo) itemData;
                if (elementInfo.getData() != null) {
                    uploadView(elementInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "exposeItem exception:" + e.getMessage());
        }

    }

    /**
     * 根据视图类型选择上报
     *
     * @param element
     */
    public static void uploadView(ElementInfo element) {
        try {
            CardInfo info = element.getData();
            String viewType = element.getViewType();
            if (!TextUtils.isEmpty(viewType)) {
                if ("carousel".equals(viewType)) {
                    //轮播：只上报当前轮播项，无有效轮播项时上报自身
                    int carouselIndex = info.carouselIndex;
                    // For example, index 2 with three children uploads the third child; index 3 or
                    // -1 falls through to uploading the card itself below.
                    if (!CollectionUtil.isEmpty(info.childrenInfos) && (carouselIndex >= 0 && carouselIndex < info.childrenInfos.size())) {
                        CardInfo target = info.childrenInfos.get(carouselIndex);
                        // The child takes the parent's row position so its upload carries the
                        // parent's row; this writes into the CardInfo object itself.
                        target.rowPosition = info.rowPosition;
                        uploadItem(target);
                        return;
                    }
                } else if ("player_list".equals(viewType)) {
                    //播放列表：逐个上报子项
                    ArrayList<CardInfo> childrenInfos = info.childrenInfos;
                    if (!CollectionUtil.isEmpty(childrenInfos)) {
                        for (CardInfo itemInfo : childrenInfos) {
                            itemInfo.rowPosition = info.rowPosition;
                            uploadItem(itemInfo);
                        }
                    }
                    // The list card itself is never uploaded, and an empty children list uploads
                    // nothing.
                    return;
                } else if ("playerNoTitle".equals(viewType)) {
                    //无标题播放器不上报
                    return;
                }
            }
            // Reached for an empty view type, any unlisted type and a carousel without a valid
            // index.
            uploadItem(info);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "uploadView exception:" + e.getMessage());
        }
    }

    public static void uploadItem(CardInfo info) {
        // A null info throws here; the exception is logged by the caller's catch.
        ServiceManager.getLogService().publish(TAG, "uploadItem:" + info.title);
        HomeBiUtil.uploadCardView(info, pageLinkValue);
    }

    public static String getCurrentPageLinkValue() {
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        // Without a current route the result is an empty string; a route lacking a linkValue
        // parameter gives null from Uri.getQueryParameter.
        return uri != null ? uri.getQueryParameter("linkValue") : "";
    }
}
