/*
 * Drives the recommendation page. It reads the content and link types from the current route or a
 * saved bundle, requests pages through RecRequest, and passes results to its single view manager
 * as numbered messages. The feedback callback tracks pages in pageIndex and totalPages, and the
 * event listener requests the next page when the view manager sends message 768. Key presses go
 * through an exit-pending flag, then to the view manager, then to a focus reset on Back.
 */
package com.app.basic.normal;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.vod.IRestFocus;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.control.PageManager;
import app.playback2.BackPressHandler;
import app.rec.task.RecRequest;
import app.track.VodTrackReporter;
import app.ui.dialog.DialogPresenter;
import device.info.NetUtils;
import ui.layout.util.KeyEventUtil;
import j.o.loading.LoadingUtil;
import j.o.y.b.page.PageBase;

import java.util.LinkedList;

public class RecPageManager extends BasicTokenPageManager<PageBase> {
    public static final String TAG = "RecPageManager";
    public static final int VIEW_MANAGER_ID = 0x100;
    public static final int REQUEST_TYPE_FIRST_LOAD = 1;
    public static final int REQUEST_TYPE_LIMITLESS_LOAD = 2;
    public FocusManagerLayout rootLayout;
    public Activity activity;
    public PageBase viewManager;
    public FocusTextView loadTitle;

    public static final String BUNDLE_KEY_CONTENT_TYPE = "KEY_CONTENT_TYPE";
    public static final String BUNDLE_KEY_LINK_TYPE = "KEY_LINK_TYPE";
    public String contentType = "";
    public String linkType = "";
    /**
     * Set by onRevertBundle; it tells initViews to keep the restored types instead of reading the
     * route URI.
     */
    public boolean restoredFromBundle = false;
    /**
     * totalPages is the last page that loaded and pageIndex the page last requested; they differ
     * while a request is pending or after one failed.
     */
    public int totalPages;
    public int pageIndex = 1;
    public boolean loadable = true;
    /**
     * Set through message 1792 from the view manager; while true, dispatchKeyEvent consumes the
     * next key press.
     */
    public boolean exitPending = false;

    @Override
    public void addViewManager(PageBase... viewManagers) {
        super.addViewManager(viewManagers);
        // Only the first view manager is kept, so at least one must be passed. It gets the id that
        // the event listener filters on, and it serves as the focus reset target only if it
        // implements IRestFocus.
        viewManager = viewManagers[0];
        viewManager.setViewManagerId(VIEW_MANAGER_ID);
        viewManager.registerEventListener(eventListener);
        if (viewManager instanceof IRestFocus) {
            restFocus = (IRestFocus) viewManager;
        } else {
            restFocus = null;
        }
    }

