/*
 * A full-screen dark overlay that lists recommendation rows in a vertical focus-aware recycler and
 * passes user actions to an IQuitRecommendItemListener. The show method appends rows. On its first
 * non-empty call it builds the recycler, adapter and layout manager. It also reports an enter
 * event when a batch of more than two rows carries programs in its second row. After layout it
 * posts a step that makes the first row unfocusable and moves focus to the first button of the
 * last visible row. Key dispatch turns Back into onHide plus a tracking report, and it consumes
 * left and right at the two ends of that button row. Item clicks are routed by link type and shape
 * type to onClick or onRoute. An Up key presets the recycler's last selected view from the
 * previous cycle-list row, and row spacing depends on each row's view type.
 */
package com.app.home.quit.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.basic.rec.holder.RecTitleHolder;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.baseView.rowview.templete.poster.cyclelist.QuitCycleListRowView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.row.RowHolderFactory;
import app.home.quit.QuitRecommendTracker;
import poster.image.PosterConverter;
import app.poster.factory.PosterFactory;
import app.ui.poster.adapter.LayoutTypes;
import app.daldadex.adapter.RowAdapter;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class QuitRecommendView extends FocusFrameLayout {

    public static final String TAG = "QuitRecommendView";

    /**
     * Starts null and grows by appending on each non-empty show call; it is the list handed to the
     * adapter when the adapter is created.
     */
    public List<RecommendContentInfo> mRecommendContentInfos;
    /**
     * Set only when a show batch has more than two rows and the first element of its second row
     * has a non-empty child list.
     */
    public List<ElementInfo> mProgramList;

    public FocusRowRecycleView mRecycleView;
    public RowAdapter mRecycleAdapter;
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * May be null: Back is only handled when it is set, and click paths check it each time.
     */
    public IQuitRecommendItemListener mQuitRecommendItemListener;
    /**
     * Receives the listener value current when the holder is created, so a listener set later does
     * not reach row views already built.
     */
    public QuitCycleListRowView mQuitCycleListRowView;
    /**
     * Set by focusFirstVisibleView to the last visible recycler child; while null, the left/right
     * blocking below never applies.
     */
    public RowView mBottomButtonView;

    public QuitRecommendView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClipChildren(false);
        setBackgroundColor(ResManager.getInstance().getColor(R.color.black_90));
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void setQuitRecommendItemListener(IQuitRecommendItemListener listener) {
        this.mQuitRecommendItemListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN with a listener present is consumed; without a listener, Back falls
        // through to the normal dispatch.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mQuitRecommendItemListener != null) {
            mQuitRecommendItemListener.onHide();
            QuitRecommendTracker.reportExitRecClick("1", "back", "0", "", "", "", "", "", "");
            return true;
        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {//屏蔽左，除第一个，左键消费掉
            // Left is swallowed only while the first child of the bottom row holds focus, so focus
            // cannot leave the row on that side; every other case reaches super.
            if (mBottomButtonView != null && mBottomButtonView.hasFocus() && mBottomButtonView.getChildCount() > 0) {
                View childView = mBottomButtonView.getChildAt(0);
                if (childView != null && childView.hasFocus()) {
                    return true;
                }
            }
        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {//屏蔽最后一个向右键，消费掉
            // Right is consumed only on the last child of the bottom row; with two buttons,
            // childCount 2 checks the child at index 1.
            if (mBottomButtonView != null && mBottomButtonView.hasFocus()) {
                int childCount = mBottomButtonView.getChildCount();
                if (childCount > 0) {
                    View childView = mBottomButtonView.getChildAt(childCount - 1);
                    if (childView != null && childView.hasFocus()) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void show(List<RecommendContentInfo> list) {
        // An empty or null batch only logs and leaves all state unchanged.
        if (CollectionUtil.isEmpty(list)) {
            ServiceManager.getLogService().publish(TAG, "show data is empty!");
            return;
        } else {
            ServiceManager.getLogService().publish(TAG, "show data size = " + list.size());
        }
        if (mRecommendContentInfos == null) {
            mRecommendContentInfos = new ArrayList<>();
        }
        // Existing rows come before the new ones: with 3 rows stored and a batch of 2, the
        // notified range starts at 3 with count 2, covering positions 3 and 4. On the first call
        // the adapter is still null, so nothing is notified and the adapter created below sees the
        // whole list.
        int insertStart = mRecommendContentInfos.size();
        mRecommendContentInfos.addAll(list);
        if (mRecycleAdapter != null) {
            mRecycleAdapter.notifyItemRangeInserted(insertStart, list.size());
        }
        if (CollectionUtil.isEmpty(mRecommendContentInfos)) {
            return;
        }
        // Built only once; later calls just append and notify.
        if (mRecycleView == null) {
            mRecycleView = new FocusRowRecycleView(getContext());
            // Design-unit values are converted to screen pixels; 132 units of side padding apply
            // left and right, with clipping off so focused posters can draw past the padding.
            mRecycleView.setPadding(DimensionUtil.designToScreen(132), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(0));
            mRecycleView.setClipToPadding(false);
            mRecycleView.setHasFixedSize(true);
            mRecycleView.setClipChildren(false);
            mRecycleView.setIgnoreMoveLength(DimensionUtil.designToScreen(20));
            mRecycleView.setPreloadTopSpace(DimensionUtil.designToScreen(540));
            mRecycleView.setPreloadBottomSpace(DimensionUtil.designToScreen(540));
            mRecycleView.setDisableHorizontalParentFocusSearch(true);
            mRecycleView.setDisableVerticalParentFocusSearch(true);
            mRecycleView.setDisableVerticalBottomParentFocusSearch(true);
            // The limit is set on the row view factory before it is given to the adapter.
            mRecycler.setRecycleLimit(2);
            mRecycleView.addItemDecoration(itemDecoration);
            mRecycleAdapter = new RowAdapter(mRecommendContentInfos, mContentListener, mRecycler);
            mRecycleView.setAdapter(mRecycleAdapter);
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            mRecycleView.setLayoutManager(mLinearLayoutManager);
            this.addView(mRecycleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Checks the current batch, not the accumulated list, so a later small batch does not
        // replace mProgramList.
        if (list.size() > 2) {
            if (!CollectionUtil.isEmpty(list.get(1).elementInfos)) {
                ElementInfo elementInfo = list.get(1).elementInfos.get(0);
                if (elementInfo != null) {
                    if (!CollectionUtil.isEmpty(elementInfo.elementInfoList)) {
                        mProgramList = elementInfo.elementInfoList;
                        QuitRecommendTracker.reportExitRecEnter(String.valueOf(elementInfo.elementInfoList.size()));
                    }
                }
            }
        }
        // Posted so it runs after the recycler has laid out its children; before layout getChildAt
        // returns no views to work with.
        mRecycleView.post(new Runnable() {
            @Override
            public void run() {
                focusFirstVisibleView();
            }
        });
    }

    /**
     * 禁用首行条目的焦点，并让底部按钮行的第一个View获取焦点；
     */
    private boolean focusFirstVisibleView() {
        // Returns false when there is no focus manager or no laid-out first child, or when the
        // target already has focus; returns true only when focus was moved.
        FocusManagerLayout mFocusManagerLayout = mRecycleView.getFocusManagerLayout();
        View firstView = mRecycleView.getChildAt(0);
        if (mFocusManagerLayout == null || firstView == null) {
            return false;
        }
        //将首行中所有条目的焦点View设为不可聚焦
        if (firstView instanceof RowView) {
            // Clearing focusability on each item's focus view in the first visible row keeps D-pad
            // navigation from entering that row.
            for (int i = 0; i < ((RowView) firstView).getChildCount(); i++) {
                View itemView = ((RowView) firstView).getChildAt(i);
                if (itemView != null && itemView instanceof IRowItemView) {
                    View iRowItemFocusView = ((IRowItemView) itemView).getFocusView();
                    if (iRowItemFocusView != null) {
                        iRowItemFocusView.setFocusable(false);
                    }
                }
            }
        }

        //最后一行为底部按钮行
        int lastChildNum = mRecycleView.getChildCount() - 1;
        // At least one child exists here because firstView was non-null, so the index is never
        // negative.
        View lastChildView = mRecycleView.getChildAt(lastChildNum);
        if (lastChildView instanceof RowView) {
            mBottomButtonView = (RowView) lastChildView;
        }
        // Focus is moved only when the last row holds two or more children; with fewer, focus is
        // left where it is.
        if (lastChildView instanceof RowView && mBottomButtonView.getChildCount() >= 2) {//底部有按钮
            View childView = mBottomButtonView.getChildAt(0);
            if (childView != null) {
                if (childView == mFocusManagerLayout.getFocusedView()) {
                    return false;
                }
                // Hands focus to the first button through the focus manager, passing FOCUS_RIGHT
                // as the direction.
                mFocusManagerLayout.setFocusedView(childView, View.FOCUS_RIGHT);
                return true;
            }
        }
        return false;
    }

    public interface IQuitRecommendItemListener {
        void onFocusChange(boolean hasFocus, int rowIndex, int left);

        void onClick(boolean zoomImage);

        void onRoute(BasicRouterInfo basicRouterInfo);

        void onHide();
    }

    /**
     * Poster item views that accept a converter all get the shared PosterConverter.
     */
    public RowViewFactory<RecommendContentInfo, ElementInfo> mRecycler = new RowViewFactory<RecommendContentInfo, ElementInfo>() {

        @Override
        public IRowItemView <ElementInfo> createItemView(ViewGroup parent, ElementInfo item) {
            IRowItemView <ElementInfo> iRowItemView = PosterFactory.createView(parent, item);
            if (iRowItemView instanceof IConverterPosterView) {
                ((IConverterPosterView) iRowItemView).setConverter(PosterConverter.getInstance());
            }
            return iRowItemView;
        }

        @Override
        public RowHolder <RecommendContentInfo, ElementInfo> createHolder(ViewGroup parent, int type) {
            // Row holders get this same factory, so their item views are also created through
            // createItemView above.
            RowHolder <RecommendContentInfo, ElementInfo> vip = RowHolderFactory.createRowHolder(parent, type, QuitRecommendView.this.mRecycler, PosterConverter.getInstance());
            View v = vip.itemView;
            if (v instanceof QuitCycleListRowView) {
                mQuitCycleListRowView = (QuitCycleListRowView) v;
                mQuitCycleListRowView.setQuitRecommendItemListener(mQuitRecommendItemListener);
            }
            return vip;
        }
    };



    public IRowItemListener mContentListener = new IRowItemListener() {


        @Override
        public void onFocusChange(View itemView, boolean hasFocus) {
            if (hasFocus) {
                // Only gains of focus are recorded; losing focus leaves the last selected view
                // unchanged.
                mRecycleView.setLastSelectedView(itemView);
            }
        }

        @Override
        public void onClick(View v) {
            // The clicked view may be the item itself or a direct child of it, so the parent is
            // checked as well.
            IRowItemView itemView = null;
            //找到被点击的条目View
            if (v instanceof IRowItemView) {
                itemView = (IRowItemView)v;
            } else if (v.getParent() instanceof IRowItemView) {
                itemView = (IRowItemView)v.getParent();
            }

            mRecycleView.setLastSelectedView(v);

            ElementInfo itemInfo = ((IRowItemView<ElementInfo>)itemView).getData();
            // Data with link type 100 or 101 does nothing. Shape type 15 maps link type 107 to
            // onClick(true) and 98 to onClick(false), and ignores any other link type. Every other
            // case routes itemInfo.data, which is null when the element has no data.
            if (itemInfo.data == null || (itemInfo.data.linkType != 100 && itemInfo.data.linkType != 101)) {
                if (15 == itemInfo.getShapeType() && itemInfo.getData() != null) {
                    if (itemInfo.getData().linkType == 107) {
                        if (mQuitRecommendItemListener != null) {
                            mQuitRecommendItemListener.onClick(true);
                        }
                    } else if (itemInfo.getData().linkType == 98) {
                        if (mQuitRecommendItemListener != null) {
                            mQuitRecommendItemListener.onClick(false);
                        }
                    }
                } else {
                    if (mQuitRecommendItemListener != null) {
                        mQuitRecommendItemListener.onRoute(itemInfo.data);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handles Up on any key action and always returns false, so normal focus movement
            // still happens; it only presets which view the recycler treats as last selected.
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
                IRowItemView iRowItemView = null;
                if (v instanceof IRowItemView) {
                    iRowItemView = (IRowItemView) v;
                } else {
                    iRowItemView = LayoutTypes.findRowItemView(v);
                }
                if (iRowItemView != null && iRowItemView.getData() instanceof ElementInfo) {
                    // The element's row position is the adapter index used to find the row above.
                    int rowIndex = ((ElementInfo) iRowItemView.getData()).getRowPosition();
                    RowView childView = getPreFocusRowView(rowIndex);
                    if (childView instanceof QuitCycleListRowView) {
                        View needFocusView = ((QuitCycleListRowView) childView).getNeedFocusView();
                        if (needFocusView != null) {
                            mRecycleView.setLastSelectedView(needFocusView);
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Walks upward past title rows until it finds a RowView. For example, if the current index is
     * 3, position 2 is a RecTitleHolder and position 1 is a RowView, it returns the row at 1. It
     * returns null at index 0, or when the previous position has no laid-out view.
     */
    private RowView getPreFocusRowView(int curFocusIndex) {
        RowView rowView = null;
        int preFocusIndex = curFocusIndex - 1;
        if (preFocusIndex >= 0) {
            View itemView = mRecycleView.getLayoutManager().findViewByPosition(preFocusIndex);
            if (itemView instanceof RecTitleHolder) {
                rowView = getPreFocusRowView(preFocusIndex);
            } else if (itemView instanceof RowView) {
                rowView = (RowView) itemView;
            }
        }
        return rowView;
    }

    public FocusRecyclerView.ItemDecoration itemDecoration = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Rows with view type -1 get 24 design units of bottom spacing; every other row gets
            // 48.
            int pos = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            RecommendContentInfo recommendContentInfo = (RecommendContentInfo) mRecycleAdapter.getRow(pos);
            int intervalSpace = 0;
            if (recommendContentInfo.getRowViewType() == -1) {
                intervalSpace = DimensionUtil.designToScreen(24);
            } else {
                intervalSpace = DimensionUtil.designToScreen(48);
            }
            outRect.bottom = intervalSpace;
        }
    };
}
