/*
 * Drives the settings screen by keeping one child page (a PageBase) in the viewManager field and
 * showing its view inside a single root layout. addViewManager picks the first page from the route
 * name given to the constructor or restored from a bundle, plus two preference keys that track the
 * first and the previous route. Child pages report back through the shared eventListener with
 * their own id and an event code; each branch clears the root, inflates a layout, creates the next
 * page, registers the same listener and feeds it messages and data. bindActivity must run before
 * addViewManager, because the root layout is looked up in the activity. Lifecycle, key and bundle
 * calls go to the current child, and a help manual is downloaded into the cache when a newer one
 * is announced and opened from there or from the bundled asset.
 */
package com.app.newsetting.module.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.contact.AboutUsViewManager;
import com.app.newsetting.module.customerservice.manager.CustomerServiceHelperViewManager;
import com.app.newsetting.module.feedback.manager.FeedbackViewManager;
import com.app.newsetting.module.general.manager.DiagnosticViewManager;
import com.app.newsetting.module.general.manager.GeneralViewManager;
import com.app.newsetting.module.general.manager.NetSpeedTestViewManager;
import com.app.newsetting.module.moreinfo.MoreInfoViewManager;
import com.app.newsetting.module.play.CommonSettingViewManager;
import com.app.newsetting.module.play.PlayTestViewManager;
import com.app.newsetting.module.play.VideoPlayViewManager;
import com.app.newsetting.module.scanandbind.TvHelperBindViewManager;
import com.app.newsetting.module.upgrade.manager.UpgradeViewManager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.setting.data.SettingDataHelper;
import app.setting.helper.CacheCleaner;
import app.setting.helper.SettingTextMapper;
import app.setting.helper.StatisticsHelper;
import app.base.Requests;
import app.event.http.PipelineStep;
import app.playback2.BackPressHandler;
import app.common2.VersionUtil;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.control.PageManager;
import app.toast.ToastPopup;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;
import j.o.y.b.page.PageBase;

import java.io.File;
import java.util.ArrayList;

/**
 * The framework-facing overrides below (bindActivity, addViewManager, the lifecycle methods, the
 * bundle methods, dispatchKeyEvent and initViews) all act on the viewManager field, which is
 * replaced on every page switch.
 */
public class SettingMainPageManager extends BasePageManager {
    /**
     * Element code sent with the tv helper bind click statistic in the video play branch.
     */
    public static final String ELEMENT_CODE = "Setting";
    /**
     * 每个界面的id
     */
    public static final String VIEW_MANAGER_ID = "view_manager_id";

    /**
     * Bundle key under which onSaveBundle stores originalViewManagerId.
     */
    public static final String ORIGINAL_VIEW_MANAGER_ID = "original_view_manager_id";

    /**
     * Set by bindActivity. It is used to find the root layout, to launch the help manual route, as
     * the context for clearing the cache, and for the manual cache directory.
     */
    public Activity activity;

    /**
     * Holds the current child page's view. It is assigned in addViewManager, and every
     * eventListener branch that builds a page clears and refills it, so the listener must not run
     * before that assignment.
     */
    public FocusManagerLayout rootLayout;

    /**
     * The child page currently shown. Each page-building branch of eventListener replaces it, and
     * onStop, onResume, onDestroy, onSaveBundle, onRevertBundle and dispatchKeyEvent reach only
     * this instance.
     */
    public PageBase viewManager;

    /**
     * Last inflated child view. In two of the general-settings branches the inflated view goes
     * into secondaryView instead.
     */
    public View boundView;

    public View secondaryView;

    /**
     * Route name that chooses the first page in addViewManager; an empty value leads to the main
     * list. onRevertBundle can overwrite it with a saved route.
     */
    public String pageName;

    /**
     * Route this page was opened with. When the customer-service page is rebuilt it is compared
     * with customerServiceHelp, and onSaveBundle writes it into the bundle.
     */
    public String originalViewManagerId;

    public static final String TAG = "SettingMainPageManager";
    /**
     * Passed unchanged to the customer-service page as the payload of message 9473.
     */
    public boolean initialFlag;
    /**
     * True from the start of a help manual download until its end callback; while it is true,
     * resolveHelpUrl returns the bundled asset instead of the cache.
     */
    public boolean manualDownloading = false;

    /**
     * Stores the route names and the flag only; no view work happens until bindActivity and
     * addViewManager are called.
     */
    public SettingMainPageManager(String pageId, String oriPageId, boolean initFlag) {
        this.pageName = pageId;
        this.originalViewManagerId = oriPageId;
        this.initialFlag = initFlag;
    }

