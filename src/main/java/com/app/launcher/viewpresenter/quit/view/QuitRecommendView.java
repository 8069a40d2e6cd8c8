/*
 * Full-screen recommendation panel for the quit screen. show appends RecommendContentInfo rows to
 * one shared list and builds a FocusRowRecycleView on first use. That view's adapter reads the
 * list through the RowRecycler, item listener and item decoration defined here. After layout,
 * focus moves to the first item of the last visible row. Item clicks become boolean onClick
 * choices or onRoute calls on IQuitRecommendItemListener, Back key-up becomes onHide, and
 * left/right keys are stopped at the ends of that bottom row, which focusFirstVisibleView stores
 * for the key handler.
 */
package com.app.launcher.viewpresenter.quit.view;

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

import core.common.content.view.convert.PosterConverterProvider;
import core.common.content.view.row.util.item.RowItemFinder;
import core.launcher.data.helper.home.HomeLogUtil;
import core.launcher.rec.view.RowItemViewFactory;
import core.launcher.rec.view.holder.RowHolderFactory;
import core.resource.util.ResourceUtil;
import core.reuse.row.adapter.RowRecycleAdapter;
import core.reuse.row.holder.RowViewHolder;
import core.reuse.row.recycler.RowRecycler;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出界面自由推荐布局
 */
public class QuitRecommendView extends FocusFrameLayout {

    public static final String TAG = "QuitRecommendView";
    /**
     * Created on the first non-empty show and kept for all later calls.
     */
    public FocusRowRecycleView mRecycleView;
    public LinearLayoutManager mLinearLayoutManager;
    /**
     * The last QuitCycleListRowView made by createRowHolder, which is handed the item listener
     * when it is made.
     */
    public QuitCycleListRowView mQuitCycleListRowView;
    /**
     * Rows created earlier keep the listener they were given, so set this before show for them to
     * use it.
     */
    public IQuitRecommendItemListener mQuitRecommendItemListener;

    public List<RecommendContentInfo> mRecommendContentInfos; //数据源
    public RowRecycleAdapter<RecommendContentInfo, ElementInfo> mRecycleAdapter;
    /**
     * Program list of the first element of the second row in the latest batch, kept for its count
     * report.
     */
    public List<ElementInfo> mProgramList;
    /**
     * Last visible row found by focusFirstVisibleView; it keeps its previous value if that child
     * is not a RowView.
     */
    public RowView mBottomButtonView;

