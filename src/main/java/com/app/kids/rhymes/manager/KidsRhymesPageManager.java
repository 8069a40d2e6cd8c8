/*
 * Runs the kids' rhymes page: it works out channelType, treeSite and siteCode, requests the site
 * tree, and coordinates a left and a right view manager. The values come from the route's
 * linkValue, or from the bundle when restoring. The site-tree result arrives in feedbackListener
 * case 1, which looks the site up in a map from PreferenceStore, loads the cover image and hands
 * the values to the left manager. A left selection (target 1, message 1) sets currentChannel and
 * starts a content request, whose case 2 result tells the right manager to refresh (256) or clear
 * (263). bindActivity and addViewManager must run before initViews and onRevertBundle, and
 * onRevertBundle before initViews for restored values to be used.
 */
package com.app.kids.rhymes.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import common.lib.activity.ActivityHelper;
import app.control.PageManager;
import app.common2.PreferenceStore;
import app.common2.CommonUtil;
import com.lib.trans.page.bus.BaseViewManager;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.track.VodTrackReporter;
import app.home.parser.ProgramLoader;
import core.module.common.request.DataRequestUtil;
import app.context2.ResManager;

import java.util.Map;

public class KidsRhymesPageManager extends BasicTokenPageManager<PageBase> {

    /**
     * Bundle keys under which onSaveBundle stores, and onRevertBundle reads back, the three page
     * values.
     */
    public static final String BUNDLE_KEY_CHANNEL_TYPE = "KEY_CHANNEL_TYPE";//type
    public static final String BUNDLE_KEY_TREESITE_TYPE = "KEY_TREESITE_TYPE";
    /**
     * Site code whose content is fetched through requestTingTingSite instead of loadProgramList;
     * the play view manager also restores it as its default site code.
     */
    public static final String KIDS_TING_TING = "songs_tingting";
    public static final String BUNDLE_KEY_SITECODE_TYPE = "KEY_SITECODE_TYPE";
    /**
     * Compared with targetViewManagerId in viewEventListener; these share the values 1 and 2 with
     * the VIEW_MANAGER ids given to the left and right managers.
     */
    public static final int CHANNEL_LEFT_ID = 1;
    public static final int CHANNEL_RIGHT_ID = 2;
    public Activity activity;
    public FocusManagerLayout layout;
    public String channelType = "";
    public String siteCode = "";
    public String treeSite = "";
    public NetFocusImageView backgroundImage;
    public NetFocusImageView coverImage;
    public View loadingBar;
    public CommonErrorView emptyView;
    public KidsRhymesLeftViewManager leftViewManager;
    public KidsRhymesRightViewManager rightViewManager;
    /**
     * Null until the left manager reports a selection; dispatchKeyEvent only forwards keys to the
     * left manager once this is set.
     */
    public GlobalModel.ThemeInfo.ThemeItem currentChannel;
    public static final int VIEW_MANAGER_LEFT_ID = 1;
    public static final int VIEW_MANAGER_RIGHT_ID = 2;
    /**
     * Holds 1 after a normal selection, or the count carried by message 517; the case 2 failure
     * branch shows the empty view only while it is 1 or less.
     */
    public int retryCount;
    public String pendingSite = "";

