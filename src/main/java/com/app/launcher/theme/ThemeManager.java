/*
 * Keeps the launcher's current theme and turns its page color bands into a layered gradient
 * background. updateTheme takes the supplied table data, or the stored theme when none is given,
 * and normalizes it through checkThemeData. On high-end devices outside simplify mode it then
 * chooses between the background image URL and the color bands, stores the result and posts
 * notifier to the main handler so registered listeners receive it. The themeNotified and
 * backgroundSet flags are shared by updateTheme, notifier, loadPreTheme and setLauncherBackground.
 * After setLauncherBackground has run, a posted notification only marks itself done and calls no
 * listener. createDrawable and getDefaultBackground build the gradients, falling back to a
 * built-in two-band palette.
 */
package com.app.launcher.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.data.dao.cache.table.TableDataManager;
import ui.layout.util.DimensionUtil;
import core.os.handler.HandlerManager;

import java.util.ArrayList;

public class ThemeManager {

    public static final String TAG = "LauncherThemeManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public volatile static ThemeManager sInstance;
    public ThemeData themeData;
    public Context appContext;
    public Drawable cachedBackground;
    /**
     * themeNotified becomes true on the first notifier run with theme data, and from then on
     * updateTheme no longer consults the disk cache. backgroundSet is raised by
     * setLauncherBackground and cleared by loadPreTheme; while it is true, notifier skips the
     * listeners.
     */
    public boolean themeNotified, backgroundSet;
    public ArrayList<OnThemeChangedListener> listeners = new ArrayList<OnThemeChangedListener>();
    /**
     * Runs on the main thread and passes checkThemeData(themeData) with both flags true; if
     * themeData is still null it does nothing and themeNotified stays false.
     */
    public Runnable notifier = new Runnable() {

        @Override
        public void run() {
            if (themeData != null) {
                if (backgroundSet) {
                    themeNotified = true;
                    return;
                }
                for (OnThemeChangedListener listener : listeners) {
                    if (null != listener) {
                        listener.onThemeChanged(checkThemeData(themeData), true, true);
                    }
                }
                themeNotified = true;
            }
        }
    };

