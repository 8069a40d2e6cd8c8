package module.common.base.util.image;

import android.view.View;

/**
 * 记录列表滑动时图片加载的暂停状态，与 ImageLoader 的 pause/resume 同步
 */
public class ImageLoadUtil {

    public static boolean scrollPaused;

    public static View scrollView;

    public static void setScrollPaused(boolean paused, View view) {
        scrollPaused = paused;
        scrollView = view;
    }
}