    public QuitRecommendView(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setClipChildren(false);
        this.setBackgroundColor(ResourceUtil.getResources().getColor(R.color.black_90));
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void setQuitRecommendItemListener(IQuitRecommendItemListener quitRecommendListener) {
        mQuitRecommendItemListener = quitRecommendListener;
    }

    /**
     * Back on key-up calls onHide, reports a click and consumes the event, but with no listener it
     * falls through to the superclass. Left or right key-down is consumed when focus is on the
     * first or last child of the bottom row, so focus cannot leave that row sideways.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mQuitRecommendItemListener != null) {
                mQuitRecommendItemListener.onHide();
                HomeLogUtil.reportClick("1", "back", "0", "", "", "", "", "", "");
                return true;
            }

        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBottomButtonView != null && mBottomButtonView.hasFocus() && mBottomButtonView.getChildCount() > 0) {
                View firstChildView = mBottomButtonView.getChildAt(0);
                if (firstChildView.hasFocus()) {
                    return true; //过滤
                }
            }

        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBottomButtonView != null && mBottomButtonView.hasFocus()) {
                int count = mBottomButtonView.getChildCount();
                if (count > 0) {
                    View firstChildView = mBottomButtonView.getChildAt(count - 1);
                    if (firstChildView.hasFocus()) {
                        return true; //过滤
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //数据显示
    public void show(List<RecommendContentInfo> elementInfos) {
        // Null or empty input is logged and ignored. Otherwise rows are appended to the existing
        // list, so repeated calls add up rather than replace.
        if (CollectionUtil.isEmpty(elementInfos)) {
            ServiceManager.getLogService().publish(TAG, "show data is empty!");
            return;
        }
        ServiceManager.getLogService().publish(TAG, "show data size = " + elementInfos.size());

        if (mRecommendContentInfos == null) {
            mRecommendContentInfos = new ArrayList<>();
        }
        mRecommendContentInfos.addAll(elementInfos);

        if (CollectionUtil.isEmpty(mRecommendContentInfos)) {
            return;
        }

        // The recycler is built only once; on later calls the existing adapter keeps reading the
        // same list object that was just appended to.
        if (mRecycleView == null) {
            mRecycleView = new FocusRowRecycleView(getContext());
            mRecycleView.setPadding(DimensionUtil.designToScreen(132), 0, DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(0));
            mRecycleView.setClipToPadding(false);
            mRecycleView.setSmoothScrollEnable(true);
            mRecycleView.setClipChildren(false);
            mRecycleView.setIgnoreMoveLength(DimensionUtil.designToScreen(20));
            mRecycleView.setPreloadTopSpace(DimensionUtil.designToScreen(540));
            mRecycleView.setPreloadBottomSpace(DimensionUtil.designToScreen(540));

            mRecycleView.setDisableHorizontalParentFocusSearch(true);
            mRecycleView.setDisableVerticalParentFocusSearch(true);
            mRecycleView.setDisableVerticalBottomParentFocusSearch(true);
            //recycle设置
            mRecycler.setCacheSize(2);
            mRecycleView.addItemDecoration(itemDecoration);
            mRecycleAdapter = new RowRecycleAdapter<>(mRecommendContentInfos, mContentListener, mRecycler);
            mRecycleView.setAdapter(mRecycleAdapter);
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            mRecycleView.setLayoutManager(mLinearLayoutManager);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mRecycleView, lp);
        }

        //数据上报包含退出按钮的推荐内容个数
        if (elementInfos.size() > 2 && !CollectionUtil.isEmpty(elementInfos.get(1).elementInfos)) {
            ElementInfo quitButtomElement = elementInfos.get(1).elementInfos.get(0);
            if (quitButtomElement != null && !CollectionUtil.isEmpty(quitButtomElement.elementInfoList)) {
                mProgramList = quitButtomElement.elementInfoList;
                HomeLogUtil.reportProgramCount(String.valueOf(mProgramList.size()));
            }
        }

        //布局完成后把焦点设到底部按钮行
        mRecycleView.post(new Runnable() {
            @Override
            public void run() {
                focusFirstVisibleView();
            }
        });
    }

    //负责实现recycleView需要的接口
    public RowRecycler<RecommendContentInfo, ElementInfo> mRecycler = new RowRecycler<RecommendContentInfo, ElementInfo>() {
        // Holders come from RowHolderFactory by view type. A QuitCycleListRowView row is stored
        // and given the current listener, so with several such rows only the last one created
        // stays stored.
        @Override
        public RowViewHolder<RecommendContentInfo, ElementInfo> createRowHolder(ViewGroup parent, int viewType) {
            RowViewHolder holder = RowHolderFactory.createHolder(parent, viewType, mRecycler);
            View row = holder.rowView;
            if (row instanceof QuitCycleListRowView) {
                mQuitCycleListRowView = (QuitCycleListRowView) row;
                mQuitCycleListRowView.setQuitRecommendItemListener(mQuitRecommendItemListener);
            }
            return holder;
        }

        // Item views come from RowItemViewFactory, and poster views also get the shared converter
        // from PosterConverterProvider.
        @Override
        public IRowItemView<ElementInfo> createItemView(ViewGroup parent, ElementInfo data) {
            IRowItemView<ElementInfo> view = RowItemViewFactory.createItemView(parent, data);
            if (view instanceof IConverterPosterView) {
                ((IConverterPosterView) view).setConverter(PosterConverterProvider.getConverter());
            }
            return view;
        }

    };

    /**
     * Handles clicks, focus and keys for every item view the adapter creates.
     */
    public IRowItemListener mContentListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            // Resolves the IRowItemView from the clicked view or its direct parent; its data is
            // then cast to ElementInfo.
            IRowItemView itemView = (view instanceof IRowItemView) ? (IRowItemView) view : ((view.getParent() instanceof IRowItemView) ? (IRowItemView) view.getParent() : null);
            // Recorded as the last selected view before any branch, so even ignored clicks update
            // it.
            mRecycleView.setLastSelectedView(view);
            ElementInfo elementInfo = (ElementInfo) itemView.getData();
            // Link types 100 and 101 end the click without any callback.
            if (elementInfo.data != null) {
                int linkType = elementInfo.data.linkType;
                if (100 == linkType || 101 == linkType)
                    return;
            }

            // Shape type 15 elements call onClick(true) for link type 107 and onClick(false) for
            // 98, and do nothing for any other link type. Every other element, including a shape
            // 15 one whose getData() is null, goes to onRoute.
            if (15 == elementInfo.getShapeType() && elementInfo.getData() != null) {
                if (elementInfo.getData().linkType == 107 && mQuitRecommendItemListener != null) {
                    mQuitRecommendItemListener.onClick(true);
                } else if (elementInfo.getData().linkType == 98 && mQuitRecommendItemListener != null) {
                    mQuitRecommendItemListener.onClick(false);
                }
                return;
            } else {
                if (mQuitRecommendItemListener != null) {
                    mQuitRecommendItemListener.onRoute(elementInfo.data);
                }
            }

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus records the view as last selected; losing focus records nothing, and
            // the listener's onFocusChange is not called from here.
            if (hasFocus) {
                mRecycleView.setLastSelectedView(view);
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // On D-pad up, with either action, this takes the item's row position. If the nearest
            // earlier non-title row is a QuitCycleListRowView with a view to focus, that view
            // becomes the recycler's last selected view. The method always returns false, so
            // normal key handling continues.
            int keycode = KeyEventUtil.normalizeKey(event);
            if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                IRowItemView itemView = (view instanceof IRowItemView) ? (IRowItemView) view : RowItemFinder.findRowItemView(view);
                if (itemView != null && itemView.getData() instanceof ElementInfo) {
                    int position = ((ElementInfo) itemView.getData()).getRowPosition();
                    RowView row = getPreFocusRowView(position);
                    if (row instanceof QuitCycleListRowView) {
                        View lastView = ((QuitCycleListRowView) row).getNeedFocusView();
                        if (lastView != null) {
                            mRecycleView.setLastSelectedView(lastView);
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Adds bottom spacing below each row: 24 design units for rows whose view type is -1, and 48
     * for all others.
     */
    public FocusRecyclerView.ItemDecoration itemDecoration = new FocusRecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            FocusRecyclerView.RecyclerLayoutParams lp = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
            int index = lp.getViewPosition();
            RecommendContentInfo recommendContentInfo = mRecycleAdapter.getItem(index);
            if (recommendContentInfo.getRowViewType() == -1) {
                outRect.bottom = DimensionUtil.designToScreen(24);
            } else {
                outRect.bottom = DimensionUtil.designToScreen(48);
            }
        }
    };

    /**
     * Makes the focus view of each item in the first visible row unfocusable, stores the last
     * visible row, and focuses that row's first child with direction FOCUS_RIGHT. Returns true
     * only when focus was moved. Returns false if the focus manager or first child is missing, if
     * the last child is not a RowView or has fewer than two children, or if its first child is
     * already focused.
     */
    private boolean focusFirstVisibleView() {
        FocusManagerLayout focusManager = mRecycleView.getFocusManagerLayout();

        View childLt = mRecycleView.getChildAt(0);
        if (null == focusManager || null == childLt)
            return false;

        if (childLt instanceof RowView) {
            for (int i = 0, length = ((RowView) childLt).getChildCount(); i < length; i++) {
                View child = ((RowView) childLt).getChildAt(i);
                if (null != child && child instanceof IRowItemView) {
                    View focusView = ((IRowItemView) child).getFocusView();
                    if (null != focusView) {
                        focusView.setFocusable(false);
                    }
                }
            }
        }

        // Takes the last laid-out child rather than the last adapter position, so the result
        // depends on which rows are on screen.
        View bottomRowView = mRecycleView.getChildAt(mRecycleView.getChildCount() - 1);
        if (bottomRowView instanceof RowView) {
            mBottomButtonView = (RowView) bottomRowView;
        }

        if (bottomRowView instanceof RowView && mBottomButtonView.getChildCount() >= 2) {
            View console = mBottomButtonView.getChildAt(0);
            if (null != console) {
                if (console == focusManager.getFocusedView()) {
                    return false;
                } else {
                    focusManager.setFocusedView(console, FOCUS_RIGHT);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 得到所需位置的上一个item的View
     *
     * @param position 当前行的位置
     * @return 上一个行View，没有时为null
     */
    private RowView getPreFocusRowView(int position) {
        // Steps back one position and skips title holders recursively. Example: from position 3,
        // with a title at 2 and a row at 1, this returns row 1. Going below 0, or finding any view
        // that is neither a title nor a RowView (null included), gives null.
        position--;
        if (position >= 0) {
            View view = mRecycleView.getViewByPosition(position);
            if (view instanceof RecTitleHolder) {  //去除title的情况
                return getPreFocusRowView(position);
            } else if (view instanceof RowView) {
                return ((RowView) view);
            }
        }
        return null;
    }


    /**
     * Callbacks this view raises: onHide on Back key-up, onClick for shape 15 elements with link
     * type 107 or 98, and onRoute for other clicked elements. The same listener is also passed to
     * QuitCycleListRowView rows.
     */
    public interface IQuitRecommendItemListener {
        void onClick(boolean focusNext);

        void onFocusChange(boolean hasFocus, int rowIndex, int colIndex);

        void onRoute(BasicRouterInfo routerInfo);

        void onHide();
    }
}
