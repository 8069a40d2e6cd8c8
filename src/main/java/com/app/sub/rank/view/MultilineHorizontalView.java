/*
 * Shows one titled, horizontally scrolling row of posters from a single poster group and routes
 * clicks on it. setHorizontalPosterListData stores the detail, group and style. It fills the
 * FocusListView through a SubjectMultilineAdapter built from SubjectUtils.mergeVirtualList of the
 * group items, passing along the row-focus listener. The IListFocus methods expose the list and
 * its selection. setListFocusedIndex moves the selection, then after 10 ms hands focus to the
 * selected item through the nearest FocusManagerLayout ancestor. A click reports stats and routes
 * through SubjectUtils using the stored detail, group and style.
 */
package com.app.sub.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.rank.adapter.SubjectMultilineAdapter;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.list.scroll.ImageLoaderScrollListener;
import ui.layout.util.DimensionUtil;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectLayoutDimens;
import app.subject.util.SubjectUtils;
import app.context2.ResManager;

public class MultilineHorizontalView extends FocusRelativeLayout implements SubInterfaceDefine.IListFocus {

    /**
     * Null until setHorizontalPosterListData runs; each successful call replaces it with a new
     * adapter.
     */
    public SubjectMultilineAdapter mAdapter;
    public Context mContext;
    public FocusListView mHorizontalList;
    public FocusTextView mTitleTV;
    public GlobalModel.ProgramDetail mSubjectInfo;
    public GlobalModel.PosterGroup mCurGroupData;
    public int mStyleType;
    /**
     * Counts the raw group items, taken before mergeVirtualList builds the adapter's list.
     */
    public int listSize = 0;

    public MultilineHorizontalView(Context context) {
        super(context);
        init(context);
    }