    /**
     * Method 1 carries the site-tree result from requestTreeData; method 2 carries the
     * content-list result from either content request.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int method, String dataSource, boolean success, T obj) {
            switch (method) {
                case 1:
                    if (success) {
                        // A missing map, or a missing entry for this channel and tree site, ends
                        // in the failure dialog, which closes the page when dismissed.
                        Map<String, GlobalModel.ThemeInfo> siteList =
                                (Map<String, GlobalModel.ThemeInfo>) PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
                        if (siteList == null) {
                            showLoadFailedDialog();
                            return;
                        }
                        // The key is the two strings joined with no separator, e.g. channelType
                        // "kids" and treeSite "kids_site" give "kidskids_site".
                        GlobalModel.ThemeInfo site = siteList.get(channelType + treeSite);
                        if (site == null) {
                            showLoadFailedDialog();
                            return;
                        }
                        //设置背景图片
                        if(site != null && !TextUtils.isEmpty(site.imageUrl)){
                            coverImage.loadNetImg(site.imageUrl);
                        }
                        // The left manager receives the values in the order channelType, siteCode,
                        // treeSite.
                        ActivityHelper.onPageReady(activity);
                        leftViewManager.setData(new String[]{channelType, siteCode, treeSite});
                    } else {
                        showLoadFailedDialog();
                    }
                    break;

                case 2:
                    // The loading bar, shown when a selection starts a request, is hidden whatever
                    // the result.
                    loadingBar.setVisibility(View.INVISIBLE);
                    if (success) {
                        emptyView.setVisibility(View.INVISIBLE);
                        //这里需要刷新view数据
                        rightViewManager.handleMessage(256, currentChannel);
                    } else {
                        // When retryCount is above 1 (set from message 517), a failed result
                        // leaves the current empty view and right content unchanged.
                        if (retryCount <= 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            rightViewManager.handleMessage(263, currentChannel);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void initViews() {
        loadingBar = layout.findViewById(R.id.kids_rhymes_loading_bar);
        emptyView = (CommonErrorView) layout.findViewById(R.id.kids_rhymes_right_content_empty_view);
        // Prepares the empty-content message ("no content in this category yet"); it stays hidden
        // until a content request fails.
        emptyView.setData(1, "该分类暂无内容", null);

        backgroundImage = (NetFocusImageView) layout.findViewById(R.id.kids_rhymes_bg_img);


        // initBackground, called later in this method, sets this view's background again,
        // replacing the gradient.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#020f31"), Color.parseColor("#004890")});

        backgroundImage.setBackgroundDrawable(gradientDrawable);

        // When restoring, the route is not parsed and the values read by onRevertBundle are kept.
        if (!restoring) {
            Uri uri = AppRouterUtil.getCurrPageRouteUri();
            String inputParamters = uri.getQueryParameter("linkValue");
            Map<String, String> attrMap = AppRouterUtil.speAttributeConveToMap(inputParamters);

            // linkValue is either an attribute string parsed into a map, or a bare tree site name
            // such as "kids_site", whose second underscore-separated part becomes the channel type
            // ("kids"). A bare value without an underscore keeps the default channel type.
            if (attrMap.keySet().size() > 0) {
                // Only non-empty attributes override the fields, so missing keys keep the ""
                // defaults or the values already held.
                String treeSiteTmp = attrMap.get("treeSite");
                String typeTmp = attrMap.get("contentType");
                String siteCodeTmp = attrMap.get("siteCode");
                if (!TextUtils.isEmpty(typeTmp)) {
                    channelType = typeTmp;
                }
                if(!TextUtils.isEmpty(treeSiteTmp)){
                    treeSite = treeSiteTmp;
                }
                if(!TextUtils.isEmpty(siteCodeTmp)){
                    siteCode = siteCodeTmp;
                }

            } else if (!TextUtils.isEmpty(inputParamters)) {
                treeSite = inputParamters;
                // Only the part at index 1 becomes the channel type, e.g. "a_b_c" gives "b"; the
                // whole value is kept as treeSite.
                String[] siteParts = inputParamters.split("_");
                if (siteParts.length > 1) {
                    channelType = siteParts[1];
                }
            }

            // Covers both an empty route and attributes without contentType.
            if (TextUtils.isEmpty(channelType)) {
                channelType = "kids";
            }
        }

        // Both managers get the same channel and tree site for reporting before any data is
        // loaded.
        rightViewManager.setBIData(channelType, treeSite);
        leftViewManager.setBIData(channelType, treeSite);

        // Reports the start of the page stay (last argument true); onDestroy reports the end with
        // false.
        VodTrackReporter.reportPageStay(channelType, treeSite, false, true);

        initBackground();

        // Runs last so the request uses the final channelType and treeSite.
        requestTreeData();
    }

    private void initBackground() {
        // In simplify mode a plain color replaces the drawable background.
        if (CommonUtil.isSimplifyMode()){
            backgroundImage.setBackgroundColor(ResManager.getInstance().getColor(R.color.color_kids_simplify_mode_bg));
        } else {
            backgroundImage.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_rhymes_bg));
        }
    }


    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // initViews uses this layout, so it fails if bindActivity has not run first. coverImage is
        // looked up with the same id as backgroundImage, so both fields point to one view.
        layout = (FocusManagerLayout) activity.findViewById(R.id.kids_rhymes_manager_layout);
        coverImage = (NetFocusImageView)layout.findViewById(R.id.kids_rhymes_bg_img);
    }

    @Override
    public void addViewManager(PageBase... viewManagers) {
        super.addViewManager(viewManagers);

        // Expects at least two managers, left first and right second; fewer causes an
        // ArrayIndexOutOfBoundsException and other types a ClassCastException.
        leftViewManager = (KidsRhymesLeftViewManager) viewManagers[0];
        rightViewManager = (KidsRhymesRightViewManager) viewManagers[1];

        leftViewManager.setViewManagerId(VIEW_MANAGER_LEFT_ID);
        rightViewManager.setViewManagerId(VIEW_MANAGER_RIGHT_ID);


        // Both managers report events to the same listener, which tells them apart by the target
        // id.
        leftViewManager.registerEventListener(viewEventListener);
        rightViewManager.registerEventListener(viewEventListener);
    }

    /**
     * Set by onRevertBundle and cleared by onSaveBundle; initViews reads it to choose between
     * route parsing and restored values.
     */
    public boolean restoring = false;

