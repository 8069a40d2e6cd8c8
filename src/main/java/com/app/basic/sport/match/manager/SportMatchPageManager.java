/*
 * Drives the match schedule page. initViews reads the content type from the current route and
 * queries stored reservations. Once that query answers, it requests the date list and then one
 * program page per pageSize block. The full program list is built only when the last successful
 * page reply arrives. Two data sets are kept side by side, all programs and reserved programs, and
 * the MENU key switches between them according to needShowReserve. After a restore from a saved
 * bundle, the page callbacks are replayed without network requests and the saved position is
 * restored. A failure shows a modal error that leaves the page, and page entry and exit are
 * reported together with the stay time.
 */
package com.app.basic.sport.match.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.match.MatchBIUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.common2.PreferenceStore;
import j.o.y.b.page.PageBase;
import j.o.loading.LoadingUtil;
import app.playback2.BackPressHandler;
import app.control.PageManager;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import app.context2.ResManager;
import app.sport.match.model.MatchModels.MatchDateInfo;
import app.sport.match.model.MatchModels.MatchProgram;
import app.sport.request.SportRequest;
import app.sports.match.util.SportMatchHelper;
import app.sports.match.util.SportMatchUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportMatchPageManager extends BasicTokenPageManager {
    public static final String TAG = "SportMatchPageManager";
    /**
     * Set by bindActivity. It is used for view lookup, requests, the loading indicator and
     * dialogs, so bindActivity must run before initViews.
     */
    public Activity activity;

    /**
     * Page count example: dates with 20 and 41 matches give 61 programs, and at 30 per page that
     * is 3 requests.
     */
    public int pageSize = 30;               //每次请求的参数:节目数
    public int totalPages = 0;              //分页请求总的页数
    /**
     * Counts successful page replies. The list is built only when this value equals totalPages.
     */
    public int requestedCount = 0;          //已请求次数
    //FocusMgr、View相关
    public SportMatchViewManager viewManager;
    public FocusManagerLayout managerLayout;
    public FocusTextView menuTipTextView;

    //赛事帮助类
    public SportMatchHelper reserveHelper;

    //是否销毁了
    public boolean destroyed = false;

    //导航与全部节目、导航与预约节目
    public List<MatchDateInfo> naviList, reservedNaviList;
    public List<MatchProgram> programList, reservedProgramList;

    public String contentType; //频道类型
    public Bundle savedBundle; //保存的页面信息
    /**
     * True while all programs are shown, so the next MENU press switches to reserved programs.
     * False while reserved programs are shown.
     */
    public boolean needShowReserve = true; //按menu键是否切换到预约节目
    /**
     * Set by onRevertBundle and cleared after restoreViewPosition runs. While it is true, page
     * replies are replayed locally instead of being requested.
     */
    public boolean useMemoryData = false; //是否恢复上一次保存的信息

    /**
     * Uptime taken at entry. The exit report subtracts it to get the stay time.
     */
    public long startTimeMillis;
    public String pageName = "";
    /**
     * Both this and pageName are set only in loadReservations, and only for the sports and game
     * content types.
     */
    public String channelType = "";
    @Override
    public void bindActivity(Activity act) {
        activity = act;
    }

    @Override
    public void addViewManager(PageBase[] views) {
        super.addViewManager(views);
        // Takes the first view as this page's SportMatchViewManager, so it must come first in the
        // array.
        viewManager = (SportMatchViewManager) views[0];
    }

    @Override
    public void initViews() {
        managerLayout = (FocusManagerLayout) activity.findViewById(R.id.activity_match_manager_layout);
        menuTipTextView = (FocusTextView) managerLayout.findViewById(R.id.activity_match_menu_tip_txt_view);
        viewManager.bindView(managerLayout);

        reserveHelper = new SportMatchHelper();

        // Created empty here. adjustReservedData fills them in place, which is why they are never
        // null.
        reservedNaviList = new ArrayList<>();
        reservedProgramList = new ArrayList<>();
        // Runs before loadReservations sets channelType, so the enter report carries channelType's
        // initial value.
        reportPageState(true);
        String uri = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("contentType");
        // A missing or empty contentType parameter falls back to sports.
        if(TextUtils.isEmpty(uri)){
            contentType = "sports";
        }else {
            contentType = uri;
        }
        loadReservations();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A MENU key-down is consumed here to toggle the mode. Every other event, including the
        // MENU key-up, goes on to the view manager and then to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (KeyEvent.KEYCODE_MENU == keyCode) {
                toggleReserveMode();
                return true;
            }
        }
        if (viewManager != null) {
            if (viewManager.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // gameInfoFeedback checks this flag so that page replies arriving after destruction do
        // nothing more.
        destroyed = true;
        reportPageState(false);
    }

    @Override
    public void onSaveBundle(Object obj) {
        if (viewManager != null) {
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                // needShowReserve is saved next to the keys the view manager writes, and
                // restoreViewPosition reads it back.
                bundle.putBoolean("needShowReserve", needShowReserve);
            }
            viewManager.onSaveBundle(obj);
        }
    }

    @Override
    public void onRevertBundle(Object obj) {
        if (viewManager != null) {
            if (obj instanceof Bundle) {
                // The bundle is only stored here. It is read after all pages have been replayed,
                // in restoreViewPosition.
                useMemoryData = true;
                savedBundle = (Bundle) obj;
            }
            viewManager.onRevertBundle(obj);
        }
    }


    /**
     * 加载赛事预约信息
     */
    private void loadReservations() {
        // Game is the default, so any content type other than sports or game queries game
        // reservations and leaves pageName and channelType unchanged.
        DBDefine.LiveReservationType type = DBDefine.LiveReservationType.RESERVATION_GAME;
        if ("sports".equals(contentType)) {
            type = DBDefine.LiveReservationType.RESERVATION_SPORT;
            pageName = "sport_live_center";
            channelType = "sport";

        } else if ("game".equals(contentType)) {
            type = DBDefine.LiveReservationType.RESERVATION_GAME;
            pageName = "game_live_center";
            channelType = "game";
        }

        SportRequest.queryLiveReservation(type, "",
                new EventParams.IFeedback() { // 查询频道的预约列表
                    @Override
                    public <T> void processFeedback(int serviceType, String message, boolean succeed, T obj) {
                        // A reply that is not a holder skips the reservation step, but programs
                        // are still requested, so a failed reservation query does not block the
                        // page.
                        if (obj instanceof DBDefine.ItemListHolder) {
                            DBDefine.ItemListHolder reservationList = (DBDefine.ItemListHolder) obj;
                            reserveHelper.restoreReservations(reservationList); // 处理后台预约数据
                            reserveHelper.adjustReservedData(// 调整预约列表跟显示
                                    SportMatchUtils.getReservations(), reservedNaviList, reservedProgramList);
                        }
                        requestPrograms();
                    }
                });
    }

    //请求赛事日期数据
    private void requestPrograms() {
        SportRequest.requestSportMatchDate(activity, -1, contentType, pageId, programFeedback);
    }

    //赛事日期数据返回
    public EventParams.IFeedback programFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int serviceType, String message, boolean succeed, T obj) {
            // The date list is not taken from obj. It is read from the store scoped to pageToken,
            // so a null token is treated as a failure.
            if (succeed && pageToken != null) {
                List<MatchDateInfo> naviList = PreferenceStore.getExtra(pageToken, "sport_match_date", List.class);
                if (naviList != null && naviList.size() > 0) {
                    SportMatchPageManager.this.naviList = naviList;
                    // Only the first seven dates are kept, and only their matchNum values are
                    // counted toward totalPages.
                    if (SportMatchPageManager.this.naviList.size() > 7) {
                        SportMatchPageManager.this.naviList = SportMatchPageManager.this.naviList.subList(0, 7);
                    }

                    //需要请求的次数取决于所有节目数量
                    int allProgramCount = 0;
                    for (int i = 0; i < SportMatchPageManager.this.naviList.size(); i++) {
                        allProgramCount += SportMatchPageManager.this.naviList.get(i).matchNum;
                    }
                    // This is a ceiling division. For example, 65 programs at 30 per page gives 3
                    // pages, and 60 gives 2. With a total of 0 no page is requested and the
                    // error dialog is shown.
                    if (allProgramCount % pageSize == 0) {
                        totalPages = allProgramCount / pageSize;
                    } else {
                        totalPages = allProgramCount / pageSize + 1;
                    }
                    // After the error dialog the loop below runs zero times, so no program page is
                    // requested.
                    if (totalPages == 0) {
                        LoadingUtil.hideLoading(activity);
                        showRequestErrorDialog();
                    }
                    // All pages are requested at once without waiting for each reply. Page indexes
                    // start at 1.
                    for (int pageIndex = 1; pageIndex <= totalPages; pageIndex++) {
                        if (useMemoryData) {
                            // In memory mode the callback is called directly once per page, so
                            // requestedCount still reaches totalPages exactly as it does with
                            // network replies.
                            gameInfoFeedback.processFeedback(-1, "use memory data.", true, null);
                        } else {
                            SportRequest.requestGamingLiveList(activity, contentType, pageSize, pageIndex, gameInfoFeedback);
                        }
                        ServiceManager.getLogService().publish(TAG, "requestGameInfoData, pageIndex=" + pageIndex);
                    }
                } else {
                    LoadingUtil.hideLoading(activity);
                    showRequestErrorDialog();
                }
            } else { //请求数据失败
                LoadingUtil.hideLoading(activity);
                showRequestErrorDialog();
            }
        }
    };

    public EventParams.IFeedback gameInfoFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int serviceType, String message, boolean succeed, T obj) {
            // The indicator is hidden on every reply, before the destroyed check, so it never
            // stays up after a late reply.
            LoadingUtil.hideLoading(activity);
            if (destroyed) { //页面销毁了, 不再继续向下请求
                return;
            }
            if (succeed && pageToken != null) {
                // Only successful replies are counted. If a page fails, the error dialog is shown
                // and the count never reaches totalPages, so no list is built.
                requestedCount++;
                if (requestedCount == totalPages) { //当前请求的是最后一页
                    // Once the count matches, program data is read from the page-scoped store, not
                    // from obj.
                    Map<Long, List<MatchProgram>> allProgramMap = PreferenceStore.getExtra(pageToken, "sport_match_programs", Map.class);

                    //解析全部节目数据
                    if(programList == null) {
                        // An existing list is cleared in place rather than replaced, so the same
                        // list object keeps being reused.
                        programList = new ArrayList<>();
                    } else {
                        programList.clear();
                    }
                    // Fills programList from the kept dates and the stored program map. An empty
                    // result leads to the error dialog below, except in the restore path.
                    reserveHelper.buildSections(naviList, programList, allProgramMap);
                    if (useMemoryData) {
                        restoreViewPosition();
                        useMemoryData = false;
                        // Clearing the flag and the bundle makes later replies take the normal
                        // display path.
                        savedBundle = null;
                    } else if (naviList != null && naviList.size() > 0 && programList.size() > 0) {
                        setViewData(naviList, programList);
                    } else {
                        showRequestErrorDialog();
                    }
                }
                ServiceManager.getLogService().publish(TAG, "Request game programList, mHasRequestNum=" + requestedCount);
            } else {
                showRequestErrorDialog();
            }
        }
    };

    /**
     * 显示数据加载错误的模态窗口
     */
    private void showRequestErrorDialog() {
        // The OK button and cancelling the dialog both trigger a back press, so an error always
        // leaves the page.
        new DialogPresenter.Builder(activity)
                .setMessage(ResManager.getInstance().getString(R.string.rank_dialog_request_error))
                .setNeutralButton(ResManager.getInstance().getString(R.string.rank_dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .show();
    }

    /**
     * 切换模式：全部节目模式和预约节目模式
     */
    private void toggleReserveMode() {
        if (needShowReserve) {
            // The MENU key is ignored until the date list has loaded.
            if (naviList == null || naviList.size() <= 0) {
                return;
            }
            // Reserved lists are rebuilt from the current reservation cache, so reservations made
            // since the page loaded are included.
            reserveHelper.adjustReservedData(SportMatchUtils.getReservations(), reservedNaviList, reservedProgramList);

            // With nothing reserved, a toast is shown and the mode stays on all programs.
            if (reservedNaviList == null || reservedNaviList.size() <= 0) {
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sport_match_no_reserve_tip), Toast.LENGTH_SHORT).scheduleShow();
                return;
            }
        }

        // Switching back to all programs needs no check, because it reuses the lists built after
        // loading. Only the switch to reserved programs is logged.
        if (needShowReserve) {
            needShowReserve = false;
            menuTipTextView.setText(ResManager.getInstance().getString(R.string.sport_match_look_all_program));
            setViewData(reservedNaviList, reservedProgramList);
            SportBIUtil.logTelecontrollerMenuClick(contentType, pageName);
        } else {
            needShowReserve = true;
            menuTipTextView.setText(ResManager.getInstance().getString(R.string.sport_match_look_reserve_program));
            setViewData(naviList, programList);
        }
    }

    /**
     * 设置布局所需要的数据
     */
    private void setViewData(List<MatchDateInfo> naviList, List<MatchProgram> programList) {
        // The view manager reads the navi and program keys. restoreViewPosition uses the same keys
        // and adds the resume and position keys.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("navi", naviList);
        dataMap.put("program", programList);
        viewManager.setData(dataMap);
    }

    /**
     *  恢复页面的显示位置
     */
    private void restoreViewPosition() {
        if (null == savedBundle) {
            return;
        }

        boolean success = true;
        boolean needShowReserve;
        // Missing keys read as 0, null or false. A bundle without needShowReserve is therefore
        // restored in reserved mode.
        int viewPos = savedBundle.getInt("viewPos");
        int viewTop = savedBundle.getInt("viewTop");
        String programSid = savedBundle.getString("programSid");

        needShowReserve = savedBundle.getBoolean("needShowReserve");

        // True means all programs were showing. The saved program is looked up by matchId in the
        // matching list.
        if (needShowReserve) {
            int index = findProgramIndex(programSid, programList);
            if (index != -1) {
                // If the program has moved, the view jumps to its new index and the old top offset
                // is dropped. For example, saved position 4 with the program now at index 6
                // restores to position 6 with top 0.
                if (index != viewPos) {
                    viewPos = index;
                    viewTop = 0;
                }
            } else {
                success = false;
            }
        } else {
            int index = findProgramIndex(programSid, reservedProgramList);
            if (index != -1) {
                if (index != viewPos) {
                    viewPos = index;
                    viewTop = 0;
                }
            } else if(naviList != null && naviList.size() > 0 && programList.size() > 0){
                viewPos = 1;
                viewTop = 0;
                needShowReserve = true;
            } else {
                success = false;
            }
        }

        if (success) {
            Map<String, Object> data = new HashMap<>();
            data.put("isResume", true);
            data.put("viewPos", viewPos);
            data.put("viewTop", viewTop);
            // Uses needShowReserve as resolved above, which may have been switched to the
            // all-programs list by the fallback.
            if (needShowReserve) {
                SportMatchPageManager.this.needShowReserve = true;
                data.put("navi", naviList);
                data.put("program", programList);
                menuTipTextView.setText(ResManager.getInstance().getString(R.string.sport_match_look_reserve_program));
            } else {
                SportMatchPageManager.this.needShowReserve = false;
                data.put("navi", reservedNaviList);
                data.put("program", reservedProgramList);
                menuTipTextView.setText(ResManager.getInstance().getString(R.string.sport_match_look_all_program));

            }
            viewManager.setData(data);
        } else {
            showRequestErrorDialog();
        }
    }

    /**
     * 查找节目在数据中的位置
     */
    private int findProgramIndex(String sid, List<MatchProgram> srcList) {
        // Returns -1 for a null or empty list or when there is no match. Null entries are skipped.
        // TextUtils.equals treats two nulls as equal, so a null sid matches the first program
        // whose matchId is null.
        if (srcList == null || srcList.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < srcList.size(); i++) {
            MatchProgram program = srcList.get(i);
            if (program != null && TextUtils.equals(program.matchId, sid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 上报页面状态
     */
    private void reportPageState(boolean isEnter){
        // Enter reports a duration of "0". Exit reports whole seconds of uptime, truncated, so
        // 12,900 ms is reported as "12".
        if (isEnter) {
            startTimeMillis = SystemClock.uptimeMillis();

            SportBIUtil.logInterview(MatchBIUtil.PageEvent.EVENT_ENTER, "0", channelType);
        } else {
            long stayTime = SystemClock.uptimeMillis() - startTimeMillis;
            SportBIUtil.logInterview(MatchBIUtil.PageEvent.EVENT_EXIT, String.valueOf(stayTime/1000), channelType);
        }
    }
}