    public MultilineHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultilineHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        ResManager.getInstance().inflate(R.layout.subject_multiline_horizontal_view, this, true);
        mHorizontalList = (FocusListView) findViewById(R.id.subject_matrix_horizontal_scroll_view);
        mTitleTV = (FocusTextView) findViewById(R.id.subject_matrix_horizontal_title);
        // Long titles are limited to 1750 design units of width.
        mTitleTV.setMaxWidth(DimensionUtil.designToScreen(1750));
        initViewParams();
    }

    /**
     * 初始化view的相关参数
     */
    private void initViewParams() {
        // The row container itself never takes focus; the list items do, as set with
        // setItemsCanFocus below.
        setFocusable(false);
        setClipChildren(false);

        mHorizontalList.setItemsCanFocus(true);
        mHorizontalList.setClipChildren(false);
        mHorizontalList.setIgnoreEdge(true);
        mHorizontalList.setOffsetPreViewLength(true,
                SubjectLayoutDimens.posterWidthMedium);
        mHorizontalList
                .setIgnoreEdgeRightLength(SubjectLayoutDimens.posterWidthSmall);
        mHorizontalList
                .setIgnoreEdgeLeftLength(SubjectLayoutDimens.posterWidthMedium);
        mHorizontalList.setDisableParentFocusSearch(true);
        mHorizontalList.setOrientation(LinearLayout.HORIZONTAL);

        mHorizontalList.setDividerWidth(SubjectLayoutDimens.H_POSTER_LIST_GAP);

        mHorizontalList.setScrollMode(1);
        mHorizontalList.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        mHorizontalList.setOnScrollListener(new ImageLoaderScrollListener(true,
                true, null));
        mHorizontalList.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public FocusListView getListView() {
        return mHorizontalList;
    }

    @Override
    public int getListFocusIndex() {
        // Reports the list's own selected position, which indexes the adapter's merged list.
        return mHorizontalList.getSelectedItemPosition();
    }

    @Override
    public View getListSelectedView() {
        return mHorizontalList.getSelectedView();
    }

    /**
     * Walks up from the list's parent, not the list itself, and returns the first
     * FocusManagerLayout ancestor, or null once the top of the view tree is passed.
     */
    public FocusManagerLayout peekFocusManagerLayout(){
        ViewParent viewParent = mHorizontalList.getParent();
        do{
            // The type test runs before the null test; null is never an instance, so reaching the
            // root falls through to the null return.
            if((viewParent instanceof FocusManagerLayout))
                break;
            else
                if(viewParent == null)
                    return null;
            else
                viewParent = viewParent.getParent();
        }while(true);

        if((viewParent instanceof FocusManagerLayout))
            return (FocusManagerLayout)viewParent;

        return null;
    }

    @Override
    public void setListFocusedIndex(final int index, int positionCorrect) {
        ServiceManager.getLogService().develop("MultilineViewManager", "setListFocusedIndex: focusedIndex: " + index + " / " + positionCorrect);
        // Both the index and positionCorrect go straight to setSelectionFromLeft.
        mHorizontalList.setSelectionFromLeft(index, positionCorrect);
        // The focus handoff waits 10 ms and reads the selected view and ancestor only when it
        // runs, so it acts on whatever is selected then, not when this method was called.
        mHorizontalList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The selected view and the FocusManagerLayout ancestor are both checked for null.
                FocusManagerLayout focusManagerLayout = peekFocusManagerLayout();
                if(mHorizontalList.getSelectedView() != null && focusManagerLayout != null)
                    focusManagerLayout.setFocusedView(mHorizontalList.getSelectedView(),0);
            }
        }, 10);
    }

    public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position indexes the adapter's list; a null item ends the click with no stats
            // and no routing.
            Object data = mAdapter.getItem(position);
            if (data == null) return;
            GlobalModel.RouterDetailInfo info = (GlobalModel.RouterDetailInfo) data;
            if (mSubjectInfo != null) { // 打点信息
                String ztimu = "";
                if (mCurGroupData != null) {
                    ztimu = mCurGroupData.name;
                }
                // Reported position is 1-based: the first poster, position 0, is sent as "1". The
                // group name is empty when no group is stored.
                StatsReporter.reportSubjectClick(mSubjectInfo.jumpUrl, "", mSubjectInfo.contentType, ztimu,
                        String.valueOf(position + 1), "", info.linkType + "", info.linkValue, info.title, info.parentSid, info.alg, info.biz);
            }
            // Routing runs whether or not stats were sent. It passes the raw group items together
            // with the adapter position and the stored style.
            SubjectUtils.routeToSubject(mContext, mSubjectInfo, mCurGroupData.items, info, position, mStyleType);
        }
    };

    /**
     * @param subjectInfo 整个专题的信息
     * @param groupData   每一行专题
     * @param style       样式类型  0为竖版   1为横版
     */
    public void setHorizontalPosterListData(GlobalModel.ProgramDetail subjectInfo,
                                            GlobalModel.PosterGroup groupData, int style, SubjectMultilineAdapter.IRowFocusChangeListener listener) {
        // A null group or empty items returns early, leaving any earlier data and adapter in
        // place.
        if (groupData == null || groupData.items == null || groupData.items.size() <= 0)
            return;
        mStyleType = style;
        mCurGroupData = groupData;
        mSubjectInfo = subjectInfo;
        listSize = groupData.items.size();
        // The adapter receives the merged list and the row-focus listener, which the adapter is
        // given for reporting row focus.
        mAdapter = new SubjectMultilineAdapter(SubjectUtils.mergeVirtualList(groupData.items), style, listener);
        mHorizontalList.setAdapter(mAdapter);
    }


    public void setTitle(boolean isShow, String title) {
        if (isShow) {
            // An empty title leaves the previous text showing. Hiding uses INVISIBLE, so the title
            // keeps its space in the layout.
            if (!TextUtils.isEmpty(title)) {
                mTitleTV.setText(title.trim());
            }
            mTitleTV.setVisibility(View.VISIBLE);
        } else {
            mTitleTV.setVisibility(View.INVISIBLE);
        }

    }

}