    /**
     * 每个界面view manager的事件监听
     */
    public EventListener eventListener = new EventListener() {

        // id is the id the sending page was given through setViewManagerId, and event is its
        // action code. Most cases send 768 back to case 1, which rebuilds the main list and
        // refills it through initViews. Several cases call this method again with a built
        // SettingEntry so that case 2 opens a parent page with a chosen row. The direct-entry
        // events (4608, 8704, 9728, 1536, 2304, 5376, 4096, 8960, 4864, 5120, 4352, 8448, 5632,
        // 9472) are sent by addViewManager.
        @Override
        public <T> void handleViewManager(int id, int event, T data) {
            // Ids set below: 1 main list, 3 video play, 4 general, 5 feedback, 6 upgrade, 7 about
            // us, 8 more info, 9 diagnostics, 16 speed test, 17 play test, 8192 tv helper bind,
            // 9216 customer service, and 6144, 6400 and 5888 for the definition, screen-protect
            // and tv-name menus. Case 2 is tied to no single page; it picks one from the clicked
            // entry's subtitle.
            switch (id) {
                case 1:
                    // This is the only branch that checks for children before clearing, since it
                    // also runs as the first load, when the root may still be empty.
                    if (rootLayout.getChildCount() != 0) {
                        rootLayout.removeAllViews();
                    }
                    boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                    // Every page switch follows the same order: bind the inflated view, register
                    // this listener so the new page can report back, set its id (which selects the
                    // case its events will hit), then send messages and data.
                    viewManager = new SettingMainViewManager();
                    viewManager.bindView(boundView);
                    viewManager.registerEventListener(eventListener);
                    viewManager.setViewManagerId(1);

                    // data goes straight to getIndex. A returning child may pass null, and the
                    // first load from addViewManager passes 0.
                    viewManager.handleMessage(1280, SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.All_SETTING, data));
                    // Only a return (768) fills the list through initViews. The first load from
                    // addViewManager uses 256, which builds the page and sets its focus index but
                    // leaves initViews to be called separately.
                    if (event == 768) {
                        initViews();
                    }
                    break;
                case 2:
                    // Entries are matched by comparing item.subtitle with localized title strings,
                    // so a subtitle must come from the same string resource to be recognised. An
                    // entry that matches none still reaches the statistics call at the end, with
                    // an empty title.
                    if (event == 512) {
                        if (null == data || !(data instanceof SettingDefine.SettingEntry)) {
                            return;
                        }
                        SettingDefine.SettingEntry item = (SettingDefine.SettingEntry) data;
                        String titleString = "";

                        // item.extra names the row to focus. The back paths of play test (17) and
                        // tv helper bind (8192) fill it in, so the play list reopens on the row
                        // the user came from.
                        if (ResManager.getInstance().getString(R.string.setting_title_video_play).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                            viewManager = new VideoPlayViewManager();
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(3);

                            SettingDefine.SettingGroup playSettingGroup = new SettingDefine.SettingGroup();
                            playSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
                            playSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);

                            viewManager.handleMessage(1280, SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.PLAY_SETTING, item.extra));
                            viewManager.setData(playSettingGroup);

                            titleString = "play";

                        } else if (ResManager.getInstance().getString(R.string.setting_title_general).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            // The general list is built the same way. item.extra is set by the
                            // diagnostics (9) and speed test (16) back paths, so focus returns to
                            // that row.
                            secondaryView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                            viewManager = new GeneralViewManager();
                            viewManager.bindView(secondaryView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(4);

                            SettingDefine.SettingGroup systemSettingGroup = new SettingDefine.SettingGroup();
                            systemSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                            systemSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);

                            viewManager.handleMessage(1280, SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, item.extra));
                            viewManager.setData(systemSettingGroup);

                            titleString = "system";

                        }
                        //各种反馈
                        else if (ResManager.getInstance().getString(R.string.setting_title_feedback).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.activity_setting_feedback, rootLayout, true);
                            viewManager = new FeedbackViewManager();
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(5);

                            // Message 1792 goes out before any data is set. The group's name and
                            // key both come from getTitle for FEEDBACK_MAIN and differ only in its
                            // boolean argument.
                            viewManager.handleMessage(1792, null);

