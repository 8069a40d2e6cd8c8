/*
 * Reports feed items of a FocusListView that newly came into view, uploading each through
 * HomeBiUtil. It keeps its own static map of last visible windows, separate from the other
 * exposure helpers, and computes new positions the same way ExposureUtil does, but from the list
 * view's visible positions. resetExposure and releaseExposure clear that map for one list or for
 * all of them.
 */
package app.analytics;

import android.view.View;

import com.app.home.entity.FeedsItemInfo;
import app.home.stats.HomeBiUtil;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsExposureUtil {

    public static final String TAG = "FeedsExposureUtil";

    /**
     * Shared across all calls and lists; entries are keyed by list hashCode and stay until reset
     * or release.
     */
    public static final Map<Integer, ExposureUtil.ExposedRange> exposedInfoMap = new HashMap<>();

    public static void checkExposure(View view, List<FeedsItemInfo> list) {
        try {
            ExposureUtil.ExposedRange exposedRange = null;
            // Any other view type leaves the range null, so nothing is reported.
            if (view instanceof FocusListView) {
                exposedRange = getExposedInfo((FocusListView) view, exposedInfoMap);
            }
            if (exposedRange == null) {
                return;
            }

            // Keeps a range computed from the view inside the list passed in; for example, range
            // 3..9 with 6 items stops at 5.
            int end = Math.min(exposedRange.rangeEnd, list.size() - 1);//防止越界

            for (int i = exposedRange.rangeStart; i <= end; i++) {
                FeedsItemInfo data = list.get(i);
                // Each item in the range is uploaded once per check; items already inside the
                // previous window are not sent again.
                HomeBiUtil.uploadFeedsViewWrapper(data, "", 0, "");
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

    /**
     * 获取ListView可见范围
     * 最终结果在exposedInfoMap中以容器ID为key存
     * @param list ListView
     */
    public static ExposureUtil.ExposedRange getExposedInfo(FocusListView list, Map<Integer, ExposureUtil.ExposedRange> exposedInfoMap) {
        try {
            int key = list.hashCode(); //容器ID作为key
            ExposureUtil.ExposedRange prevExposedInfo = exposedInfoMap.get(key);
            if (prevExposedInfo == null) {
                prevExposedInfo = new ExposureUtil.ExposedRange();
                prevExposedInfo.firstPosition = -1;
                prevExposedInfo.lastPosition = -1;
            }
            ExposureUtil.ExposedRange currExposedInfo = new ExposureUtil.ExposedRange();
            currExposedInfo.firstPosition = list.getFirstVisiblePosition();
            currExposedInfo.lastPosition = list.getLastVisiblePosition();
            // For example, visible 0..5 becomes 0..4, so position 5 is stored as not yet seen and
            // gets reported on a later check.
            if (currExposedInfo.firstPosition == 0 && currExposedInfo.lastPosition >= 1) {
                //首项可见时，最后可见位置减一
                currExposedInfo.lastPosition = currExposedInfo.lastPosition - 1;
            }
            // Only a non-negative first position replaces the stored window.
            if (currExposedInfo.firstPosition >= 0) {
                exposedInfoMap.put(key, currExposedInfo);
            }

            if (currExposedInfo.firstPosition >= 0) {
                int rangeStart = 0;
                int rangeEnd = 0;
                if (currExposedInfo.firstPosition >= prevExposedInfo.firstPosition) {
                    //向下滑动
                    rangeStart = Math.max(currExposedInfo.firstPosition, prevExposedInfo.lastPosition + 1);
                    rangeEnd = currExposedInfo.lastPosition;
                } else {
                    //向上滑动
                    rangeStart = currExposedInfo.firstPosition;
                    rangeEnd = Math.min(currExposedInfo.lastPosition, prevExposedInfo.firstPosition - 1);
                }
                if (rangeEnd >= rangeStart) {
                    currExposedInfo.rangeStart = rangeStart;
                    currExposedInfo.rangeEnd = rangeEnd;
                }
                return currExposedInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "getExposedInfo exception:" + e.getMessage());
        }
        return null;
    }

}
