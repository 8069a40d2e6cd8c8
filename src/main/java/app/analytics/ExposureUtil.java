/*
 * Works out which item positions of a scrolling list have come into view since the previous check,
 * keeping each list's last visible window in a caller-owned map keyed by the list's hashCode.
 * getExposedInfo reads and updates that map. resetExposure drops one list's entry so its next
 * check treats everything visible as new, and releaseExposure empties the map. isOnScreen
 * separately tests whether a view lies vertically within the screen.
 */
package app.analytics;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.service.ServiceManager;

import ui.layout.util.DimensionUtil;

import java.util.Map;

public class ExposureUtil {

    public static final String TAG = "ExposureUtil";

    /**
     * True only when the view's top is at or below the screen top and its bottom is no lower than
     * the converted height of 1080 design units; horizontal position is not checked, and any
     * exception leaves the result false.
     */
    public static boolean isOnScreen(View view) {
        boolean checkOnScreen = false;
        try {
            int viewHeight = view.getHeight();
            int screenHeight = DimensionUtil.designToScreen(1080);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];
            int y2 = y + viewHeight;
            // For example, with a limit of 1080, a view at y = 900 with height 200 ends at 1100
            // and counts as off screen.
            if (y >= 0 && y2 <= screenHeight) {
                checkOnScreen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceManager.getLogService().publish(TAG, "checkOnScreen:" + checkOnScreen);
        return checkOnScreen;
    }

    /**
     * 获取当前页面可见范围
     * 最终结果在exposedInfoMap中以容器ID为key存
     * @param list
     */
    public static ExposedRange getExposedInfo(FocusRecyclerView list, Map<Integer, ExposedRange> exposedInfoMap) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
            int key = list.hashCode();
            ExposedRange prevExposedInfo = exposedInfoMap.get(key);
            // With no stored window the previous one is -1..-1, so the first call reports
            // everything visible: current 0..3 gives start max(0, 0) = 0 and end 3.
            if (prevExposedInfo == null) {
                prevExposedInfo = new ExposedRange();
                prevExposedInfo.firstPosition = -1;
                prevExposedInfo.lastPosition = -1;
            }
            ExposedRange currExposedInfo = new ExposedRange();
            currExposedInfo.firstPosition = layoutManager.findFirstVisibleItemPosition();
            currExposedInfo.lastPosition = layoutManager.findLastVisibleItemPosition();
            // A negative first position is not stored, so an empty layout never overwrites the
            // last real window.
            if (currExposedInfo.firstPosition >= 0) {
                exposedInfoMap.put(key, currExposedInfo);
            }

            if (currExposedInfo.firstPosition >= 0) {
                int rangeStart = 0;
                int rangeEnd = 0;

                // Moving forward, only positions past the old last one are new: previous 0..4 and
                // current 2..6 give 5..6. Moving back, only those before the old first one are:
                // previous 5..9 and current 2..6 give 2..4.
                if (currExposedInfo.firstPosition >= prevExposedInfo.firstPosition) {
                    rangeStart = Math.max(currExposedInfo.firstPosition, prevExposedInfo.lastPosition + 1);
                    rangeEnd = currExposedInfo.lastPosition;
                } else {
                    rangeStart = currExposedInfo.firstPosition;
                    rangeEnd = Math.min(currExposedInfo.lastPosition, prevExposedInfo.firstPosition - 1);
                }

                // When nothing is new, rangeStart and rangeEnd keep their -1 defaults.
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

    public static void resetExposure(Map<Integer, ExposedRange> exposedInfoMap, View view) {
        try {
            int key = view.hashCode();
            ServiceManager.getLogService().publish(TAG, "reset");
            if (exposedInfoMap != null) {
                exposedInfoMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "release exception:" + e.getMessage());
        }
    }

    public static void releaseExposure(Map<Integer, ExposedRange> exposedInfoMap) {
        try {
            ServiceManager.getLogService().publish(TAG, "release");
            if (exposedInfoMap != null) {
                exposedInfoMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "release exception:" + e.getMessage());
        }
    }

    public static class ExposedRange {

        public int firstPosition;
        public int lastPosition;

        //实际曝光行
        public int rangeStart = -1;
        public int rangeEnd = -1;

    }
}
