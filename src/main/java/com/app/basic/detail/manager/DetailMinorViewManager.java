/*
 * Manages the detail page's secondary overlays, a short-comment summary panel and a stage photo
 * wall, plus a loading view. bindView finds the loading view and the two ViewStubs; each overlay
 * is inflated on the first message that concerns it and reused after that. Message 2 shows or
 * hides the summary, and message 6 does the same for the stage photos, but only while
 * stagePhotoEnabled is set. setData recomputes that flag from the stills of the program held by
 * DetailDataManager. Dismissing an overlay notifies the other managers through DetailDataManager
 * with message 31 or 30.
 */
package com.app.basic.detail.manager;

import android.view.View;
import android.view.ViewStub;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.summaryComment.SummaryCommentView;
import com.app.basic.star.home.view.stagePhotoView.StagePhotoView;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.detail.data.ProgramInfo;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailUtils;
import app.focus.FocusParams;
import app.common2.CommonUtil;
import j.o.y.b.page.PageBase;

public class DetailMinorViewManager extends PageBase implements DetailDefine.DetailEventId {
    public ViewStub summaryViewStub;
    public SummaryCommentView summaryCommentView; //短评区

    public ViewStub stagePhotoViewStub;
    public StagePhotoView stagePhotoView;
    /**
     * True only when the current program has stills; it starts false and keeps its previous value
     * whenever resetStagePhotoData returns early.
     */
    public boolean stagePhotoEnabled;

    public View loadingView;


    @Override
    public void bindView(View containerView) {
        super.bindView(containerView);
        loadingView = containerView.findViewById(R.id.detail_home_loading_view);
        summaryViewStub = (ViewStub) containerView.findViewById(R.id.detail_home_summary_viewstub);
        stagePhotoViewStub = (ViewStub) containerView.findViewById(R.id.detail_home_photoview_viewstub);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void setData(T data) {
        // The argument is ignored; only the stage photo flag is refreshed from shared program
        // info.
        resetStagePhotoData();
    }

    private void initSummaryCommentView() {
        // Called only while summaryCommentView is null, because the stub can be inflated only
        // once.
        summaryCommentView = (SummaryCommentView) summaryViewStub.inflate()
                .findViewById(R.id.detail_home_summary_comment_view);

        summaryCommentView.setTag(R.id.detail_left_border_tag, false);
        summaryCommentView.setOnDismissListener(new SummaryCommentView.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the background that is set each time the panel is shown under message 2.
                summaryCommentView.setBackgroundDrawable(null);
                DetailDataManager.getInstance().notifyViewManager(31, null);
            }
        });
        summaryCommentView.setFocusParams(new FocusParams(1.0f, 1.0f, 1.0f, 1.0f));
        // Content comes from the shared program info at first creation only; later shows reuse it.
        summaryCommentView.setAllData(DetailDataManager.getInstance().getDetailInfo());
    }

    private void initStagePhotoView() {
        stagePhotoView = (StagePhotoView) stagePhotoViewStub.inflate()
                .findViewById(R.id.detail_home_stage_photo_view);
        stagePhotoView.setOnDismissListener(new StagePhotoView.OnDismissListener() {
            @Override
            public void onDismiss() {
                DetailDataManager.getInstance().notifyViewManager(30, null);
            }
        });
        stagePhotoView.setFocusParams(new FocusParams(1.0f, 1.0f, 1.0f, 1.0f));
        // Stills are read once, when the view is first created.
        stagePhotoView.setData(DetailDataManager.getInstance().getDetailInfo().stills);

    }

    @Override
    public <T> void handleMessage(int msg, T data) {
        switch (msg) {
            case 2:
                // A hide request also inflates the panel when it does not exist yet.
                if (summaryCommentView == null) {
                    initSummaryCommentView();
                }
                // Null or non-Boolean data is treated as hide.
                boolean isShowSummary = false;
                if (data instanceof Boolean) {
                    isShowSummary = (Boolean) data;
                }
                summaryCommentView.setVisibility(isShowSummary ? View.VISIBLE : View.GONE);
                if (isShowSummary) {
                    // Focus moves into the panel only when it is shown.
                    DetailDataManager.getInstance().setFocusedView(summaryCommentView);
                    summaryCommentView.setBackgroundDrawable(DetailUtils.createBackgroundDrawable());
                }
                break;
            case 6:
                // While disabled, both show and hide requests are ignored and nothing is inflated.
                if (!stagePhotoEnabled) {
                    return;
                }
                if (stagePhotoView == null) {
                    initStagePhotoView();
                }
                boolean show = false;
                if (data instanceof Boolean) {
                    show = (Boolean) data;
                }

                if (show) {
                    // Showing goes through the view's own entrance animation, while hiding only
                    // sets GONE.
                    stagePhotoView.setStagePhotoViewInAnimaror();
                    DetailDataManager.getInstance().setFocusedView(stagePhotoView);
                } else {
                    stagePhotoView.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Returns false before the first inflation.
     */
    public boolean isSummaryViewShow() {
        if (summaryCommentView == null) {
            return false;
        }
        return summaryCommentView.getVisibility() == View.VISIBLE;
    }

    public boolean isStagePhotoShow() {
        if (stagePhotoView == null) {
            return false;
        }
        return stagePhotoView.getVisibility() == View.VISIBLE;
    }

    public void resetStagePhotoData() {
        //简版不显示剧照墙
        if (CommonUtil.isSimplifyMode()) {
            return;
        }
        ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
        // A null program leaves the flag unchanged.
        if (programInfo != null) {
            stagePhotoEnabled = !CollectionUtil.isEmpty(programInfo.stills);
        }
    }

    public boolean isStagePhotoEnable() {
        return stagePhotoEnabled;
    }

    public void setLoadingViewVisibility(boolean flag) {
        // loadingView is looked up in bindView, so this must be called after it.
        loadingView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
