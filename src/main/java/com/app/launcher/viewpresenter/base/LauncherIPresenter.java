/*
 * Presenter lifecycle contract: onLoad takes the presenter type and a page reference, alongside
 * resume, update, stop and release hooks.
 */
package com.app.launcher.viewpresenter.base;

import com.app.launcher.entity.LauncherDefine;

import core.common.page.manager.PageManager;

public interface LauncherIPresenter {

    void onLoad(LauncherDefine.PresenterType presenterType, PageManager.PageReference pageWeakReference);

    void onResume();

    void onUpdate();

    void onStop();

    void onRelease();
}
