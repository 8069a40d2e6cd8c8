/*
 * Coordinates a user-centre page built from three child view managers (left, right and menu) that
 * addViewManager stores, numbers and subscribes to one listener, so addViewManager has to run
 * before initViews, which hands the left manager its starting link value. A selection event from
 * the left manager sets tabInfo and calls loadTabData, which either queries records at once
 * through UCenterDbHelper or waits for a history or collect image manager to report an update;
 * either way the answer arrives in feedbackListener, which shows the right content or the empty
 * tip. After the first successful load, a delayed handler message replays a right key while keys
 * are blocked, then unblocks them 500 ms later. dispatchKeyEvent handles D-pad moves between the
 * left and right managers, long-press enter, the menu key and back, using the shared flags
 * menuShown, keyBlocked, tabFocusPending and firstTabFocused.
 */
package com.app.ucenter.home.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.context2.ResManager;
import account.AccountManager;
import account.CollectImageManager;
import account.HistoryImageManager;
import account.http.UserDataRequests;
import app.core.AppBootstrap;
import app.common2.CacheTimer;
import app.common2.PreferenceStore;
import j.o.y.b.page.PageBase;
import ucenter.UCenterStat;
import ucenter.UCenterUtils;
import app.ucenter.UCenterDbHelper;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.List;

public class UCenterPageManager extends BasicTokenPageManager {
    public static final String TAG = "UCenterPageManager";
    /**
     * Ids given to the three child managers in addViewManager; viewEventListener switches on them
     * to tell which child raised an event.
     */
    public static final int PAGE_LEFT_ID = 1;
    public static final int PAGE_RIGHT_ID = 2;
    public static final int PAGE_MENU_ID = 3;
    /**
     * Handler message codes: handling MSG_REPEAT_KEY always queues MSG_REFRESH_TAB 500 ms later,
     * and that second message clears keyBlocked.
     */
    public static final int MSG_REPEAT_KEY = 0;
    public static final int MSG_REFRESH_TAB = 1;
    public static final int REQUEST_TYPE_RIGHT_POSTER = 4;

    public UserCenterLeftViewManager leftViewManager;
    public UserCenterRightViewManager rightViewManager;
    public UCenterMenuViewManager menuViewManager;

    public Activity activity;
    public FocusManagerLayout focusLayout;
    public NetFocusImageView posterBg;
    public FocusImageView focusImage;
    public View loadingView;
    public View emptyView;
    public CommonErrorView errorView;
    /**
     * Tab whose records are shown; replaced by left event 1 or right event 260, and read by the
     * loaders, the key branches and every menu action.
     */
    public UCenterTabInfo tabInfo;
    /**
     * True while the menu is open; flipped by toggleMenu, cleared by back and by any event from
     * the menu manager.
     */
    public boolean menuShown = false;
    /**
     * Time of the first enter-down in a held press, or 0 when no press is being timed.
     */
    public long firstKeyTime = 0L;
    /**
     * Counts tab loads so that only the first one replays a right key: -1 becomes 0 on the first
     * selection, and the following successful feedback sees 0 < 1, raises it to 1 and schedules
     * the replay; later selections push it to 2 and beyond.
     */
    public int loadStep = -1;
    /**
     * While true, dispatchKeyEvent swallows every key. It is set when the replay is scheduled,
     * which holds keys for about 600 ms in total (100 ms before the replay plus 500 ms after it).
     */
    public boolean keyBlocked = false;
    /**
     * Set by a first up press on the left side of a type 2 tab, so that the next up press moves
     * focus into the right tab row; right and down presses clear it.
     */
    public boolean tabFocusPending;
    /**
     * Set when left is pressed while the first child of the right tab row has focus, so that the
     * next right press from the left side returns focus straight to that child.
     */
    public boolean firstTabFocused;

