/*
 * Drives a kids channel page that shows a site tree on the left and a paged program grid on the
 * right. initViews takes the channel type, tree site and site code either from the current route's
 * linkValue or from values restored by onRevertBundle, sets the background, reports the page stay
 * and requests the site tree. The site-tree reply is looked up in the page cache and handed to the
 * left view manager. Selecting an item on the left, or paging on the right, requests a program
 * list whose result is passed on to the right view manager. Both initViews and onRevertBundle call
 * the two view managers, so addViewManager has to run before either of them.
 */
package com.app.kids.animation.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.DomainUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.track.VodTrackReporter;
import app.home.parser.ProgramLoader;
import common.lib.activity.ActivityHelper;
import app.control.PageManager;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import com.lib.trans.page.bus.BaseViewManager;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.context2.ResManager;

import java.util.Map;

public class KidsAnimPageManager extends BasicTokenPageManager<PageBase> {

    public static final String KIDS_HEAD_ITEM_CODE = "search";
    public static final int FEEDBACK_SITE_INFO = 1;
    /**
     * Request codes passed to ProgramLoader; feedbackListener switches on them to tell a site-tree
     * reply from a program-list reply.
     */
    public static final int FEEDBACK_LIST_PROG = FEEDBACK_SITE_INFO + 1;
    public static final int CHANNEL_LEFT_ID = 1;
    /**
     * Ids given to the two view managers in addViewManager; eventListener switches on them to know
     * which manager sent an event.
     */
    public static final int CHANNEL_RIGHT_ID = CHANNEL_LEFT_ID + 1;
    /**
     * Bundle keys used to save and restore channelType, treeSite and siteCode.
     */
    public static final String CHANNEL_TYPE_KEY = "KEY_CHANNEL_TYPE";
    public static final String TREESITE_TYPE_KEY = "KEY_TREESITE_TYPE";
    public static final String SITECODE_TYPE_KEY = "KEY_SITECODE_TYPE";

    public FocusManagerLayout layoutManager;
    public NetFocusImageView backgroundImageNet;
    public KidsAnimLeftViewManager leftViewManager;
    public KidsAnimRightViewManager rightViewManager;
    public CommonErrorView errorView;
    public View loadingView;
    public Activity activity;
    public NetFocusImageView backgroundImage;
    /**
     * Page number of the last list request: it is reset to 1 when a new site item is chosen and
     * set to the requested page when the right manager pages. A failed reply shows the error view
     * only while this is 1 or less.
     */
    public int currentPage = 0;
    /**
     * Set by the left manager's event 1; passed to every list request, and left keys reach the
     * left manager only once it is set.
     */
    public GlobalModel.ThemeInfo.ThemeItem siteItem;
    public String channelType = "";
    public String siteCode = "";
    public String treeSite = "";
    /**
     * Set by onRevertBundle and cleared by onSaveBundle; while it is true, initViews keeps the
     * restored values instead of parsing the route again.
     */
    public boolean restoredFromBundle = false;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // initViews looks up its views inside layoutManager, so bindActivity must run first.
        layoutManager = (FocusManagerLayout) activity.findViewById(R.id.kids_anim_manager_layout);
        backgroundImageNet = layoutManager.findViewById(R.id.kids_anim_bg_img);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until a site item has been chosen, every key goes to the base handling; after that the
        // left manager gets the first chance to consume it.
        if (siteItem != null) {
            if (leftViewManager != null) {
                if (leftViewManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        loadingView = layoutManager.findViewById(R.id.kids_anim_loading_bar);
        errorView = layoutManager.findViewById(R.id.kids_anim_right_content_empty_view);
        errorView.setData(1, "\u8be5\u5206\u7c7b\u6682\u65e0\u5185\u5bb9", null);
        backgroundImage = layoutManager.findViewById(R.id.kids_anim_bg_img);
        // applyBackground, called at the end of initViews, sets a new background on the same view
        // and replaces this gradient.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor("#020f31"),
                        Color.parseColor("#004890")
                }
        );
        backgroundImage.setBackgroundDrawable(gradientDrawable);

        if (!restoredFromBundle) {
            // When linkValue parses into an attribute map, treeSite, contentType and siteCode are
            // copied only if they are non-empty, so missing entries keep their current values.
            String tmpContentType = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("linkValue");
            Map<String, String> paramsMap = AppRouterUtil.speAttributeConveToMap(tmpContentType);
            if (paramsMap.keySet().size() > 0) {
                String site = paramsMap.get("treeSite");
                String channelType = paramsMap.get("contentType");
                String siteCode = paramsMap.get("siteCode");
                if (!TextUtils.isEmpty(channelType)) {
                    this.channelType = channelType;
                }
                if (!TextUtils.isEmpty(site)) {
                    treeSite = site;
                }
                if (!TextUtils.isEmpty(siteCode)) {
                    this.siteCode = siteCode;
                }
            } else if (!TextUtils.isEmpty(tmpContentType)) {
                // With no attribute map, the whole linkValue becomes treeSite; for example
                // "show_kidsSite" gives treeSite "show_kidsSite" and channelType "kidsSite".
                treeSite = tmpContentType;
                String[] strs = tmpContentType.split("_");
                // Splitting on "_" and reading index 1 expects a value such as "show_kidsSite"; a
                // linkValue with no underscore leaves the channel type empty here.
                if (strs.length > 1) {
                    channelType = strs[1];
                }
            }
            // Falls back to "kids" when neither form of linkValue gave a channel type.
            if (TextUtils.isEmpty(channelType)) {
                channelType = "kids";
            }
        }
        // Both managers receive the channel and tree site before anything is reported or
        // requested.
        rightViewManager.setBIData(channelType, treeSite);
        leftViewManager.setBIData(channelType, treeSite);
        // The same report is made in onDestroy with false as the last argument, so the two calls
        // bracket the page visit.
        VodTrackReporter.reportPageStay(channelType, treeSite, false, true);
        applyBackground();
        requestSiteTree();
    }

