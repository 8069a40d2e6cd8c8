/*
 * Keeps a shared screen size with the longer side in x and the shorter in y, and changes view
 * visibility only when the change matters and the play mode allows it.
 */
package app.ad.request;

import android.graphics.Point;
import android.view.View;

import ad.config.PlayMode2;

public class ViewUtils {
    /**
     * Holds (-1, -1) until refreshScreenSize runs. It is updated in place, so anyone holding this
     * Point sees new values.
     */
    public static Point screenSize = new Point(-1, -1);

    public static void refreshScreenSize() {
        screenSize.x = DeviceInfo.getMaxSide();
        screenSize.y = DeviceInfo.getMinSide();
    }

    public static void setVisibilitySafe(View view, int newVisibility) {
        // While PlayMode2.currentMode is 2, every visibility change is ignored.
        if (view == null || view.getVisibility() == newVisibility || PlayMode2.currentMode == 2) {
            return;
        }

        view.setVisibility(newVisibility);
    }
}