    public BasePageManager.EventListener viewEventListener = new BasePageManager.EventListener() {

        @Override
        public <T> void handleViewManager(int targetViewManagerId, int messageId, T msg) {
            switch (targetViewManagerId) {

                case CHANNEL_LEFT_ID:
                    switch (messageId) {
                        case 1: {
                            currentChannel = (GlobalModel.ThemeInfo.ThemeItem) msg;
                            // Selecting the search entry starts no request or ad call, but still
                            // updates lastSiteCode. When the previous selection was search, the
                            // loading bar and the 512 message are skipped.
                            if (!"search".equals(currentChannel.siteCode)) {
                                if (!"search".equals(lastSiteCode)) {
                                    loadingBar.setVisibility(View.VISIBLE);
                                    rightViewManager.handleMessage(512, null);
                                }
                                // The ting ting site reports back with method 2, like
                                // loadProgramList, so both paths end in feedbackListener case 2.
                                if(KIDS_TING_TING.equals(currentChannel.siteCode)){
                                    DataRequestUtil.requestTingTingSite(pageToken, currentChannel, layout.getContext(),
                                            feedbackListener, 2);
                                } else {
                                    // A new selection resets the retry count to 1, so a failure
                                    // shows the empty view.
                                    retryCount = 1;
                                    requestSiteContent(1);
                                }

                                App app = App.instance;
                                AdOperationUtil.handleChannelAdRequest(app, rightViewManager, channelType, currentChannel);
                            }
                            lastSiteCode = currentChannel.siteCode;
                        }
                        break;
                    }
                    break;
                case CHANNEL_RIGHT_ID:
                    switch (messageId) {
                        case 517:
                            // Message 517 carries the retry count as an Integer; it is stored
                            // before the request so the case 2 failure check sees it.
                            retryCount = (Integer) msg;
                            requestSiteContent(retryCount);
                            break;

                    }
                    break;
            }
        }
    };
    /**
     * Site code of the previous selection, compared in the next selection to decide whether to
     * show loading and send 512.
     */
    public String lastSiteCode = "";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Keys go to the left manager first, and reach the base class only if the left manager
        // does not consume them.
        if (currentChannel != null &&
                leftViewManager != null
                && leftViewManager.dispatchKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void showLoadFailedDialog() {

        // The dialog offers only a back button; any dismissal finishes the page.
        new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
                .setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt))
                .setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
                .setNegativeButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PageManager.getInstance().finishPage();
                    }
                })
                .show();
    }

    /**
     * 发起请求
     */
    private void requestTreeData() {

        // ProgramLoader builds the site-tree address (contentType, desc) itself.
        ProgramLoader.loadSiteTree(channelType, treeSite, feedbackListener, 1, pageId);
    }

    /**
     * The parameter shadows the field, so the count passed in is used even when it differs from
     * the field.
     */
    private void requestSiteContent(int retryCount) {

        ProgramLoader.loadProgramList(layout.getContext(), channelType, currentChannel, retryCount,
                feedbackListener, 2, pageId);
    }


    /********************* bundle *****************************/
    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        // Marks the next initViews to use the restored values instead of the route.
        restoring = true;
        Bundle savedState = (Bundle) bundle;
        // Defaults apply when the bundle lacks a key; treeSite falls back to "kids_site".
        channelType = savedState.getString(BUNDLE_KEY_CHANNEL_TYPE, "kids");
        treeSite = savedState.getString(BUNDLE_KEY_TREESITE_TYPE, "kids_site");
        siteCode = savedState.getString(BUNDLE_KEY_SITECODE_TYPE,"");

        // Needs leftViewManager and rightViewManager, so addViewManager must have run.
        leftViewManager.onRevertBundle(bundle);
        rightViewManager.onRevertBundle(bundle);

    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);
        // After saving, the page is no longer treated as restoring.
        restoring = false;
        Bundle savedState = (Bundle) bundle;
        savedState.putString(BUNDLE_KEY_CHANNEL_TYPE, channelType);
        savedState.putString(BUNDLE_KEY_TREESITE_TYPE, treeSite);
        savedState.putString(BUNDLE_KEY_SITECODE_TYPE, siteCode);

        leftViewManager.onSaveBundle(bundle);
        rightViewManager.onSaveBundle(bundle);
    }

    /********************* 页面销毁 *****************************/
    @Override
    public void onDestroy() {
        // Releases channel ad data and reports the end of the page stay before the child managers
        // are torn down.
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
        // Clears only this field; requests already started keep the listener object they were
        // given.
        feedbackListener = null;

        super.onDestroy();
    }
}
