/*
 * Drives the tag subscription page. It takes the tag name, sid and template code from the current
 * route URI or from a restored Bundle. It then requests the first page of programs and the
 * subscriber total through ZalteTorFacade, and one feedback callback passes each result to the
 * view manager. The view manager asks for further pages by sending action 2, which sets pageNum
 * and fetches that page. Header info and program lists are read from in-memory storage, and
 * onDestroy deletes those keys. The activity calls bindActivity, addViewManager, an optional
 * onRevertBundle and then initViews, in that order.
 */
package com.app.basic.tag.home.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.zaltetor.request.ZalteTorFacade;
import app.core.AppBootstrap;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.context2.ResManager;

import java.util.Map;

public class TagSubscribePageManager extends BasePageManager<PageBase> {

    public static final String TAG_BUNDLE_TAG_NAME_KEY = "tag_bundle_tag_name_key";
    public static final String TAG_BUNDLE_TAG_SID_KEY = "tag_bundle_tag_sid_key";
    public static final String TAG_BUNDLE_QUARTE_FLAG_KEY = "tag_bundle_quarte_flag_key";

    public static final int TAG_SUBSCRIBE_VIEW_MANAGER_ID = 1;
    /**
     * Matched against the type in processFeedback to tell a program-list result from a
     * subscriber-total result.
     */
    public static final int TAG_SUBSCRIBE_INFO_LIST_TYPE = -1;
    public static final int TAG_SUBSCRIBE_TOTAL_NUM_TYPE = -2;

    public static final int ACCOUNT_SYNC_DELETE_TAG_COLLECT = -3; //删除tag收藏
    public static final int ACCOUNT_SYNC_ADD_TAG_COLLECT = -4; //增加tag收藏

    /**
     * Page size sent with every program fetch.
     */
    public static final int PAGE_SIZE = 50;
    public Context context;
    public TagSubscribeViewManager viewManager;

    public String tagName;
    public String tagSid;
    public String templateCode;//模板标记，默认tag
    /**
     * 1-based page of the latest program request; the view manager's action 2 event overwrites it.
     */
    public int pageNum = 1;
    /**
     * Set by onRevertBundle. It makes initViews keep the restored values instead of reading the
     * route, and it is cleared after the first successful result for a page other than 1.
     */
    public boolean routeRestored = false;
    public boolean subscribed;

    @Override
    public void bindActivity(Activity activity) {
        context = activity;
    }

    @Override
    public void addViewManager(PageBase... viewManagers) {
        // Only the first argument is used, and it must be a TagSubscribeViewManager or the cast
        // fails; the listener is registered here so page requests are handled from the moment the
        // view manager is attached.
        viewManager = (TagSubscribeViewManager) viewManagers[0];

        registerViewListener();
    }

