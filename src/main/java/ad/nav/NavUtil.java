/*
 * Opens the picture landing page by starting PicLandingPageActivity with the image URL as a string
 * extra under NAV_URL_KEY.
 */
package ad.nav;

import android.content.Context;
import android.content.Intent;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.nav.PicLandingPageActivity;

/**
 * desc:导航工具类
 */
public class NavUtil {
    public static final String NAV_URL_KEY = "imageUrl";
    public static final String TAG = "NavUtil";

    /**
     * 跳转到图片落地页
     *
     * @param context
     * @param imageUrl 图片链接
     */
    public static void navToPicLandingPage(Context context, String imageUrl) {
        LogUtils.d(TAG, "navToPicLandingPage: imageUrl = " + imageUrl);
        Intent i = new Intent();

        i.setClass(context, PicLandingPageActivity.class);
        i.putExtra(NAV_URL_KEY, imageUrl);
        // Android refuses to start an activity from a non-Activity context, such as an
        // Application, unless this flag is set.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
