/*
 * A horizontal row that lists the user's watch history as poster cards, followed by one fixed
 * element taken from the row's own data, and brings focus back to the card that held it when the
 * row was last detached. The first setData call keeps that element as a template, sizes the row
 * from its frame and wires the inner ListPosterRecyclerView. On attach the row either waits for an
 * account-sync or history-image listener, or calls refreshHistoryList at once. refreshHistoryList
 * reads the history table and rebuilds the list through doRefresh when the record count or the
 * newest record has changed. onDetachedFromWindow saves the focused index and scroll offset, and
 * resetItemFocus uses them after each rebuild; the listeners added on attach are removed on
 * detach, recycle and release.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.am.MoreTvAMDefine;
import com.lib.am.sync.AccountDataSyncListener;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.zalneren.define.DBDefine;

import account.AccountManager;
import account.HistoryImageManager;
import app.common.account.sync.AccountDataSyncManager;
import app.analytics.RecExposureUtil;
import app.common2.PreferenceStore;
import app.history.cache.StorageHelper;
import app.home.init.HomeInitHelper;
import app.daldadex.factory.RowViewFactory;
import app.ui.poster.adapter.LayoutTypes;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

/**
 * 离开后再显示时恢复上次焦点所在的历史item
 */
public class HistoryCycleListRowView extends AbstractListRowView implements IExposure {
    public static final String TAG = "HistoryCycleListRowView";
    /**
     * The inner poster list. release sets it to null, which is why every method and every async
     * callback checks it first.
     */
    public ListPosterRecyclerView mListPosterRecyclerView;

    //列表第一个历史item
    public DBDefine.INFO_HISTORY mFirstHistoryItem;

    //上次离开的焦点索引
    public int mLastFocusItemIndex = -1;
    /**
     * Layout params of the inner list. initView creates them, initPosition replaces them with the
     * list's current params, and the refresh paths change only their height.
     */
    public RelativeLayout.LayoutParams mPosterListParams;
    /**
     * Left scroll offset of the list, saved on detach only when focus was inside it; it is passed
     * to scrollAndFocus when focus is restored.
     */
    public int mLeftOffset;

    //是否需要恢复焦点
    public boolean mHistoryItemNeedFocus = true;

    //离开时列表内的焦点view，用以判断再显示时是否恢复焦点
    public View mHistoryFocusedView;
    /**
     * The element from the first setData call. It is the template for every rebuild: both refresh
     * paths clone it and take its first child as the trailing item.
     */
    public ElementInfo mItemBean;

    /**
     * initView is called by all three constructors; this flag makes every call after the first
     * return early, so the list is created and added only once.
     */
    public boolean mIsInited;

    //列表的高度
    public int mHeight;

    /**
     * 标记是否首次加载
     */
    public boolean mIsFirstLoad = true;

    //首次加载时的列表数据
    public ElementInfo mParentElementInfo;
    /**
     * 实际的历史记录数量
     */
    public int mRealHistoryListSize;

    //播放按钮标识，取自第一个元素的数据
    public int mPlayButtonFlag;

    public HistoryCycleListRowView(Context context) {
        super(context);
        initView(context);
    }

