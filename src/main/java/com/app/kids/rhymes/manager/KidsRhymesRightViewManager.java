/*
 * Hosts one of two child managers inside contentLayout and picks it from the site code of each
 * content message. It caches one instance per style in styleMaps. chooseStyle maps the site code
 * to a style, and switchViewManager reuses or creates that child. When the style changes, it sends
 * release to the previous child and restore to the new one. The parent then binds the child to
 * contentLayout, registers pageEventListener and forwards the content. Bundles, key events, pause
 * and resume are passed to the current child, and page requests from the poster child are relayed
 * upward under this manager's own id.
 */
package com.app.kids.rhymes.manager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.data.model.GlobalModel;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import com.lib.baseView.BasicTokenViewManager;
import j.o.y.b.page.PageBase;

import java.util.HashMap;
import java.util.Map;

public class KidsRhymesRightViewManager extends BasicTokenViewManager {
    public static final int KEY_RESPONSE_CONTENT = 0x100;
    public static final int KEY_RESPONSE_EMPTY = 0x200;
    public static final int EVENT_RELEASE_MODEL = 0x107;
    public static final int EVENT_RESTORE_MODEL = 0x108;
    /**
     * Matches the poster manager's id and is assigned to the poster child when it is created.
     */
    public static final int NORMAL_PAGE_MANAGER_ID = 258;
    public static final int HOME_PAGE_MANAGER_ID = 259;
    public static final int PLAYER_PAGE_MANAGER_ID = 265;
    public static final String CURRENT_MANAGER_KEY = "KEY_CURRENT_MANAGER";
    public FocusFrameLayout rootLayout;

    public Map<String, PageBase> styleMaps = new HashMap<>();
    // 当前manager
    public PageBase currentManager;
    public PageBase preManager;
    public FocusFrameLayout contentLayout;
    public String currentManagerKey = "";
    public String biPageName = "";
    public String biExtra = "";

