/*
 * Shows one column of a search result grid: up to two subject posters and an optional column
 * title, inflated from a layout in initView. setData takes this column's pair of items out of the
 * full list by columnIndex, fills and shows a slot for each item, and hides any slot with no item.
 * Each filled slot gets click and focus listeners that report the item's position in the whole
 * list. Those listener fields are read only when an event fires, so the setters may be called
 * before or after setData. getFocusView and getFocusItemView return a slot's inner child, which
 * callers use to move focus.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusSubjectView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.List;

public class SearchItemSubjectView extends FocusRelativeLayout {
    public Context mContext;
    /**
     * Two slots; the item at list position i always goes to slot i % 2.
     */
    public FocusSubjectView[] mItemViews = new FocusSubjectView[2];
    public FocusTextView mTextColumnTitle;

    public SearchResultViewManager.OnItemActorViewClickListener mItemClickListener;
    public SearchResultViewManager.OnItemActorViewFocusChangeListener mItemFocusChangeListener;

    public SearchItemSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public SearchItemSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        mContext = context;
        View view = ResManager.getInstance().inflate(
                R.layout.search_item_subject_view, this, true);

        mTextColumnTitle = (FocusTextView) view.findViewById(R.id.search_item_subject_column_title);

        mItemViews[0] = (FocusSubjectView) view.findViewById(R.id.search_item_subject_poster_layout1);
        mItemViews[1] = (FocusSubjectView) view.findViewById(R.id.search_item_subject_poster_layout2);
        // Pressing left on the second slot moves focus to the first slot.
        mItemViews[1].setNextFocusLeftId(R.id.search_item_subject_poster_layout1);
    }

    /**
     * orderId must be 0 or 1, and the slot's first child is returned rather than the slot itself.
     */
    public View getFocusItemView(int orderId) {
        return mItemViews[orderId].getChildAt(0);
    }

    /**
     * Size of the list last passed to setData; setData stores it before doing anything else.
     */
    public int mSubjectDataSize;

    public View getFocusView() {
        // Returns the last visible slot of the column.
        if (mItemViews[1].getVisibility() == View.VISIBLE) {
            return mItemViews[1].getChildAt(0);
        } else {
            return mItemViews[0].getChildAt(0);
        }
    }


    public void setActorItemClickListener(SearchResultViewManager.OnItemActorViewClickListener listener) {
        mItemClickListener = listener;
    }

    public void setActorItemFocusChangeListener(SearchResultViewManager.OnItemActorViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }

    public void setData(List<SearchDataModel.ResultInfo.SubjectInfo.SubjectItem> subjectList, final int columnIndex, Boolean bShowColumnTitle, String columnTitle, final int columnNumber) {
        mSubjectDataSize = subjectList.size();
        if(bShowColumnTitle) {
            mTextColumnTitle.setText(columnTitle);
            mTextColumnTitle.setVisibility(View.VISIBLE);
        } else {
            mTextColumnTitle.setVisibility(View.GONE);
        }

        // Items from columnIndex*2 up to but not including (columnIndex+1)*2 belong to this
        // column, clipped to the list size. Example: with 3 items and columnIndex 1, i = 2, end =
        // 3 and columnEnd = 4, so slot 0 shows item 2 and slot 1 is hidden.
        int i = columnIndex * 2;
        int columnEnd = (columnIndex + 1) * 2;
        int end = columnEnd;
        if (end > subjectList.size()) {
            end = subjectList.size();
        }
        for (; i < end; i++) {
            final int index = i;
            mItemViews[i % 2].setVisibility(View.VISIBLE);
            mItemViews[i % 2].setWidthHeight(DimensionUtil.designToScreen(319), DimensionUtil.designToScreen(177));
            mItemViews[i % 2].setFocusPadding(56, 23, 56, 126);
            // A null item leaves its slot visible, with sizes and listeners set, but its poster,
            // title and tag are not given new data.
            if (subjectList.get(i) != null) {
                mItemViews[i % 2].setData(subjectList.get(i).imageUrl, subjectList.get(i).title);
                mItemViews[i % 2].mBaseTagView.setData(subjectList.get(i).tagIcon, null);
                mItemViews[i % 2].setUpdateTimeVisible(false);
            }
            mItemViews[i % 2].setOnClickListener(new OnClickListener() {//点击事件监听
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // index is the item's position in the whole list, not the slot number.
                        mItemClickListener.onClickListener(v, index, columnNumber);
                    }
                }
            });

            final View view = mItemViews[i % 2];
            mItemViews[i % 2].setOnFocusChangeListener(new OnFocusChangeListener() {//焦点变化监听
                @Override
                public void onFocusChange(View v, boolean isFocused) {
                    if (mItemFocusChangeListener != null) {
                        mItemFocusChangeListener.onFocusChangeListener(v, index, isFocused, view);
                    }
                    if (isFocused) {
                        // index % 2 is the slot this listener was bound to, so only that slot's
                        // title scrolls.
                        mItemViews[index % 2].mTitleView.start();
                    } else {
                        mItemViews[index % 2].mTitleView.finish();
                    }

                }
            });
        }
        // Hides each slot left unfilled. When columnIndex*2 is past the end of the list, the fill
        // loop never runs and this loop goes from the list size up to columnEnd, so it hides both
        // slots.
        for (; end < columnEnd; end++) {
            mItemViews[end % 2].setVisibility(View.GONE);
        }
    }
}
