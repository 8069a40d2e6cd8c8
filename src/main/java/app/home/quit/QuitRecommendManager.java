/*
 * Manages a full-screen quit-recommendation overlay on the home root layout, fed by a TableInfos
 * cached under the "key_quit_recommend_info" preference. show creates and attaches the view,
 * records the focused view and confines focus search to the overlay. It also switches off OTA page
 * visibility and home refresh resume, and, when they are allowed, the VIP activity and the ad VIP
 * dialog. dismiss undoes those steps and restores focus. setRootLayout must run first, because
 * show does nothing while rootLayout is null. hasQuitRecommendData and getRecommendList both
 * flatten the cached tables through buildRecommendList, and scheduleAutoHide keeps a repeating
 * main-thread timer that re-requests the data.
 */
package app.home.quit;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.home.quit.QuitRecommendListener;
import com.app.home.quit.view.QuitRecommendView;
import com.app.home.widget.base.HomeRootLayout;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.ad.shade.AdVipDialogHelper;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.home.data.HomeRefreshManager;
import app.home.stats.VipActivityBiUtil;
import app.member.vip.VipActivityHelper;
import app.network.dao.GeneralHttpDao;
import app.poster.factory.PosterFactory;

import java.util.ArrayList;
import java.util.List;

public class QuitRecommendManager {
    public final static String TAG = "QuitRecommendManager";
    /**
     * Delay before the first refresh when scheduleAutoHide(true) is called: 10*1000 = 10000 ms, or
     * 10 seconds.
     */
    public final static int DELAY_SHORT_MS = 10*1000;
    /**
     * Delay for scheduleAutoHide(false) and for every later refresh: 60*60*1000 = 3600000 ms, or
     * one hour.
     */
    public final static int DELAY_LONG_MS = 60*60*1000;
    public final static int CONSTANT_NUMBER_TWO = 2;
    public final static int CONSTANT_NUMBER_THREE = 3;

    public static QuitRecommendManager instance;

    /**
     * Creates the shared instance on first use; the second null check inside the synchronized
     * block stops two concurrent first calls from each creating one.
     */
    public static QuitRecommendManager getInstance() {
        if (instance == null) {
            synchronized (QuitRecommendManager.class) {
                if (instance == null) {
                    instance = new QuitRecommendManager();
                }
            }
        }
        return instance;
    }

    public QuitRecommendView quitView;
    public QuitRecommendListener quitListener;
    public HomeRootLayout rootLayout;
    /**
     * Set only in show, and only when VipActivityHelper allowed showing; dismiss reads it to
     * decide whether to re-enable the ad VIP dialog.
     */
    public boolean playbackPausedByQuit = false;//退出推荐页弹出时是否将其禁用，关闭时需恢复

    /**
     * Running counters that buildRecommendList resets and advances; after a build of N rows,
     * rowPosition is N and contentRowPosition is N+1.
     */
    public int rowPosition = 0;
    public int contentRowPosition = 1;

