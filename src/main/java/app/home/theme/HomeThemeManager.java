/*
 * Builds the home screen background and tab indicator drawables from a theme stored as one
 * preference string. saveThemeData writes the theme in the text format that loadThemeData parses
 * back. The two setHome methods load that theme and choose one of three backgrounds: a remote
 * image through loadHomeBackground, a color-band gradient from NormalThemeManager, or the default
 * gradient. The shared backgroundUrl field holds the image URL last requested, so
 * loadHomeBackground can skip a repeat request and its callback can drop results that no longer
 * match. The setHome methods reset that field first, so each of their calls can start a new
 * request.
 */
package app.home.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.ThemeData;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;
import app.home.navi.NaviItemRange;
import app.home.request.HomeHttpRequest;
import app.home.task.HomeBackgroundTask.BackgroundParams;

import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

public class HomeThemeManager {

    public static final String TAG = "HomeThemeManager";
    public static final String DEFAULT_BACKGROUND = "home_default_background";
    public static HomeThemeManager instance;
    //相同的url不进行多次请求背景图
    public String backgroundUrl = DEFAULT_BACKGROUND;

    public HomeThemeManager() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once an instance exists, and the
     * inner test under the class lock stops two racing first callers from each creating one.
     */
    public static HomeThemeManager getInstance() {
        if (instance == null) {
            synchronized (HomeThemeManager.class) {
                if (instance == null) {
                    instance = new HomeThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建背景Drawable
     */
    public Drawable createBackgroundDrawable() {

        Drawable[] drawables = new Drawable[3];
        //首先，顶部20%区域采用[黑,黑]渐变色
        drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ResManager.getInstance().getColor(R.color.black_50), ResManager.getInstance().getColor(R.color.black_50)});
        //其次，中间50%区域采用[黑,透明]渐变色
        drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ResManager.getInstance().getColor(R.color.black_50), ResManager.getInstance().getColor(R.color.transparent)});
        //最后，底部30%区域采用[透明,黑]渐变色
        drawables[2] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ResManager.getInstance().getColor(R.color.transparent), ResManager.getInstance().getColor(R.color.black_60)});
        LayerDrawable drawable = new LayerDrawable(drawables);
        //设置三个区域的大小，此设置以1080P为基准,但以屏幕高度位准
        drawable.setLayerInset(0, 0, 0, 0, DimensionUtil.designToScreen(864));
        drawable.setLayerInset(1, 0, DimensionUtil.designToScreen(216), 0, DimensionUtil.designToScreen(324));
        drawable.setLayerInset(2, 0, DimensionUtil.designToScreen(756), 0, 0);
        return drawable;
    }

    /**
     * 获取主题颜色的配置信息
     */
    public ThemeData loadThemeData() {
        ThemeData themedata = null;
        try {
            Object cached = PreferenceStore.getPreference("key_home_page_theme_data", null);//获取缓存的主题数据
            // Returns null when nothing was saved or the stored value is not a String, so callers
            // fall back to the default background.
            if (!(cached instanceof String)) return null;
            String themeconfig = (String) cached;
            if (TextUtils.isEmpty(themeconfig)) return null;
            themedata = new ThemeData();
            // Splits only before the view type and each colour band, so a url keeps its '&' query
            // parameters.
            String[] themes = themeconfig.split("&(?=pageBackGroundViewType:|color:)");
            //按&拆分成预留参数和页面颜色参数:
            //页面参数格式：pagegroupBackGroundUrl:url_xxx&pageBackGroundViewType:位置类型&color:#1203001,top:x1,bottom:y1&color:#1203002,top:x2,bottom:y2,.....
            // 上面牵扯到页面的动态参数:pagegroupBackGroundUrl 和 pageBackGroundViewType
            themedata.pageColorInfo = new PageColorInfo();
            // Parsing is positional and follows the order saveThemeData writes: piece 0 is the
            // URL, piece 1 the view type, and each later piece one color band. For example
            // "pagegroupBackGroundUrl:url_xxx?a=1&b=2&pageBackGroundViewType:2&color:#112233,top:0,bottom:540"
            // splits into three pieces: the URL piece with its query kept whole,
            // "pageBackGroundViewType:2", and one band.
            for (int i = 0; i < themes.length; i++) {
                String item = themes[i];
                if(i == 0){
                    //判断是否有图片的url
                    if(item.contains("pagegroupBackGroundUrl:")){
                        // indexOf finds the first colon, the one after the key, so any colon
                        // inside the URL stays in the value.
                        int index = item.indexOf(":");
                        themedata.pagegroupBackGroundUrl = item.substring(index + 1);
                    }
                }else if(i == 1){
                    //判断pageBackGroundViewType
                    if(item.contains("pageBackGroundViewType:")){
                        int index = item.indexOf(":");
                        // A non-numeric value throws NumberFormatException, and the catch below
                        // turns that into a null result for the whole theme.
                        themedata.pageBackGroundViewType = Integer.parseInt(item.substring(index + 1));
                    }
                }else{
                    // Each band is split on commas into key:value pieces. A missing key leaves
                    // that field at its PageItemColorInfo default, and the band is still added
                    // even when no piece matched.
                    String[] itemcolor = item.split(",");
                    PageItemColorInfo colorItem = new PageItemColorInfo();
                    //执行到这里说明是color的参数值：color:#1203001,top:x1,bottom:y1
                    for(String color:itemcolor){
                        // "color:" is tested first, but the "top:" and "bottom:" pieces don't
                        // contain it, so each piece sets at most one field.
                        if(color.contains("color:")){
                            int index = color.indexOf(":");
                            colorItem.color = color.substring(index + 1);
                        }else if(color.contains("top:")){
                            int index = color.indexOf(":");
                            colorItem.top = Integer.parseInt(color.substring(index + 1));
                        }else if(color.contains("bottom:")){
                            int index = color.indexOf(":");
                            colorItem.bottom = Integer.parseInt(color.substring(index + 1));
                        }
                    }
                    themedata.pageColorInfo.pageItemColorInfos.add(colorItem);
                }

            }
        } catch (Exception e) {
            // Any parse failure throws away the partly built theme rather than returning
            // half-filled data.
            e.printStackTrace();
            return null;
        }
        return themedata;
    }

    /**
     * 创建Tab指示器Drawable
     */
    public Drawable createTabIndicatorDrawable(ArrayList<NaviItemRange> naviItemRanges, int corner, int orientation) {

        // Returns null when CollectionUtil reports the range list empty, so no LayerDrawable is
        // built without layers.
        if (CollectionUtil.isEmpty(naviItemRanges)) {
            return null;
        }
        Drawable[] drawables = null;
        int length = naviItemRanges.size();
        drawables = new Drawable[length];
        // Layer i fades from the previous range's pageCode to its own, both parsed by
        // Color.parseColor. Layer 0 has the same value at both ends, so it is a solid fill.
        // Color.parseColor throws IllegalArgumentException on a value it cannot read, and nothing
        // here catches it.
        for (int i = 0; i < length; i++) {
            String startColor, endColor;
            if (i == 0) {
                startColor = naviItemRanges.get(i).pageCode;
            } else {
                startColor = naviItemRanges.get(i - 1).pageCode;
            }
            endColor = naviItemRanges.get(i).pageCode;
            HomeLogger.log(TAG, "createTabIndicatorDrawable themeData preColor" + startColor);
            drawables[i] = createGradientDrawable(Color.parseColor(startColor), Color.parseColor(endColor), orientation, corner);
        }

        LayerDrawable drawable = new LayerDrawable(drawables);
        //设置各区域的大小，此设置以1920*1080为基准，其他分辨率比例为0
        float sRatio = 0;
        // Range positions are in 1920-wide design pixels and are scaled only on screens 1920 or
        // 1280 wide. On any other width sRatio stays 0, every inset becomes 0, and each layer
        // covers the whole drawable with the last one on top.
        if (0 == orientation) {//横向
            if (DimensionUtil.screenWidth == 1920 || DimensionUtil.screenWidth == 1280) {//1920 * 1080、1280 * 720
                sRatio = DimensionUtil.screenWidth / 1920.0f;
            }
            // Layer 0 gets no inset and stays full size as the base. Each other layer is inset to
            // its range: on a 1920-wide screen, a range from left 400 to right 600 gives a left
            // inset of 400 and a right inset of 1920 - 600 = 1320.
            for (int i = 1; i < length; i++) {
                int left = (int) (naviItemRanges.get(i).left * sRatio);
                int right = (int) ((1920 - naviItemRanges.get(i).right) * sRatio);
                HomeLogger.log(TAG, "createDrawable left" + left + "| right:" + right + " |sRatio:" + sRatio);
                drawable.setLayerInset(i, left, 0, right, 0);
            }
        } else {//纵向
            // The vertical rule is the same: ranges are in 1080-high design pixels and are scaled
            // only when the screen height is 1080 or 720.
            if (DimensionUtil.screenHeight == 1080 || DimensionUtil.screenHeight == 720) {
                sRatio = DimensionUtil.screenHeight / 1080.0f;
            }
            for (int i = 1; i < length; i++) {
                // At height 720, sRatio is 720/1080 ≈ 0.667. A range with top 540 and bottom 810
                // therefore gets a top inset of 360 and a bottom inset of (1080 - 810) × 0.667 =
                // 180.
                int top = (int) (naviItemRanges.get(i).top * sRatio);
                int bottom = (int) ((1080 - naviItemRanges.get(i).bottom) * sRatio);
                HomeLogger.log(TAG, "createDrawable top" + top + "| bottom:" + bottom + " |sRatio:" + sRatio);
                drawable.setLayerInset(i, 0, top, 0, bottom);
            }
        }
        return drawable;
    }

    /**
     * Orientation 0 gives a left-to-right gradient and any other value gives top-to-bottom,
     * matching the two branches of createTabIndicatorDrawable. corner is the radius in pixels.
     */
    private GradientDrawable createGradientDrawable(int startColor, int endColor, int orientation, int corner) {
        //创建一个渐变色
        GradientDrawable.Orientation or = GradientDrawable.Orientation.LEFT_RIGHT;
        if (0 == orientation) {
            or = GradientDrawable.Orientation.LEFT_RIGHT;
        } else {
            or = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        GradientDrawable gradient = new GradientDrawable(or, new int[]{startColor, endColor});
        gradient.setCornerRadius(corner);
        return gradient;
    }

    public void saveThemeData(ThemeData themedata) {
        // A null theme returns here and leaves the stored one in place; otherwise the earlier
        // stored theme is overwritten.
        if (null == themedata) return;

        StringBuilder sb = new StringBuilder();
        sb.append("pagegroupBackGroundUrl:");
        // A null URL is written as empty. loadThemeData reads that back as an empty URL, which the
        // callers treat as no image.
        sb.append(themedata.pagegroupBackGroundUrl == null ? "" : themedata.pagegroupBackGroundUrl);
        sb.append("&pageBackGroundViewType:");
        sb.append(themedata.pageBackGroundViewType);
        
        //color:#1203001,top:x1,bottom:y1&color:#1203002,top:x2,bottom:y2,.....
        if (null != themedata.pageColorInfo) {
            if (!CollectionUtil.isEmpty(themedata.pageColorInfo.pageItemColorInfos)) {
                for (PageItemColorInfo color : themedata.pageColorInfo.pageItemColorInfos) {
                    // Each band becomes one "&color:…,top:…,bottom:…" piece, the shape that
                    // loadThemeData's split and band parsing expect.
                    sb.append("&color:");
                    sb.append(color.color);
                    sb.append(",");
                    sb.append("top:");
                    sb.append(color.top);
                    sb.append(",");
                    sb.append("bottom:");
                    sb.append(color.bottom);
                }
            }
        }
        PreferenceStore.savePreference("key_home_page_theme_data", sb.toString());
    }

    /**
     * Chooses the background in priority order: no stored theme gives the default gradient, a
     * non-empty URL loads the image, non-empty color bands give a band gradient, and anything else
     * gives the default.
     */
    public void setHomeBackgroundTheme(final ImageView view) {
        // Resetting the remembered URL makes loadHomeBackground request the image again, even when
        // it is the URL requested last time.
        backgroundUrl = DEFAULT_BACKGROUND;
        ThemeData themedata = loadThemeData();
        if (null == themedata) {
            // The image is cleared so the new background drawable is not hidden behind an earlier
            // bitmap.
            view.setImageBitmap(null);
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        } else {
            if (!TextUtils.isEmpty(themedata.pagegroupBackGroundUrl)) {
                loadHomeBackground(view, themedata.pagegroupBackGroundUrl, false);
            } else {
                if (null != themedata.pageColorInfo && !CollectionUtil.isEmpty(themedata.pageColorInfo.pageItemColorInfos)) {
                    view.setImageBitmap(null);
                    view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themedata.pageColorInfo));
                } else {
                    view.setImageBitmap(null);
                    view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
                }
            }
        }
    }

    //首页背景
    public void setHomeBackgroundViewTheme(final ImageView view, boolean isResetBackground, boolean isFirst, boolean isOnResume) {//isResetBackground 重置背景
        HomeLogger.log(TAG, "setHomeBackgroundViewTheme isResetBackground = " + isResetBackground + ", isFirst = " + isFirst + ", isOnResume = " + isOnResume);
        backgroundUrl = DEFAULT_BACKGROUND;
        final ThemeData themedata = loadThemeData();
        if (null == themedata) {
            view.setImageBitmap(null);
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        } else {
            //判断是否有图片的url
            if (!TextUtils.isEmpty(themedata.pagegroupBackGroundUrl)) {
                HomeLogger.log(TAG, "setHomeBackgroundViewTheme pageBackGroundViewType = " + themedata.pageBackGroundViewType);
                //根据pageBackGroundViewType(1、2、3)决定背景
                if(isFirst) {
                    loadHomeBackground(view, themedata.pagegroupBackGroundUrl, false);
                } else {
                    // isFirst always loads the image. Otherwise type 1 reloads only on resume.
                    // With isResetBackground, types 2 and 3 reload the image. Without it, type 2
                    // shows the color bands, and type 3 shows the image with isforce true while
                    // back-to-top is enabled, or the bands otherwise. Type 1 without a resume, or
                    // any other type, leaves the view as it is.
                    if (1 == themedata.pageBackGroundViewType){
                        if (isOnResume) {
                            loadHomeBackground(view, themedata.pagegroupBackGroundUrl, false);
                        }
                    }
                    if (isResetBackground){
                        if (2 == themedata.pageBackGroundViewType || 3 == themedata.pageBackGroundViewType) {
                            loadHomeBackground(view, themedata.pagegroupBackGroundUrl, false);
                        }
                    } else {

                        if (2 == themedata.pageBackGroundViewType) {
                            view.setImageBitmap(null);
                            // If the stored bands are empty or invalid, createBackgroundDrawable
                            // swaps in the default bands, so this still paints a gradient.
                            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themedata.pageColorInfo));
                        } else if (3 == themedata.pageBackGroundViewType){
                            if (HomeDataManager.getInstance().isBackToTopEnabled()) {
                                loadHomeBackground(view, themedata.pagegroupBackGroundUrl, true);
                            } else {
                                view.setImageBitmap(null);
                                view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themedata.pageColorInfo));
                            }
                        }
                    }
                }
            }else{
                // With no URL the result matches setHomeBackgroundTheme: color bands if any were
                // stored, otherwise the default.
                if(null != themedata.pageColorInfo && !CollectionUtil.isEmpty(themedata.pageColorInfo.pageItemColorInfos)) {
                    view.setImageBitmap(null);
                    view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themedata.pageColorInfo));
                }else{
                    view.setImageBitmap(null);
                    view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
                }
            }

        }
    }

    /**
     * An empty value matches no non-empty URL, so the next loadHomeBackground call requests again.
     * A request still in flight is also dropped by its callback, because its imageUrl no longer
     * equals this field.
     */
    public void clearBackgroundUrl() {
        backgroundUrl = "";
    }

    public void loadHomeBackground(final ImageView view, final String imgurl, boolean isforce) {
        //当前url相同
        if (!TextUtils.isEmpty(imgurl) && TextUtils.equals(imgurl, backgroundUrl)) {
            return;
        }
        //当前url不相同，更新
        backgroundUrl = imgurl;
        final String pageCode = HomeDataManager.getInstance().getPageCode();
        HomeLogger.log(TAG, "doHomeBackground pageCode = " + pageCode + ", imgUrl = " + imgurl);
        if (!TextUtils.isEmpty(imgurl) && !TextUtils.isEmpty(pageCode)) {
            // The feedback may arrive after other calls have changed backgroundUrl or the current
            // page, which is why it checks both before touching the view.
            HomeHttpRequest.getInstance().requestLinkedDetail(imgurl, pageCode, 10, 5, isforce, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(final int requestCode, String msg, boolean success, T data) {
                    if (data instanceof BackgroundParams) {
                        BackgroundParams homeBackgroundParams = (BackgroundParams) data;
                        final String curPageCode = HomeDataManager.getInstance().getPageCode();
                        HomeLogger.log(TAG, "doHomeBackground feedback curPageCode = " + curPageCode +
                                ", homeBackgroundParams pageCode = " + homeBackgroundParams.localPath +
                                ", imgUrl = " + homeBackgroundParams.imageUrl +
                                ", mNeedUseUrl = " + backgroundUrl);
                        // Operator precedence groups this as (a current page code is set and
                        // differs from localPath) or (the URL is no longer the latest). Such a
                        // stale result is dropped and its bitmap is recycled, since it will never
                        // be shown.
                        if (!TextUtils.isEmpty(curPageCode) && !TextUtils.equals(homeBackgroundParams.localPath, curPageCode)
                                || !TextUtils.equals(backgroundUrl, homeBackgroundParams.imageUrl)) {
                            // 菜单已切换，或该数据已切换
                            if (homeBackgroundParams.bitmap != null) {
                                homeBackgroundParams.bitmap.recycle();
                            }
                            return;
                        }
                        // A matching result without a bitmap falls back to the default gradient,
                        // as does any feedback whose data is not BackgroundParams.
                        if (homeBackgroundParams.bitmap != null) {
                            //配置了返回背景
                            view.setBackgroundDrawable(null);
                            view.setImageBitmap(homeBackgroundParams.bitmap);
                        } else {
                            view.setImageBitmap(null);
                            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
                        }
                    } else {
                        view.setImageBitmap(null);
                        view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
                    }
                }
            });
        } else {
            //若后台没配，则采用默认背景渐变
            view.setImageBitmap(null);
            // Also reached when no page code is available. backgroundUrl still holds imgurl here,
            // so a later call with the same non-empty URL returns early.
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        }
    }
}
