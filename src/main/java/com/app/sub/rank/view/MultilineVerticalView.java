/*
 * Shows one titled, horizontally laid-out row of posters from a poster group. MultilineContentView
 * uses it for groups with sortOrder 0, and it also feeds that group to the shared RankManager.
 * setVerticalPosterListData stores the detail, group and style and fills the FocusListView through
 * a SubjectMultilineAdapter built from the merged group items. It then hands the raw items to
 * RankManager, whose item-selected listener is installed on the list during init. The IListFocus
 * methods expose the list and its selection, and a click reports stats and routes through
 * SubjectUtils.
 */
package com.app.sub.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.rank.adapter.SubjectMultilineAdapter;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import app.list.scroll.ImageLoaderScrollListener;
import ui.layout.util.DimensionUtil;
import app.subject.rank.RankManager;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectLayoutDimens;
import app.subject.util.SubjectUtils;
import app.context2.ResManager;

/**
 * Description: 横向海报列表
 */
public class MultilineVerticalView extends FocusRelativeLayout implements SubInterfaceDefine.IListFocus {
    /**
     * Null until setVerticalPosterListData succeeds; each such call builds a new one.
     */
    public SubjectMultilineAdapter mAdapter;
    public Context mContext;
    /**
     * Despite the row type, this list is laid out HORIZONTAL in initViewParams.
     */
    public FocusListView mHorizontalList;
    public FocusTextView mRowTitle;
    public GlobalModel.ProgramDetail mSubjectInfo;
    public GlobalModel.PosterGroup mCurGroupData;
    /**
     * Counts the raw group items, taken before mergeVirtualList builds the adapter's list.
     */
    public int listSize = 0;
    public int mStyleType;

    public MultilineVerticalView(Context context) {
        super(context);
        init(context);
    }

    public MultilineVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultilineVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        ResManager.getInstance().inflate(R.layout.subject_multiline_vertical_view, this, true);
        mHorizontalList = (FocusListView) findViewById(R.id.subject_multiline_vertical_scroll_view);
        mRowTitle = (FocusTextView) findViewById(R.id.subject_multiline_vertical_title);
        mRowTitle.setMaxWidth(DimensionUtil.designToScreen(1750));
        initViewParams();
    }

    private void initViewParams() {
        setFocusable(false);
        // Neither this layout nor the list takes focus, while items can, so focus lands on the
        // posters themselves.
        mHorizontalList.setFocusable(false);
        mHorizontalList.setClipChildren(false);
        mHorizontalList.setItemsCanFocus(true);
        mHorizontalList.setIgnoreEdge(true);
        mHorizontalList.setDisableParentFocusSearch(true);
        mHorizontalList.setOrientation(LinearLayout.HORIZONTAL);
        mHorizontalList.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mHorizontalList.setScrollMode(1);
        // Poster gap here is posterGap, while the horizontal row uses H_POSTER_LIST_GAP.
        mHorizontalList.setDividerWidth(SubjectLayoutDimens.posterGap);
        mHorizontalList.setOffsetPreViewLength(true, SubjectLayoutDimens.posterWidthMedium);
        mHorizontalList.setIgnoreEdgeRightLength(SubjectLayoutDimens.posterWidthSmall);
        mHorizontalList.setIgnoreEdgeLeftLength(SubjectLayoutDimens.posterWidthMedium);
        mHorizontalList.setOnScrollListener(new ImageLoaderScrollListener(true, true, null));
        mHorizontalList.setOnItemClickListener(onListItemClickListener);
        // Selection changes in this row are handled by the listener RankManager supplies.
        // RankManager also receives this row's items from setVerticalPosterListData.
        mHorizontalList.setOnItemSelectedListener(RankManager.getInstance().getItemSelectedListener());
    }

    @Override
    public FocusListView getListView() {
        return mHorizontalList;
    }

    @Override
    public int getListFocusIndex() {
        return mHorizontalList.getSelectedItemPosition();
    }

    @Override
    public View getListSelectedView() {
        return mHorizontalList.getSelectedView();
    }

    @Override
    public void setListFocusedIndex(int index, int positionCorrect) {
        // Unlike the horizontal row, this only moves the selection, with no deferred focus handoff
        // to a FocusManagerLayout.
        mHorizontalList.setSelectionFromLeft(index, positionCorrect);
    }

    /**
     * 设置标题
     */
    public void setTitle(boolean isShow, String title){
        // An empty title leaves the previous text; hiding uses INVISIBLE, so the title keeps its
        // space.
        if(isShow){
            if(!TextUtils.isEmpty(title)){
                mRowTitle.setText(title.trim());
            }
            mRowTitle.setVisibility(View.VISIBLE);
        }
        else
            mRowTitle.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置数据
     */
    public void setVerticalPosterListData(GlobalModel.ProgramDetail subjectInfo, GlobalModel.PosterGroup groupData, int style, SubjectMultilineAdapter.IRowFocusChangeListener listener) {
        // On null or empty items, nothing changes here or in RankManager.
        if (groupData == null || groupData.items == null || groupData.items.size() <= 0)
            return;
        mStyleType = style;
        mSubjectInfo = subjectInfo;
        mCurGroupData = groupData;
        listSize = mCurGroupData.items.size();
        mAdapter = new SubjectMultilineAdapter(SubjectUtils.mergeVirtualList(mCurGroupData.items), style, listener);
        // After the adapter is attached, RankManager gets the raw items, not the merged list. With
        // several such rows, it receives each row's items in the order setData adds them.
        mHorizontalList.setAdapter(mAdapter);

        // 数据设置给排行助手
        RankManager.getInstance().setSubjectList(mCurGroupData.items);
    }

    /**
     * 列表点击事件监听
     */
    public AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item skips the stats report, yet routing below still runs, then with a null
            // info.
            Object data = mAdapter.getItem(position);
            GlobalModel.RouterDetailInfo info = null;
            if (data != null) {
                info = (GlobalModel.RouterDetailInfo) data;
                if (mSubjectInfo != null) { // 打点信息
                    String ztimu = "";
                    if (mCurGroupData != null) {
                        ztimu = mCurGroupData.name;
                    }
                    // Reported position is 1-based: position 0 is sent as "1". The group name is
                    // empty when no group is stored.
                    StatsReporter.reportSubjectClick(mSubjectInfo.jumpUrl, "", mSubjectInfo.contentType, ztimu,
                            String.valueOf(position + 1), "", info.linkType + "", info.linkValue, info.title, info.parentSid, info.alg, info.biz);
                }
            }
            // Routing runs on every click. It passes the raw group items with the adapter position
            // and the stored style.
            SubjectUtils.routeToSubject(mContext, mSubjectInfo, mCurGroupData.items, info, position, mStyleType);
        }
    };

}