    public void setRootLayout(HomeRootLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * 显示退出推荐类
     * @param listener 接口回调
     */
    public void show(QuitRecommendListener listener) {
        if (rootLayout == null) {
            return;
        }

        // dismiss sets quitView to null, so each show after a dismiss builds a new view and wires
        // its listener again.
        if (quitView == null) {
            quitView = new QuitRecommendView(rootLayout.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(quitView, params);

            // Overlay callbacks: a route closes the overlay and then navigates, a confirm reports
            // the exit and quits the app, and a cancel or hide only dismisses.
            quitView.setQuitRecommendItemListener(new QuitRecommendView.IQuitRecommendItemListener() {
                @Override
                public void onFocusChange(boolean hasFocus, int type, int index) {
                }

                @Override
                public void onRoute(BasicRouterInfo info) {
                    // Dismiss runs first so that focus, focus search and the disabled home
                    // features are restored before navigation starts.
                    dismiss();
                    AppRouterUtil.routerTo(rootLayout.getContext(), info);
                }

                @Override
                public void onClick(boolean confirm) {
                    if(confirm){
                        // Any exception from reporting or exiting is caught and printed; dismiss
                        // is not called on this path, so the overlay stays open.
                        try {
                            //退出打点
                            VipActivityBiUtil.uploadExitEvent();
                            ServiceManager.getLogService().publish(TAG, "exit app ...");
                            AppShareManager.getInstance().exitApp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        dismiss();
                    }
                }

                @Override
                public void onHide() {
                    dismiss();
                }
            });
        }

        quitListener = listener;
        // Captured before focus search is moved to the overlay, so that dismiss can hand focus
        // back to this view.
        focusedViewBeforeQuit = rootLayout.getFocusedView();

        quitView.setVisibility(View.VISIBLE);
        // getRecommendList returns null when the cache is missing or has no tables, and that null
        // is passed to the view unchanged.
        quitView.show(getRecommendList());

        // Makes the overlay the root of focus search, so focus moves stay inside it while it is
        // shown.
        rootLayout.setRootViewOfFocusSearch(quitView);

        OtaUpdateManager.getInstance().setPageVisible(false);
        // The VIP activity and the ad VIP dialog are disabled only when showing was allowed at
        // this moment, and the flag records that for dismiss.
        if (VipActivityHelper.getInstance().canShow()) {
            VipActivityHelper.getInstance().setCanShow(false);
            AdVipDialogHelper.getInstance().setEnabled(false);
            playbackPausedByQuit = true;
        }

        HomeRefreshManager.getInstance().setResume(false);

        if (quitListener != null) {
            quitListener.show(true);
        }
    }

    public View focusedViewBeforeQuit;
    public void dismiss() {
        // Teardown runs only while the overlay is visible, so extra dismiss calls skip it; the
        // listener block below runs on its own check.
        if (quitView != null && quitView.getVisibility() == View.VISIBLE) {
            rootLayout.removeView(quitView);
            quitView.dismiss();
            quitView = null;

            if (focusedViewBeforeQuit != null) {
                rootLayout.setFocusedView(focusedViewBeforeQuit, 0);
            }
            // Makes the root layout itself the focus search root again, undoing the redirect from
            // show.
            rootLayout.setRootViewOfFocusSearch(rootLayout);

            HomeRefreshManager.getInstance().setResume(true);

            OtaUpdateManager.getInstance().setPageVisible(true);

            VipActivityHelper.getInstance().setCanShow(true);
            //如果弹出时将其禁用，关闭时恢复
            if(playbackPausedByQuit){
                VipActivityHelper.getInstance().setCanShow(true);
                AdVipDialogHelper.getInstance().setEnabled(true);
            }
        }

        // The listener gets show(false) and is then released, so it is notified at most once per
        // show, even if no overlay was visible.
        if (quitListener != null) {
            quitListener.show(false);
            quitListener = null;
        }
    }

    public boolean isShowing() {
        return quitView != null && quitView.getVisibility() == View.VISIBLE;
    }

    /**
     * Keys go to the overlay only while it is visible, but the method always returns true, so
     * every event is reported as consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isShowing()) {
            quitView.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * 检测数据缓存是否存在
     * @return boolean
     */
    public boolean hasQuitRecommendData() {
        // Builds the whole list only to test whether it is empty, and this also rewrites the row
        // positions on the cached items, just as getRecommendList does.
        TableInfos tableInfos = (TableInfos) PreferenceStore.getPreference("key_quit_recommend_info", null);
        if (tableInfos == null || CollectionUtil.isEmpty(tableInfos.tables)) {
            return false;
        }

        List<RecommendContentInfo> recommendList = buildRecommendList(tableInfos);
        return !CollectionUtil.isEmpty(recommendList);
    }

    /**
     * 开启一个定时任务
     * 定时刷新退出推荐页数据
     * @param isShort 是否使用较短的间隔时间
     */
    public void scheduleAutoHide(boolean isShort) {
        // The first run waits the short or long delay. Each run requests fresh data and re-posts
        // itself with the long delay; for example, true gives requests at 10 s, 1 h 10 s, 2 h 10 s
        // and so on, and every call starts its own chain.
        long delay = isShort ? DELAY_SHORT_MS : DELAY_LONG_MS;
        CommonUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GeneralHttpDao.getInstance().requestQuitRecommendInfo();
                scheduleAutoHide(false);
            }
        }, delay);
    }

    /**
     * 组装推荐的视频数据
      */
    public List<RecommendContentInfo> getRecommendList() {
        TableInfos tableInfos = (TableInfos) PreferenceStore.getPreference("key_quit_recommend_info", null);
        if (tableInfos == null || CollectionUtil.isEmpty(tableInfos.tables)) {
            return null;
        }

        return buildRecommendList(tableInfos);
    }

    /**
     * 组装推荐的视频数据
     * @return 若是组装失败，则数据是空
     */
    private List<RecommendContentInfo> buildRecommendList(TableInfos tableInfos){
        // Returns null for null input, and an empty list when the tables contain no content rows.
        if(tableInfos == null)
            return null;

        List<RecommendContentInfo> recommendList = new ArrayList<>();
        rowPosition = 0;
        contentRowPosition = 1;
        // Flattens every table's content rows into one list. For example, two tables with 2 and 1
        // rows give rows 0, 1 and 2, whose elements get contentRowPosition 1, 2 and 3.
        for (TableItemInfo tableItemInfo : tableInfos.tables) {
            for (RecommendContentInfo contentInfo : tableItemInfo.recommendContentInfos) {
                for (ElementInfo elementInfo : contentInfo.elementInfos) {
                    // rowPosition and contentRowPosition are instance fields reset at the start of
                    // each build, so every call, including calls from hasQuitRecommendData, starts
                    // from the same positions.
                    elementInfo.setRowPosition(rowPosition);
                    elementInfo.setContentRowPosition(contentRowPosition);
                    elementInfo.setViewType(PosterFactory.getPosterType(contentInfo, elementInfo));
                }
                rowPosition = rowPosition + 1;
                // Row view type defaults to 0 and becomes -300 only when the content viewType is
                // 4.
                contentInfo.setRowViewType(0);
                if (4 == contentInfo.viewType) {
                    contentInfo.setRowViewType(-300);
                }

                recommendList.add(contentInfo);
                // Set after the add, so it equals the row's index in the returned list, which is
                // also the rowPosition its elements received.
                contentInfo.setRowPosition(recommendList.size() - 1);
                contentRowPosition = contentRowPosition + 1;
            }
        }
        return recommendList;
    }

}
