/*
 * Drives the ranking page by taking the first view manager as a RankingViewManager, reading sid
 * and linkValue from the route URI, requesting ranking data and handing the result back to that
 * view manager. The first load uses refresh type 1 and shows a loading indicator. Focus changes on
 * either tab level reuse the same request path with type 2 and no indicator. mSid, mLinkValue and
 * mRefreshType are the state shared by loadRankingData and the feedback callback. addViewManager
 * must run before initViews, key dispatch, save/restore and onDestroy, since all of them call into
 * mRankingViewManager.
 */
package com.app.basic.rank.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.basic.rank.inter.OnTabFocusChangeListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.control.PageManager;
import j.o.loading.LoadingUtil;
import j.o.y.b.page.PageBase;
import ranking.model.RankingModels;
import ranking.request.RankingRequest;

public class RankingPageManager extends BasicTokenPageManager {
    public static final String TAG = "RankingPageManager";
    public FocusManagerLayout mFocusManagerLayout;
    public Activity mActivity;
    public RankingViewManager mRankingViewManager;
    /**
     * 1 marks the initial load from initViews and 2 a reload caused by tab focus; the value is
     * handed to the view manager when data arrives.
     */
    public int mRefreshType = 1;
    public String mSid;
    public String mLinkValue;
    public boolean mRestoredFromBundle; //是否从bundle恢复

    public RankingPageManager() {
        ServiceManager.getLogService().develop(TAG, "RankingPageManager()");
    }

    @Override
    public void addViewManager(PageBase[] mViewManagers) {
        super.addViewManager(mViewManagers);
        // Only index 0 is used, and it must be a RankingViewManager or this cast throws.
        mRankingViewManager = (RankingViewManager) mViewManagers[0];
        mRankingViewManager.setSecTabItemListener(new OnTabFocusChangeListener<RankingModels.RankingItem>() {
            @Override
            public void onTabItemFocusChangeListener(String linkType, String linkValue) {
                // Tab switches reload quietly: refresh type 2, no loading indicator, and the tab's
                // linkType becomes the sid.
                mRefreshType = 2;
                mSid = linkType;
                mLinkValue = linkValue;
                loadRankingData(false);
            }
        });
        mRankingViewManager.setFirstTabItemListener(new OnTabFocusChangeListener<RankingModels.RankingCategory>() {
            @Override
            public void onTabItemFocusChangeListener(String linkType, String linkValue) {
                mRefreshType = 2;
                mSid = linkType;
                mLinkValue = linkValue;
                loadRankingData(false);
            }
        });

    }

    @Override
    public void bindActivity(Activity mActivity) {
        this.mActivity = mActivity;
        mFocusManagerLayout = (FocusManagerLayout) mActivity.findViewById(R.id.group_subject_root_layout);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mRankingViewManager.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {

        //从bundle恢复时不重新加载
        if (mRestoredFromBundle)
            return;

        //路由参数获取
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            mLinkValue = uri.getQueryParameter("linkValue");
            mSid = uri.getQueryParameter("sid");
        }
        // Reset to 1 so the response is treated as a first load even if a tab had set type 2
        // before.
        mRefreshType = 1;
        mRankingViewManager.setIsFirstInPage(true); //标记此页面首次打开
        loadRankingData(true);
    }

    public EventParams.IFeedback mFeedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int what, String from, boolean result, T object) {
            ServiceManager.getLogService().develop(TAG, "rankingData request back-- result -- " + result);
            LoadingUtil.hideLoading(PageManager.getInstance().getTopActivity());
            // A failed request and a null payload both lead to the error tip; on success the
            // refresh type is set before setData so the view manager knows which kind of load
            // produced the data.
            if (result && object != null) {
                mRankingViewManager.setRefreshType(mRefreshType);
                mRankingViewManager.setData(object, pageId);
            } else {
                mRankingViewManager.dealViewAndshowTipDialog();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRankingViewManager.onDestroy();
    }

    @Override
    public void onRevertBundle(Object data) {
        super.onRevertBundle(data);
        // Only a Bundle counts as restored state; if this runs before initViews, the flag makes
        // initViews skip reading the route and reloading.
        if (null != data && data instanceof Bundle) {
            mRestoredFromBundle = true;
            mRankingViewManager.onRevertBundle(data);
        }
    }

    @Override
    public void onSaveBundle(Object data) {
        super.onSaveBundle(data);
        mRankingViewManager.onSaveBundle(data);
    }

    private void loadRankingData(boolean isShowLoading) {
        if (isShowLoading)
            LoadingUtil.showLoading(PageManager.getInstance().getTopActivity());
        // Uses whatever mSid and mLinkValue currently hold; with no route URI on a fresh instance
        // both are still null.
        RankingRequest.requestRankingData(mSid, mLinkValue, -1, mFeedbackListener);
    }


}
