/*
 * A horizontal poster row that lists live and sports-live programs and marks each card as reserved
 * or not. setData takes the first element of the row content, sizes the row from that element's
 * frame and binds it to a ListPosterRecyclerView. It then issues two reservation queries, one for
 * live programs and one for sports. Their feedbacks set CardInfo.isReverse on each card, refresh
 * the reserve button on views that are laid out, and restore the saved focus. Attach and detach
 * register and remove the account-sync and reservation-update listeners, and detach records which
 * list child held focus. The first-search and from-update flags decide whether a feedback rebinds
 * the whole list, refreshes visible views in place, or only records the new list.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.utils.IExposure;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.am.MoreTvAMDefine;
import com.lib.am.sync.AccountDataSyncListener;
import com.lib.baseView.buttonview.ReverseButtonView;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.base.TwoFocusedElementInnerView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.zalneren.define.DBDefine;

import account.AccountManager;
import app.common.account.sync.AccountDataSyncManager;
import app.analytics.RecExposureUtil;
import app.reserve.ReserveListenerHolder;
import app.common2.PreferenceStore;
import app.ui.poster.adapter.LayoutTypes;
import app.home.init.HomeInitHelper;
import app.sport.request.SportRequest;
import app.history.cache.StorageHelper;
import app.content.model.LiveContent;
import app.content.model.MatchInfo;
import app.context2.ResManager;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 可预约直播及体育直播节目的列表行
 */
public class ReverseCycleListRowView extends AbstractListRowView implements IExposure {
    public static final String TAG = "ReverseCycleListRowView";

    /**
     * Created only when mIsRecPage is false; on the rec page it stays null and the divider and
     * list are added straight to this row. release sets it to null.
     */
    public VodRectFrameLayout mRecFrameLayout;
    /**
     * Set to null by release. Most methods and both feedbacks check for null first, so calls after
     * release do nothing.
     */
    public ListPosterRecyclerView mListPosterRecyclerView;

    /**
     * Taken from the first setData call only, because later calls see a non-null value and leave
     * it unchanged.
     */
    public ElementInfo mParentElementInfo;
    /**
     * The element currently shown. The list binds it, and both feedbacks walk its elementInfoList
     * to mark each card.
     */
    public ElementInfo mItemBean;

    /**
     * Guards against running initView twice for the same view, which would otherwise add the
     * frame, divider and list a second time.
     */
    public boolean mIsInited;
    /**
     * -1 means no list item held focus at detach, and resetItemFocus then does nothing. Any other
     * value is the item index to scroll to and focus again.
     */
    public int mLastFocusItemIndex = -1;

    /**
     * 离开本行时处于列表中的焦点View
     */
    public View mReverseFocusedView;
    public int mLeftOffset; //离开本行时列表的左偏移量，用于恢复焦点

    /**
     * Reservation list sizes recorded at detach, or after a refresh. A feedback compares the new
     * size with these to decide whether visible views need updating. For example, if 2 was
     * recorded and 3 items come back, the views are refreshed and 3 becomes the new baseline.
     */
    public int mPreSportLiveReserveList;
    public int mPreLiveReverseListSize;

    /**
     * Set by mReverseStateUpdateListener. The next matching feedback then only stores the list,
     * records its size and returns without touching any card.
     */
    public boolean mIsQuerySportLiveFromUpdate;
    public boolean mIsQueryLiveFromUpdate;

    public ReverseCycleListRowView(Context context) {
        super(context);
        initView(context);
    }

    public ReverseCycleListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReverseCycleListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        if (mIsInited) {
            return;
        }
        super.initView(context);
        mIsInited = true;