                            SettingDefine.SettingGroup FAQSettingGroup = new SettingDefine.SettingGroup();
                            FAQSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, true);
                            FAQSettingGroup.key = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, false);
                            FAQSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, null);
                            viewManager.setData(FAQSettingGroup);

                            titleString = "feedback";

                        }
                        //帮助进入手册
                        else if (ResManager.getInstance().getString(R.string.setting_title_help).equals(item.subtitle)) {
                            // Help opens a separate route instead of swapping the child, so
                            // viewManager and rootLayout keep the main list. resolveHelpUrl
                            // chooses between the cached manual and the bundled asset.
                            AppRouterUtil.routerTo(activity, new BasicRouterInfo.Builder()
                                    .setLinkType(12)
                                    .setLinkValue(resolveHelpUrl())
                                    .build());

                            titleString = "help";
                        }
                        //系统更新
                        else if (ResManager.getInstance().getString(R.string.setting_title_system_update).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.activity_setting_system_update_layout, rootLayout, true);
                            viewManager = new UpgradeViewManager();
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(6);

                            // This path sends 2048 and then null data. The direct entry through
                            // case 6 sends 2304 and sets no data.
                            viewManager.handleMessage(2048, null);
                            viewManager.setData(null);

                            titleString = "update";
                        }
                        //关于我们
                        else if (ResManager.getInstance().getString(R.string.setting_title_about_us).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.activity_setting_about_us, rootLayout, true);
                            // About us opened from the list gets null data and no message, which
                            // is the same as case 7's 4096 path.
                            viewManager = new AboutUsViewManager();
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(7);
                            viewManager.setData(null);

                            titleString = "contact";
                        }
                        //更多信息
                        else if (ResManager.getInstance().getString(R.string.setting_title_more_info).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                            // More info gets its list with no focus message. This differs from
                            // case 8's direct entry, which forwards 8960 with its payload first.
                            viewManager = new MoreInfoViewManager();
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(8);

                            SettingDefine.SettingGroup moreInfoSettingGroup = new SettingDefine.SettingGroup();
                            moreInfoSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.MORE_INFO, true);
                            moreInfoSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.MORE_INFO, null);
                            viewManager.setData(moreInfoSettingGroup);

                            titleString = "more";
                        }
                        //客服帮助
                        else if (ResManager.getInstance().getString(R.string.setting_title_customer_service_helper).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.setting_customer_service_helper, rootLayout, true);
                            viewManager = new CustomerServiceHelperViewManager();
                            ((CustomerServiceHelperViewManager) viewManager).setRootManagerLayout(rootLayout);
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setViewManagerId(9216);

                            // This path sends 9473 only. The 9472 message is sent only in case
                            // 9216, and only for the original route customerServiceHelp.
                            viewManager.handleMessage(9473, initialFlag);

                            viewManager.setData(null);

                            titleString = "customerServiceHelp";
                        }
                        // 大数据
                        StatisticsHelper.logElementClick(titleString, String.valueOf(item.type + 1));
                    }
                    break;
                case 3:
                    if (event == 768) {
                        // Returns to the main list with null data, so getIndex receives null here,
                        // while the other cases pass their own data through.
                        eventListener.handleViewManager(1, 768, null);
                    } else if (event == 512) {
                        if (null == data || !(data instanceof SettingDefine.SettingEntry)) {
                            return;
                        }
                        SettingDefine.SettingEntry item = (SettingDefine.SettingEntry) data;
                        // Play test and tv helper bind are matched by subtitle. Any other subtitle
                        // returns at the else branch without touching the page or logging.
                        if (ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.view_setting_play_test, rootLayout, true);
                            viewManager = new PlayTestViewManager();
                            viewManager.setViewManagerId(17);
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setData(null);
                        } else if (ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind).equals(item.subtitle)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.view_setting_tv_helper_bind, rootLayout, true);
                            viewManager = new TvHelperBindViewManager();
                            viewManager.setViewManagerId(8192);
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setData(null);
                            // Only the tv helper bind entry logs a detail click here; the play
                            // test entry logs nothing.
                            StatisticsHelper.logElementClickDetail("", String.valueOf(item.type + 1),
                                    ELEMENT_CODE, 78, "tvHelperBind");
                        } else {
                            return;
                        }
                    } else if (event == 4608) {
                        // Direct entry for the playViewManager route. The payload reaches the page
                        // as message 4608 instead of as a focus index from getIndex.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        viewManager = new VideoPlayViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(3);

                        viewManager.handleMessage(4608, data);
                        SettingDefine.SettingGroup playSettingGroup = new SettingDefine.SettingGroup();
                        playSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.PLAY_SETTING, true);
                        playSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);

                        viewManager.setData(playSettingGroup);
                    }
                    break;
                case 4:
                    if (event == 768) {
                        // Back from general settings passes data through, so getIndex for the main
                        // list can place focus from it.
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 512) {
                        // The general list reports clicks as plain strings, the row titles, rather
                        // than as entries.
                        if (null == data || !(data instanceof String)) {
                            return;
                        }
                        String param = (String) data;
                        if (ResManager.getInstance().getString(R.string.sys_general_net_diagnosis).equals(param)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.view_setting_detetion, rootLayout, true);
                            viewManager = new DiagnosticViewManager();
                            viewManager.setViewManagerId(9);
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setData(null);
                        } else if (ResManager.getInstance().getString(R.string.sys_general_net_speed).equals(param)) {
                            rootLayout.removeAllViews();
                            boundView = ResManager.getInstance().inflate(R.layout.view_setting_speed, rootLayout, true);
                            viewManager = new NetSpeedTestViewManager();
                            viewManager.setViewManagerId(16);
                            viewManager.bindView(boundView);
                            viewManager.registerEventListener(eventListener);
                            viewManager.setData(null);
                        } else if (ResManager.getInstance().getString(R.string.setting_title_clear_cache).equals(param)) {
                            // Clearing runs as clearCacheTask through Requests.execute, with
                            // feedbackListener receiving the result. The statistic is logged in
                            // the same call.
                            Requests.execute(feedbackListener, clearCacheTask);
                            StatisticsHelper.logButtonClick("general_setting", "", "clear_cache");
                        }

                    } else if (event == 8704) {
                        // Reached from addViewManager when linkValue is default. getIndex gets an
                        // empty string, whereas case 2 passes the clicked entry's extra.
                        rootLayout.removeAllViews();
                        secondaryView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        viewManager = new GeneralViewManager();
                        viewManager.bindView(secondaryView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(4);

                        SettingDefine.SettingGroup systemSettingGroup = new SettingDefine.SettingGroup();
                        systemSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                        systemSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);

                        viewManager.handleMessage(1280, SettingDataHelper.getInstance().getIndex(SettingDefine.VIEW_TYPE.SYS_GENERAL, ""));
                        viewManager.setData(systemSettingGroup);
                    } else if (event == 9728) {
                        // Reached when linkValue is sysGeneral. The payload is forwarded as
                        // message 9728 before the list data is set.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        viewManager = new GeneralViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(4);

                        viewManager.handleMessage(9728, data);
                        SettingDefine.SettingGroup investigateSettingGroup = new SettingDefine.SettingGroup();
                        investigateSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.SYS_GENERAL, true);
                        investigateSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);

                        viewManager.setData(investigateSettingGroup);
                    }
                    break;
                case 5:
                    if (event == 768) {
                        // Case 5 is reached for both the feedback and the feedback_timeout routes.
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 1536) {
                        // For the feedback route the data is an entry; for feedback_timeout it is
                        // the plain string. Both are forwarded unchanged as message 1536.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.activity_setting_feedback, rootLayout, true);
                        viewManager = new FeedbackViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(5);

                        viewManager.handleMessage(1536, data);
                        SettingDefine.SettingGroup FAQSettingGroup = new SettingDefine.SettingGroup();
                        FAQSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, true);
                        FAQSettingGroup.key = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, false);
                        FAQSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, null);

                        viewManager.setData(FAQSettingGroup);
                    }
                    break;
                case 6:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 2304) {
                        // Unlike the upgrade path in case 2, this one sends 2304 and never calls
                        // setData.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.activity_setting_system_update_layout, rootLayout, true);
                        viewManager = new UpgradeViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(6);

                        viewManager.handleMessage(2304, null);
                    }
                    break;
                case 7:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 5376) {
                        // Opens about us with message 5376 and an entry whose subtitle is the
                        // about-us title. addViewManager builds the same page inline for
                        // userAgreement when the first route was aboutUs.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.activity_setting_about_us, rootLayout, true);
                        viewManager = new AboutUsViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(7);

                        viewManager.handleMessage(5376, null);
                        SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                        item.subtitle = ResManager.getInstance().getString(R.string.setting_title_about_us);

                        viewManager.setData(item);
                    } else if (event == 4096) {
                        // Plain about-us page with no message and null data. addViewManager uses
                        // it for userAgreement in every other trail.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.activity_setting_about_us, rootLayout, true);
                        viewManager = new AboutUsViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(7);

                        viewManager.setData(null);
                    }
                    break;
                case 8:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 8960) {
                        // Direct entry for the moreInfo route. The payload is forwarded as 8960
                        // before the more-info list is set.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        viewManager = new MoreInfoViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(8);

                        viewManager.handleMessage(8960, data);
                        SettingDefine.SettingGroup moreInfoSettingGroup = new SettingDefine.SettingGroup();
                        moreInfoSettingGroup.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.MORE_INFO, true);
                        moreInfoSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.MORE_INFO, null);

                        viewManager.setData(moreInfoSettingGroup);
                    }
                    break;
                case 9:
                    if (event == 768) {
                        // Back from diagnostics goes to the general list through case 2. extra is
                        // set to the diagnostics title so that row gets focus.
                        SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                        item.subtitle = ResManager.getInstance().getString(R.string.setting_title_general);
                        item.extra = ResManager.getInstance().getString(R.string.setting_detetion_title);
                        eventListener.handleViewManager(2, 512, item);
                    } else if (event == 512) {
                        // The diagnostics page can also jump to about us, again through case 2.
                        SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                        item.subtitle = ResManager.getInstance().getString(R.string.setting_title_about_us);
                        eventListener.handleViewManager(2, 512, item);
                    } else if (event == 4864) {
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.view_setting_detetion, rootLayout, true);
                        viewManager = new DiagnosticViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(9);

                        // Direct entry for netDiagnostic; the entry built in addViewManager is
                        // forwarded as 4864.
                        viewManager.handleMessage(4864, data);
                        viewManager.setData(null);
                    }
                    break;
                case 16:
                    if (event == 768) {
                        // Back from the speed test goes to the general list with focus on the
                        // speed test row.
                        SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                        item.subtitle = ResManager.getInstance().getString(R.string.setting_title_general);
                        item.extra = ResManager.getInstance().getString(R.string.sys_general_net_speed);
                        eventListener.handleViewManager(2, 512, item);
                    } else if (event == 5120) {
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.view_setting_speed, rootLayout, true);
                        viewManager = new NetSpeedTestViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(16);

                        // Direct entry for netSpeedTest; the entry is forwarded as 5120.
                        viewManager.handleMessage(5120, data);
                        viewManager.setData(null);
                    }
                    break;
                case 17:
                    if (event == 768) {
                        //跳转到播放设置
                        SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                        item.subtitle = ResManager.getInstance().getString(R.string.setting_title_video_play);
                        item.extra = ResManager.getInstance().getString(R.string.setting_title_play_test);
                        eventListener.handleViewManager(2, 512, item);
                    } else if (event == 4352) {
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.view_setting_play_test, rootLayout, true);
                        viewManager = new PlayTestViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(17);

                        // Direct entry for playTest; the entry is forwarded as 4352.
                        viewManager.handleMessage(4352, data);
                        viewManager.setData(null);
                    }
                    break;
                case 8192:
                    if (event == 768) {
                        // Back from tv helper bind goes to the video play list with focus on the
                        // tv helper bind row.
                        SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                        item.subtitle = ResManager.getInstance().getString(R.string.setting_title_video_play);
                        item.extra = ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind);
                        eventListener.handleViewManager(2, 512, item);
                    } else if (event == 8448) {
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.view_setting_tv_helper_bind, rootLayout, true);
                        viewManager = new TvHelperBindViewManager();
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(8192);

                        // Direct entry for tvHelperBind. The page gets 8448 with its entry, and
                        // setData is not called.
                        viewManager.handleMessage(8448, data);
                    }
                    break;
                case 6144:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 5632) {
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        // Menu pages: the PLAY_SETTING list is built only to find the row titled
                        // with the definition string, and that row's handler supplies the choices
                        // that become PLAY_SETTING_MENU items. Precondition: indexOfTitle must
                        // find the title in that list, because its result indexes tempArray
                        // directly.
                        final CommonSettingViewManager menuViewManager = new CommonSettingViewManager();
                        viewManager = menuViewManager;
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(6144);

                        viewManager.handleMessage(5632, null);

                        SettingDefine.SettingGroup menuSettingGroup = new SettingDefine.SettingGroup();
                        menuSettingGroup.name = ResManager.getInstance().getString(R.string.setting_title_definition);
                        ArrayList<SettingDefine.SettingEntry> tempArray = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
                        int titleIndex = SettingDataHelper.getInstance().indexOfTitle(tempArray, menuSettingGroup.name);
                        menuSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, tempArray.get(titleIndex).handler.getItems());

                        viewManager.setData(menuSettingGroup);
                    }
                    break;
                case 6400:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 5632) {
                        // Same scheme, with the general list as the parent and the screen-protect
                        // title selecting the row whose choices become SYS_GENERAL_MENU items.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        final CommonSettingViewManager menuViewManager = new CommonSettingViewManager();
                        viewManager = menuViewManager;
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(6400);

                        viewManager.handleMessage(5632, null);

                        SettingDefine.SettingGroup menuSettingGroup = new SettingDefine.SettingGroup();
                        menuSettingGroup.name = ResManager.getInstance().getString(R.string.sys_general_screenprotect);
                        ArrayList<SettingDefine.SettingEntry> tempArray = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL, null);
                        int titleIndex = SettingDataHelper.getInstance().indexOfTitle(tempArray, menuSettingGroup.name);
                        menuSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.SYS_GENERAL_MENU, tempArray.get(titleIndex).handler.getItems());

                        viewManager.setData(menuSettingGroup);
                    }
                    break;
                case 5888:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } else if (event == 5632) {
                        // Same scheme, with the play list and the tv-name title. All three menus
                        // share event 5632, so the sender's id alone decides which menu is built.
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.common_list_layout_new, rootLayout, true);
                        final CommonSettingViewManager menuViewManager = new CommonSettingViewManager();
                        viewManager = menuViewManager;
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(5888);

                        viewManager.handleMessage(5632, null);

                        SettingDefine.SettingGroup menuSettingGroup = new SettingDefine.SettingGroup();
                        menuSettingGroup.name = ResManager.getInstance().getString(R.string.setting_title_tv_name);
                        ArrayList<SettingDefine.SettingEntry> tempArray = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING, null);
                        int titleIndex = SettingDataHelper.getInstance().indexOfTitle(tempArray, menuSettingGroup.name);
                        menuSettingGroup.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.PLAY_SETTING_MENU, tempArray.get(titleIndex).handler.getItems());

                        viewManager.setData(menuSettingGroup);
                    }
                    break;

                case 9216:
                    if (event == 768) {
                        eventListener.handleViewManager(1, 768, data);
                    } //跳转到客户帮助
                    else if (event == 9472) {
                        rootLayout.removeAllViews();
                        boundView = ResManager.getInstance().inflate(R.layout.setting_customer_service_helper, rootLayout, true);
                        final CustomerServiceHelperViewManager customerServiceHelperViewManager = new CustomerServiceHelperViewManager();
                        viewManager = customerServiceHelperViewManager;
                        ((CustomerServiceHelperViewManager) viewManager).setRootManagerLayout(rootLayout);
                        viewManager.bindView(boundView);
                        viewManager.registerEventListener(eventListener);
                        viewManager.setViewManagerId(9216);

                        viewManager.handleMessage(9473, initialFlag);

                        // 9472 is forwarded only when this page was originally opened as
                        // customerServiceHelp. A customer-service page reached from the main list
                        // goes through case 2 and never gets it.
                        if (TextUtils.equals(originalViewManagerId, "customerServiceHelp"))
                            viewManager.handleMessage(9472, null);
                        viewManager.setData(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before addViewManager, which looks up the root layout in this activity. The
     * help route, the cache clearing and the manual cache path also use it.
     */
    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks the first child page from pageName by checking route names in a fixed order, then
     * records the navigation trail in preferences. Each known name becomes a (sender id, event)
     * pair sent through eventListener, as if a child had reported it, so the direct-entry branches
     * there build the page. linkValue from the current route URI matters only for sysGeneral.
     */
    @Override
    public void addViewManager(PageBase[] viewManagers) {
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String pageValue = uri.getQueryParameter("linkValue");

        // The first id is the route this page was first opened with, and the preview id is the
        // last non-empty route that is not default. onDestroy clears both.
        String firstPageId = PreferenceStore.getPreference("key_first_view_manager_id","");
        String previewPageId = PreferenceStore.getPreference("key_preview_view_manager_id","");

        // Must come before every eventListener call below, because each one clears and fills this
        // layout.
        rootLayout = activity.findViewById(R.id.setting_root_layout);

        if (!TextUtils.isEmpty(pageName) && pageName.equals("feedback")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_feedback);
            eventListener.handleViewManager(5, 1536, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("feedback_timeout")) {

            eventListener.handleViewManager(5, 1536, "feedback_timeout");

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("upgrade")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_system_update);
            eventListener.handleViewManager(6, 2304, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("userAgreement")){

            // Trace: opened as aboutUs, so first = aboutUs and preview = aboutUs, then reopened as
            // userAgreement. The preview check passes and the first id is aboutUs, so about us is
            // rebuilt with 5376 and the about-us entry. Any other trail takes case 7's 4096 path.
            if (!TextUtils.isEmpty(previewPageId) && (previewPageId.equals("aboutUs") || previewPageId.equals("userAgreement"))) {
                if (!TextUtils.isEmpty(firstPageId) && firstPageId.equals("aboutUs")){ //在关于我们界面点击用户协议跳转到关于我们
                    rootLayout.removeAllViews();
                    boundView = ResManager.getInstance().inflate(R.layout.activity_setting_about_us, rootLayout, true);
                    viewManager = new AboutUsViewManager();
                    viewManager.bindView(boundView);
                    viewManager.registerEventListener(eventListener);
                    viewManager.setViewManagerId(7);

                    viewManager.handleMessage(5376, null);
                    SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
                    item.subtitle = ResManager.getInstance().getString(R.string.setting_title_about_us);

                    viewManager.setData(item);
                }else{
                    eventListener.handleViewManager(7, 4096, null);
                }
            }else{
                eventListener.handleViewManager(7, 4096, null);
            }

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("playTest")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_play_test);
            eventListener.handleViewManager(17, 4352, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("tvHelperBind")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind);
            eventListener.handleViewManager(8192, 8448, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("playViewManager")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_video_play);

            eventListener.handleViewManager(3, 4608, item);
        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("netDiagnostic")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_optimize_item_diagnose);
            eventListener.handleViewManager(9, 4864, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("netSpeedTest")) {
            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_optimize_item_testing);
            eventListener.handleViewManager(16, 5120, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("aboutUs")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_about_us);

            eventListener.handleViewManager(7, 5376, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("tvName")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_tv_name);
            eventListener.handleViewManager(5888, 5632, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("definiton")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_definition);
            eventListener.handleViewManager(6144, 5632, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("screenProtectTime")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.sys_general_screenprotect);
            eventListener.handleViewManager(6400, 5632, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("sysGeneral")){
            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_general);

            // A linkValue other than default or sysGeneral, including an absent one, adds no page
            // here.
            if (TextUtils.equals("default",pageValue)){
                eventListener.handleViewManager(4, 8704, item);

            }else if (TextUtils.equals("sysGeneral",pageValue)){
                eventListener.handleViewManager(4, 9728, item);
            }


        } else if(!TextUtils.isEmpty(pageName) && pageName.equals("helpBooK")){


            // Routes straight to the manual without adding a child page. The preview id saved
            // below then becomes helpBooK.
            AppRouterUtil.routerTo(activity, new BasicRouterInfo.Builder()
                    .setLinkType(12)
                    .setLinkValue(resolveHelpUrl())
                    .build());
        } else if (TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(previewPageId) && previewPageId.equals("helpBooK")){
            // When addViewManager runs with no route and the previous route was helpBooK, back is
            // pressed instead of the main list being shown.
            BackPressHandler.onBackPressed();
        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("moreInfo")){

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_more_info);

            eventListener.handleViewManager(8, 8960, item);

        } else if (!TextUtils.isEmpty(pageName) && pageName.equals("customerServiceHelp")) {

            SettingDefine.SettingEntry item = new SettingDefine.SettingEntry();
            item.subtitle = ResManager.getInstance().getString(R.string.setting_title_customer_service_helper);

            eventListener.handleViewManager(9216, 9472, item);
        } else {
            // Fallback for an empty pageName and unknown names: the main list with data 0, which
            // getIndex turns into the focus index. Event 256 does not trigger initViews.
            eventListener.handleViewManager(1, 256, 0);
        }

        // The first id is written only while it is empty, so it keeps the first route until
        // onDestroy clears it.
        if (TextUtils.isEmpty(firstPageId)){
            PreferenceStore.savePreference("key_first_view_manager_id", pageName);
        }

        // default and empty routes leave the previous route in place. That is what lets the
        // helpBooK check above fire on a later call with no route.
        if (!TextUtils.isEmpty(pageName) && !pageName.equals("default")){
            PreferenceStore.savePreference("key_preview_view_manager_id",pageName);
        }
    }

    /**
     * Only the child currently shown is stopped; pages replaced earlier get no call here.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (viewManager != null) {
            viewManager.onStop();
        }
    }

    /**
     * Resets both trail keys so the next opening starts with no first or previous route, then
     * destroys the current child.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceStore.savePreference("key_preview_view_manager_id","");
        PreferenceStore.savePreference("key_first_view_manager_id","");
        if (viewManager != null) {
            viewManager.onDestroy();
        }
    }

    /**
     * Records the route that addViewManager needs to rebuild the current kind of page: about us
     * becomes userAgreement, general becomes sysGeneral, and customer service becomes
     * customerServiceHelp. For other pages this method writes no route. Nothing is written when
     * there is no child or the argument is not a Bundle.
     */
    @Override
    public void onSaveBundle(Object bundle) {
        super.onSaveBundle(bundle);
        if (viewManager != null) {
            viewManager.onSaveBundle(bundle);
            if (viewManager instanceof AboutUsViewManager) {
                if (bundle instanceof Bundle) {
                    ((Bundle) bundle).putString(VIEW_MANAGER_ID, "userAgreement");
                }
            }
            if (viewManager instanceof GeneralViewManager) {
                if (bundle instanceof Bundle) {
                    ((Bundle) bundle).putString(VIEW_MANAGER_ID, "sysGeneral");
                }
            }
            if (viewManager instanceof CustomerServiceHelperViewManager) {
                if (bundle instanceof Bundle) {
                    ((Bundle) bundle).putString(VIEW_MANAGER_ID, "customerServiceHelp");
                }
            }
            if (bundle instanceof Bundle) {
                ((Bundle) bundle).putString(ORIGINAL_VIEW_MANAGER_ID, originalViewManagerId);
            }
        }
    }

    /**
     * The child's own restore runs first, on whatever page exists at that moment. The route saved
     * under view_manager_id then replaces pageName; an absent key gives null, which addViewManager
     * treats like an empty route and answers with the main list.
     */
    @Override
    public void onRevertBundle(Object object) {
        super.onRevertBundle(object);
        if (viewManager != null) {
            viewManager.onRevertBundle(object);
        }
        if (object instanceof Bundle) {
            pageName = (String) ((Bundle) object).get("view_manager_id");
        }
    }

    /**
     * Resumes only the current child.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewManager != null) {
            viewManager.onResume();
        }
    }

    /**
     * Keys go only to the current child. With no child this returns false, and the event is left
     * unhandled here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if(viewManager != null){
            return viewManager.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Fills the current child with the full settings list and starts the help manual check. Case 1
     * calls this right after creating the main list page on a 768 return. With no child nothing
     * happens, not even the manual check.
     */
    @Override
    public void initViews() {
        SettingDefine.SettingGroup settingItems = new SettingDefine.SettingGroup();
        settingItems.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.All_SETTING, null);
        settingItems.name = SettingDataHelper.getInstance().getTitle(SettingDefine.VIEW_TYPE.All_SETTING, true);
        if (null != viewManager) {
            viewManager.setData(settingItems);
            downloadHelpManual();
        }
    }

    /**
     * 清除缓存
     */
    public PipelineStep clearCacheTask = new PipelineStep() {
        // Clears caches through CacheCleaner with the bound activity and returns true; the step
        // ignores its inputs and yields no output.
        @Override
        public boolean doTask() {
            CacheCleaner.clearAll(activity);
            return true;
        }

        @Override
        public <Params> void inputs(Params params) {
        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }
    };

    /**
     * 清除缓存完成
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int webTaskType, String result, boolean isSuccess, T outParams) {
            final String message = ResManager.getInstance().getString(R.string.setting_toast_cache_clear_successed);
            final int duration = 0;
            ToastPopup.show(PageManager.getInstance().getTopActivity(), message, duration).scheduleShow();
        }
    };

    /**
     * Compares the announced handbook version with the stored local version and the built-in one,
     * and downloads the package into the cache only if it is newer than both. manualDownloading
     * covers the transfer so resolveHelpUrl keeps using the asset meanwhile.
     */
    private void downloadHelpManual() {
        final String defaultVersion = ResManager.getInstance().getString(R.string.help_manual_version);
        final String localVersion = (String) AppBootstrap.getStorageManager().getSharedPreferenceData(
                "key_local_help_manual_version", defaultVersion, 2);
        final GlobalModel.ImageInfo imageInfo = (GlobalModel.ImageInfo) AppBootstrap.getStorageManager().getMemoryData("key_help_handbook");
        // download only when the handbook version is newer than both the local and the built-in version
        if (imageInfo != null && VersionUtil.isOlderVersion(localVersion, imageInfo.versionCode)) {
            // Example: built-in 1.0, local 1.0 and announced 1.1 pass both checks and download; an
            // announced 1.0 stops at the first check. A local version ahead of the built-in one
            // makes the second check redundant but harmless.
            if (VersionUtil.isOlderVersion(defaultVersion, imageInfo.versionCode)) {
                final String cachePath = getManualCachePath(imageInfo);
                // A package whose name contains no zip yields an empty path, so the download is
                // skipped before the flag is set.
                if (TextUtils.isEmpty(cachePath))
                    return;

                manualDownloading = true;
                // clear older files at first
                SettingTextMapper.clearDirectory(new File(cachePath).getParentFile());
                ServiceManager.getLogService().publish(TAG, "begin to download manual file...");
                // The downloader receives priority 0, the package URL, the target path and the
                // md5; the progress callback is left empty.
                FileDownLoader.downloadPrioritizedNamed(0, imageInfo.packageUrl, cachePath, imageInfo.md5,
                        new FileLoadCallback() {
                            @Override
                            public void onFileLoad(boolean success, FileTaskParams fileTaskParams) {
                            }

                            @Override
                            public void onFileLoadEnd(boolean success, FileTaskParams fileTaskParams) {
                                // The flag clears whatever the outcome, but the local version
                                // advances only on success, so after a failure the version check
                                // still passes on the next initViews.
                                manualDownloading = false;
                                if (success) {
                                    AppBootstrap.getStorageManager().saveSharedPreferenceData("key_local_help_manual_version", imageInfo.versionCode, 2);
                                }
                                ServiceManager.getLogService().publish(TAG, "onFileLoadEnd(), success=" + success);
                            }
                        });
            }
        }
    }

    /**
     * Trace: if the stored local version is older than the built-in one, the bundled asset page is
     * returned. Otherwise the cached help.html is used if it exists and no download is running. An
     * empty cache lookup or a running download also falls back to the asset.
     */
    private String resolveHelpUrl() {
        final String defaultVersion = ResManager.getInstance().getString(R.string.help_manual_version);
        final String localVersion = (String) AppBootstrap.getStorageManager().getSharedPreferenceData(
                "key_local_help_manual_version", defaultVersion, 2);
        final boolean useAsset = VersionUtil.isOlderVersion(localVersion, defaultVersion);
        if (useAsset) {
            return "file:///android_asset/tvapp_contact/help.html";
        }
        final String cacheUrl = getLocalHelpPageUrl();
        if (TextUtils.isEmpty(cacheUrl) || manualDownloading) {
            return "file:///android_asset/tvapp_contact/help.html";
        }
        ServiceManager.getLogService().develop(TAG, "use cache data: path=" + cacheUrl);
        return cacheUrl;
    }

    /**
     * 获取缓存路径
     */
    private String getManualCachePath(GlobalModel.ImageInfo imageInfo) {
        // Takes the text after the last slash as the file name. For example,
        // .../files/manual_2.zip gives manual_2.zip and the path <cacheDir>/manual/manual_2.zip. A
        // URL with no slash gives lastIndexOf -1, so the whole URL becomes the name. Null info, an
        // empty URL, a name without zip, or an exception leaves the empty string.
        String cachePath = "";
        if (null != imageInfo && !TextUtils.isEmpty(imageInfo.packageUrl)) {
            try {
                final String cambriaUrl = imageInfo.packageUrl;
                final int index = cambriaUrl.lastIndexOf("/");
                final String cambriaName = cambriaUrl.substring(index + 1);
                if (cambriaName.contains("zip")){
                    // 缓存路径：cache/manual/xxxx.zip
                    cachePath = activity.getCacheDir() + "/manual/" + cambriaName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachePath;
    }

    private String getLocalHelpPageUrl() {
        // Looks for help.html in a folder named after the zip. For <cacheDir>/manual/manual_2.zip
        // it checks <cacheDir>/manual/manual_2/help.html and returns it as a file URL only if the
        // file exists.
        final GlobalModel.ImageInfo imageInfo = (GlobalModel.ImageInfo) AppBootstrap.getStorageManager().getMemoryData("key_help_handbook");
        final String cachePath = getManualCachePath(imageInfo);
        String helpPageUrl = "";
        try {
            if (!TextUtils.isEmpty(cachePath)) {
                // A name that contains zip but not .zip makes indexOf return -1 and substring
                // throw; the catch then leaves the result empty.
                final String folderPath = cachePath.substring(0, cachePath.indexOf(".zip"));
                final String filePath = folderPath + "/help.html";
                final File file = new File(filePath);
                if (file.exists()) {
                    helpPageUrl = "file:///" + filePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpPageUrl;
    }

}
