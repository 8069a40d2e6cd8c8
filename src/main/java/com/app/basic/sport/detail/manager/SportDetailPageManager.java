/*
 * Coordinates the sport detail page. bindActivity finds the focus layout and hides it. initViews
 * hands the activity and layout to the view manager, logs page entry, takes a sport id from the
 * route URI and requests the detail. On success the detail is read back from PreferenceStore by
 * page token, and only a detail with badges is shown. Any other result opens an error dialog whose
 * button or cancel goes back. onDestroy logs exit with the whole seconds spent on the page.
 */
package com.app.basic.sport.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.sport.SportBIUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.focus.FocusConfig;
import j.o.y.b.page.PageBase;
import app.playback2.BackPressHandler;
import app.sport.match.model.MatchModels;
import app.sport.request.SportRequest;
import app.ui.dialog.DialogPresenter;

public class SportDetailPageManager extends BasicTokenPageManager {

    public Activity activity;
    public SportDetailViewManager viewManager;
    public FocusManagerLayout focusLayout;

    public long enterTimeMillis;

    @Override
    public void addViewManager(PageBase... pages) {
        super.addViewManager(pages);
        // The first page must be a SportDetailViewManager; another type throws ClassCastException,
        // and an empty call throws an index error.
        viewManager = (SportDetailViewManager) pages[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // The layout must already be set on the activity, as SportDetailActivity does before
        // calling this.
        focusLayout = (FocusManagerLayout) activity.findViewById(R.id.sport_detail_manager_layout);
        focusLayout.setAnimationMode(16);
        focusLayout.setAnimationSetter(
                new FocusConfig(15, 200, 1f, 1f, 0, 1f));
        // Stays hidden until loadDetailData has a usable detail to show.
        focusLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initViews() {
        viewManager.setActivity(activity);
        viewManager.bindView(focusLayout);

        reportPageVisit(true);

        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            String linkValue = uri.getQueryParameter("linkValue");
            // linkValue is preferred and sid is the fallback; for example, a URI with only sid=12
            // requests "12". With no route URI, no request is made and the page stays hidden.
            String sportId = TextUtils.isEmpty(linkValue) ? uri.getQueryParameter("sid") : linkValue;
            loadDetailData(sportId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPageVisit(false);
    }

    @Override
    public void onSaveBundle(Object bundle) {
        if (viewManager != null) {
            viewManager.onSaveBundle(bundle);
        }
    }

    @Override
    public void onRevertBundle(Object bundle) {
        if (viewManager != null) {
            viewManager.onRevertBundle(bundle);
        }
    }

    private void loadDetailData(String sportId) {

        SportRequest.requestSportDetail(activity, sportId, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int resultCode, String errMsg, boolean success, T feedbackData) {
                // A missing page token is treated like a failed request.
                if (success && pageToken != null) {
                    String key = "com.app.sports.detail.DATA";
                    MatchModels.MatchDetail detail = PreferenceStore.getExtra(pageToken, key, MatchModels.MatchDetail.class);
                    // A null detail, or one with null or empty badges, falls through to the error
                    // dialog.
                    if (detail != null && detail.badges != null && detail.badges.size() > 0) {
                        viewManager.setData(detail);
                        focusLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                showRequestErrorDialog();
            }
        });
    }

    private void showRequestErrorDialog() {
        new DialogPresenter.Builder(activity)
                .setMessage(ResManager.getInstance().getString(R.string.rank_dialog_request_error))
                .setNeutralButton(ResManager.getInstance().getString(R.string.rank_dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both the button and cancel take the user back out of the page.
                                BackPressHandler.onBackPressed();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .show();
    }

    private void reportPageVisit(boolean isIn) {
        if (isIn) {
            // Uses uptime rather than wall-clock time, so exit minus entry gives elapsed time;
            // entry logs a duration of "0".
            enterTimeMillis = SystemClock.uptimeMillis();
            SportBIUtil.logInterview(SportBIUtil.PageEvent.EVENT_ENTER, "0", "sports");
        } else {
            // Integer division rounds down to whole seconds; for example, 2500 ms is reported as
            // "2".
            long time = (SystemClock.uptimeMillis() - enterTimeMillis) / 1000L;
            String sec = String.valueOf(time);
            SportBIUtil.logInterview(SportBIUtil.PageEvent.EVENT_EXIT, sec, "sports");
        }
    }
}
