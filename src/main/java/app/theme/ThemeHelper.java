/*
 * Applies a page theme kept in preferences as the background of a layout or image view. It falls
 * back to a default drawable when no theme is stored, when the stored theme cannot be parsed, or
 * when it has neither an image URL nor color items. saveTheme writes the theme as one delimited
 * string, and loadTheme parses it again on every apply call. For layouts an image URL goes through
 * ImageLoader, and for image views it goes through RecRequest; color items become a drawable built
 * by NormalThemeManager.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import app.common2.PreferenceStore;
import app.home.theme.NormalThemeManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.rec.task.RecRequest;
import app.remoteconfig.HighLevelConfig;

/**
 * 独立的主题背景处理类
 */
public class ThemeHelper {
    public ThemeHelper() {

    }

    public static ThemeHelper instance;

    public static final String TAG = "IndependentThemeHelper";

    /**
     * Returns the lazily created shared instance; the public constructor still allows other
     * instances, and none of them hold state of their own.
     */
    public static ThemeHelper getInstance() {
        if (instance == null) {
            synchronized (ThemeHelper.class) {
                if (instance == null) {
                    instance = new ThemeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置FocusManagerLayout的背景
     */
    public void applyLayoutTheme(FocusManagerLayout view) {
        ThemeData themeData = loadTheme();

        if (null == themeData) {
            //兜底配置
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
            return;
        }

        // An image URL wins over color items; the colors are used only when the URL is empty.
        if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
            // loadBackground changes the background only on failure or cancel, so until the image
            // arrives the layout keeps whatever background it had.
            loadBackground(view, themeData.pageBackGroundUrl, NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        } else if (null != themeData.pageColorInfo && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themeData.pageColorInfo));
        } else {
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        }
    }

    /**
     * 设置ImageView的背景
     */
    public void applyViewTheme(ImageView view) {
        ThemeData themeData = loadTheme();

        if (null == themeData) {
            //兜底配置
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
            return;
        }

        if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
            // Unlike the layout path, this goes through loadBackgroundImage, which shows the
            // bitmap as the view's image rather than its background.
            loadBackgroundImage(view, themeData.pageBackGroundUrl, false);
        } else if (null != themeData.pageColorInfo && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themeData.pageColorInfo));
        } else {
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        }
    }


    /**
     * 保存自定义数据
     */
    public void saveTheme(ThemeData themeData) {
        if (null == themeData) return;
        // For example, URL "u", view type 2 and one item with color "c1", top 0 and bottom 100
        // give "pageBackGroundUrl:u&pageBackGroundViewType:2&color:c1,top:0,bottom:100"; each
        // further item adds another "&color:..." segment.
        StringBuilder themeValue = new StringBuilder();
        // A null URL is written as an empty string, and loadTheme reads it back as an empty URL.
        themeValue.append("pageBackGroundUrl:").append(themeData.pageBackGroundUrl == null ? "" : themeData.pageBackGroundUrl).append("&pageBackGroundViewType:").append(themeData.pageBackGroundViewType);
        if (null != themeData.pageColorInfo && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
            for (PageItemColorInfo pageItemColorInfo : themeData.pageColorInfo.pageItemColorInfos) {
                // A color containing '&', ',' or ':' breaks the format when it is read back.
                themeValue.append("&color:").append(pageItemColorInfo.color).append(",");
                themeValue.append("top:").append(pageItemColorInfo.top).append(",");
                themeValue.append("bottom:").append(pageItemColorInfo.bottom);
            }
        }
        // The whole string replaces the previous value, so saving a theme without colors drops any
        // stored colors.
        PreferenceStore.savePreference("key_independent_theme_data", themeValue.toString());
    }

    /**
     * 读取自定义配置数据
     */
    public ThemeData loadTheme() {
        try {
            ThemeData themeData = null;
            // Returns null when nothing is stored, when the value is empty or not a String, or
            // when any parse step throws.
            Object storedTheme = PreferenceStore.getPreference("key_independent_theme_data", null);
            if (storedTheme instanceof String) {
                String value = (String) storedTheme;
                if (!TextUtils.isEmpty(value)) {
                    themeData = new ThemeData();
                    // Positions matter: segment 0 is the URL, 1 is the view type, and every later
                    // segment is one color item. Only the '&' before those is split, so a URL
                    // keeps its query parameters.
                    String[] values = value.split("&(?=pageBackGroundViewType:|color:)");
                    // Created whenever a stored value exists, so a parsed theme can carry a
                    // PageColorInfo that has no items.
                    themeData.pageColorInfo = new PageColorInfo();
                    for (int i = 0; i < values.length; i++) {
                        String v = values[i];
                        if (i == 0) {
                            if (v.contains("pageBackGroundUrl:")) {
                                themeData.pageBackGroundUrl = v.substring(v.indexOf(":") + 1);
                            }
                        } else if (i == 1) {
                            if (v.contains("pageBackGroundViewType:")) {
                                // A non-numeric view type throws, and the catch then discards the
                                // whole theme, not just this field.
                                themeData.pageBackGroundViewType = Integer.parseInt(v.substring(v.indexOf(":") + 1));
                            }
                        } else {
                            // Each color segment is split on commas and each part is matched by
                            // its key, so "color:c1,top:0,bottom:100" fills color c1, top 0 and
                            // bottom 100; a missing key leaves that field unset.
                            String[] colorValues = v.split(",");
                            PageItemColorInfo colorInfo = new PageItemColorInfo();
                            for (int n = 0; n < colorValues.length; n++) {
                                String colorValue = colorValues[n];
                                if (colorValue.contains("color:")) {
                                    colorInfo.color = colorValue.substring(colorValue.indexOf(":") + 1, colorValue.length());
                                } else if (colorValue.contains("top:")) {
                                    colorInfo.top = Integer.valueOf(colorValue.substring(colorValue.indexOf(":") + 1, colorValue.length()));
                                } else if (colorValue.contains("bottom:")) {
                                    colorInfo.bottom = Integer.valueOf(colorValue.substring(colorValue.indexOf(":") + 1, colorValue.length()));
                                }
                            }
                            themeData.pageColorInfo.pageItemColorInfos.add(colorInfo);
                        }
                    }
                }
            }
            return themeData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载背景图，失败或取消时使用默认背景
     */
    public void loadBackground(View view, String imageUrl, Drawable defaultDrawable) {
        // An empty URL does nothing at all. On success the display is left to the loader's view
        // wrapper, and only cancel or failure set defaultDrawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, new NormalViewAware(view), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String uri, View loadedView) {
                    view.setBackgroundDrawable(defaultDrawable);
                    ServiceManager.getLogService().publish(TAG, "background onLoadingCancelled");
                }

                @Override
                public void onLoadingFailed(String s, View loadedView, FailReason failReason) {
                    view.setBackgroundDrawable(defaultDrawable);
                    ServiceManager.getLogService().publish(TAG, "background onLoadingFailed");
                }
            });
        }
    }

    /**
     * 设置推荐的背景
     */
    public void applyRecBackground(ImageView view, final boolean isResetBackground, final boolean isFirst, final boolean isOnResume) {
        ServiceManager.getLogService().publish(TAG, "setRecBackgroundViewTheme isResetBackground = " + isResetBackground + ", isFirst = " + isFirst + ", isOnResume = " + isOnResume);

        final ThemeData themeData = loadTheme();

        if (null == themeData) {
            //兜底配置
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
            return;
        }

        if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
            ServiceManager.getLogService().publish(TAG, "setRecBackgroundViewTheme pageBackGroundViewType = " + themeData.pageBackGroundViewType);
            // With an image URL the flags decide. isFirst always loads the image. Otherwise type 1
            // reloads only on resume, a reset reloads types 2 and 3, and without a reset type 2
            // shows the colors while type 3 shows the image only when highLevelEnable is set.
            if (isFirst) {
                //第一次加载，无论什么类型时候，都需要加载图片
                loadBackgroundImage(view, themeData.pageBackGroundUrl, false);
            } else {
                // Type 1 also falls through to the reset checks below, which do nothing for it.
                if (1 == themeData.pageBackGroundViewType) {
                    //页面恢复时刷新背景图
                    if (isOnResume) loadBackgroundImage(view, themeData.pageBackGroundUrl, false);
                }
                //在(!isFirst)的情况下
                if (isResetBackground) {
                    if (2 == themeData.pageBackGroundViewType || 3 == themeData.pageBackGroundViewType) {
                        loadBackgroundImage(view, themeData.pageBackGroundUrl, false);
                    }
                } else {
                    if (2 == themeData.pageBackGroundViewType) {
                        // The bitmap is cleared because an ImageView draws its image over its
                        // background, so a loaded picture would hide the colors; pageColorInfo is
                        // used even when it holds no items.
                        view.setImageBitmap(null);
                        view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themeData.pageColorInfo));
                    } else if (3 == themeData.pageBackGroundViewType) {
                        HighLevelConfig config = AppShareManager.getInstance().getAgreementSettings();
                        if (null != config && config.highLevelEnable) {
                            // For example, not first, no reset, type 3 and highLevelEnable true
                            // load the image with isHideMask true; any type not handled above
                            // leaves the view unchanged.
                            loadBackgroundImage(view, themeData.pageBackGroundUrl, true);
                        } else {
                            view.setImageBitmap(null);
                            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themeData.pageColorInfo));
                        }
                    }
                }
            }
        } else if (null != themeData.pageColorInfo && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themeData.pageColorInfo));
        } else {
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        }
    }

    /**
     * 加载背景图片
     */
    public void loadBackgroundImage(final ImageView view, String imageUrl, boolean isHideMask) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Only the type of dataSource decides the result: a Bitmap becomes the image, and
            // anything else sets the default background while leaving the current image in place.
            RecRequest.requestRecBackground(imageUrl, 10, 5, isHideMask, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int errorCode, String message, boolean dataFlag, T dataSource) {
                    if (dataSource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) dataSource;
                        view.setImageBitmap(bitmap);
                    } else {
                        view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
                    }
                }
            });
        } else {
            // With no URL the old image is cleared first, so the default background is not hidden
            // under it.
            view.setImageBitmap(null);
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createDefaultBackgroundDrawable());
        }
    }
}
