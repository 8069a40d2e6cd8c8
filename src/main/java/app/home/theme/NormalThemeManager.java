/*
 * Builds vertical color-band background drawables for the home screen, plus a plain dark default.
 * createBackgroundDrawable checks the bands with isValidColorInfo and swaps in
 * createDefaultColorInfo when they fail. It then stacks one gradient layer per band, each inset to
 * its band's rows. The instance is a lazily created singleton that keeps no state between calls.
 */
package app.home.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import ui.layout.util.DimensionUtil;

//正常主题样式
public class NormalThemeManager {
    public static final String TAG = "NormalThemeManager";

    public static volatile NormalThemeManager instance;

    /**
     * The context is only checked for null and is not kept. It matters only on the first
     * getInstance call; later calls return the existing instance whatever context they pass.
     */
    public NormalThemeManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null!!!");
        }
    }

    public static NormalThemeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NormalThemeManager.class) {
                if (instance == null) {
                    instance = new NormalThemeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only the last band is checked: the list must be non-empty and its final bottom at most 1080,
     * the design height. Earlier bands are not checked.
     */
    private boolean isValidColorInfo(PageColorInfo colorInfo) {
        if (null != colorInfo && !CollectionUtil.isEmpty(colorInfo.pageItemColorInfos)) {
            if (colorInfo.pageItemColorInfos.get(colorInfo.pageItemColorInfos.size() - 1).bottom > 1080) {
                return false;
            } else {//颜色值配置都有效的
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Two bands of the same dark color, the second spanning rows 0 to 1080, so the drawable built
     * from them is a solid fill.
     */
    private PageColorInfo createDefaultColorInfo() {
        PageColorInfo colorInfo = new PageColorInfo();
        for (int i = 0; i < 2; i++) {
            PageItemColorInfo item = new PageItemColorInfo();
            if (0 == i) {
                item.top = 0;
                item.bottom = 0;
                item.color = "#0f0f0f";
            } else if (1 == i) {
                item.top = 0;
                item.bottom = 1080;
                item.color = "#0f0f0f";
            }
            colorInfo.pageItemColorInfos.add(item);
        }
        return colorInfo;
    }

    /**
     * 创建背景Drawable
     */
    public Drawable createBackgroundDrawable(PageColorInfo colorInfo) {

        if (!isValidColorInfo(colorInfo)) {//入参无效
            colorInfo = createDefaultColorInfo();
        }

        Drawable[] drawables = null;
        int length = colorInfo.pageItemColorInfos.size();
        drawables = new Drawable[length];
        // Layer i fades from the previous band's color to its own. Layer 0 is a solid fill of the
        // first color and stays full size under the rest. A color that Color.parseColor cannot
        // read throws IllegalArgumentException.
        for (int i = 0; i < length; i++) {
            String startColor, endColor;
            if (i == 0) {
                startColor = colorInfo.pageItemColorInfos.get(i).color;
            } else {
                startColor = colorInfo.pageItemColorInfos.get(i - 1).color;
            }
            endColor = colorInfo.pageItemColorInfos.get(i).color;
            ServiceManager.getLogService().publish(TAG, "initEvent themeData preColor" + startColor);
            drawables[i] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        }
        LayerDrawable drawable = new LayerDrawable(drawables);
        //设置各区域的大小，此设置以1080P为基准,但以屏幕高度位准，其他分辨率比例为0
        float sRatio = 0;

        // Band rows are in 1080-high design pixels and are scaled only at heights 1080 or 720. At
        // any other height every inset is 0, every layer fills the drawable, and the last band
        // covers the others. At 720, a band with top 540 and bottom 1080 gets a top inset of 360
        // and a bottom inset of 0.
        sRatio = DimensionUtil.screenHeight / 1080.0f;
        if (DimensionUtil.screenHeight != 1080 && DimensionUtil.screenHeight != 720) {
            sRatio = 0;
        }
        for (int i = 1; i < length; i++) {
            int top = (int) (colorInfo.pageItemColorInfos.get(i).top * sRatio);
            int bottom = (int) ((1080 - colorInfo.pageItemColorInfos.get(i).bottom) * sRatio);
            ServiceManager.getLogService().publish(TAG, "createDrawable top" + top + "| bottom:" + bottom + " |sRatio:" + sRatio);
            drawable.setLayerInset(i, 0, top, 0, bottom);
        }

        return drawable;
    }

    public Drawable createDefaultBackgroundDrawable() {
        return createBackgroundDrawable(createDefaultColorInfo());
    }
}
