/*
 * Contract for a sub-view built inside a root layout that shows typed data, toggles a loading
 * state and, as a theme listener, receives theme changes.
 */
package com.app.kids.viewpresenter.base;

import android.view.ViewGroup;

import com.app.kids.theme.ThemeManager;

import common.lib.request.result.RequestResult;

/**
 * 子视图接口
 */
public interface KidsIView<T> extends ThemeManager.OnThemeChangedListener {
	public void init(ViewGroup rootLayout);

	public void showData(T object, RequestResult.LoadResult loadResult);

	public void setVisibility(int visibility);

	public void showLoading();

	public void hideLoading();

	public void release();

}