    @Override
    public void initViews(){
        // After a restore the route is not read again, so the saved values win.
        if (!routeRestored) {
            Uri pageUri = AppRouterUtil.getCurrPageRouteUri();
            if (pageUri != null) {
                tagName = pageUri.getQueryParameter("title");
                tagSid = pageUri.getQueryParameter("sid");
                templateCode = pageUri.getQueryParameter("templateCode");
                if (TextUtils.isEmpty(templateCode)) {
                    templateCode = "tag";
                }
            }
        }
        if (TextUtils.isEmpty(templateCode)) {
            templateCode = "tag";
        }
        viewManager.setTagInfo(tagName, tagSid, templateCode);
        // The bar is shown before any request, and showNetError hides it on failure; a template
        // code other than "tag" or "quarter" makes no request.
        viewManager.loadingBar.setVisibility(View.VISIBLE);

        // templateCode falls back to "tag" when neither a route nor restored state supplied one.
        if (templateCode.equalsIgnoreCase("tag"))
            initTagRequestData();
        else if (templateCode.equalsIgnoreCase("quarter"))
            initQuarterRequestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewManager.onDestroy();
        // Deletes the lists and header info for both template kinds, so these entries do not
        // outlive the page.
        AppBootstrap.getStorageManager().deleteMemoryData("KEY_TAGPROG_SUBTIMES");
        AppBootstrap.getStorageManager().deleteMemoryData("KEY_TAGPROG_INFO");
        AppBootstrap.getStorageManager().deleteMemoryData("KEY_TAGPROG_LIST");

        AppBootstrap.getStorageManager().deleteMemoryData("KEY_TOP_INFO_PROGQUARTER");
        AppBootstrap.getStorageManager().deleteMemoryData("KEY_DETAIL_PROGQUARTER");
    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        super.onRevertBundle(bundle);
        // The flag is set even without a view manager, while the three fields are read only when
        // one exists.
        routeRestored = true;
        if (null != viewManager) {
            viewManager.onRevertBundle(bundle);
            // The bundle must be an android.os.Bundle or the cast fails.
            Bundle tmpBundle = (Bundle) bundle;
            tagName = tmpBundle.getString(TAG_BUNDLE_TAG_NAME_KEY);
            tagSid = tmpBundle.getString(TAG_BUNDLE_TAG_SID_KEY);
            templateCode = tmpBundle.getString(TAG_BUNDLE_QUARTE_FLAG_KEY);
        }
    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        super.onSaveBundle(bundle);

        if (null != viewManager) {
            viewManager.onSaveBundle(bundle);
            Bundle tmlbundle = (Bundle) bundle;
            // Uses the same three keys that onRevertBundle reads back.
            tmlbundle.putString(TAG_BUNDLE_TAG_NAME_KEY, tagName);
            tmlbundle.putString(TAG_BUNDLE_TAG_SID_KEY, tagSid);
            tmlbundle.putString(TAG_BUNDLE_QUARTE_FLAG_KEY, templateCode);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view manager sees key events first; only the events it does not consume reach the
        // base class.
        if (viewManager.dispatchKeyEvent(event))
            return true;

        return super.dispatchKeyEvent(event);
    }

    public void initTagRequestData() {
        // Both requests need a tag name: the program fetch falls back to the error dialog without
        // one, and the total fetch is skipped. Their results come back through the same feedback
        // and are told apart by type.
        if (!TextUtils.isEmpty(tagName)){
            ZalteTorFacade.fetchPrograms(tagName, pageNum, PAGE_SIZE,subscribed, feedback);
        } else {
            showNetError();
        }
        if (!TextUtils.isEmpty(tagName)){
            ZalteTorFacade.fetchSubTimes(tagName, feedback);
        }
    }

    /**
     * The quarter template shows the error dialog without sending any request.
     */
    public void initQuarterRequestData() {
        showNetError();
    }

    public EventParams.IFeedback feedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int type, String msg, boolean suc, T t) {
            // A page 1 result refreshes the header and sets the data. A later page only refreshes
            // the adapter, except for the first later result after a restore, which also sets the
            // header and the data.
            if (type == TAG_SUBSCRIBE_INFO_LIST_TYPE) {
                if (suc) {
                    if (t != null) {
                        if (pageNum == 1) {
                            updateHeader();
                            viewManager.setData(t);
                        } else {
                            if (routeRestored) {
                                updateHeader();
                                viewManager.setData(t);
                                routeRestored = false;
                            }
                            viewManager.updateAdapterData();
                        }
                    }
                } else {
                    // Any failed list fetch shows the error dialog, including one for a later
                    // page.
                    showNetError();
                }
            } else if(type == TAG_SUBSCRIBE_TOTAL_NUM_TYPE) {
                // The total arrives as a map keyed by tag name, so a missing entry passes null to
                // the view manager; a cast or other exception is logged instead of thrown.
                if (suc && t != null) {
                    try {
                        Map<String, Integer> totalNumMap = (Map<String, Integer>)t;
                        Integer totalNum = totalNumMap.get(tagName);
                        viewManager.setHeaderSubscribeTotalContent(totalNum);
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish("TagSubscribePageManager", "setHeaderSubscribeTotalContent--> " + e);
                    }
                }
            }

        }

    };

    /**
     * Both OK and cancel call BackPressHandler.onBackPressed; context must be the Activity given
     * to bindActivity.
     */
    private void showNetError() {
        viewManager.loadingBar.setVisibility(View.INVISIBLE);
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
        builder.setTitle(ResManager.getInstance().getString(R.string.common_net_error));
        builder.setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BackPressHandler.onBackPressed();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BackPressHandler.onBackPressed();
            }
        }).show();
    }

    private void registerViewListener() {
        if (viewManager != null) {
            viewManager.setViewManagerId(TAG_SUBSCRIBE_VIEW_MANAGER_ID);
            viewManager.registerEventListener(new BasePageManager.EventListener() {
                @Override
                public void handleViewManager(int viewManagerType, int action, Object object) {
                    switch (viewManagerType) {
                        case TAG_SUBSCRIBE_VIEW_MANAGER_ID:
                            if (action == 2) {
                                // The event's object is the requested page as an Integer; for
                                // example, 3 leads to fetchPrograms(tagName, 3, 50, ...), and the
                                // result takes the later-page branch of feedback.
                                int nextPage = (Integer) object;
                                pageNum = nextPage;
                                if (!TextUtils.isEmpty(tagName)){
                                    ZalteTorFacade.fetchPrograms(tagName, pageNum, PAGE_SIZE, subscribed, feedback);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void updateHeader(){
        GlobalModel.LiveInfo headerInfo = getPageInfo();
        if(headerInfo!=null){
            // For the tag template the logo is always replaced by the tag name, but for other
            // templates only when the logo is empty. A null headerInfo is still passed to
            // setHeaderData.
            if (templateCode.equalsIgnoreCase("tag") || TextUtils.isEmpty(headerInfo.logo))
                headerInfo.logo = tagName;
            ServiceManager.getLogService().develop("SVM", "tagTopInfo.title = " + headerInfo.logo);
        }
        viewManager.setHeaderData(headerInfo);
    }

    private GlobalModel.LiveInfo getPageInfo(){

        // The tag template looks up header info by tag name under one storage key, and other
        // templates look it up by sid under another; an empty id or a missing entry gives null.
        if (templateCode.equalsIgnoreCase("tag")) {
            if (TextUtils.isEmpty(tagName))
                return null;
            Map<String, GlobalModel.LiveInfo> map = (Map<String, GlobalModel.LiveInfo>)AppBootstrap.getStorageManager()
                    .getMemoryData("KEY_TAGPROG_INFO");
            if(map.containsKey(tagName)){
                GlobalModel.LiveInfo info = map.get(tagName);
                return info;
            }
        } else {
            if (TextUtils.isEmpty(tagSid))
                return null;
            Map<String, GlobalModel.LiveInfo> map = (Map<String, GlobalModel.LiveInfo>)AppBootstrap.getStorageManager()
                    .getMemoryData("KEY_TOP_INFO_PROGQUARTER");
            if(map.containsKey(tagSid)){
                GlobalModel.LiveInfo headerInfo = map.get(tagSid);
                return headerInfo;
            }
        }
        return null;
    }
}