    /**
     * Runs on the looper of the thread that builds the manager; onStop removes every pending
     * message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPEAT_KEY:
                    // The replay happens only while the left manager still holds focus, but the
                    // unblock message is scheduled in either case, so keys are never blocked by a
                    // replay that was skipped.
                    if(focusLayout != null && leftViewManager != null && leftViewManager.hasFocus()){
                        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                        focusLayout.dispatchKeyEvent(downEvent);
                        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
                        focusLayout.dispatchKeyEvent(upEvent);
                    }
                    // 发送延迟消息，重置按键锁定状态
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TAB, 500);
                    break;
                case MSG_REFRESH_TAB:
                    keyBlocked = false; // 重置按键锁定状态
                    break;
                default:
                    break;
            }
        }
    };


    public BasePageManager.EventListener viewEventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int viewId, int viewMsgType, T value) {
            // Events are routed first by sender id and then by message type; type codes not listed
            // here have no effect.
            switch (viewId) {
                case PAGE_LEFT_ID:
                    switch (viewMsgType) {
                        case 1:
                            // Cancels a replay that is still queued from an earlier load, so the
                            // simulated right key cannot land on the newly selected tab.
                            handler.removeMessages(MSG_REPEAT_KEY);
                            loadStep++;
                            rightViewManager.handleMessage(256, false);
                            tabInfo = (UCenterTabInfo) value;
                            if (tabInfo != null) {
                                rightViewManager.handleMessage(259, tabInfo.type);
                            }
                            // The loading bar stays visible until feedbackListener hides it on the
                            // first line of its callback.
                            loadingView.setVisibility(View.VISIBLE);
                            loadTabData();
                            break;
                        case 2:
                            rightViewManager.handleMessage(514, false);
                            break;
                    }
                    break;
                case PAGE_RIGHT_ID:
                    switch (viewMsgType) {
                        case 258:
                            // 获取内容为空
                            if(tabInfo != null && tabInfo.type == 2){
                                rightViewManager.handleMessage(262, false);
                            } else {
                                leftViewManager.handleMessage(3, null);
                            }
                            rightViewManager.handleMessage(256, false);
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyTip(tabInfo);
                            break;
                        case 260:
                            // Replaces the current tab without reloading; only the empty view and
                            // its tip are updated.
                            tabInfo = (UCenterTabInfo) value;
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyTip(tabInfo);
                            break;
                        case 261:
                            emptyView.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                    break;
                case PAGE_MENU_ID:
                    // Any menu-manager event clears the flag without calling setMenuState, so the
                    // next menu or back key treats the menu as closed.
                    menuShown = false;

                    switch (viewMsgType) {
                        case 1024:
                            rightViewManager.handleMessage(516, tabInfo);
                            break;
                        case 1040:
                            rightViewManager.handleMessage(517, tabInfo);
                            if (tabInfo != null && tabInfo.type != 2) {
                                leftViewManager.handleMessage(3, null);
                            }
                            break;
                        case 1041:
                            rightViewManager.handleMessage(1041, tabInfo);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };

    public MoreTvAMDefine.OnHistoryImageUpdateListener historyImageListener = new MoreTvAMDefine.OnHistoryImageUpdateListener() {
        @Override
        public void onHistoryImageUpdateSuccess() {
            // Reads tabInfo when the callback fires, not when the listener was added, so if the
            // user switched tabs in between, the query runs for the tab selected now.
            if (tabInfo == null) {
                return;
            }
            UCenterDbHelper.queryCollectionRecords(tabInfo.type, pageId, feedbackListener);
        }
    };
    public MoreTvAMDefine.OnCollectImageUpdateListener collectImageListener = new MoreTvAMDefine.OnCollectImageUpdateListener() {
        @Override
        public void onCollectImageUpdateSuccess() {
            if (tabInfo == null) {
                return;
            }
            UCenterDbHelper.queryCollectionRecords(tabInfo.type, pageId, feedbackListener);
        }
    };

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestCode, String message, boolean result, T value) {
            // 关闭loading框
            loadingView.setVisibility(View.INVISIBLE);
            // 历史tab且没有记录
            if (tabInfo != null && tabInfo.type == 2 && !UCenterUtils.hasHistory(tabInfo)) {
                // This check comes before result is tested, so a type 2 tab with no history shows
                // the empty view even when the query failed, and it never reaches the first-load
                // key replay below.
                rightViewManager.handleMessage(257, tabInfo);
                rightViewManager.handleMessage(256, false);
                emptyView.setVisibility(View.VISIBLE);
                setEmptyTip(tabInfo);
                return;
            }
            if (result) {
                if (tabInfo != null && UCenterUtils.hasHistory(tabInfo)) {
                    if (tabInfo.type == 2) {
                        // Type 2 passes the history key and type 3 the collect key; onStop clears
                        // the CacheTimer timers under these same keys.
                        UserDataRequests.ignoredName("KEY_MEMBER_MARKCODE_HISTORY");
                    } else if (tabInfo.type == 3) {
                        UserDataRequests.ignoredName("KEY_MEMBER_MARKCODE_COLLECT");
                    }

                    rightViewManager.handleMessage(256, true);
                    emptyView.setVisibility(View.INVISIBLE);
                    // updateTipShown is set when right is pressed into a non-empty type 3 or 4
                    // tab, so the update scan runs only until the user has looked at that tab.
                    if (!tabInfo.updateTipShown) {
                        checkUpdateTip(tabInfo);
                    }
                    rightViewManager.handleMessage(257, tabInfo);
                } else {
                    // 空历史记录
                    leftViewManager.handleMessage(3, null);
                    rightViewManager.handleMessage(256, false);
                    emptyView.setVisibility(View.VISIBLE);
                    setEmptyTip(tabInfo);
                }
                // Replay happens only on a successful load while loadStep is below 1. Example: the
                // first selection raises it from -1 to 0, and this block raises it to 1 and queues
                // the replay; after onRevertBundle it starts at 1, so no replay occurs.
                if (loadStep < 1) {
                    loadStep++;
                    keyBlocked = true;
                    // 100ms后模拟右键移动焦点，期间屏蔽按键
                    handler.sendEmptyMessageDelayed(MSG_REPEAT_KEY, 100);
                }
            } else {
                // A failed query shows the empty tip but leaves the right manager's content
                // messages and loadStep untouched.
                emptyView.setVisibility(View.VISIBLE);
                setEmptyTip(tabInfo);
            }
        }
    };

    /**
     * Picks the empty-state string by tab type; types 1 and 2 share one string, and any other type
     * such as 7 passes an empty string. A null tab leaves errorView unchanged.
     */
    private void setEmptyTip(UCenterTabInfo tabInfo) {
        if (tabInfo != null) {
            String emptyTip = "";
            switch (tabInfo.type) {
                case 1:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_program_history);
                    break;
                case 2:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_program_history);
                    break;
                case 3:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_program_collect);
                    break;
                case 4:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_subject_collect);
                    break;
                case 5:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_short_video_collect);
                    break;
                case 6:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_sky_class);
                    break;
                case 8:
                    emptyTip = ResManager.getInstance().getString(R.string.tip_no_star_attention);
                    break;
                default:
                    break;
            }
            errorView.setData(1, emptyTip, null);
        }
    }

    /**
     * Scans type 3 and 4 lists only. A single item with updateFlag set, or with a numerically
     * higher update episode, turns the left update icon on; this method never turns it off.
     */
    private void checkUpdateTip(UCenterTabInfo tabInfo) {
        boolean hadUpdated = false;
        if (tabInfo.type == 3
                || tabInfo.type == 4) {
            List<DBDefine.INFO_HISTORY> list = UCenterUtils.getHistoryList(tabInfo);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DBDefine.INFO_HISTORY item = list.get(i);
                    if (item.updateFlag) {
                        hadUpdated = true;
                        break;
                    }
                    // 电影不做判断
                    if ("movie".equals(item.type) || item == null) {
                        continue;
                    }
                    if (item.browseEpisode == null) {
                        continue;
                    }
                    String browsEpisode = item.browseEpisode;
                    if (item.updateEpisode == null) {
                        continue;
                    }
                    String updateEpisode = item.updateEpisode;
                    // Example: browseEpisode "12" with updateEpisode "14" counts as updated, while
                    // "14" against "14" does not.
                    if (isNewerEpisode(browsEpisode, updateEpisode)) {
                        hadUpdated = true;
                        break;
                    }
                }
            }
        }
        if (hadUpdated) {
            leftViewManager.setUpdateTipIcon(true);
        }
    }

    /**
     * Both strings must parse as decimal ints; a non-numeric value such as "12a" throws
     * NumberFormatException, which is caught, and the method returns false.
     */
    private boolean isNewerEpisode(String browsEpisode, String updateEpisode) {
        try {
            int curEp = Integer.valueOf(browsEpisode);
            int updateEp = Integer.valueOf(updateEpisode);
            if (updateEp > curEp) {
                return true;
            }
        } catch (NumberFormatException exception) {

        }
        return false;
    }

    /**
     * Expects an array of at least three entries in left, right, menu order; a wrong element type
     * fails the cast with ClassCastException. Each child gets the id that viewEventListener
     * switches on.
     */
    @Override
    public void addViewManager(PageBase[] viewManagers) {
        super.addViewManager(viewManagers);
        leftViewManager = (UserCenterLeftViewManager) viewManagers[0];
        rightViewManager = (UserCenterRightViewManager) viewManagers[1];
        menuViewManager = (UCenterMenuViewManager) viewManagers[2];

        leftViewManager.setViewManagerId(PAGE_LEFT_ID);
        rightViewManager.setViewManagerId(PAGE_RIGHT_ID);
        menuViewManager.setViewManagerId(PAGE_MENU_ID);

        leftViewManager.registerEventListener(viewEventListener);
        rightViewManager.registerEventListener(viewEventListener);
        menuViewManager.registerEventListener(viewEventListener);
    }

    /**
     * Every view is looked up under R.id.poster_root, so the activity layout must contain that
     * root and these children before the listeners touch them.
     */
    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        focusLayout = (FocusManagerLayout) activity.findViewById(R.id.poster_root);
        posterBg = (NetFocusImageView) focusLayout.findViewById(R.id.poster_bg_img);
        loadingView = focusLayout.findViewById(R.id.poster_loading_bar);
        emptyView = focusLayout.findViewById(R.id.poster_right_content_empty_layout);
        errorView = (CommonErrorView) focusLayout.findViewById(R.id.view_right_error_view);
    }

    /**
     * Always returns true, so the key that toggled the menu is reported as consumed.
     */
    private boolean toggleMenu() {
        if (menuShown) {
            menuShown = false;
            setMenuState(false);
        } else {
            menuShown = true;
            setMenuState(true);
        }
        return true;
    }

    /**
     * Keys the page does not consume go to the base class, including right presses that only
     * changed the left selection state.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An enter release resets the long-press timer before the block check, so a release that
        // arrives while keys are blocked still ends the timing.
        if (event.getAction() == KeyEvent.ACTION_UP && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
            firstKeyTime = 0;
        }
        if (keyBlocked){
            return true;
        }
        int key = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Any right press cancels a pending up-to-tab move, whichever branch runs
                    // afterwards.
                    tabFocusPending = false;
                    if(leftViewManager.hasFocus()){
                        // Return path set by the left key: focus goes straight back to child 0 of
                        // the tab row instead of the left manager's own handling.
                        if(firstTabFocused){
                            ViewGroup view = rightViewManager.getTabRecycleView();
                            if(view != null){
                                View itemView = view.getChildAt(0);
                                if (itemView != null){
                                    FocusUtils.findFocusManagerLayout(view).setFocusedView(itemView, View.FOCUS_RIGHT);
                                    return true;
                                }
                            }
                        } else {
                            // Entering a non-empty tab marks its update tip as seen (type 3 or 4
                            // only) and reports a tab view; empty tabs skip both.
                            UCenterTabInfo curTabInfo = leftViewManager.getCurTabInfo();
                            if (curTabInfo != null && this.tabInfo != null && !CollectionUtil.isEmpty(UCenterUtils.getHistoryList(curTabInfo))){
                                if (curTabInfo.type == 3 || curTabInfo.type == 4){
                                    this.tabInfo.updateTipShown = true;
                                    leftViewManager.setUpdateTipIcon(false);
                                }
                                UCenterStat.reportTabView(curTabInfo.tabCode, curTabInfo.title);
                            }
                            leftViewManager.setSelectStatus(true);
                        }
                    }
                    break;
                // Pressing left from the first tab child is consumed here, which keeps focus
                // inside the right manager and remembers the return path in firstTabFocused.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(rightViewManager != null && rightViewManager.getTabRecycleView() != null){
                        View view = rightViewManager.getTabRecycleView().getChildAt(0);
                        if(view != null && view.hasFocus()){
                            leftViewManager.handleMessage(3, null);
                            firstTabFocused = true;
                            return true;
                        } else {
                            firstTabFocused = false;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (tabInfo != null && tabInfo.type == 2) {
                        if (leftViewManager != null && leftViewManager.hasFocus()) {
                            tabFocusPending = false;
                        }
                    }
                    break;
                // Two-step move on a type 2 tab: the first up press from the left side arms
                // tabFocusPending, and the second moves focus to the child at getFocusedTabIndex.
                // If the row is missing, the flag is armed again.
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 历史tab下左侧有焦点时，把焦点交给右侧当前tab
                    if (tabInfo != null && tabInfo.type == 2 && tabFocusPending) {
                        if (leftViewManager != null && leftViewManager.hasFocus()) {
                            tabFocusPending = false;
                            ViewGroup tabRecycleView = rightViewManager.getTabRecycleView();
                            if (tabRecycleView != null) {
                                View childView = tabRecycleView.getChildAt(rightViewManager.getFocusedTabIndex());
                                FocusUtils.findFocusManagerLayout(tabRecycleView).setFocusedView(childView, View.FOCUS_UP);
                                return true;
                            }
                        }
                    }
                    if (tabInfo != null && tabInfo.type == 2) {
                        if (leftViewManager != null && leftViewManager.hasFocus()) {
                            tabFocusPending = true;
                        }
                    }
                    // With focus on the right, the stored key_history_tabs_visible flag decides
                    // the outcome: it is false unless a Boolean true is stored; when true, up is
                    // swallowed while the menu is open and otherwise offered to the right manager
                    // first.
                    if (leftViewManager != null && !leftViewManager.hasFocus()) {
                        Object o = PreferenceStore.getPreference("key_history_tabs_visible", null);
                        boolean isHistoryTabsVisible = o instanceof Boolean ? (Boolean) o : false;
                        // 菜单展示时吞掉上键
                        if (isHistoryTabsVisible && menuShown) {
                            return true;
                        } else {
                            if (isHistoryTabsVisible
                                    && rightViewManager != null) {
                                boolean advancedDispatch = rightViewManager.dispatchKeyEvent(event);
                                if (advancedDispatch) {
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                // Example: the first down at t=0 sets firstKeyTime, and a repeated down at t=1600
                // gives 1600 ≥ 1500, so the menu opens. Shorter presses fall through to the base
                // class.
                case KeyEvent.KEYCODE_ENTER:
                    if ((rightViewManager != null && rightViewManager.isFocus()) && !menuShown) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // firstKeyTime starts on the first enter-down and is reset when the
                            // menu toggles or enter is released, so a held enter (repeated downs) opens the menu
                            // after 1500 ms.
                            long nowTime = System.currentTimeMillis();
                            if (firstKeyTime == 0) {
                                firstKeyTime = nowTime;
                            }
                            if (nowTime - firstKeyTime >= 1500) {
                                firstKeyTime = 0;
                                return toggleMenu();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Menu is ignored while the left side has focus, and it is consumed without
                    // effect while a type 2 tab row has focus.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && !leftViewManager.hasFocus()) {
                        if (tabInfo != null && tabInfo.type == 2) {
                            ViewGroup listView = rightViewManager.getTabRecycleView();
                            if(listView != null && listView.hasFocus()){
                                return true;
                            }
                        }
                        return toggleMenu();
                    }
                    break;
                // Back closes an open menu first; only when no menu is shown does the right
                // manager get a chance before the base class.
                case KeyEvent.KEYCODE_BACK:
                    if (menuShown) {
                        menuShown = false;
                        setMenuState(false);
                        return true;
                    }
                    // 让rightManager先处理返回键
                    boolean advancedDispatch = rightViewManager != null && rightViewManager.dispatchKeyEvent(event);
                    if (advancedDispatch) {
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The right manager is told about the change (518 to open, 519 to close) before the menu
     * receives the current tab and the show flag.
     */
    private void setMenuState(boolean isShow) {
        if (isShow) {
            rightViewManager.handleMessage(518, false);
        } else {
            rightViewManager.handleMessage(519, false);
        }
        menuViewManager.setData(tabInfo);
        menuViewManager.handleMessage(0, isShow);
    }

    /**
     * The route's linkValue query parameter, or an empty string when no route URI exists, becomes
     * the left manager's starting data.
     */
    @Override
    public void initViews() {
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String linkValue = "";
        if (uri != null) {
            linkValue = uri.getQueryParameter("linkValue");
        }
        // The flag defaults to "0" and is saved as "1" right after the login call, so the login
        // prompt appears only on the first visit made while logged out.
        String status = PreferenceStore.getPreference("key_is_first_enter_user_center", "0");
        if (!AccountManager.getInstance().isLoggedIn() && TextUtils.equals("0", status)) {
            // 未登录且首次进入用户中心时先拉起登录，账户状态变化后再加载数据
            final String value = linkValue;
            AccountManager.getInstance().login(2);
            AccountManager.getInstance().addAccountListener(new MoreTvAMDefine.OnAccountEventListener() {
                @Override
                public void onStateChanged(int state) {
                    // The listener removes itself on the first state change of any kind, so the
                    // left manager is filled exactly once, whether or not the login succeeded.
                    AccountManager.getInstance().removeAccountListener(this);
                    leftViewManager.setData(value);
                }
            });
            PreferenceStore.savePreference("key_is_first_enter_user_center", "1");
        } else {
            leftViewManager.setData(linkValue);
        }
    }

    /**
     * Setting loadStep to 1 before the children restore means a restored page never replays the
     * first-load right key.
     */
    @Override
    public void onRevertBundle(Object value) {
        loadStep = 1;

        if (leftViewManager != null) {
            leftViewManager.onRevertBundle(value);
        }
        if (rightViewManager != null) {
            rightViewManager.onRevertBundle(value);
        }
    }

    /**
     * Saving is delegated to the left and right managers; the menu keeps no saved state here.
     */
    @Override
    public void onSaveBundle(Object value) {
        if (leftViewManager != null) {
            leftViewManager.onSaveBundle(value);
        }
        if (rightViewManager != null) {
            rightViewManager.onSaveBundle(value);
        }
    }

    /**
     * Clears the shared record caches, carousel records, the tab_configure memory data and both
     * CacheTimer keys, and removes the two image listeners; in this class, onStop is the only
     * place they are removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        UCenterUtils.reset();
        CarouselRecordUtil.clearAll();
        AppBootstrap.getStorageManager().deleteMemoryData("tab_configure");
        CacheTimer.getInstance().clearTimer("KEY_MEMBER_MARKCODE_HISTORY");
        CacheTimer.getInstance().clearTimer("KEY_MEMBER_MARKCODE_COLLECT");
        if (collectImageListener != null) {
            CollectImageManager.getInstance().removeListener(collectImageListener);
        }
        if (historyImageListener != null) {
            HistoryImageManager.getInstance().removeListener(historyImageListener);
        }
        // The focused-tab index preference is reset to 2 so that the next visit starts from that
        // tab.
        PreferenceStore.savePreference("key_history_current_focused_tab_index", 2);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * For type 2 and type 3 tabs, the query waits until the matching history or collect image
     * update has finished for the current login state; until then only a listener is added, and
     * the query runs from its success callback. Other types query at once.
     */
    private void loadTabData() {
        if (tabInfo == null) {
            return;
        }
        if (2 == tabInfo.type) {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (!PreferenceStore.getPreference("key_is_login_history_update_done", false)) {
                    HistoryImageManager.getInstance().addListener(historyImageListener);
                    return;
                }
            } else {
                if (!PreferenceStore.getPreference("key_is_unlogin_history_update_done", false)) {
                    HistoryImageManager.getInstance().addListener(historyImageListener);
                    return;
                }
            }
        } else if (3 == tabInfo.type) {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (!PreferenceStore.getPreference("key_is_login_collect_update_done", false)) {
                    CollectImageManager.getInstance().addListener(collectImageListener);
                    return;
                }
            } else {
                if (!PreferenceStore.getPreference("key_is_unlogin_collect_update_done", false)) {
                    CollectImageManager.getInstance().addListener(collectImageListener);
                    return;
                }
            }
        }
        UCenterDbHelper.queryCollectionRecords(tabInfo.type, pageId, feedbackListener);
    }
}