    public IRestFocus restFocus;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        rootLayout = (FocusManagerLayout) activity.findViewById(R.id.rec_root_view);
        // If the root is not found, loadTitle stays null and the listener skips hiding it.
        if (rootLayout != null) {
            loadTitle = (FocusTextView) rootLayout.findViewById(R.id.rec_content_load_title);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A pending exit consumes this press entirely: the flag is cleared, message 272 is
            // sent, and nothing else sees the event. Otherwise message 273 is sent and dispatch
            // continues.
            if (exitPending) {
                exitPending = false;
                viewManager.handleMessage(272, false);
                return true;
            } else {
                viewManager.handleMessage(273, null);
            }
        }
        if (viewManager.dispatchKeyEvent(event)) {
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && restFocus != null) {
            if (restFocus.restFocus()) {
                VodTrackReporter.reportReturnFirstScreen(contentType);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        if (!restoredFromBundle) {
            Uri uri = AppRouterUtil.getCurrPageRouteUri();
            linkType = uri.getQueryParameter("linkType");
            String linkValue = uri.getQueryParameter("linkValue");
            // For linkType "102" the whole linkValue is the content type; otherwise it is the
            // second '_'-separated piece, e.g. "abc_movie" gives "movie", and a value without '_'
            // leaves contentType empty.
            if (String.valueOf(102).equals(linkType)) {
                contentType = linkValue;
            } else {
                if (!TextUtils.isEmpty(linkValue)) {
                    String[] splitUrl = linkValue.split("_");
                    if (splitUrl.length > 1) {
                        contentType = splitUrl[1];
                    }
                }
            }
            VodTrackReporter.channelType = contentType;
            VodTrackReporter.reportInterviewStay(contentType, true);
        }
        // The first page is requested whether or not the page was restored, and it starts at
        // pageIndex 1 because the counters are not saved.
        RecRequest.requestRecommend(contentType, activity.getString(R.string.page_detail_by_page), pageIndex, linkType, REQUEST_TYPE_FIRST_LOAD, feedback, pageToken);
    }

    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestType, String message, boolean status, T data) {
            // A callback that no longer matches the field returns at once, without messaging the
            // view manager or hiding the loading indicator.
            if (feedback != this) {
                return;
            }
            if (status) {
                // Marks the requested page as loaded; the first load uses request code 0x100 and
                // later pages use 0x109.
                totalPages = pageIndex;
                int requestCode;
                if (REQUEST_TYPE_FIRST_LOAD == requestType) {
                    requestCode = VIEW_MANAGER_ID;
                } else {
                    requestCode = VIEW_MANAGER_ID + 9;
                }
                if (String.valueOf(102).equals(linkType)) {
                    viewManager.handleMessage(requestCode, contentType);
                    if (REQUEST_TYPE_FIRST_LOAD == requestType) {
                        if (data instanceof LinkedList) {
                            LinkedList contentItems = (LinkedList) data;
                            // A first-load list with more than one entry sets both counters to its
                            // size, e.g. 3 entries gives 3 and 3; otherwise the next page is
                            // requested at once.
                            if (contentItems.size() > 1) {
                                pageIndex = contentItems.size();
                                totalPages = pageIndex;
                            } else {
                                RecRequest.requestRecommend(contentType, activity.getString(R.string.page_detail_by_page), ++pageIndex, linkType, REQUEST_TYPE_LIMITLESS_LOAD, feedback, pageToken);
                            }
                        } else {
                            RecRequest.requestRecommend(contentType, activity.getString(R.string.page_detail_by_page), ++pageIndex, linkType, REQUEST_TYPE_LIMITLESS_LOAD, feedback, pageToken);
                        }
                    }
                } else {
                    viewManager.handleMessage(requestCode, contentType + "HomePage4");
                }
            } else {
                ServiceManager.getLogService().publish(TAG, "request fail pageIndex = " + pageIndex);
                // A failure on the first page shows a dialog whose dismissal runs a back press and
                // leaves the page.
                if (1 == pageIndex) {
                    new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
                            .setTitle(ResManager.getInstance().getString(R.string.dialog_title_prompt))
                            .setMessage(ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again))
                            .setNeutralButton(ResManager.getInstance().getString(R.string.dialog_back_btn), null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    BackPressHandler.onBackPressed();
                                }
                            }).show();
                } else {
                    // When a later page fails with the network up, loading is turned off; without
                    // a network it stays on, so the next 768 message retries. The boolean sent
                    // with 1536 equals the new loadable value.
                    if (activity != null && NetUtils.isNetworkAvailable(activity)) {
                        loadable = false;
                        viewManager.handleMessage(1536, false);
                    } else {
                        loadable = true;
                        viewManager.handleMessage(1536, true);
                    }
                }
            }
            // Runs on success and failure alike and hides the indicator shown in onCreate.
            LoadingUtil.hideLoading(activity);
        }
    };

    public BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {
        @Override
        public <T> void handleViewManager(int viewManagerId, int messageId, T message) {
            if (viewManagerId == VIEW_MANAGER_ID) {
                switch (messageId) {
                    case 768:
                        if (loadable) {
                            // Retries after a failure, otherwise advances: with totalPages 2 and
                            // pageIndex 2, page 3 is requested; if page 3 fails (pageIndex 3,
                            // totalPages 2), the next call asks for page 3 again.
                            if (pageIndex != totalPages) {
                                pageIndex = totalPages + 1;
                            } else {
                                pageIndex++;
                            }
                            RecRequest.requestRecommend(contentType, activity.getString(R.string.page_detail_by_page), pageIndex, linkType, REQUEST_TYPE_LIMITLESS_LOAD, feedback, pageToken);
                        } else {
                            if (loadTitle != null) {
                                loadTitle.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 1792:
                        if (message instanceof Boolean) {
                            exitPending = (Boolean) message;
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the view manager is destroyed, the stay report is closed with false, the
        // counterpart of the true call in initViews.
        viewManager.onDestroy();
        VodTrackReporter.reportInterviewStay(contentType, false);
        // Clears the callback after the view is destroyed; a response that arrives later still
        // holds its own reference to the old one, which then ignores it.
        feedback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        viewManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewManager.onResume();
    }

    @Override
    public <E> void onRevertBundle(E data) {
        super.onRevertBundle(data);
        Bundle savedInstanceState = (Bundle) data;
        restoredFromBundle = true;
        // Missing keys fall back to empty strings, and the view manager then restores from the
        // same bundle.
        contentType = savedInstanceState.getString(BUNDLE_KEY_CONTENT_TYPE, "");
        linkType = savedInstanceState.getString(BUNDLE_KEY_LINK_TYPE, "");
        viewManager.onRevertBundle(data);
    }

    @Override
    public <E> void onSaveBundle(E data) {
        super.onSaveBundle(data);
        Bundle outState = (Bundle) data;
        outState.putString(BUNDLE_KEY_CONTENT_TYPE, contentType);
        outState.putString(BUNDLE_KEY_LINK_TYPE, linkType);
        viewManager.onSaveBundle(data);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewManager.onStop();
    }
}
