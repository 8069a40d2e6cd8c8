/*
 * Helpers for ad views: they show or hide the description and arrow views, and the DSP name and
 * find-similar views, based on the AdvItem. They also measure the display's real size.
 */
package app.ad.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvItem;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class AdViewHelper {

    public static void updateMarketAdVisibility(@NonNull TextView descTv, @NonNull LinearLayout arrowIcon, @NonNull AdvItem advItem) {
        // Only the value 1 hides both views; every other value shows them.
        if (advItem.getIsMarketAd() == 1) {
            // is a market ad
            descTv.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
        }
    }

    public static void updateDspNameView(@NonNull TextView dspNameTv, @NonNull ImageView findSimilarIv, @NonNull AdvItem advItem) {
        // A null or empty DSP name hides both views; otherwise both show and the name is set.
        if (TextUtils.isEmpty(advItem.getDspName())) {
            dspNameTv.setVisibility(View.GONE);
            findSimilarIv.setVisibility(View.GONE);
        } else {
            findSimilarIv.setVisibility(View.VISIBLE);
            dspNameTv.setVisibility(View.VISIBLE);
            dspNameTv.setText(advItem.getDspName());
        }
    }


    /**
     * 获取屏幕的真实宽高
     */
    @SuppressLint("NewApi")
    public static Point getRealScreenSize(Context context) {
        Point realSize = new Point(0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (realSize.x == 0 || realSize.y == 0) {
            // API 17 and later offer getRealSize directly; older versions go through reflection.
            if (Build.VERSION.SDK_INT >= 17) {
                //新版本
                display.getRealSize(realSize);
            } else {
                //反射
                try {
                    Method mGetRawW = display.getClass().getMethod("getRealSize");
                    mGetRawW.invoke(display, realSize);
                } catch (Exception e) {
                    // Any reflection failure falls back to the deprecated getWidth and getHeight.
                    realSize.x = display.getWidth();
                    realSize.y = display.getHeight();
                }
            }
        }
        return realSize;
    }
}
