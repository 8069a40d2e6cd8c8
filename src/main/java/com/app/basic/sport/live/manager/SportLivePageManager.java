/*
 * Page manager for the live sport screen. initViews styles the focus layout, creates and binds the
 * match play manager, then reads the current route and requests the live match. The request
 * callback reads the match from PreferenceStore under the page token and hands it to the play
 * manager. A failed request, a null match or an empty match id each opens a dialog whose OK button
 * and cancel both go back. bindActivity must run before initViews, which looks up views through
 * the stored activity.
 */
package com.app.basic.sport.live.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.focus.FocusConfig;
import app.playback2.BackPressHandler;
import app.sport.match.model.MatchModels.MatchInfo;
import app.sport.request.SportRequest;
import app.ui.dialog.DialogPresenter;
import j.o.y.b.page.PageBase;

public class SportLivePageManager extends BasicTokenPageManager {
    public static final String TAG = "SportLivePageManager";
    public FocusManagerLayout managerLayout;
    public SportLiveMatchPlayViewManager matchPlayViewManager;

    public Activity activity;

    @Override
    public void addViewManager(PageBase[] pages) {
        super.addViewManager(pages);
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initViews() {
        managerLayout = (FocusManagerLayout) activity.findViewById(R.id.sport_live_match_manager_layout);
        managerLayout.setAnimationMode(16);
        managerLayout.setAnimationSetter(new FocusConfig(15, 200, 1f, 1f, 0, 1));
        managerLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.sports_page_home_main_bg));

        // The page id and token are bound before bindView and before any request is made, so both
        // are in place when setData later starts playback.
        matchPlayViewManager = new SportLiveMatchPlayViewManager();
        matchPlayViewManager.bindPageId(pageId);
        matchPlayViewManager.bindPageToken(pageToken);
        matchPlayViewManager.setActivity(activity);
        matchPlayViewManager.bindView(managerLayout);

        // With no route, no request is made and the page stays on its empty layout. The id prefers
        // linkValue and falls back to sid: ?linkValue=a&sid=b gives a, ?sid=b gives b, and a route
        // with neither passes null.
        Uri route = AppRouterUtil.getCurrPageRouteUri();
        if (route != null) {
            String lValue = route.getQueryParameter("linkValue");
            String id = TextUtils.isEmpty(lValue) ? route.getQueryParameter("sid") : lValue;
            requestSportLiveInfo(id);
        }
    }

    /**
     * Destroys the play manager, which clears its player listener field, after the base cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (matchPlayViewManager != null) {
            matchPlayViewManager.onDestroy();
        }
    }

    /**
     * 执行网络请求
     */
    private void requestSportLiveInfo(String linkValue) {
        SportRequest.requestSportLive(activity, linkValue, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean suc, T data) {
                // A success with a null pageToken falls into the error branch, because the stored
                // match cannot be looked up without it.
                if (suc && pageToken != null) {
                    MatchInfo models = PreferenceStore.getExtra(pageToken, "com.app.sports.live.INFO", MatchInfo.class);
                    if (models == null) {
                        ServiceManager.getLogService().develop(TAG, "requestSportLiveInfo successed, but data is null.");
                        showRequestErrorDialog();
                        return;
                    }
                    String matchId = models.matchId;
                    if (TextUtils.isEmpty(matchId)) {
                        showRequestErrorDialog();
                        return;
                    }
                    // setData starts playback only if both teams are set; otherwise nothing plays
                    // and no dialog is shown.
                    matchPlayViewManager.setData(models);
                } else {
                    ServiceManager.getLogService().develop(TAG, "requestSportLiveInfo request data occur error.");
                    showRequestErrorDialog();
                }
            }
        });
    }



    /**
     * Both ways of dismissing the dialog call the back-press handler, so the user leaves the page
     * whether they press OK or cancel.
     */
    private void showRequestErrorDialog() {
        new DialogPresenter.Builder(activity)
                .setMessage(ResManager.getInstance().getString(R.string.rank_dialog_request_error))
                .setNeutralButton(ResManager.getInstance().getString(R.string.rank_dialog_button_ok), new DialogInterface.OnClickListener() {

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