    /**
     * Only events carrying the poster manager's id are relayed. They go up with this manager's id,
     * and the event code and page number pass through unchanged; all other events are dropped.
     */
    public com.lib.trans.page.bus.BasePageManager.EventListener pageEventListener = new com.lib.trans.page.bus.BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int managerId, int eventCode, T data) {
            if (managerId == com.app.kids.rhymes.manager.KidsRhymesPosterViewManager.NORMAL_PAGE_MANAGER_ID) {
                eventListener.handleViewManager(getViewManagerId(), eventCode, data);
            }
        }
    };
    /**
     * Set by onRevertBundle and read by chooseStyle, which clears it after the search case.
     */
    public boolean restoring = false;

    @Override
    public void bindView(View v) {
        super.bindView(v);
        rootLayout = (FocusFrameLayout) v;
        // Every child manager is bound to this inner layout, not to the root.
        contentLayout = (FocusFrameLayout) v.findViewById(R.id.kids_rhymes_right_content_layout);
        contentLayout.setClipChildren(false);
    }

    /**
     * Content arrives only through handleMessage, so there is nothing to do here.
     */
    @Override
    public <T> void setData(T object) {

    }

    @Override
    public <T> void handleMessage(int msgId, T object) {
        super.handleMessage(msgId, object);
        switch (msgId) {
            case KEY_RESPONSE_CONTENT:
                // routerInfo stays null unless the object is a ThemeItem.
                BasicRouterInfo routerInfo = null;
                if (object instanceof GlobalModel.ThemeInfo.ThemeItem) {
                    routerInfo = (GlobalModel.ThemeInfo.ThemeItem) object;
                }
                // The site code becomes the saved key and drives the style choice.
                currentManagerKey = routerInfo.siteCode;
                chooseStyle(currentManagerKey);
                // The child is bound and its listener registered before it gets the content,
                // because the poster child's handler uses its root layout.
                currentManager.bindView(contentLayout);
                currentManager.registerEventListener(pageEventListener);
                contentLayout.setVisibility(View.VISIBLE);
                currentManager.handleMessage(KEY_RESPONSE_CONTENT, routerInfo);
                break;
            // An empty response only hides the content area; the current child is left as it is.
            case KEY_RESPONSE_EMPTY:
                contentLayout.setVisibility(View.INVISIBLE);
                break;
            case 3840:
                if (currentManager != null) {
                    currentManager.handleMessage(3840, null);
                }
                break;
            case EVENT_RELEASE_MODEL:
                if (currentManager != null) {
                    currentManager.handleMessage(EVENT_RELEASE_MODEL, null);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        currentManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        currentManager.onResume();
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        restoring = true;
        // The style is chosen from the saved key before the child reverts, so the restored values
        // reach the child that will be shown.
        String key = ((Bundle) bundle).getString(CURRENT_MANAGER_KEY, "");
        currentManagerKey = key;
        chooseStyle(currentManagerKey);
        if (currentManager != null) {
            currentManager.onRevertBundle(bundle);
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        restoring = false;
        ((Bundle) bundle).putString(CURRENT_MANAGER_KEY, currentManagerKey);
        if (currentManager != null)
            currentManager.onSaveBundle(bundle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the current child, and that child's result is returned
        // unchanged.
        return currentManager.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys every cached child, not just the one currently shown.
        if (styleMaps != null) {
            for (String key : styleMaps.keySet()) {
                PageBase manager = styleMaps.get(key);
                manager.onDestroy();
            }
        }
    }

    public void setBIData(String bi, String bi_extra) {
        biPageName = bi;
        biExtra = bi_extra;
    }

    /**
     * "songs_tingting" maps to the player template. "search" maps to it only while restoring,
     * which also clears the flag. Any other code, including "search" outside a restore, uses the
     * poster style.
     */
    private void chooseStyle(String siteCode) {
        String manager = "DEFAULT_STYLE";
        if ("songs_tingting".equals(siteCode)) {
            manager = "template_cantonese_play";
        }

        if (restoring && "search".equals(siteCode)) {
            manager = "template_cantonese_play";
            restoring = false;
        }

        switchViewManager(manager);
    }

    private void switchViewManager(String managerName) {
        // A cached instance is reused, so each style keeps its own grid and state across switches.
        if (styleMaps.get(managerName) != null) { //找到对应的Manager
            currentManager = styleMaps.get(managerName);
        } else {//没有找到对应的Manager，那么根据managerName创建不同的实例
            if (managerName.equals("template_cantonese_play")) {
                currentManager = new KidsRhymesPlayViewManager();
                // The player child gets the player id, while the poster child below gets the id
                // that pageEventListener relays.
                currentManager.setViewManagerId(PLAYER_PAGE_MANAGER_ID);
                styleMaps.put("template_cantonese_play", currentManager);
                ((KidsRhymesPlayViewManager) currentManager).setBIData(biPageName, biExtra);
            } else if (managerName.equals("DEFAULT_STYLE")) {
                currentManager = new KidsRhymesPosterViewManager();
                currentManager.setViewManagerId(NORMAL_PAGE_MANAGER_ID);
                ((KidsRhymesPosterViewManager) currentManager).setBIData(biPageName, biExtra);
                styleMaps.put("DEFAULT_STYLE", currentManager);
            }
            // The first manager created becomes preManager, so no release or restore is sent on
            // the very first choice.
            // The style's manager reads the page's store, as the page's own managers do.
            currentManager.bindPageId(pageId);
            currentManager.bindPageToken(pageToken);
            if (preManager == null) {
                preManager = currentManager;
            }
        }

        // The previous child is released before the new one is restored. For the poster child,
        // this detaches its grid and later re-attaches it. preManager then tracks the child now
        // shown.
        if (preManager != null && preManager != currentManager) {
            preManager.handleMessage(EVENT_RELEASE_MODEL, null);
            currentManager.handleMessage(EVENT_RESTORE_MODEL, null);
            preManager = currentManager;
        }
    }
}
