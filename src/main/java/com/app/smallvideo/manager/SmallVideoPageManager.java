/*
 * Drives the small video subject page. initViews reads linkValue, alg, biz and dataSource from the
 * current route URI and requests subject data only when dataSource is 0. feedbackListener checks
 * the result before handing it to the view manager and reporting an "enter" view. Failures report
 * an error code and, unless the page has stopped, show a retry dialog whose actions only go back.
 * Unsupported content or data sources show the router not-supported dialog, which also goes back.
 * onDestroy reports "exit" if a model was stored and clears the cached subject info for this uuid
 * and code.
 */
package com.app.smallvideo.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.subject.parser.SubjectRequestManager;
import app.cache2.SubjectUtils;
import app.cache2.AdSubjectCache;
import app.subject.report.SubjectReport;
import app.context2.ResManager;

public class SmallVideoPageManager extends BasePageManager {

    public Activity activity;
    public SmallVideoViewManager viewManager;

    public String subjectCode;
    public GlobalModel.ProgramDetail subjectModel;
    /**
     * 0 is the only source that is requested; any other value blocks the load, and 1 selects the
     * 0003/0004 error codes instead of 0001/0002.
     */
    public int dataSource = 0;
    /**
     * alg and biz come from the route URI and are filled from the loaded model only when both are
     * empty.
     */
    public String alg = "";
    public String biz = "";
    /**
     * Set by onStop and cleared by initViews; while it is true, failures are still reported but no
     * retry dialog is shown.
     */
    public boolean stopped = false;
    public String uuid = "";

    public SmallVideoPageManager(String uuid) {
        this.uuid = uuid;
    }

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T data) {
            if (success && data instanceof GlobalModel.ProgramDetail) {
                subjectModel = (GlobalModel.ProgramDetail) data;

                // After the instanceof check this branch is reached when the response arrives
                // after onStop; the model is still kept, so onDestroy can report exit.
                if (subjectModel == null || stopped) {
                    SubjectUtils.reportErrorCode((dataSource == 1 ? "005-002-0003" : "005-002-0001") + ", data request error");
                    if (!stopped) {
                        showRetryDialog();
                    }
                } else {
                    // Content whose type and status fail the template check ends the page through
                    // the not-supported dialog instead of offering a retry.
                    if (!SubjectUtils.isTemplateEnabled(subjectModel.contentType, subjectModel.status)) {
                        SubjectUtils.reportErrorCode("005-001-0007, not support in small video, subjectModel=" + subjectModel.contentType);
                        AppRouterUtil.showRouterNotSupportDialog(activity, dialogClickListener);
                        return;
                    }

                    // An empty item list, or no view manager to show it, is handled like a load
                    // failure but reported with the "list empty" codes.
                    if (!SubjectUtils.hasSubjectItems(subjectModel) || viewManager == null) {
                        SubjectUtils.reportErrorCode((dataSource == 1 ? "005-002-0004" : "005-002-0002") + ", program list is empty");
                        if (!stopped) {
                            showRetryDialog();
                        }
                    } else {
                        viewManager.setData(subjectModel);
                        // Values given in the route win; the model's header and footer texts are
                        // used only when neither alg nor biz was supplied.
                        if (TextUtils.isEmpty(alg) && TextUtils.isEmpty(biz)) {
                            alg = subjectModel.headerText;
                            biz = subjectModel.footerText;
                        }
                        SubjectReport.reportSubjectView(subjectCode, "enter", alg, biz);
                    }
                }
            } else {
                // Reached for a failed request or for a payload that is not a ProgramDetail.
                SubjectUtils.reportErrorCode((dataSource == 1 ? "005-002-0003" : "005-002-0001") + ", data request error");
                if (!stopped) {
                    showRetryDialog();
                }
            }
        }
    };

    @Override
    public void onStop() {
        stopped = true;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addViewManager(PageBase[] pages) {
        // Only the first page is used, and it must be a SmallVideoViewManager or the cast throws;
        // it receives the uuid here.
        viewManager = (SmallVideoViewManager) pages[0];
        viewManager.setUUid(uuid);
    }

    @Override
    public void initViews() {
        // Reset so that a reload after onStop can show the retry dialog again.
        stopped = false;
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        subjectCode = uri.getQueryParameter("linkValue");
        alg = uri.getQueryParameter("alg");
        biz = uri.getQueryParameter("biz");
        // This local shadows the field of the same name, so the field is written through this.
        String dataSource = uri.getQueryParameter("dataSource");
        if (!TextUtils.isEmpty(dataSource)) {
            // A non-numeric value such as "abc" is only logged and leaves the field unchanged,
            // which is 0 on a first load.
            try {
                this.dataSource = Integer.parseInt(dataSource);
            } catch (Exception e) {
                ServiceManager.getLogService().develop("", "parse dataSource(String) to int error:" + e);
            }
        }

        // An empty code is only reported; the request below is still sent with it.
        if (TextUtils.isEmpty(subjectCode)) {
            SubjectUtils.reportErrorCode("005-001-0006, code is empty");
        }

        // 只请求数据源为 0 的专题，其他数据源提示不支持
        if (this.dataSource == 0) {
            // The result is delivered to feedbackListener.
            SubjectRequestManager.requestSubjectData(subjectCode, uuid, -1, feedbackListener);
        } else {
            SubjectUtils.reportErrorCode("005-002-0008, small video subject not support big data, subjectCode=" + subjectCode);
            AppRouterUtil.showRouterNotSupportDialog(activity, dialogClickListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Every key goes to the view manager, so addViewManager must have run first.
        return viewManager.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewManager != null) {
            viewManager.onDestroy();
        }
        // Exit is reported only when a model was stored and the code is non-empty, so it pairs
        // with the enter report.
        if (subjectModel != null && !TextUtils.isEmpty(subjectCode)) {
            SubjectReport.reportSubjectView(subjectCode, "exit", alg, biz);
        }
        // The cache entry is removed on every destroy, whether or not loading succeeded.
        AdSubjectCache.removeSubjectInfo(uuid, subjectCode);
    }

    //=================================  show dialog =================================

    // 跳转失败弹框
    public AppRouterUtil.DialogClickListener dialogClickListener = new AppRouterUtil.DialogClickListener() {
        // All three actions of the not-supported dialog leave the page through the back handler.
        @Override
        public void back() {
            BackPressHandler.onBackPressed();
        }

        @Override
        public void cancle() {
            BackPressHandler.onBackPressed();
        }

        @Override
        public void click() {
            BackPressHandler.onBackPressed();
        }
    };

    /**
     * 获取数据失败弹框
     */
    private void showRetryDialog() {
        String title = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        String msg = ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again);
        String btn = ResManager.getInstance().getString(R.string.dialog_back_btn);
        // Shown over the current top activity; both the button and cancelling go back, so there is
        // no in-place retry.
        new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
                .setMessage(title)
                .setTitle(msg)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                }).show();
    }
}
