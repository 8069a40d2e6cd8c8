/*
 * Tells whether a view has just come into view by comparing its current on-screen top with an
 * earlier recorded top. The screen height is 1080 design units converted by DimensionUtil.
 */
package advertise;

import android.view.View;

import ui.layout.util.DimensionUtil;
import com.lib.service.ServiceManager;

public class AdVisibilityUtil
{

    public static int getScreenY(View view)
    {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return position[1];
    }

    /**
     * Returns true when the view was wholly off screen at lastY and is now partly on it, or when
     * it crossed from one off-screen side to the other. For example, height 200, screen 1080,
     * lastY -300 (bottom at -100) and currentY 100 gives true.
     */
    public static boolean isViewShown(View view, int lastY)
    {
        int currentY = getScreenY(view);
        int viewHeight = view.getHeight();
        boolean rtn = false;
        do
        {
            // An unchanged position always yields false.
            if (currentY == lastY)
            {
                ServiceManager.getLogService().publish("MedusaAdSdk:", "currentY == lastY:--show:" + rtn);
                break;
            }
            int screenHeight = DimensionUtil.designToScreen(1080);
            if ((currentY >= 0 && currentY <= screenHeight) || (currentY + viewHeight >= 0 && currentY + viewHeight <= screenHeight))
            {
                if ((lastY + viewHeight <= 0) || (lastY >= screenHeight))
                    rtn = true;
            } else if ((lastY + viewHeight <= 0) && (currentY >= screenHeight)) {
                rtn = true;
            } else if ((currentY + viewHeight <= 0) && (lastY >= screenHeight)) {
                rtn = true;
            }
            ServiceManager.getLogService().publish("MedusaAdSdk:", "currentY:" + currentY + "--lastY:" + lastY + "--show:" + rtn);
            break;

        } while (false);

        return rtn;
    }
}
