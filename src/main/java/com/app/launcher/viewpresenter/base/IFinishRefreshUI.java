/*
 * Declares one callback, refreshUICallback, that receives the presenter type concerned.
 */
package com.app.launcher.viewpresenter.base;

import com.app.launcher.entity.LauncherDefine;

public interface IFinishRefreshUI {
    void refreshUICallback(LauncherDefine.PresenterType presenterType);
}
