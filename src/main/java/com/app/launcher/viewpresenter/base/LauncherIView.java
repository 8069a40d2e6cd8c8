/*
 * Generic view contract for data of type T: set up with a root ViewGroup, it toggles visibility
 * and loading state, shows data with a page reference, and also receives theme-change events.
 */
package com.app.launcher.viewpresenter.base;

import android.view.ViewGroup;

import com.app.launcher.theme.ThemeManager;

import core.common.page.manager.PageManager;

public interface LauncherIView<T> extends ThemeManager.OnThemeChangedListener {

    void init(ViewGroup rootView);

    void setVisibility(int visibility);

    void showLoading();

    void hideLoading();

    void showData(T data, PageManager.PageReference pageWeakReference);
}