    private void applyBackground() {
        // Simplify mode uses a flat colour; otherwise the star drawable is used only when treeSite
        // is exactly "show_kidsSite", and every other site gets the learning drawable.
        if (CommonUtil.isSimplifyMode()) {
            backgroundImage.setBackgroundColor(ResManager.getInstance().getColor(R.color.color_kids_simplify_mode_bg));
        } else {
            if ("show_kidsSite".equals(treeSite)) {
                backgroundImage.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_kids_anim_bg_star));
            } else {
                backgroundImage.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_kids_learn_bg));
            }
        }
    }

    private void requestSiteTree() {
        // ProgramLoader builds the site-tree address (contentType, desc) itself.
        ProgramLoader.loadSiteTree(channelType, treeSite, feedbackListener, FEEDBACK_SITE_INFO, pageId);
    }

    /**
     * Callers pass a page number, not a size: 1 for a newly chosen site item, or the page carried
     * by the right manager's event 517.
     */
    private void requestListPage(int pageSize) {
        ProgramLoader.loadProgramList(layoutManager.getContext(), channelType, siteItem, pageSize, feedbackListener, FEEDBACK_LIST_PROG, pageId);
    }

    @Override
    public void addViewManager(PageBase... viewManagers) {
        // The cast assumes that the first argument is the left manager and the second is the right
        // manager.
        super.addViewManager(viewManagers);
        leftViewManager = (KidsAnimLeftViewManager) viewManagers[0];
        rightViewManager = (KidsAnimRightViewManager) viewManagers[1];
        leftViewManager.setViewManagerId(CHANNEL_LEFT_ID);
        rightViewManager.setViewManagerId(CHANNEL_RIGHT_ID);
        leftViewManager.registerEventListener(eventListener);
        rightViewManager.registerEventListener(eventListener);
    }

    private void showLoadFailedDialog() {
        // Dismissing the dialog finishes the page, so any failed or incomplete site-tree reply
        // closes it.
        new DialogPresenter.Builder(PageManager.getInstance().getTopActivity()).setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt)).
                setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again)).
                setPositiveButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null).
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PageManager.getInstance().finishPage();
                    }
                }).
                show();
    }

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void processFeedback(int requestCode, final String msg, final boolean success, final T extra) {
            switch (requestCode) {
                case FEEDBACK_SITE_INFO:
                    if (success) {
                        // The cache is read through pageToken and keyed by channelType followed by
                        // treeSite, for example "kids" + "kids_site" gives "kidskids_site"; a
                        // missing map or a missing entry is treated as a failure.
                        final Map<String, GlobalModel.ThemeInfo> listSiteItems =
                                PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
                        if (listSiteItems == null) {
                            showLoadFailedDialog();
                            return;
                        }
                        final GlobalModel.ThemeInfo item = listSiteItems.get(channelType + treeSite);
                        if (item == null) {
                            showLoadFailedDialog();
                            return;
                        }
                        if (item != null && !TextUtils.isEmpty(item.linkValue)) {
                            // The theme item's linkValue is used as the image address for the
                            // network background.
                            backgroundImageNet.loadNetImg(item.linkValue);
                        }
                        ActivityHelper.onPageReady(activity);
                        // The left manager gets the values in the order channelType, siteCode,
                        // treeSite.
                        leftViewManager.setData(new String[]{channelType, siteCode, treeSite});
                    } else {
                        showLoadFailedDialog();
                    }
                    break;
                case FEEDBACK_LIST_PROG:
                    // The loading bar is hidden whatever the outcome.
                    loadingView.setVisibility(View.INVISIBLE);
                    if (success) {
                        errorView.setVisibility(View.INVISIBLE);
                        rightViewManager.handleMessage(256, siteItem);
                    } else {
                        // A failure on a later page leaves the items already shown in place; only
                        // a failure on the first page sends 512 and shows the error view.
                        if (currentPage <= 1) {
                            rightViewManager.handleMessage(512, siteItem);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    //处理Manager之间的通知消息
    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void handleViewManager(int viewManagerId, int event, T data) {
            switch (viewManagerId) {
                case CHANNEL_LEFT_ID:
                    switch (event) {
                        case 1:
                            // Left event 1 carries the chosen ThemeItem; the item whose siteCode
                            // is "search" updates siteItem but starts no list load.
                            siteItem = (GlobalModel.ThemeInfo.ThemeItem) data;
                            if (!KIDS_HEAD_ITEM_CODE.equals(siteItem.siteCode)) {
                                loadingView.setVisibility(View.VISIBLE);
                                // Before the first page is requested, the right manager gets 512
                                // with no item and currentPage goes back to 1.
                                rightViewManager.handleMessage(512, null);
                                currentPage = 1;
                                requestListPage(1);
                                // A channel ad request is made for each newly chosen non-search
                                // item.
                                AdOperationUtil.handleChannelAdRequest(App.instance, rightViewManager, channelType, siteItem);
                            }
                            break;
                    }
                    break;
                case CHANNEL_RIGHT_ID:
                    switch (event) {
                        case 517:
                            // Right event 517 carries the requested page as an Integer.
                            int page = (Integer) data;
                            currentPage = page;
                            requestListPage(page);
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        AdOperationUtil.releaseChannelAdData(true);
        VodTrackReporter.reportPageStay(channelType, treeSite, false, false);
        rightViewManager.onDestroy();
        leftViewManager.onDestroy();
        if (leftViewManager != null) {
            leftViewManager.unRegistEventListener();
        }
        if (rightViewManager != null) {
            rightViewManager.unRegistEventListener();
        }
        feedbackListener = null;
        super.onDestroy();
    }

    @Override
    public <E> void onRevertBundle(E args) {
        super.onRevertBundle(args);
        restoredFromBundle = true;

        Bundle infoBundle = (Bundle) args;
        // Missing keys fall back to "kids", "kids_site" and an empty site code; the same bundle is
        // then passed to both managers.
        channelType = infoBundle.getString(CHANNEL_TYPE_KEY, "kids");
        treeSite = infoBundle.getString(TREESITE_TYPE_KEY, "kids_site");
        siteCode = infoBundle.getString(SITECODE_TYPE_KEY, "");
        leftViewManager.onRevertBundle(args);
        rightViewManager.onRevertBundle(args);
    }

    @Override
    public <E> void onSaveBundle(E args) {
        super.onSaveBundle(args);
        // Clearing the flag here means it only stays true after a restore.
        restoredFromBundle = false;

        Bundle infoBundle = (Bundle) args;
        infoBundle.putString(CHANNEL_TYPE_KEY, channelType);
        infoBundle.putString(TREESITE_TYPE_KEY, treeSite);
        infoBundle.putString(SITECODE_TYPE_KEY, siteCode);
        leftViewManager.onSaveBundle(args);
        rightViewManager.onSaveBundle(args);
    }

}
