/*
 * Keeps a shared list of theme listeners and turns raw theme data into a usable ThemeData and a
 * layered gradient background. notifyThemeChanged takes the theme from the given table infos, or
 * from the CMS cache when none are given. It fills in default colors and applies the
 * background-image setting through normalizeThemeData, then passes the result to each listener on
 * the main thread. createBackgroundDrawable stacks one gradient layer per color band.
 */
package com.app.kids.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import common.home.data.cache.cms.CmsCache;
import app.common2.CommonUtil;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

/**
 * 主题变化管理器
 */
public class ThemeManager {
	public static final String LOG_TAG = "KidsThemeManager";

	public interface OnThemeChangedListener {
		public void onThemeChanged(ThemeData data);
	}

	/**
	 * Created lazily by getInstance with double-checked locking; release sets it back to null, so
	 * the next getInstance builds a new manager.
	 */
	public static volatile ThemeManager instance;

	/**
	 * Iterated only on the main thread in notifyThemeChanged; duplicates are kept, so a listener
	 * added twice is called twice.
	 */
	public ArrayList<OnThemeChangedListener> listeners = new ArrayList<>();
	public Context context;

	public ThemeManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null!!!");
		}
		this.context = context.getApplicationContext();
	}

	public static ThemeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ThemeManager.class) {
				if (instance == null) {
					instance = new ThemeManager(context);
				}
			}
		}
		return instance;
	}

	public void addListener(OnThemeChangedListener l) {
		listeners.add(l);
	}

	public void removeListener(OnThemeChangedListener l) {
		if (l == null) {
			return;
		}
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	/**
	 * 通知主题改变
	 */
	public void notifyThemeChanged(TableInfos tableInfos) {
		final boolean isMainThread = CommonUtil.isMainThread();
		if (!isMainThread) {
			throw new RuntimeException("can not run in Thread");
		}
		ThemeData themeData = null;
		if (tableInfos != null) {
			for (OnThemeChangedListener l : listeners) {
				// Normalized once per listener: a non-null themeData is changed in place and
				// shared by all listeners, while a null one gives each listener its own default
				// theme.
				l.onThemeChanged(normalizeThemeData(tableInfos.themeData)); // 设置默认主题
			}
		} else {
			// 从缓存中取主题 没缓存 设置默认主题
			themeData = loadCmsThemeData();
			for (OnThemeChangedListener l : listeners) {
				l.onThemeChanged(themeData);
			}
		}
	}

	/**
	 * 主题数据做改变
	 */
	public ThemeData normalizeThemeData(ThemeData result) {
		if (result == null) {
			result = createDefaultThemeData();
		} else {
			// Cleared on the passed object itself, so every holder of that object sees the change.
			if (!AppShareManager.getInstance().isHighLevelEnabled()) { // 是否启用背景图
				result.pageBackGroundUrl = null;
			}
			
			// 没有颜色值，设置默认颜色值
			if (result.pageColorInfo == null) {
				applyDefaultColors(result);
			}
		}

		return result;
	}

	private ThemeData createDefaultThemeData() {
		ThemeData result = new ThemeData();
		result.pageColorInfo = createDefaultColorInfo();
		return result;
	}

	private void applyDefaultColors(ThemeData theme) {
		theme.pageColorInfo = createDefaultColorInfo();
	}

	private ThemeData loadCmsThemeData() {
		ThemeData themeCms = CmsCache.getInstance().getThemeData("KidsHomeRecommendCms");
		return normalizeThemeData(themeCms);
	}

	/**
	 * 判断下颜色范围缺陷
	 */
	private boolean isColorInfoValid(PageColorInfo colorInfo) {
		// Valid means at least one band and a last band whose bottom is within 1080; a last bottom
		// of 1200 returns false, and the default colors are used instead.
		if (colorInfo.pageItemColorInfos.size() > 0
				&& colorInfo.pageItemColorInfos.get(colorInfo.pageItemColorInfos.size() - 1).bottom <= 1080) {
			return true;
		}
		return false;
	}

	private PageColorInfo createDefaultColorInfo() {
		PageColorInfo result = new PageColorInfo();
		// The loop runs once, so the default holds a single band with top 0, bottom 0 and color
		// #1e2931, which passes isColorInfoValid and needs no insets.
		for (int i = 0; i < 1; i++) {
			PageItemColorInfo info = new PageItemColorInfo();
			switch (i) {
				case 0:
					info.top = 0;
					info.bottom = 0;
					info.color = "#1e2931";
					break;
				case 1:
					info.top = 540;
					info.bottom = 1080;
					info.color = "#394d5a";
					break;
				default:
					break;
			}
			result.pageItemColorInfos.add(info);
		}
		return result;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (instance != null) {
			instance = null;
		}
		if (context != null) {
			context = null;
		}
		if (listeners != null) {
			listeners = null;
		}
	}

	/**
	 * 创建渐变色
	 */
	public GradientDrawable createGradient(int topColor, int bottomColor) {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
	}

	/**
	 * 创建背景渐变
	 */
	public Drawable createBackgroundDrawable(PageColorInfo colorInfo) {
		if (!isColorInfoValid(colorInfo)) {
			colorInfo = createDefaultColorInfo();
		}

		int size = colorInfo.pageItemColorInfos.size();
		Drawable[] drawableArray = new Drawable[size];
		// Each band becomes a top-to-bottom gradient from the previous band's color to its own;
		// band 0 uses its own color at both ends, giving a solid fill. Color.parseColor throws
		// IllegalArgumentException on a malformed string.
		for (int i = 0; i < size; i++) {
			GradientDrawable drawable;

			String topColor;
			if (i == 0) {
				topColor = colorInfo.pageItemColorInfos.get(i).color;
			} else {
				topColor = colorInfo.pageItemColorInfos.get(i - 1).color;
			}
			PageItemColorInfo itemInfo = colorInfo.pageItemColorInfos.get(i);
			drawable = createGradient(Color.parseColor(topColor),
					Color.parseColor(itemInfo.color));
			drawableArray[i] = drawable;
		}

		LayerDrawable layerDrawable = new LayerDrawable(drawableArray);
		// Insets scale from the 1080 design height only on 1080 or 720 screens; at 720 the ratio
		// is 0.667, so a band with top 540 and bottom 1080 is inset 360 from the top and 0 from
		// the bottom. On other heights the ratio is 0 and every layer fills the whole bounds.
		// Layer 0 is never inset.
		float ratio = DimensionUtil.screenHeight / 1080f;
		if (DimensionUtil.screenHeight != 1080 && DimensionUtil.screenHeight != 720) {
			ratio = 0f;
		}

		for (int i = 1; i < size; i++) {
			int top = (int) (colorInfo.pageItemColorInfos.get(i).top * ratio);
			int bottom = (int) ((1080 - colorInfo.pageItemColorInfos.get(i).bottom) * ratio);
			ServiceManager.getLogService().publish(LOG_TAG, "createDrawable top" + top + "| bottom:" + bottom + " |sRatio:" + ratio);
			layerDrawable.setLayerInset(i, 0, top, 0, bottom);
		}
		return layerDrawable;
	}
}
