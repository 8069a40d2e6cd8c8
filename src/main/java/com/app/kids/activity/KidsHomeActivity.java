/*
 * Runs the kids home screen by tying together singleton managers for data, views, the player and
 * the theme. onCreate registers for theme changes, builds the view tree and hands its root to
 * setContentView2, then enters the data manager and stores a memory flag; onPageDestroy clears
 * that flag and the saved position. Key events go to the player first and only then to
 * KidsPageActivity's restart redirect. Theme callbacks swap the root background, and
 * onActivityDestroy stops and releases the player and theme manager before posting the view
 * release.
 */
package com.app.kids.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.kids.dao.dataManager.KidsBiUtil;
import com.app.kids.theme.ThemeManager;
import com.lib.data.table.ThemeData;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;

import app.common2.CommonUtil;
import shared.kids.home.data.manager.KidsHomeDataManager;
import shared.kids.home.page.view.KidsHomeViewManager;
import shared.kids.home.player.KidsHomePlayerManager;

public class KidsHomeActivity extends KidsPageActivity implements ThemeManager.OnThemeChangedListener{

    public static final String LOG_TAG = "KidsHomeActivity";

    /**
     * Last non-null theme applied; it stays null until the first callback and decides which rule
     * onThemeChanged uses.
     */
    public ThemeData currentTheme;
    private void initEvent() {
        ThemeManager.getInstance(App.context).addListener(this);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        StorageManager.getInstance().deleteMemoryData("KidsHomePosition");
        StorageManager.getInstance().deleteMemoryData("KEY_KIDS_HASENTER");

        KidsHomeDataManager.getInstance().onExit();

        KidsHomeViewManager.getInstance().onFinish();
        // The false flag pairs this exit report with the true-flagged entry report sent from
        // onCreate.
        KidsBiUtil.reportEvent(null, 1, false, null);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        KidsHomePlayerManager.getInstance().onResume();
    }

    @Override
    public void initPageManager() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KidsHomePlayerManager.getInstance().dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        KidsHomePlayerManager.getInstance().onStop();
        KidsHomePlayerManager.getInstance().onRelease();
        ThemeManager.getInstance(App.context).release();
        // View release is posted 20 ms later on the main handler, so it runs after the rest of
        // this teardown has returned.
        CommonUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KidsHomeViewManager.getInstance().release();
            }
        },20);

    }

    public void initComponents() {
        KidsHomeViewManager.getInstance().init(getSingleActivity());
        this.setContentView2(KidsHomeViewManager.getInstance().getRootView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry is reported and logged only on a fresh start, not when the activity is rebuilt
        // from saved state.
        if (savedInstanceState == null) {
            KidsBiUtil.reportEvent(null, 1, true, null);
            ServiceManager.getLogService().publish(LOG_TAG, "onCreate&savedInstanceState&null");
        }
        initEvent();
        initComponents();
        // Runs after initComponents, so the view manager and root view already exist when data
        // loading begins.
        KidsHomeDataManager.getInstance().onEnter();
        StorageManager.getInstance().saveMemoryData("KEY_KIDS_HASENTER", "kids");
    }

    @Override
    public void onThemeChanged(ThemeData themeData) {
        ServiceManager.getLogService().publish(LOG_TAG, "onThemeChanged themeData:" + themeData);
        // A null theme is ignored and does not overwrite currentTheme.
        if (themeData == null) {
            return;
        }
        // For the first theme, the background is set only when pageItemColorInfos is non-empty; a
        // first theme with an empty list leaves the background as is.
        if (currentTheme == null) {
            if (themeData.pageColorInfo != null && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
                KidsHomeViewManager.getInstance().getRootView().setBackgroundDrawable(ThemeManager
                        .getInstance(App.context)
                        .createBackgroundDrawable(themeData.pageColorInfo));
            }
        } else {
            // For later themes, the background is rebuilt only when the new pageColorInfo differs
            // by equals, so repeats of the same colors cost nothing.
            if (themeData.pageColorInfo != null) {
                if (!themeData.pageColorInfo.equals(currentTheme.pageColorInfo)) {
                    KidsHomeViewManager.getInstance().getRootView().setBackgroundDrawable(ThemeManager
                            .getInstance(App.context)
                            .createBackgroundDrawable(themeData.pageColorInfo));
                }
            }
        }
        // Stored even if no background was set, so a later theme is compared against this one.
        currentTheme = themeData;
    }
}
