/*
 * Checks whether a view newly came into sight: given an earlier on-screen Y, it returns true when
 * the view was fully off screen before and now shows, or jumped across the whole screen.
 */
package ad.exposure;

import android.view.View;

import com.lib.service.ServiceManager;

import ui.layout.util.DimensionUtil;

/**
 * 曝光检查辅助类
 */
public class ViewExposureChecker {

    /**
     * 视图从完全不在屏幕内的位置(lastY)进入屏幕，或整体跨越屏幕时返回 true
     */
    public static boolean shouldReportExposure(View view, int lastY) {
        int currentY = getScreenY(view);
        int measuredHeight = view.getHeight();
        boolean show = false;
        if (currentY == lastY) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "currentY == lastY:--show:" + false);
            return false;
        } else {
            int screenHeight = DimensionUtil.designToScreen(1080);
            if (currentY < 0 || currentY > screenHeight) {
                // Bottom edge also off screen: true only if the view moved from fully above to at
                // or below the bottom edge, or the reverse.
                if ((currentY + measuredHeight) < 0 || (currentY + measuredHeight) > screenHeight) {
                    if (((measuredHeight + lastY) <= 0 && currentY >= screenHeight) || (currentY + measuredHeight) <= 0 && lastY >= screenHeight) {
                        show = true;
                    }
                } else if ((lastY + measuredHeight) <= 0 || lastY >= screenHeight) {
                    ServiceManager.getLogService().publish("MedusaAdSdk:", "currentY:" + currentY + "--lastY:" + lastY + "--show:" + true);
                    return true;
                }
            } else if ((lastY + measuredHeight) <= 0 || lastY >= screenHeight) {
                show = true;
            }
            ServiceManager.getLogService().publish("MedusaAdSdk:", "currentY:" + currentY + "--lastY:" + lastY + "--show:" + show);
            return show;
        }
    }

    /**
     * 获取View 所在的Y坐标
     */
    public static int getScreenY(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[1];
    }
}
