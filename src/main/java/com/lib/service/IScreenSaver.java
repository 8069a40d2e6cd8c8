package com.lib.service;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Screen saver service registered in ServiceManager under SERVICE_SCREEN_SAVER: told when the
 * visible activity or page changes, of each key, and of its idle and display times.
 */
public interface IScreenSaver extends ServiceManager.IService {

    void onPageChanged(boolean pagePlayerPresent);

    void onActivityHide(Activity activity);

    void onActivityShow(Activity activity);

    void onConfigChanged(long idleTimeout, long displayDuration);

    boolean onDispatchKeyEvent(KeyEvent event);
}