    public HistoryCycleListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryCycleListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Creates the inner list and shifts it left by half the gap between max and min content width.
     * For example, max 1800 and min 1700 give a left margin of -50.
     */
    @Override
    public void initView(Context context) {
        if (mIsInited){
            return;
        }

        super.initView(context);
        mIsInited = true;

        mListPosterRecyclerView = new ListPosterRecyclerView(context);
        mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, true);
        mListPosterRecyclerView.setId(R.id.multi_tag_poster_recycle_view);
        mPosterListParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPosterListParams.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
        addView(mListPosterRecyclerView, mPosterListParams);
    }

    /**
     * Keeps the listener so the first setData can hand it to the inner list. A listener set after
     * the first setData does not reach the list through this path.
     */
    @Override
    public void setContentListener(IRowItemListener listener, int pageId) {
        super.setContentListener(listener, pageId);
        mRealPosterItemListener = listener;
    }

    /**
     * setPageData is repeated on every call, but only the first element of bean.elementInfos is
     * passed on, and the private overload acts only on the first load.
     */
    @Override
    public void setData(RecommendContentInfo bean, RowViewFactory<RecommendContentInfo, ElementInfo> factory) {
        super.setData(bean, factory);

        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, true);

            if (bean != null && !CollectionUtil.isEmpty(bean.elementInfos)) {
                setData(bean.elementInfos.get(0));
            }
        }
    }

    /**
     * Runs its body once per instance. mIsFirstLoad is not reset by recycle, so later calls keep
     * the first element and layout.
     */
    private void setData(ElementInfo bean) {
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            mItemBean = bean;
            ElementInfo temp = new ElementInfo();
            // If cloning fails, temp remains a fresh ElementInfo and the steps below work on it
            // instead of a copy.
            try {
                temp = (ElementInfo) bean.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // The play-button flag comes from the first child's data. It stays 0 when that data is
            // missing, and every history card built by doRefresh copies it.
            if ( !CollectionUtil.isEmpty(bean.elementInfoList) && bean.elementInfoList.get(0) != null &&
                    bean.elementInfoList.get(0).data != null){
                mPlayButtonFlag = bean.elementInfoList.get(0).data.playButtonFlag;
            }

            ServiceManager.getLogService().publish(TAG, "setData elementInfoList = " + (bean.elementInfoList != null ? bean.elementInfoList.size() : 0));
            // Only a copy with exactly two children loses its first child; copies with any other
            // number of children are stored unchanged.
            if (!CollectionUtil.isEmpty(temp.elementInfoList) && temp.elementInfoList.size() == 2) {
                temp.elementInfoList.remove(0);
            }

            if(mParentElementInfo == null){
                mParentElementInfo = temp;
            }

            // The list gets the untrimmed mItemBean as its parent element, not the trimmed copy.
            if (mListPosterRecyclerView != null) {
                mListPosterRecyclerView.setContentListener(mRealPosterItemListener);
                mListPosterRecyclerView.setConverter(getConverter());
                mListPosterRecyclerView.setParentElementInfo(mItemBean);
            }
            initPosition();
        }
    }

    /**
     * Places the row using the element's frame. For example, a frame at x=100, y=200 with w=800,
     * h=300 gives a rect 800 wide and 300 high, and each value then goes through designToScreen.
     * Returns without changes when there is no frame or no list.
     */
    private void initPosition() {
        if (mItemBean == null || mItemBean.frameInfo == null || mListPosterRecyclerView == null) {
            return;
        }
        // frameInfo w and h are added to x and y for right and bottom. width() and height()
        // therefore give w and h.
        Rect rect = new Rect(mItemBean.frameInfo.x, mItemBean.frameInfo.y, mItemBean.frameInfo.x + mItemBean.frameInfo.w, mItemBean.frameInfo.y + mItemBean.frameInfo.h);

        int calcWidth = DimensionUtil.designToScreen(rect.width());
        int calcHeight = DimensionUtil.designToScreen(rect.height());

        // The row is never narrower than the maximum content width, even if the frame is smaller.
        if (calcWidth < mContentMaxWidth) {
            calcWidth = mContentMaxWidth;
        }
        // mHeight is the full list height. The refresh paths restore it or reduce it for shape
        // type 19.
        mHeight = calcHeight;

        int offsetX = DimensionUtil.designToScreen(rect.left);
        int offsetY = DimensionUtil.designToScreen(rect.top);
        RelativeLayout.LayoutParams selfLayoutParams = new RelativeLayout.LayoutParams(calcWidth, LayoutParams.WRAP_CONTENT);
        selfLayoutParams.leftMargin = offsetX;
        selfLayoutParams.topMargin = offsetY;
        setLayoutParams(selfLayoutParams);

        // The cast relies on the RelativeLayout params that initView passed to addView.
        mPosterListParams = (RelativeLayout.LayoutParams) mListPosterRecyclerView.getLayoutParams();
        mPosterListParams.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
        mPosterListParams.width = mContentMaxWidth;
        mPosterListParams.height = mHeight;
        mListPosterRecyclerView.setLayoutParams(mPosterListParams);
    }

    @Override
    public void onExposed(boolean isExposed) {
        // Resets the list's exposure record before passing on the new state, so its items are
        // reported again.
        if (mListPosterRecyclerView != null) {
            RecExposureUtil.resetExposure(mListPosterRecyclerView);
            mListPosterRecyclerView.onExposed(isExposed);
        }
    }

    @Override
    public void onScrollState(int state) {
        if (mListPosterRecyclerView != null) {
            int childCount = mListPosterRecyclerView.getChildCount();
            // Passes the scroll state to each attached child. Children that are not IRowItemView
            // are resolved through LayoutTypes.findRowItemView, and any child with no holder is
            // skipped.
            for (int i = 0; i < childCount; i++) {
                View view = mListPosterRecyclerView.getChildAt(i);
                IRowItemView holder = null;
                if (view instanceof IRowItemView) {
                    holder = (IRowItemView) view;
                } else {
                    holder = LayoutTypes.findRowItemView(view);
                }

                if (holder != null) {
                    holder.onScrollState(state);
                }
            }
        }
    }

    @Override
    public View getFirstView() {
        if (mListPosterRecyclerView != null) {
            // This is the layout manager's first attached child, which is not adapter position 0
            // once the list has scrolled.
            return LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().getChildAt(0));
        }
        return null;
    }

    @Override
    public View getFocusView() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getFocusView();
        }
        return null;
    }

    @Override
    public int getListPosterItemFocusIndex() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getListPosterItemFocusIndex();
        }
        return 0;
    }

    @Override
    public int getListPosterOffset() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getLeftOffset();
        }
        return 0;
    }

    /**
     * Moves focus to the first item. If the list has scrolled, it first scrolls back to position 0
     * and then sets focus after 250 ms, when the first child should be laid out. If the list has
     * not scrolled, it sets focus only when that view is not already focused.
     */
    @Override
    public void resetToFirstFocus() {
        if (mListPosterRecyclerView != null) {
            if (mListPosterRecyclerView.getFirstVisiblePosition() != 0) {
                mListPosterRecyclerView.smoothScrollToPositionWithOffset(0, 0, 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list may be released during the delay, so it is checked again.
                        if (mListPosterRecyclerView == null) {
                            return;
                        }
                        View focusView = LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().getChildAt(0));
                        if (focusView != null) {
                            peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                        }
                    }
                }, 250);
            } else {
                View focusView = LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().getChildAt(0));
                if (focusView != null && focusView != peekFocusManagerLayout().getFocusedView()) {
                    peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                }
            }
        }
    }

    @Override
    public void doFocusView(FocusManagerLayout parent, ResumeData data) {
        if (mListPosterRecyclerView != null && data != null) {
            // Restores focus from saved resume data: the child index and the offset inside the
            // list.
            mListPosterRecyclerView.scrollAndFocus(parent, data.focusListChildIndex, data.focusListChildInnerOffset);
        }
    }

    /**
     * Clears the items and removes the listeners but keeps the listener objects, so a later attach
     * can register them again. It also forgets the saved focus, so a reused row does not restore
     * focus from an earlier use.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.clearItems();
        }

        if (mAccountDataSyncListener != null) {
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
        }

        if(mHistoryImageUpdateListener != null){
            HistoryImageManager.getInstance().removeListener(mHistoryImageUpdateListener);
        }
        mLeftOffset = 0;
        mLastFocusItemIndex = -1;
        mHistoryFocusedView = null;
    }

    /**
     * Unlike recycle, release drops the list and both listener objects.
     */
    @Override
    public void release() {
        super.release();
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.release();
            mListPosterRecyclerView = null;
        }

        if (mAccountDataSyncListener != null) {
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
            mAccountDataSyncListener = null;
        }

        if(mHistoryImageUpdateListener != null){
            HistoryImageManager.getInstance().removeListener(mHistoryImageUpdateListener);
            mHistoryImageUpdateListener = null;
        }
        mHistoryFocusedView = null;
    }

    /**
     * Chooses the update-done preference by login state. If the history images are not updated
     * yet, the row registers the image listener and returns, so the list is refreshed later by
     * onHistoryImageUpdateSuccess instead of here. A logged-in row also listens for account sync
     * in every case.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (AccountManager.getInstance().isLoggedIn()) {
            AccountDataSyncManager.getInstance().addListener(mAccountDataSyncListener);

            Boolean loginHistoryUpdateDone = PreferenceStore.getPreference("key_is_login_history_update_done", false);
            ServiceManager.getLogService().publish(TAG, "onAttachedToWindow loginHistoryUpdateDone = " + loginHistoryUpdateDone);
            if (!loginHistoryUpdateDone) {
                HistoryImageManager.getInstance().addListener(mHistoryImageUpdateListener);
                return;
            }
        } else {
            Boolean unLoginHistoryUpdateDone = PreferenceStore.getPreference("key_is_unlogin_history_update_done", false);
            ServiceManager.getLogService().publish(TAG, "onAttachedToWindow unLoginHistoryUpdateDone = " + unLoginHistoryUpdateDone);
            if (!unLoginHistoryUpdateDone) {
                HistoryImageManager.getInstance().addListener(mHistoryImageUpdateListener);
                return;
            }
        }

        //当页面恢复时是否需要重置焦点
        if (mHistoryFocusedView != null) {
            // Focus is restored only if onDetachedFromWindow saved a view that was inside this
            // list.
            mHistoryItemNeedFocus = true;
        } else {
            mHistoryItemNeedFocus = false;
        }
        ServiceManager.getLogService().publish(TAG, "onAttachedToWindow mRealHistoryListSize = " + mRealHistoryListSize + " mHistoryItemNeedFocus = " + mHistoryItemNeedFocus);
        refreshHistoryList();
    }

    @Override
    public void onDetachedFromWindow() {
        // The listeners are removed before the null check, so they are dropped even after release.
        super.onDetachedFromWindow();
        if (mAccountDataSyncListener != null) {
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
        }

        if(mHistoryImageUpdateListener != null){
            HistoryImageManager.getInstance().removeListener(mHistoryImageUpdateListener);
        }

        if (mListPosterRecyclerView == null) {
            return;
        }

        mHistoryFocusedView = null;
        //只有焦点在本列表内时才记录，用于再显示时恢复焦点
        FocusManagerLayout rootLayout = HomeInitHelper.getInstance().getRootLayout();
        if (rootLayout != null) {
            View tempHistoryFocusedView = rootLayout.getFocusedView();
            if (tempHistoryFocusedView != null) {
                // indexOfChild returns -1 when the focused view is not a direct child; the index
                // is also checked against the layout manager's child count.
                int index = mListPosterRecyclerView.indexOfChild(tempHistoryFocusedView);
                if (index < 0 || index >= mListPosterRecyclerView.getLayoutManager().getChildCount()) {
                    //焦点view不是列表的直接子view时，取其父view的位置
                    index = mListPosterRecyclerView.indexOfChild((View) tempHistoryFocusedView.getParent());
                }
                // The view is kept only if it, or its direct parent, is one of the list's
                // children. Focus nested more deeply is not saved.
                if (index >= 0 && index < mListPosterRecyclerView.getLayoutManager().getChildCount()) {
                    mHistoryFocusedView = tempHistoryFocusedView;
                }
            }
        }

        // With no saved view, the index goes back to -1, and resetItemFocus then skips restoring
        // focus.
        if (mHistoryFocusedView == null) {
            mLeftOffset = 0;
            mLastFocusItemIndex = -1;
        } else {
            mLeftOffset = mListPosterRecyclerView.getLeftOffset();
            mLastFocusItemIndex = mListPosterRecyclerView.getListPosterItemFocusIndex();
        }

        ServiceManager.getLogService().publish(TAG, "onDetachedFromWindow mLastFocusIndex = " + mLastFocusItemIndex + " leftOffset = " + mLeftOffset + " mHistoryFocusedView = " + mHistoryFocusedView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A left key press while the first item has focus is consumed, so focus cannot leave the
        // list to the left.
        if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //焦点在列表第一个item并左移时拦截事件
            if (mListPosterRecyclerView != null && mListPosterRecyclerView.hasFocus() && mListPosterRecyclerView.getListPosterItemFocusIndex() == 0) {
                return true;
            }
        }
        // Any exception thrown by the parent dispatch is logged, and the key is reported as not
        // handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
            return false;
        }
    }

    public AccountDataSyncListener mAccountDataSyncListener = new AccountDataSyncListener() {
        @Override
        public void onSyncState(int syncState) {
            ServiceManager.getLogService().publish(TAG, "AccountDataSyncListener onSyncState state = " + syncState);
            // Only sync state 2 leads to a refresh; every other state is just logged.
            if (2 == syncState) {
                //当页面恢复时是否需要重置焦点
                if (mHistoryFocusedView != null) {
                    mHistoryItemNeedFocus = true;
                } else {
                    mHistoryItemNeedFocus = false;
                }
                refreshHistoryList();
            }
        }
    };

    //历史图片更新完成后刷新列表
    public MoreTvAMDefine.OnHistoryImageUpdateListener mHistoryImageUpdateListener = new MoreTvAMDefine.OnHistoryImageUpdateListener() {
        // Uses the same focus decision as onAttachedToWindow, then reloads the history.
        @Override
        public void onHistoryImageUpdateSuccess() {
            //当页面恢复时是否需要重置焦点
            if (mHistoryFocusedView != null) {
                mHistoryItemNeedFocus = true;
            } else {
                mHistoryItemNeedFocus = false;
            }
            refreshHistoryList();
        }
    };

    /**
     * Queries the newHistoryRecord table asynchronously and compares the result with
     * mRealHistoryListSize. Because that field is only ever set from list sizes, it is never
     * negative, so the final else branch runs only when both the old and new counts are 0.
     * Examples: old 3 and new 0 goes to branch 1; old 0 and new 5, or old 5 and new 4, go to
     * branch 2. Old 5 and new 5 with an unchanged newest record does nothing, including no focus
     * reset.
     */
    private void refreshHistoryList() {
        StorageHelper.getInstance().queryTableAll("newHistoryRecord", new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int id, String type, boolean success, T obj) {
                if (mListPosterRecyclerView == null) {
                    return;
                }

                if (success && obj instanceof DBDefine.INFO_HISTORY_STORE) {
                    DBDefine.INFO_HISTORY_STORE store = (DBDefine.INFO_HISTORY_STORE) obj;
                    ArrayList<DBDefine.INFO_HISTORY> newHistoryList = store.history;
                    int newSize = newHistoryList.size();
                    if (mRealHistoryListSize > 0 && newSize == 0) {//1.empty
                        ArrayList<ElementInfo> datas = new ArrayList<>();
                        ServiceManager.getLogService().publish(TAG, "refreshHistoryList delete all item");

                        // Zeroing the count here makes a later non-empty result go to branch 2.
                        mRealHistoryListSize = newSize;
                        mFirstHistoryItem = null;
                        //列表无历史的时候需要单独构建一个数据
                        ElementInfo tempItemBean = new ElementInfo();
                        try {
                            // The list keeps only the template's first child. When the template
                            // has no children, the list is set to an empty list.
                            tempItemBean = (ElementInfo) mItemBean.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        if (!CollectionUtil.isEmpty(tempItemBean.elementInfoList)) {
                            datas.add(tempItemBean.elementInfoList.get(0));
                        }
                        tempItemBean.elementInfoList = datas;

                        mListPosterRecyclerView.setData(tempItemBean, null, 0, 0);
                        // For shape type 19 the height is reduced by 89 design units, the same
                        // reduction doRefresh makes when there are no history cards.
                        if (tempItemBean.getShapeType() == 19 && mPosterListParams != null) {
                            mPosterListParams.height = mHeight - DimensionUtil.designToScreen(89);
                            mListPosterRecyclerView.setLayoutParams(mPosterListParams);
                        }
                        // With historySize 0, any saved index above 0 moves focus to index 0, the
                        // only remaining item.
                        resetItemFocus(newSize);
                    } else if (mRealHistoryListSize >= 0 && newSize > 0 && newSize != mRealHistoryListSize) {//2.not empty
                        doRefresh(newHistoryList, mItemBean, newSize);

                        ServiceManager.getLogService().publish(TAG, "refreshHistoryList delete one or more item");
                    } else if (mRealHistoryListSize > 0 && newSize > 0 && newSize == mRealHistoryListSize) {//3.not empty
                        DBDefine.INFO_HISTORY newHistoryItem = newHistoryList.get(0);
                        // mFirstHistoryItem is non-null here: when the count is above 0, doRefresh
                        // has set it, and branch 1 clears both together. A change in sid, view
                        // duration or episode of the newest record triggers a rebuild.
                        if (!TextUtils.equals(newHistoryItem.sid, mFirstHistoryItem.sid)
                                || (newHistoryItem.viewDuration != mFirstHistoryItem.viewDuration)
                                || !TextUtils.equals(newHistoryItem.viewEpisode, mFirstHistoryItem.viewEpisode)) {//播放进度变化

                            doRefresh(newHistoryList, mItemBean, newSize);

                            ServiceManager.getLogService().publish(TAG, "refreshHistoryList same item change watch progress");
                        }
                    } else {
                        doRefresh(newHistoryList, mItemBean, newSize);
                        ServiceManager.getLogService().publish(TAG, "refreshHistoryList no data");
                    }
                }
            }
        });
    }

    /**
     * Builds at most 9 history cards and then adds the template's first child with its title
     * cleared. For example, 12 records give 9 cards plus the trailing item at index 9, while
     * mRealHistoryListSize is set to 12, the full count.
     */
    private void doRefresh(ArrayList<DBDefine.INFO_HISTORY> historyList, ElementInfo tempHistoryBean, int validItemSize) {
        if (mListPosterRecyclerView == null) {
            return;
        }

        ArrayList<ElementInfo> datas = new ArrayList<>();
        mRealHistoryListSize = historyList.size();

        ServiceManager.getLogService().publish(TAG, "doRefresh historyList = " + mRealHistoryListSize);

        if (mRealHistoryListSize > 0) {
            mFirstHistoryItem = historyList.get(0);
        }

        // Clones the template so that replacing elementInfoList below does not replace the list of
        // the passed element.
        ElementInfo temp = new ElementInfo();
        try {
            temp = (ElementInfo) tempHistoryBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        int min = Math.min(historyList.size(), 9);
        //刷新构造最新的bean数据
        for (int i = 0; i < min; i++) {//最多显示9条
            ElementInfo elementInfo = new ElementInfo();
            // Every card uses the template's card layout info.
            elementInfo.mCardLayoutInfo = mItemBean.mCardLayoutInfo;

            //初始化卡片对应的内容数据
            CardInfo po = new CardInfo();
            DBDefine.INFO_HISTORY historyInfo = historyList.get(i);
            po.title = historyInfo.title;
            ServiceManager.getLogService().publish(TAG, "doRefresh imgHorizentalUrl = " + historyInfo.imgHorizentalUrl);
            // The horizontal image is used when it exists; otherwise the card falls back to
            // imgUrl.
            if (TextUtils.isEmpty(historyInfo.imgHorizentalUrl)) {
                po.imgUrl = historyInfo.imgUrl;
            } else {
                po.imgUrl = historyInfo.imgHorizentalUrl;
            }
            po.markCode = historyInfo.markCode;
            po.sid = historyInfo.sid;
            po.vid = historyInfo.vid;
            // The link target is the record's sid with link type 1.
            po.linkValue = historyInfo.sid;
            po.contentType = historyInfo.type;
            po.from = "true";
            po.tagIconCode = historyInfo.tagIconCode;
            po.linkType = 1;
            po.programInfo = historyInfo.updateEpisode;
            po.updateInfoType = historyInfo.updateFlag ? 1 : 0;
            // Movies show the watched duration as text; every other content type shows the watched
            // episode.
            if ("movie".equals(po.contentType)) {
                po.recommandInfo = String.valueOf(historyInfo.viewDuration);
            } else {
                po.recommandInfo = historyInfo.viewEpisode;
            }

            po.playButtonFlag = mPlayButtonFlag;
            elementInfo.data = po;
            elementInfo.setShapeType(tempHistoryBean.getShapeType());
            // The view type is derived from the finished element, after its data and shape type
            // are set.
            elementInfo.setViewType(LayoutTypes.getLayoutKey(elementInfo));
            datas.add(elementInfo);
        }

        // No trailing item and no height change happen when the template has no children.
        if (!CollectionUtil.isEmpty(temp.elementInfoList)) {
            //列表高度在有无历史数据时不同
            //无历史数据且样式为19时减小列表高度
            if (CollectionUtil.isEmpty(datas) && temp.getShapeType() == 19 && mPosterListParams != null) {
                mPosterListParams.height = mHeight - DimensionUtil.designToScreen(89);
                mListPosterRecyclerView.setLayoutParams(mPosterListParams);
            } else if (mPosterListParams != null) {
                mPosterListParams.height = mHeight;
                mListPosterRecyclerView.setLayoutParams(mPosterListParams);
            }
            //最后添加原数据的第一个元素，标题置空
            ElementInfo eInfo = temp.elementInfoList.get(0);
            BasicRouterInfo data = eInfo.data;
            if (data != null) {
                data.title = "";
            }
            datas.add(eInfo);
        }
        //处理之后重新赋值
        temp.elementInfoList = datas;
        mListPosterRecyclerView.setData(temp, null, 0, 0);
        resetItemFocus(validItemSize);
    }

    //按需恢复列表上次离开时的焦点
    private void resetItemFocus(int historySize) {
        ServiceManager.getLogService().publish(TAG, "resetItemFocus mLastFocusItemIndex = " + mLastFocusItemIndex);
        if (mHistoryItemNeedFocus && mLastFocusItemIndex != -1 && mListPosterRecyclerView != null) {
            FocusManagerLayout frameLayout = FocusUtils.findFocusManagerLayout(this);
            //上次焦点索引超出历史数量时，焦点移到historySize位置
            if (mLastFocusItemIndex > historySize) {
                mListPosterRecyclerView.scrollAndFocus(frameLayout, historySize, mLeftOffset);
                ServiceManager.getLogService().publish(TAG, "onVisibilityChanged historySize = " + historySize);
            } else {
                mListPosterRecyclerView.scrollAndFocus(frameLayout, mLastFocusItemIndex, mLeftOffset);
                ServiceManager.getLogService().publish(TAG, "onVisibilityChanged mLastFocusItemIndex = " + mLastFocusItemIndex);
            }
        }
    }

}
