/*
 * Shows a search-result header: a title line that colours the quoted keyword, and a horizontal,
 * focusable tab strip built from the child ElementInfo list of a header element. setData fills the
 * list and adapter, finds the tab whose linkValue matches, scrolls to it, sets the title and marks
 * that tab selected after a short delay. jumpTab moves the selection later and can also move
 * focus. The tab listener records the focused position, clears the previous tab's selected state,
 * and after a 400 ms debounce on the main-thread handler passes the last tab to the external focus
 * listener. Several places swap the clip rectangle of the frame layout around the strip, depending
 * on whether the chosen tab is near the start, middle or end; the key code saved in
 * dispatchKeyEvent tells the listener which way focus moved.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;

import androidx.annotation.NonNull;

import app.search.adapter.SearchTabAdapter;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

import java.util.ArrayList;

public class SearchResultHeaderView extends RowView {
    /**
     * Sent with a delay from the tab focus listener and handled by mHandler; removing it before
     * each send keeps only the newest request.
     */
    public static final int MSG_TAB_SWITCH = 1;
    /**
     * Adapter position of the tab last focused or jumped to; setFocus falls back to it when no tab
     * view is remembered, and the clip-rectangle zones are judged from it.
     */
    public int mFocusPosition = 0;

    /*************************
     * 提供的UI显示
     *****************/
    public FocusTextView mResultTitleView;  // 头部显示的当前选中的title
    /**
     * The header counts as present only while this list is VISIBLE; setData hides it when there
     * are no tabs.
     */
    public FocusRecyclerView mTabRecyclerView;


    /*************************
     * 提供的数据
     *****************/
    public SearchTabAdapter mSearchResultTabAdapter;
    /**
     * The same list object is handed to the adapter on every setData, and only its contents are
     * replaced; release sets it to null.
     */
    public ArrayList<ElementInfo> mElementInfoList;
    /**
     * The tab whose data.title is shown in the title line; set when setData finds the selected tab
     * and whenever a tab gains focus.
     */
    public ElementInfo mCurElementInfo;
    /**
     * View of the tab last marked selected; the handler passes it to the external listener and
     * setFocus prefers it over any lookup.
     */
    public View mLastFocusTabView;


    /**
     * Normalized code of the latest key event of any action seen by dispatchKeyEvent; the tab
     * listener reads it to tell left moves from right moves.
     */
    public int mLastKeyCode;

    public View.OnFocusChangeListener mViewOnFocusChangeListener;

    /**
     * Runs on the main looper so the delayed callback reaches the listener on the UI thread;
     * release drops pending messages.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TAB_SWITCH: {
                    // Fires only with hasFocus true and the last remembered tab, so several focus
                    // moves within 400 ms give one callback, for the final tab.
                    if (mViewOnFocusChangeListener != null && mLastFocusTabView != null) {
                        mViewOnFocusChangeListener.onFocusChange(mLastFocusTabView, true);
                    }
                    break;
                }
            }
        }
    };

    public VodRectFrameLayout mRectFrameLayout;
    /**
     * Set together with each clip rectangle; the focus listener checks it so it resets the
     * rectangle only when focus crosses from one zone to another.
     */
    public boolean mIsRect = false;

    public SearchResultHeaderView(Context context) {
        super(context);
        initView();
    }

    public SearchResultHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchResultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 头部列表是否持有焦点
     */
    @Override
    public boolean hasFocus() {
        // True only when the header is shown, the tab list exists and is VISIBLE, and focus is
        // inside the tab list.
        return !(!isShown() || mTabRecyclerView == null || mTabRecyclerView
                .getVisibility() != VISIBLE || !mTabRecyclerView
                .hasFocus());
    }


    /**
     * 检测是否显示出来
     */
    @Override
    public boolean isShown() {
        // Counts as shown when either the title or the tab list is VISIBLE; unlike View.isShown it
        // does not consult ancestors.
        if (mResultTitleView.getVisibility() == VISIBLE) {
            return true;
        }
        return mTabRecyclerView.getVisibility() == VISIBLE;
    }

    /**
     * 是否有焦点,有焦点就有头部,没焦点就没头部
     */
    public boolean isSupportFocus() {
        // The tab strip is the only focusable part, so focus support follows its visibility.
        if (mTabRecyclerView != null) {
            return mTabRecyclerView.getVisibility() == VISIBLE;
        }
        return false;
    }

    /**
     * 设置数据集合,适配器也加载
     *
     * @param headerData        头部数据集合
     * @param keyWord           搜索结果title
     * @param selectedLinkValue 默认选中的
     */
    public void setData(ElementInfo headerData, String keyWord, String selectedLinkValue) {
        // Empty case: the title uses the fixed "all" format, the list is emptied in place, the
        // current tab is dropped, and the strip and its frame are hidden.
        if (headerData == null || CollectionUtil.isEmpty(headerData.elementInfoList)) {
            setTitleView(R.string.search_result_title_all_text, "", keyWord, true);
            if (null != mElementInfoList) {
                mElementInfoList.clear();
            }
            mCurElementInfo = null;
            if (mSearchResultTabAdapter != null) {
                mSearchResultTabAdapter.setItems(mElementInfoList);
                mSearchResultTabAdapter.notifyDataSetChanged();
            }

            mRectFrameLayout.setVisibility(GONE);
            mTabRecyclerView.setVisibility(GONE);
        } else {
            // The list is created lazily and then its contents are replaced, so the reference the
            // adapter holds stays the same.
            if (null == mElementInfoList) {
                mElementInfoList = new ArrayList<>();
            }
            mElementInfoList.clear();
            mElementInfoList.addAll(headerData.elementInfoList);
            // The adapter is created and attached only once, together with the focus listener;
            // later calls just hand over the list and refresh.
            if (mSearchResultTabAdapter == null) {
                mSearchResultTabAdapter = new SearchTabAdapter();
                mSearchResultTabAdapter.setItemListener(mSearchContentTabListener);
                mSearchResultTabAdapter.setItems(mElementInfoList);
                mTabRecyclerView.setAdapter(mSearchResultTabAdapter);
            } else {
                mSearchResultTabAdapter.setItems(mElementInfoList);
                mSearchResultTabAdapter.notifyDataSetChanged();
            }
            // -1 when selectedLinkValue is empty or matches no tab; then there is no scroll and no
            // selection, and the title keeps its previous text.
            final int selectIndex = getSelectIndex(selectedLinkValue);
            if (selectIndex >= 0 && selectIndex < mElementInfoList.size()) {
                // Last tab, but not index 1, gets the right-side rectangle: with 5 tabs, selecting
                // 4 does, while with 2 tabs selecting 1 does not. Middle indices leave the
                // rectangle unchanged.
                if (selectIndex == CollectionUtil.getSize(mElementInfoList) - 1 && 1 != selectIndex) {
                    mIsRect = true;
                    mRectFrameLayout.setClipPaddingRect(new Rect(0, DimensionUtil.designToScreen(-50), DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-100)));
                    mRectFrameLayout.postInvalidate();
                } else if (selectIndex == 0) {
                    mIsRect = false;
                    mRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
                    mRectFrameLayout.postInvalidate();
                }
                // Scrolls the chosen tab into view with an offset of 800 design units, the same as
                // the preview lengths set in initView.
                mTabRecyclerView.smoothScrollToPositionWithOffset(selectIndex
                        , DimensionUtil.designToScreen(800)
                        , 50);

                //设置title
                ElementInfo elementInfo = mElementInfoList.get(selectIndex);
                if (elementInfo != null && elementInfo.data != null) {
                    mCurElementInfo = elementInfo;
                    // The type format takes the tab's title and then the quoted keyword.
                    setTitleView(R.string.search_result_title_type_text, elementInfo.data.title, keyWord, false);
                }


                // Runs 100 ms later so the scroll has laid out the target; findViewByPosition
                // returns null for a position not yet laid out, and then no tab is marked.
                // mFocusPosition is not updated here.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View selectView = mTabRecyclerView.getLayoutManager().findViewByPosition(selectIndex);
                        if (selectView instanceof SearchResultTabItemView) {
                            mLastFocusTabView = selectView;
                            mTabRecyclerView.setLastSelectedView(mLastFocusTabView);
                            ((SearchResultTabItemView) selectView).setSelectStatus(true);
                        }
                    }
                }, 100);
            }
            // A single tab always gets the left-side rectangle, even after the branch above.
            if (1 == mElementInfoList.size()) {
                mIsRect = false;
                mRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
                mRectFrameLayout.postInvalidate();
            }
            mRectFrameLayout.setVisibility(VISIBLE);
            mTabRecyclerView.setVisibility(VISIBLE);
            //后台控制头部的 height
            if (headerData.frameInfo != null && headerData.frameInfo.h > 0) {
                // Height comes from frameInfo.h in design units and is applied only when positive;
                // otherwise the layout height is kept.
                ViewGroup.LayoutParams layoutParams = mTabRecyclerView.getLayoutParams();
                layoutParams.height = DimensionUtil.designToScreen(headerData.frameInfo.h);
                mTabRecyclerView.setLayoutParams(layoutParams);
            }
        }


    }


    @Override
    public void release() {
        // Drops the pending debounced focus callback and releases the data references; a later
        // setData rebuilds the list.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mCurElementInfo) {
            mCurElementInfo = null;
        }
        if (null != mElementInfoList) {
            mElementInfoList = null;
        }
    }

    /**
     * The listener is called only from the handler, only with hasFocus true.
     */
    public void setViewOnFocusChangeListener(View.OnFocusChangeListener viewOnFocusChangeListener) {
        mViewOnFocusChangeListener = viewOnFocusChangeListener;
    }

    /******************************************
     * 设置一进来获取焦点的方法
     ****************/
    public void setFocus(final com.telvino.lib.uisdk.widget.FocusManagerLayout focusManager, long delay) {
        // Without a focus manager nothing is scheduled.
        if (null == focusManager) {
            return;
        }
        // Request-focus handling is re-enabled at once, before the delayed focus move runs.
        focusManager.ignoreRequestFocus(false);
        // After the delay, focus goes to the remembered tab; otherwise the tab at mFocusPosition
        // is marked selected, then focus goes to the list's last selected view, or to its first
        // attached child if there is none.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastFocusTabView != null) {
                    focusManager.setFocusedView(mLastFocusTabView, 0);
                } else {
                    if (mFocusPosition >= 0 && mTabRecyclerView != null && mFocusPosition < mTabRecyclerView.getLayoutManager().getItemCount()) {
                        //通过 LayoutManager
                        View selectedView = mTabRecyclerView.getLayoutManager().findViewByPosition(mFocusPosition);
                        if (selectedView instanceof SearchResultTabItemView) {
                            SearchResultTabItemView tabTextView = (SearchResultTabItemView) selectedView;
                            tabTextView.setSelectStatus(true);
                            mTabRecyclerView.setLastSelectedView(selectedView); //设置选择的view
                        }
                    }
                    View findView = null;
                    if (mTabRecyclerView != null) {
                        findView = mTabRecyclerView.getLastSelectedView();
                    }
                    // getChildAt(0) is the first attached child, which after scrolling may not be
                    // adapter position 0.
                    if (null == findView) {
                        //取LastSelect,失败的情况下
                        findView = mTabRecyclerView != null ? mTabRecyclerView.getChildAt(0) : null;
                    }
                    if (findView != null) {
                        focusManager.setFocusedView(findView, 0);
                    }
                }
            }
        }, delay);
    }

    public View getLastFocusTabView() {
        return mLastFocusTabView;
    }

    /**
     * 设置title
     *
     * @param fromTitle 通过列表获取，这里没有数据，所以传过来
     */
    public void updateTitleView(String fromTitle) {
        // Needs a current tab; fromTitle becomes the quoted keyword, and an empty fromTitle hides
        // the title.
        if (null == mCurElementInfo) {
            return;
        }
        if (mCurElementInfo.data != null) {
            setTitleView(R.string.search_result_title_type_text, mCurElementInfo.data.title, fromTitle, false);
        }
    }


    /**
     * 设置跳转到某一个tab上
     * 设置显示区,和设置焦点
     */
    public void jumpTab(final String selectedLinkValue, final com.telvino.lib.uisdk.widget.FocusManagerLayout focusManager, final boolean jumpFocus, boolean jumpToCenter) {
        // Nothing happens for an empty link value, a hidden strip or an empty list.
        if (TextUtils.isEmpty(selectedLinkValue)) {
            return;
        }
        //如果任意一个集合为空,就不需要调用这个方法了
        if (!isSupportFocus() || CollectionUtil.isEmpty(mElementInfoList)) {
            return;
        }
        //通过 数据集,获取对应的 index 值,通过这个值去获取对应 view 或者 滚动到对应的index 位置
        final int selectIndex = getSelectIndex(selectedLinkValue);
        // The index is checked against the adapter's item count, not only the list size.
        if (selectIndex <= -1 || selectIndex >= mTabRecyclerView.getLayoutManager().getItemCount()) {
            return;
        }

        // Unlike setData, the last index gets the right-side rectangle even when it is 1.
        if (selectIndex == mTabRecyclerView.getLayoutManager().getItemCount() - 1) {
            mIsRect = true;
            mRectFrameLayout.setClipPaddingRect(new Rect(0, DimensionUtil.designToScreen(-50), DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-100)));
            mRectFrameLayout.postInvalidate();
        } else if (selectIndex == 0) {
            mIsRect = false;
            mRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
            mRectFrameLayout.postInvalidate();
        }


        // The rectangle is already updated; if this tab is already current and the strip holds
        // focus, nothing else changes.
        if (mFocusPosition == selectIndex && hasFocus()) {
            //如果焦点在上头,并且,选中的range 和当前头结果相同,直接返回,不滚动.
            return;
        }
        //设置选择跳转到某一个集合位置
        if (jumpToCenter) {
            // Scrolling and reselection happen only when jumpToCenter is true; otherwise only the
            // rectangle changes.
            mTabRecyclerView.smoothScrollToPositionWithOffset(selectIndex
                    , DimensionUtil.designToScreen(800)
                    , 50);
            //delay process 延迟操作
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the target is not laid out after 100 ms, the selection, mFocusPosition
                    // and focus all stay as they were.
                    View lastView = mTabRecyclerView.getLayoutManager().findViewByPosition(selectIndex);
                    if (lastView == null) {
                        return;
                    }
                    //更新上次点击的view,并且把更新 焦点position,并放没有焦点取消选择
                    if (mLastFocusTabView instanceof SearchResultTabItemView) {
                        ((SearchResultTabItemView) mLastFocusTabView).setSelectStatus(false);
                    }
                    mLastFocusTabView = lastView;
                    mFocusPosition = selectIndex;
                    // focusManager is dereferenced here, so callers passing jumpFocus true must
                    // pass a non-null manager.
                    if (jumpFocus) {
                        focusManager.setFocusedView(mLastFocusTabView, 0);
                    } else {
                        //如果不需要获取焦点,就自己设置选择,到上次选择中的view 上
                        mTabRecyclerView.setLastSelectedView(mLastFocusTabView);
                        if (mLastFocusTabView instanceof SearchResultTabItemView) {
                            ((SearchResultTabItemView) mLastFocusTabView).setSelectStatus(true);
                        }
                    }
                }
            }, 100);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        mLastKeyCode = KeyEventUtil.normalizeKey(event);
        // Right presses on key down while the strip holds focus go straight to the tab list and
        // are consumed; every other event takes the default path.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event) && hasFocus()) {
            mTabRecyclerView.dispatchKeyEvent(event);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /*****************************************************************
     * 初始化,和通过表里面的数据id,获取对应的查询key的 下标
     *******************/
    private void initView() {
        // Children may draw outside this view's bounds.
        setClipChildren(false);
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.search_result_item_header_view, this, true);
        mResultTitleView = findViewById(R.id.search_result_header_view_title);
        mRectFrameLayout = findViewById(R.id.search_result_header_tab_rect_layout);
        // Starts with the left-side rectangle, the one used when the first tab is selected.
        mRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
        mTabRecyclerView = findViewById(R.id.search_result_header_recycler_view);
        mTabRecyclerView.setClipChildren(false);
        mTabRecyclerView.setHasFixedSize(true);
        // 横向列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTabRecyclerView.setLayoutManager(layoutManager);
        // 800 design units on each side, matching the scroll offset used when a tab is centred.
        mTabRecyclerView.setPreviewLeftLength(DimensionUtil.designToScreen(800));
        mTabRecyclerView.setPreviewRightLength(DimensionUtil.designToScreen(800));
        // Change animations are off, so a notifyDataSetChanged refresh does not animate the tabs.
        mTabRecyclerView.getItemAnimator().setSupportsChangeAnimations(false);
        // Negative horizontal padding lets the list reach 30 design units past each edge.
        mTabRecyclerView.setPadding(DimensionUtil.designToScreen(-30), 0, DimensionUtil.designToScreen(-30), 0);
        mTabRecyclerView.setTag(R.id.find_focus_view,
                1);
        // Left gap per item: none for position 0, 10 design units for the last, 11 for others;
        // with 4 tabs this gives 0, 11, 11, 10.
        mTabRecyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                boolean reverseLayout = true;
                if (position == parent.getAdapter().getItemCount() - 1) {
                    reverseLayout = false;
                }
                if (position != 0) {
                    if (reverseLayout) {
                        outRect.left = DimensionUtil.designToScreen(11);
                    } else {
                        outRect.left = DimensionUtil.designToScreen(10);
                    }

                }

            }
        });
    }

    /**
     * @param resId        res
     * @param keyWordType  关键字类型
     * @param keyWord      关键字
     * @param isDefaultAll 是否有固定标题的显示
     */
    private void setTitleView(int resId, String keyWordType, String keyWord, boolean isDefaultAll) {
        // An empty keyword hides the title and skips formatting.
        if (TextUtils.isEmpty(keyWord)) {
            mResultTitleView.setText("");
            mResultTitleView.setVisibility(GONE);
            return;
        }

        // The keyword is wrapped in curly quotes before formatting; those quotes are part of the
        // highlighted span.
        String keyword = "“" + keyWord + "”";
        String string;
        // From how it is called, the "all" resource takes one argument (the keyword) and the type
        // resource takes two (type, then keyword).
        if (isDefaultAll) {
            string = String.format(ResManager.getInstance().getString(resId), keyword);
        } else {
            string = String.format(ResManager.getInstance().getString(resId), keyWordType, keyword);
        }

        // Finds the first occurrence of the quoted keyword; if it is missing, the highlight starts
        // at index 0.
        int keyStartIndex = 0;
        if (string.contains(keyword)) {
            keyStartIndex = string.indexOf(keyword);
        }
        // Three spans: white before, highlight over the keyword, white after; a 20-character text
        // with the keyword at 12 and length 5 gives 0-12, 12-17 and 17-20.
        Spannable spannable = new SpannableString(string);
        spannable.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)), 0
                , keyStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.search_item_highlight_title)), keyStartIndex
                , keyStartIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)), keyStartIndex + keyword.length()
                , string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResultTitleView.setText(spannable);
        mResultTitleView.setVisibility(VISIBLE);
    }

    /**
     * 通过LinkValue,在源数据集合中,获取下标
     */
    private int getSelectIndex(String linkValue) {
        // Returns the first tab whose data.linkValue equals the argument, skipping null entries or
        // data; otherwise -1.
        if (TextUtils.isEmpty(linkValue)) {
            return -1;
        }

        int index = -1;
        if (!CollectionUtil.isEmpty(mElementInfoList)) {
            for (int i = 0; i < mElementInfoList.size(); i++) {
                ElementInfo elementInfo = mElementInfoList.get(i);
                if (elementInfo != null && elementInfo.data != null) {
                    if (TextUtils.equals(linkValue, elementInfo.data.linkValue)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /************
     * 头部列表的 监听
     **************/
    public final OnRecyclerItemListener<ElementInfo> mSearchContentTabListener = new OnRecyclerItemListener<ElementInfo>() {
        // Clicks do nothing; selection follows focus alone.
        @Override
        public void onItemClickListener(View view, int itemPosition, ElementInfo elementInfo) {
        }

        @Override
        public void onItemFocusChangeListener(View view, int itemPosition, boolean isFocus, ElementInfo elementInfo) {
            // Losing focus is ignored; the old tab is deselected when the next tab gains focus.
            if (!isFocus) {
                return;
            }
            mFocusPosition = itemPosition;
            mCurElementInfo = elementInfo;
            //取消上次获取焦点的view的选中状态
            if (mLastFocusTabView instanceof SearchResultTabItemView && view instanceof SearchResultTabItemView) {
                // The previous tab is deselected only if it differs from the newly focused one.
                if (view != mLastFocusTabView) {
                    ((SearchResultTabItemView) mLastFocusTabView).setSelectStatus(false);
                }
            }
            if (view instanceof SearchResultTabItemView) {
                ((SearchResultTabItemView) view).setSelectStatus(true);
                mLastFocusTabView = view;
                mTabRecyclerView.setLastSelectedView(view);
                // Debounce: each new focus cancels the pending message, so the listener hears of a
                // tab only after focus rests on it for 400 ms.
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_TAB_SWITCH);
                    mHandler.sendEmptyMessageDelayed(MSG_TAB_SWITCH, 400);
                }
            }
            // Moving left: positions 0 to 2 get the left-side rectangle, and positions from 3 up
            // to size-4 get no side extension; with 10 tabs that middle zone is 3 to 6.
            if (KeyEvent.KEYCODE_DPAD_LEFT == mLastKeyCode) {
                if (mFocusPosition <= 2 && mIsRect) {
                    mIsRect = false;
                    mRectFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
                    mRectFrameLayout.postInvalidate();
                }
                if (mFocusPosition > 2 && mFocusPosition < CollectionUtil.getSize(mElementInfoList) - 3 && !mIsRect) {
                    mIsRect = true;
                    mRectFrameLayout.setClipPaddingRect(new Rect(0, DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
                    mRectFrameLayout.postInvalidate();
                }
            }
            // Moving right: entering the middle zone removes both extensions, and positions from
            // size-3 on get the right-side rectangle; with 10 tabs, reaching 7 switches it.
            if (KeyEvent.KEYCODE_DPAD_RIGHT == mLastKeyCode) {
                if (mFocusPosition > 2 && mFocusPosition < CollectionUtil.getSize(mElementInfoList) - 3 && !mIsRect) {
                    mIsRect = true;
                    mRectFrameLayout.setClipPaddingRect(new Rect(0, DimensionUtil.designToScreen(-50), 0, DimensionUtil.designToScreen(-100)));
                    mRectFrameLayout.postInvalidate();
                }
                // With 6 tabs or fewer the middle zone is empty; with 6, it would need a position
                // above 2 and below 3.
                if (mFocusPosition >= CollectionUtil.getSize(mElementInfoList) - 3 && mIsRect) {
                    mIsRect = false;
                    mRectFrameLayout.setClipPaddingRect(new Rect(0, DimensionUtil.designToScreen(-50), DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-100)));
                    mRectFrameLayout.postInvalidate();
                }
            }
        }
    };

}