    public ThemeManager(Context appContext) {
        if (null == appContext) {
            throw new IllegalArgumentException("context can not be null!!!");
        }
        // Only the application context is kept, since the singleton outlives whatever context is
        // passed in.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; every later call returns the same instance and
     * ignores its argument.
     */
    public static ThemeManager getInstance(Context appContext) {
        if (null == sInstance) {
            synchronized (ThemeManager.class) {
                if (null == sInstance) {
                    sInstance = new ThemeManager(appContext);
                }
            }
        }
        return sInstance;
    }

    private ThemeData createDefaultThemeData() {
        ThemeData tableData = new ThemeData();
        tableData.pageColorInfo = createDefaultPageColorInfo();
        return tableData;
    }

    private void initDefaultThemeColorInfo(ThemeData tableData) {
        tableData.pageColorInfo = createDefaultPageColorInfo();
    }

    private ThemeData loadDefaultThemeData() {
        return checkThemeData(TableDataManager.getInstance().getThemeData());
    }

    /**
     * Builds two bands: a zero-height first band colored #1e2931 and a second band spanning 0 to
     * 1080 colored #394d5a. createDrawable therefore paints one gradient running from the first
     * color to the second.
     */
    private PageColorInfo createDefaultPageColorInfo() {
        PageColorInfo pageColorInfo = new PageColorInfo();
        for (int i = 0; i < 2; i++) {
            PageItemColorInfo info = new PageItemColorInfo();
            if (i == 0) {
                info.top = 0;
                info.bottom = 0;
                info.color = "#1e2931";
            } else if (i == 1) {
                info.top = 0;
                info.bottom = 1080;
                info.color = "#394d5a";
            }
            pageColorInfo.pageItemColorInfos.add(info);
        }
        return pageColorInfo;
    }

    /**
     * Any exception is caught and printed, which leaves the themeData field unchanged and posts no
     * notification.
     */
    public void updateTheme(TableInfos tableData) {
        try {
            ThemeData themeData;
            if (tableData != null && tableData.themeData != null) {
                themeData = tableData.themeData;
                // checkThemeData mutates its argument in place, so its return value is not needed
                // here.
                checkThemeData(themeData);
            } else {
                themeData = loadDefaultThemeData();
            }
            // Outside this branch checkThemeData has already cleared the URL, so the color bands
            // are used.
            if (AppShareManager.getInstance().isHighDevice() && !AppShareManager.getInstance().isSimplifyMode()) {
                ServiceManager.getLogService().publish(TAG, "hight device and not simplifyMode");
                // After the first notification, any non-empty URL wins over the colors. Before it,
                // the URL wins only if ImageLoader's disk cache already holds that image;
                // otherwise the colors are kept and filled with defaults when null.
                if (themeNotified) {
                    if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
                        themeData.pageColorInfo = null;
                    }
                } else {
                    if (!TextUtils.isEmpty(themeData.pageBackGroundUrl) && ImageLoader.getInstance()
                            .getDiscCache().get(themeData.pageBackGroundUrl) != null) {
                        themeData.pageColorInfo = null;
                        ServiceManager.getLogService().publish(TAG, "pageBackGroundUrl has cache");
                    } else {
                        if (themeData.pageColorInfo == null) {
                            initDefaultThemeColorInfo(themeData);
                            ServiceManager.getLogService().publish(TAG,
                                    "pageColorInfo is null initDefaultThemeColorInfo");
                        }
                    }
                }
            }
            // Assigned before posting so that notifier reads the new theme.
            this.themeData = themeData;
            HandlerManager.getMainHandler().post(notifier);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static final int BASIC_BACKGROUND_HEIGHT = 1080;

    /**
     * Valid only when non-null, non-empty and the last band's bottom is at most 1080. For example,
     * a last bottom of 1200 fails, and createDrawable then uses the default palette.
     */
    private boolean isValidPageColorInfo(PageColorInfo colorInfo) {
        return (colorInfo != null && !CollectionUtil.isEmpty(colorInfo.pageItemColorInfos))
                && colorInfo.pageItemColorInfos.get(colorInfo.pageItemColorInfos.size() - 1).bottom <= BASIC_BACKGROUND_HEIGHT;
    }

    /**
     * Mutates and returns the same object. On a low-end device or in simplify mode the URL is
     * cleared, and null or empty color info is replaced with the defaults; a null argument yields
     * a new default theme.
     */
    public ThemeData checkThemeData(ThemeData tableData) {
        if (tableData != null) {
            if (!AppShareManager.getInstance().isHighDevice() || AppShareManager.getInstance().isSimplifyMode()) {
                ServiceManager.getLogService().publish(TAG, "themeData low device pageBackGroundUrl = null");
                tableData.pageBackGroundUrl = null;
            }
            if (tableData.pageColorInfo == null
                    || (CollectionUtil.isEmpty(tableData.pageColorInfo.pageItemColorInfos))) {
                initDefaultThemeColorInfo(tableData);
            }
        } else {
            tableData = createDefaultThemeData();
        }
        return tableData;
    }

    /**
     * Replays the stored theme to listeners with both flags false, without passing it through
     * checkThemeData. It also resets backgroundSet, so the next posted notifier calls the
     * listeners again.
     */
    public void loadPreTheme() {
        backgroundSet = false;
        if (themeData != null && !CollectionUtil.isEmpty(listeners)) {
            ServiceManager.getLogService().publish(TAG, "loadPreTheme");
            if (backgroundSet) {
                return;
            }

            for (OnThemeChangedListener listener : listeners) {
                if (listener != null) {
                    listener.onThemeChanged(themeData, false, false);
                }
            }
        }
    }

    public void clearDefaultBackground() {
        cachedBackground = null;
    }

    /**
     * Built lazily and cached until clearDefaultBackground drops it.
     */
    public Drawable getDefaultBackground() {
        if (null == cachedBackground) {
            cachedBackground = createDrawable(createDefaultPageColorInfo());
        }
        return cachedBackground;
    }

    public void removeThemeChangedListener(OnThemeChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            // Removes one occurrence only; addThemeChangedListener does not prevent duplicates.
            listeners.remove(listener);
        }
    }

    public void setLauncherBackground(Drawable defaultDrawable) {
        // The flag is raised even when the root view or the drawable is null and nothing is drawn.
        backgroundSet = true;
        if (LauncherInitHelp.getInstance().getRootView() != null && defaultDrawable != null) {
            LauncherInitHelp.getInstance().getRootView().setBackgroundDrawable(defaultDrawable);
        }
    }

    public void clearThemeChangedListeners() {
        listeners.clear();
    }

    /**
     * Each band i becomes a top-to-bottom gradient from the previous band's color (its own color
     * for band 0) to its own color, stacked in list order. Color.parseColor throws
     * IllegalArgumentException on a malformed color string.
     */
    public Drawable createDrawable(PageColorInfo colorInfo) {
        if (!isValidPageColorInfo(colorInfo)) {
            colorInfo = createDefaultPageColorInfo();
        }
        Drawable mDefaultBackground = null;
        Drawable[] mDrawableList;
        int total = colorInfo.pageItemColorInfos.size();
        mDrawableList = new Drawable[total];
        String preColor;
        for (int i = 0; i < total; i++) {

            if (i == 0) {
                preColor = colorInfo.pageItemColorInfos.get(i).color;
            } else {
                preColor = colorInfo.pageItemColorInfos.get(i - 1).color;

            }
            PageItemColorInfo info = colorInfo.pageItemColorInfos.get(i);
            ServiceManager.getLogService().publish(TAG, "initEvent themeData preColor" + preColor);
            mDrawableList[i] = createGradientDrawable(Color.parseColor(preColor), Color.parseColor(info.color));
        }
        mDefaultBackground = new LayerDrawable(mDrawableList);
        // Layer insets are given for a 1080 high screen; only 720 and 1080 are scaled, other heights get no inset
        float heightScale = (DimensionUtil.screenHeight == 720 ? 720f : 1080f) / BASIC_BACKGROUND_HEIGHT;
        // On a 720-high screen the scale is 720/1080 ≈ 0.667, so a band with top 540 gets a top
        // inset of 360, and bottom 900 gets (1080-900)*0.667 = 120. Any other height gives scale
        // 0, so every inset is 0 and each layer fills the whole drawable.
        if (DimensionUtil.screenHeight != 720 && DimensionUtil.screenHeight != 1080) {
            heightScale = 0;
        }
        // Starts at 1, so layer 0 always covers the full bounds as the base.
        for (int i = 1; i < total; i++) {
            int top = (int) (colorInfo.pageItemColorInfos.get(i).top * heightScale);
            int bottom = (int) ((BASIC_BACKGROUND_HEIGHT - colorInfo.pageItemColorInfos.get(i).bottom) * heightScale);
            ServiceManager.getLogService().publish(TAG, "createDrawable top" + top + "| bottom:" + bottom + " |sRatio:" + heightScale);
            ((LayerDrawable) mDefaultBackground).setLayerInset(i, 0, top, 0, bottom);
        }

        return mDefaultBackground;

    }

    private GradientDrawable createGradientDrawable(int mStartColor, int mEndColor) {
        GradientDrawable mDefaultBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mStartColor, mEndColor});
        return mDefaultBackground;
    }

    public void addThemeChangedListener(OnThemeChangedListener listener) {
        // No null or duplicate check here; null entries are skipped when listeners are notified.
        listeners.add(listener);
    }

    public interface OnThemeChangedListener {

        /**
         * isOnlineTheme and isNotify are both true from notifier and both false from loadPreTheme.
         */
        void onThemeChanged(ThemeData themeData, boolean isOnlineTheme, boolean isNotify);
    }

}