        // Outside the rec page the list sits inside a frame sized to mContentMinWidth. Child and
        // padding clipping are turned off so focused content can draw beyond the frame's edges.
        if (!mIsRecPage) {
            mRecFrameLayout = new VodRectFrameLayout(context);
            mRecFrameLayout.setFocusable(false);
            mRecFrameLayout.setId(R.id.multi_tag_poster_recycle_rec_view);
            mRecFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-48), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(-200)));
            mRecFrameLayout.setClipChildren(false);
            mRecFrameLayout.setClipToPadding(false);
            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(mContentMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(mRecFrameLayout, rlParam);
        }

        //初始化列表
        mListPosterRecyclerView = new ListPosterRecyclerView(context);
        mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, mIsRecPage);
        mListPosterRecyclerView.setId(R.id.multi_tag_poster_recycle_view);
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lineView = getLineView(context);
        if (mIsRecPage) {
            // On the rec page the list is shifted left by half of the max/min width difference, so
            // a wider list stays centred. For example, max 1920 and min 1600 give a left margin of
            // -160.
            rlParam.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
            addView(lineView);
            this.addView(mListPosterRecyclerView, rlParam);
        } else {
            mRecFrameLayout.addView(lineView);
            mRecFrameLayout.addView(mListPosterRecyclerView, rlParam);
        }
    }

    /**
     * Builds a one-unit-tall divider 48 design units below the top. It has three parts: a 160-unit
     * gradient from transparent to white_30, a solid white_30 middle piece whose width is the
     * screen width minus 320, and a 160-unit gradient fading back to transparent.
     */
    private LinearLayout getLineView(Context context) {
        // This is the raw screen width taken from the system display metrics, not the width of
        // this row.
        int widthpixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        LinearLayout line_view_layout = new LinearLayout(context);
        line_view_layout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams line_view_layout_pm = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(widthpixels), DimensionUtil.designToScreen(1));
        line_view_layout_pm.setMargins(DimensionUtil.designToScreen(-95), DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
        line_view_layout_pm.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        line_view_layout.setLayoutParams(line_view_layout_pm);

        View line_1_view = new View(getContext());
        RelativeLayout.LayoutParams line_1_view_lpm = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(160), DimensionUtil.designToScreen(1));
        line_1_view.setLayoutParams(line_1_view_lpm);
        line_1_view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ResManager.getInstance().getColor(R.color.transparent),
                        ResManager.getInstance().getColor(R.color.white_30)}));
        line_view_layout.addView(line_1_view);

        View line_2_view = new View(getContext());
        RelativeLayout.LayoutParams line_2_view_lpm = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(widthpixels - 320), DimensionUtil.designToScreen(1));
        line_2_view_lpm.setMargins(DimensionUtil.designToScreen(160), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
        line_2_view.setLayoutParams(line_2_view_lpm);
        line_2_view.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_30));
        line_view_layout.addView(line_2_view);

        View line_3_view = new View(getContext());
        RelativeLayout.LayoutParams line_3_view_lpm = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(160), DimensionUtil.designToScreen(1));
        line_3_view_lpm.setMargins(DimensionUtil.designToScreen(widthpixels - 160), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
        line_3_view.setLayoutParams(line_3_view_lpm);
        line_3_view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ResManager.getInstance().getColor(R.color.white_30),
                        ResManager.getInstance().getColor(R.color.transparent)}));
        line_view_layout.addView(line_3_view);

        return line_view_layout;
    }

    /**
     * Stores the element, gives the list the real item listener and the converter, and binds the
     * element without a focus index or offset. It then sizes the row and its container from the
     * element's frame.
     */
    private void setData(ElementInfo elementInfo) {
        mItemBean = elementInfo;
        if (mParentElementInfo == null) {
            mParentElementInfo = elementInfo;
        }
        mListPosterRecyclerView.setContentListener(mRealPosterItemListener);
        mListPosterRecyclerView.setConverter(getConverter());
        mListPosterRecyclerView.setParentElementInfo(mItemBean);
        mListPosterRecyclerView.setData(mItemBean, null, 0, 0);
        //设置ListView的高度
        initPosition();
    }

    /**
     * Does nothing when there is no element or no frame, so the row keeps its earlier layout
     * params.
     */
    private void initPosition() {
        if (mItemBean == null) {
            return;
        }
        FrameInfo frameInfo = mItemBean.frameInfo;
        if (frameInfo == null) {
            return;
        }

        // Rect's right and bottom are x + w and y + h, so width() is w and height() is h; the
        // frame's w and h are sizes, not edges.
        Rect showRect = new Rect(frameInfo.x, frameInfo.y, frameInfo.x + frameInfo.w, frameInfo.y + frameInfo.h);
        int itemWidth = DimensionUtil.designToScreen(showRect.width());
        // The width never drops below mContentMaxWidth. A scaled frame width smaller than that is
        // replaced by mContentMaxWidth.
        itemWidth = itemWidth < mContentMaxWidth ? mContentMaxWidth : itemWidth;
        int itemHeight = DimensionUtil.designToScreen(showRect.height());

        //形状类型为20时额外增加高度
        if (mItemBean.getShapeType() == 20) {
            itemHeight += DimensionUtil.designToScreen(151);
        }

        int marginLeft = DimensionUtil.designToScreen(showRect.left);
        int marginTop = DimensionUtil.designToScreen(showRect.top);

        // The row's own params come from the frame position and size. The container below, either
        // the frame layout or the list itself on the rec page, gets the same height and the max
        // content width.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;
        setLayoutParams(lp);
        if (!mIsRecPage) {
            RelativeLayout.LayoutParams recLp = (RelativeLayout.LayoutParams) mRecFrameLayout.getLayoutParams();
            recLp.width = mContentMaxWidth;
            recLp.height = itemHeight;
            mRecFrameLayout.setLayoutParams(recLp);
        } else {
            // This cast relies on the RelativeLayout.LayoutParams set in initView. The left shift
            // is applied again because the list's width is now set explicitly.
            RelativeLayout.LayoutParams recLp = (RelativeLayout.LayoutParams) mListPosterRecyclerView.getLayoutParams();
            recLp.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
            recLp.width = mContentMaxWidth;
            recLp.height = itemHeight;
            mListPosterRecyclerView.setLayoutParams(recLp);
        }
    }

    @Override
    public void doFocusView(FocusManagerLayout focusManagerLayout, ResumeData resumeData) {
        if (mListPosterRecyclerView != null && resumeData != null) {
            mListPosterRecyclerView.scrollAndFocus(focusManagerLayout, resumeData.focusListChildIndex,
                    resumeData.focusListChildInnerOffset);
        }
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
    public View getFirstView() {
        if (mListPosterRecyclerView != null) {
            return LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().getChildAt(0));
        }
        return null;
    }

    @Override
    public int getListPosterOffset() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getLeftOffset();
        }
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!((KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
            try {
                return super.dispatchKeyEvent(event);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
                return false;
            }
        }
        //焦点在列表第一个位置时按左键，由mIsRecPage决定是否消费
        if (mListPosterRecyclerView != null) {
            if (mListPosterRecyclerView.hasFocus()
                    && mListPosterRecyclerView.getListPosterItemFocusIndex() == 0) {
                // True consumes the key on the rec page. False lets the left press reach the
                // parent instead.
                return mIsRecPage;
            }
        }
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
            return false;
        }
    }

    @Override
    public void setContentListener(IRowItemListener listener, int contentId) {
        super.setContentListener(listener, contentId);
        mRealPosterItemListener = listener;
    }

    @Override
    public void setData(RecommendContentInfo data, RowViewFactory<RecommendContentInfo,
            ElementInfo> converter) {
        super.setData(data, converter);
        if (mListPosterRecyclerView != null) {
            //重置变量默认值
            mIsFirstSearchSportLiveData = true;
            mIsFirstSearchLiveData = true;
            mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, mIsRecPage);
            if (data != null) {
                if (!CollectionUtil.isEmpty(data.elementInfos)) {
                    setData(data.elementInfos.get(0));
                    queryAllLiveData();
                    queryAllSportLiveData();
                }
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        ServiceManager.getLogService().publish(TAG, "recycle!!!");
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.clearItems();
        }
        if (mAccountDataSyncListener != null) {
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
        }
        mLastFocusItemIndex = -1;
        mLeftOffset = 0;
        mReverseFocusedView = null;
    }

    @Override
    public void release() {
        super.release();
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.release();
            mListPosterRecyclerView = null;
        }
        mRecFrameLayout = null;

        if (mAccountDataSyncListener != null) {
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
            mAccountDataSyncListener = null;
        }

        if (mReverseStateUpdateListener != null) {
            ReserveListenerHolder.getInstance().removeListener(mReverseStateUpdateListener);
            mReverseStateUpdateListener = null;
        }
        mSportLiveProgramReverseFeedback = null;
        mLiveProgramReverseFeedback = null;
        mReverseFocusedView = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean isLoginReverseUpdateDone = PreferenceStore.getPreference("key_is_login_reverse_update_done", false);
        ServiceManager.getLogService().publish(TAG, "onAttachedToWindow mLastFocusItemIndex = "
                + mLastFocusItemIndex + " mReverseFocusedView = " + mReverseFocusedView
                + " loginReverseUpdateDone = " + isLoginReverseUpdateDone);
        if (AccountManager.getInstance().isLoggedIn() && !isLoginReverseUpdateDone) {
            AccountDataSyncManager.getInstance().addListener(mAccountDataSyncListener);
        } else if (isLoginReverseUpdateDone) { //登录同步完成，重新查询一次预约数据
            if (mReverseFocusedView == null) { //当前没有焦点在预约表中
                mIsFirstSearchLiveData = false;
                mIsFirstSearchSportLiveData = false;
                queryAllLiveData();
                queryAllSportLiveData();
            }
        }
        // The reservation-update listener is registered on every attach and removed again on
        // detach.
        ReserveListenerHolder.getInstance().addListener(mReverseStateUpdateListener);
        if (mReverseFocusedView != null) { //当前有焦点在预约表中
            queryAllLiveData();
            queryAllSportLiveData();
        }
    }

    @Override
    public void resetToFirstFocus() {
        if (mListPosterRecyclerView == null) {
            return;
        }
        if (mListPosterRecyclerView.getFirstVisiblePosition() != 0) {
            mListPosterRecyclerView.smoothScrollToPositionWithOffset(0, 0, 100);
            postDelayed(new Runnable() {
                @Override
                public void run() {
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
            View firstChild = LayoutTypes.getFocusView(mListPosterRecyclerView.getLayoutManager().getChildAt(0));
            // When the list is already at the start, focus is only moved if the first child is not
            // already focused.
            if (firstChild != null && firstChild != peekFocusManagerLayout().getFocusedView()) {
                peekFocusManagerLayout().setFocusedView(firstChild, View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAccountDataSyncListener != null) {
            AccountDataSyncManager.getInstance().removeListener(mAccountDataSyncListener);
        }
        if (mReverseStateUpdateListener != null) {
            ReserveListenerHolder.getInstance().removeListener(mReverseStateUpdateListener);
        }
        if (mListPosterRecyclerView == null) {
            return;
        }

        mReverseFocusedView = null;
        //保存焦点在当前列表中的View
        FocusManagerLayout focusManagerLayout = HomeInitHelper.getInstance().getRootLayout();
        if (focusManagerLayout != null) {
            View focusedView = focusManagerLayout.getFocusedView();
            if (focusedView != null) {
                int index = mListPosterRecyclerView.indexOfChild(focusedView);
                //焦点View不是列表的直接子View时，取其父View在列表中的位置
                if (index < 0 || index >= mListPosterRecyclerView.getLayoutManager().getChildCount()) {
                    if (focusedView != null) {
                        index = mListPosterRecyclerView.indexOfChild((View) focusedView.getParent());
                    }
                }
                if (index >= 0 && index < mListPosterRecyclerView.getLayoutManager().getChildCount()) {
                    mReverseFocusedView = focusedView;
                }
            }
        }

        //保存上一次预约列表大小
        if (mAllLiveReserveList != null) {
            mPreLiveReverseListSize = mAllLiveReserveList.size();
        }
        if (mAllSportLiveReserveList != null) {
            mPreSportLiveReserveList = mAllSportLiveReserveList.size();
        }
        //没有焦点在当前列表中，恢复部分参数为初始值
        if (mReverseFocusedView == null) {
            mLeftOffset = 0;
            mLastFocusItemIndex = -1;
        } else {
            // The offset and index saved here are what resetItemFocus later passes to
            // scrollAndFocus.
            mLeftOffset = mListPosterRecyclerView.getLeftOffset();
            mLastFocusItemIndex = mListPosterRecyclerView.getListPosterItemFocusIndex();
        }
        ServiceManager.getLogService().publish(TAG, "onDetachedFromWindow mLastFocusIndex = " + mLastFocusItemIndex
                + " leftOffset = " + mLeftOffset + " focusedView = " + mReverseFocusedView);
    }

    @Override
    public void onScrollState(int scrollState) {
        if (mListPosterRecyclerView == null) {
            return;
        }
        int childCount = mListPosterRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mListPosterRecyclerView.getChildAt(i);
            IRowItemView rowView = null;
            if (childAt instanceof IRowItemView) {
                rowView = (IRowItemView) childAt;
            } else {
                rowView = LayoutTypes.findRowItemView(childAt);
            }
            if (rowView != null) {
                rowView.onScrollState(scrollState);
            }
        }
    }

    @Override
    public void onExposed(boolean exposed) {
        if (mListPosterRecyclerView != null) {
            RecExposureUtil.checkExposure(mListPosterRecyclerView);
            mListPosterRecyclerView.onExposed(exposed);
        }
    }

    /**
     * True after setData. The first sports feedback then rebinds the whole list instead of
     * updating views in place, and sets this to false.
     */
    public boolean mIsFirstSearchSportLiveData = true;
    public ArrayList<MatchInfo.LeagueReservationItem> mAllSportLiveReserveList;
    /**
     * Expects a DBDefine.ItemListHolder; any other data type is ignored. Cards with linkType 1, or
     * with contentType "sports" or "game", are handled here, which is exactly the set the live
     * feedback skips. Each card's sid, or its linkValue when sid is empty, is matched against the
     * reservation sids. Changes are detected by list size only: when the size equals the baseline,
     * isReverse on the card data is still updated but laid-out views are left as they are.
     */
    public EventParams.IFeedback mSportLiveProgramReverseFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int feedbackStatus, String errorMsg, boolean result, T data) {
            if (mListPosterRecyclerView == null) {
                return;
            }
            ServiceManager.getLogService().develop(TAG, "mSportLiveProgramReverseFeedback success = " + result
                    + " mIsFirstSearchSportLiveData = " + mIsFirstSearchSportLiveData);
            if (data instanceof DBDefine.ItemListHolder) {
                DBDefine.ItemListHolder holder = (DBDefine.ItemListHolder) data;
                mAllSportLiveReserveList = holder.items;
                if (mIsQuerySportLiveFromUpdate) {
                    mIsQuerySportLiveFromUpdate = false;
                    if (mAllSportLiveReserveList != null) {
                        mPreSportLiveReserveList = mAllSportLiveReserveList.size();
                    }
                    return;
                }
                if (mItemBean == null || CollectionUtil.isEmpty(mItemBean.elementInfoList)) {
                    return;
                }
                ElementInfo info;
                for (int i = 0; i < mItemBean.elementInfoList.size(); i++) {
                    info = mItemBean.elementInfoList.get(i);
                    if (info == null || info.data == null) {
                        continue;
                    }
                    CardInfo cardInfo = info.data;
                    if (cardInfo.linkType != 1
                            && !TextUtils.equals(cardInfo.contentType, "sports")
                            && !TextUtils.equals(cardInfo.contentType, "game")) {
                        continue;
                    }
                    String sid = cardInfo.sid;
                    if (TextUtils.isEmpty(sid)) {
                        sid = cardInfo.linkValue;
                    }
                    cardInfo.isReverse = isSportLiveReversed(sid);
                    if (!mIsFirstSearchSportLiveData && mAllSportLiveReserveList != null &&
                            mAllSportLiveReserveList.size() != mPreSportLiveReserveList) {
                        // Looks up the view at the same position as the element index. Only views
                        // that are currently laid out and are TwoFocusedElementInnerView get their
                        // status and button text changed.
                        View childView = mListPosterRecyclerView.getLayoutManager().findViewByPosition(i);
                        if (childView != null && childView instanceof TwoFocusedElementInnerView) {
                            TwoFocusedElementInnerView innerView = (TwoFocusedElementInnerView) childView;
                            innerView.setReverseStatus(cardInfo.isReverse);
                            ReverseButtonView buttonView = innerView.getReverseButtonView();
                            if (buttonView == null) {
                                return;
                            }
                            if (cardInfo.isReverse) {
                                buttonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserved));
                            } else {
                                buttonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserve));
                            }
                        }
                    }
                }

                // After the views are updated, the new size becomes the baseline and the adapter
                // is notified, which also restores the saved focus.
                if (!mIsFirstSearchSportLiveData && mAllSportLiveReserveList != null &&
                        mAllSportLiveReserveList.size() != mPreSportLiveReserveList) {
                    mPreSportLiveReserveList = mAllSportLiveReserveList.size();
                    notifyRecycleView();
                }
                if (mIsFirstSearchSportLiveData) {
                    mIsFirstSearchSportLiveData = false;
                    // On the first result, the whole list is rebound so the isReverse values just
                    // set are drawn, and then focus is restored.
                    mListPosterRecyclerView.setData(mItemBean, null, 0, 0);
                    resetItemFocus();
                }
            }
        }
    };

    /**
     * The live counterpart of mIsFirstSearchSportLiveData. It is reset by setData and cleared by
     * the first live feedback, by account sync, or on attach once the sync is done.
     */
    public boolean mIsFirstSearchLiveData = true;
    public List<LiveContent.LiveItem2> mAllLiveReserveList;
    /**
     * Accepts any ArrayList, which is cast without a check to a list of LiveItem2. It handles
     * every card the sports feedback skips. The card key is compared with each reservation's title
     * rather than its sid. After that it follows the same pattern as the sports feedback: a
     * size-based in-place refresh, or a full rebind on the first result.
     */
    public EventParams.IFeedback mLiveProgramReverseFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int feedbackStatus, String errorMsg, boolean result, T data) {
            if (mListPosterRecyclerView == null) {
                return;
            }
            ServiceManager.getLogService().develop(TAG, "mLiveProgramReverseFeedback success = " + result
                    + " mIsFirstSearchLiveData = " + mIsFirstSearchLiveData);
            if (data instanceof ArrayList) {
                mAllLiveReserveList = (List<LiveContent.LiveItem2>) data;
                if (mIsQueryLiveFromUpdate) {
                    mIsQueryLiveFromUpdate = false;
                    if (mAllSportLiveReserveList != null) {
                        mPreSportLiveReserveList = mAllSportLiveReserveList.size();
                    }
                    return;
                }
                if (mItemBean == null || CollectionUtil.isEmpty(mItemBean.elementInfoList)) {
                    return;
                }
                ElementInfo info;
                for (int i = 0; i < mItemBean.elementInfoList.size(); i++) {
                    info = mItemBean.elementInfoList.get(i);
                    if (info == null || info.data == null) {
                        continue;
                    }
                    CardInfo cardInfo = info.data;
                    if (cardInfo.linkType == 1
                            || TextUtils.equals(cardInfo.contentType, "sports")
                            || TextUtils.equals(cardInfo.contentType, "game")) {
                        continue;
                    }
                    String sid = cardInfo.sid;
                    if (TextUtils.isEmpty(sid)) {
                        sid = cardInfo.linkValue;
                    }
                    cardInfo.isReverse = isLiveReversed(sid);

                    if (!mIsFirstSearchLiveData && mAllLiveReserveList != null
                            && mAllLiveReserveList.size() != mPreLiveReverseListSize) {
                        View childView = mListPosterRecyclerView.getLayoutManager().findViewByPosition(i);
                        if (childView != null && childView instanceof TwoFocusedElementInnerView) {
                            TwoFocusedElementInnerView innerView = (TwoFocusedElementInnerView) childView;
                            innerView.setReverseStatus(cardInfo.isReverse);
                            ReverseButtonView buttonView = innerView.getReverseButtonView();
                            if (buttonView == null) {
                                return;
                            }
                            if (cardInfo.isReverse) {
                                buttonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserved));
                            } else {
                                buttonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserve));
                            }
                        }
                    }
                }

                if (!mIsFirstSearchLiveData && mAllLiveReserveList != null
                        && mAllLiveReserveList.size() != mPreLiveReverseListSize) {
                    mPreLiveReverseListSize = mAllLiveReserveList.size();
                    notifyRecycleView();
                }

                if (mIsFirstSearchLiveData) {
                    mIsFirstSearchLiveData = false;
                    mListPosterRecyclerView.setData(mItemBean, null, 0, 0);
                    resetItemFocus();
                }
            }
        }
    };

    /**
     * Uses the index and left offset saved at detach. Focus is restored only when a list item held
     * focus at that time.
     */
    private void resetItemFocus() {
        ServiceManager.getLogService().publish(TAG, "resetItemFocus mLastFocusItemIndex = " + mLastFocusItemIndex);
        if (mLastFocusItemIndex != -1) {
            FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(this);
            mListPosterRecyclerView.scrollAndFocus(focusManagerLayout, mLastFocusItemIndex,
                    mLeftOffset);
        }
    }

    /**
     * A linear scan comparing the key with each live reservation's title. It returns false for an
     * empty or null list or an empty key.
     */
    private boolean isLiveReversed(String linkValue) {
        if (CollectionUtil.isEmpty(mAllLiveReserveList) || TextUtils.isEmpty(linkValue)) {
            return false;
        }
        for (int i = 0; i < mAllLiveReserveList.size(); i++) {
            if (TextUtils.equals(mAllLiveReserveList.get(i).title, linkValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same scan as isLiveReversed, but it compares the key with each sports reservation's sid.
     */
    private boolean isSportLiveReversed(String linkValue) {
        if (CollectionUtil.isEmpty(mAllSportLiveReserveList) || TextUtils.isEmpty(linkValue)) {
            return false;
        }
        for (int i = 0; i < mAllSportLiveReserveList.size(); i++) {
            if (TextUtils.equals(mAllSportLiveReserveList.get(i).sid, linkValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebinds every item through the adapter and then restores the saved focus. Nothing happens
     * when the list has no adapter.
     */
    private void notifyRecycleView() {
        FocusRecyclerView.Adapter adapter = mListPosterRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            resetItemFocus();
        }
    }


    private void queryAllLiveData() {
        // The live reservation result is delivered to mLiveProgramReverseFeedback.
        StorageHelper.getInstance().queryAllLiveReservation(mLiveProgramReverseFeedback);
    }

    private void queryAllSportLiveData() {
        // Requests sports reservations of type ALL with an empty second argument. The result is
        // delivered to mSportLiveProgramReverseFeedback.
        SportRequest.queryLiveReservation(DBDefine.LiveReservationType.ALL, "", mSportLiveProgramReverseFeedback);
    }

    /**
     * Ignores the result flag. It sets both from-update flags and requeries, so the next feedbacks
     * only store the new lists and their sizes without changing any card.
     */
    public MoreTvAMDefine.OnProgramReverseStateUpdateListener mReverseStateUpdateListener =
            new MoreTvAMDefine.OnProgramReverseStateUpdateListener() {
                @Override
                public void onReverseStateUpdateSuccess(boolean result) {
                    mIsQueryLiveFromUpdate = true;
                    mIsQuerySportLiveFromUpdate = true;
                    queryAllLiveData();
                    queryAllSportLiveData();
                }
            };

    /**
     * Only sync state 3 has an effect. It clears both first-search flags so that the requeried
     * results update laid-out views in place rather than rebinding the list.
     */
    public AccountDataSyncListener mAccountDataSyncListener = new AccountDataSyncListener() {
        @Override
        public void onSyncState(int state) {
            ServiceManager.getLogService().publish(TAG, "AccountDataSyncListener onSyncState state = " + state);
            if (3 == state) {
                mIsFirstSearchLiveData = false;
                mIsFirstSearchSportLiveData = false;
                queryAllLiveData();
                queryAllSportLiveData();
            }
        }
    };

}
