/*
 * Stores a page theme as one delimited string in preferences and later applies it as a view
 * background. saveThemeData writes the format that parseThemeData reads back. applyBackground
 * parses the stored theme, then uses, in order of preference, a remote image, a drawable built
 * from the color items, or the caller's default drawable. Image loading is asynchronous, and only
 * cancellation or failure falls back to the default here.
 */
package app.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import app.common2.PreferenceStore;
import app.home.theme.NormalThemeManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PageThemeHelper
{
    public static final String TAG = "PageThemeHelper";
    public static PageThemeHelper INSTANCE = null;

    public static PageThemeHelper getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (PageThemeHelper.class)
            {
                if (INSTANCE == null)
                    INSTANCE = new PageThemeHelper();
            }
        }
        return INSTANCE;
    }

    /**
     * Falls back to defaultBackGround when nothing is stored under key or parsing fails, since
     * parseThemeData returns null in both cases.
     */
    public void applyBackground(View view, Drawable defaultBackGround, String key)
    {
        final ThemeData themeData = parseThemeData(key);
        if (themeData == null)
        {
            view.setBackgroundDrawable(defaultBackGround);
            return;
        }

        //不满足条件清空背景图
        if (!AppShareManager.getInstance().isHighLevelEnabled() || AppShareManager.getInstance().isSimplifyMode())
        {
            ServiceManager.getLogService().publish(TAG, "themeData low device pageBackGroundUrl = null");
            themeData.pageBackGroundUrl = null;
        }

        // A non-empty URL wins over color items; while the image loads, the view keeps whatever
        // background it already had.
        if (!TextUtils.isEmpty(themeData.pageBackGroundUrl))
        {
            //加载背景图
            loadBackgroundImage(view, themeData.pageBackGroundUrl, defaultBackGround);
        }
        else if (themeData.pageColorInfo != null && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos))
        {
            //按颜色配置生成背景
            view.setBackgroundDrawable(NormalThemeManager.getInstance(App.instance).createBackgroundDrawable(themeData.pageColorInfo));
        }
        else
        {
            //默认背景
            view.setBackgroundDrawable(defaultBackGround);
        }

    }

    /**
     * Serializes to "pageBackGroundUrl:<url>&color:<c>,top:<t>,bottom:<b>&...". For example,
     * "pageBackGroundUrl:&color:#fff,top:0,bottom:10". parseThemeData depends on this exact
     * layout; the URL may contain '&', but the color may not contain '&' or ','.
     */
    public void saveThemeData(ThemeData themeData, String key)
    {
        if (themeData == null)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append("pageBackGroundUrl:");
        // A null URL is written as an empty string and later parsed back as an empty URL.
        sb.append(themeData.pageBackGroundUrl == null ? "" : themeData.pageBackGroundUrl);

        // Color items are written only when at least one exists; each starts with "&color:", which
        // is exactly what the parser's split lookahead looks for, and top and bottom must read
        // back through Integer.parseInt.
        if (themeData.pageColorInfo != null && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos))
        {
            for (PageItemColorInfo pageItemColorInfo : themeData.pageColorInfo.pageItemColorInfos)
            {
                sb.append("&color:");
                sb.append(pageItemColorInfo.color);
                sb.append(",");
                sb.append("top:");
                sb.append(pageItemColorInfo.top);
                sb.append(",");
                sb.append("bottom:");
                sb.append(pageItemColorInfo.bottom);
            }
        }

        PreferenceStore.savePreference(key, sb.toString());
    }


    /**
     * Returns null for a missing, non-string or empty preference, or on any parse error; otherwise
     * pageColorInfo is always created, even with no color items, which applyBackground then treats
     * as absent.
     */
    private ThemeData parseThemeData(String key)
    {
        try
        {
            Object themeObj = PreferenceStore.getPreference(key, null);
            if (themeObj instanceof String)
            {
                String themeStr = (String) themeObj;
                if (TextUtils.isEmpty(themeStr))
                {
                    return null;
                }

                ThemeData themeData = new ThemeData();
                // Splits only before each color item, so a URL keeps its '&' query parameters.
                String[] itemArr = themeStr.split("&(?=color:)");

                themeData.pageColorInfo = new PageColorInfo();

                // Element 0 carries the URL part; every later element is one color item.
                for (int i = 0; i < itemArr.length; i++)
                {

                    String itemStr = itemArr[i];

                    if (i == 0)
                    {
                        if (itemStr.contains("pageBackGroundUrl:"))
                        {
                            themeData.pageBackGroundUrl = itemStr.substring(itemStr.indexOf(":") + 1);
                        }
                    }
                    else
                    {

                        // "color:#fff,top:0,bottom:10" splits into three parts; a part matching
                        // none of the three prefixes is ignored, and a missing part leaves that
                        // field at its default.
                        String[] subItemArr = itemStr.split(",");

                        PageItemColorInfo pageItemColorInfo = new PageItemColorInfo();
                        for (String subItemStr : subItemArr)
                        {

                            if (subItemStr.contains("color:"))
                            {
                                pageItemColorInfo.color = subItemStr.substring(subItemStr.indexOf(":") + 1);
                            }
                            else if (subItemStr.contains("top:"))
                            {
                                // A non-numeric top or bottom throws, which the catch turns into a
                                // null theme, so the whole stored theme is dropped.
                                pageItemColorInfo.top = Integer.parseInt(subItemStr.substring(subItemStr.indexOf(":") + 1));
                            }
                            else if (subItemStr.contains("bottom:"))
                            {
                                pageItemColorInfo.bottom = Integer.parseInt(subItemStr.substring(subItemStr.indexOf(":") + 1));
                            }
                        }
                        themeData.pageColorInfo.pageItemColorInfos.add(pageItemColorInfo);
                    }
                }
                return themeData;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 加载背景图，取消或失败时使用默认背景
     *
     * @param drawable the default background drawable
     */
    private void loadBackgroundImage(View view, String imageUrl, final Drawable drawable)
    {
        if (!TextUtils.isEmpty(imageUrl))
        {
            // Only cancellation and failure are overridden, each restoring the caller's default
            // drawable on the view passed to the callback.
            ImageLoader.getInstance()
                    .displayImage(imageUrl, new NormalViewAware(view), new SimpleImageLoadingListener()
                    {

                        @Override
                        public void onLoadingCancelled(String s, View view)
                        {

                            view.setBackgroundDrawable(drawable);
                            ServiceManager.getLogService().publish(TAG, "background onLoadingCancelled");
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason)
                        {

                            view.setBackgroundDrawable(drawable);
                            ServiceManager.getLogService().publish(TAG, "background onLoadingFailed");
                        }
                    });
        }
    }
}
