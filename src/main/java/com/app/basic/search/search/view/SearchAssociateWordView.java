/*
 * Shows a vertical focus list of associate words under a header row that displays the typed
 * keyword, and remembers which row has focus so it can be restored later. setData swaps in a new
 * list and, when the keyword changes, first clears all state through release. The internal focus
 * listener records the focused position and view, then forwards each event to the outside listener
 * set through setOnItemAssociateFocusChangeListener. setFocus and setItemSelectedStatus read that
 * recorded position and view, with position 0 meaning the header, and handleOnResume restores a
 * saved position and view before they are called.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.adapter.SearchAssociateAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.item.SearchAssociateHeaderView;
import com.app.basic.search.search.view.item.SearchAssociateItemView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想词业务类
 */

public class SearchAssociateWordView extends FocusRelativeLayout {

    /**
     * Backing list for the adapter; it is cleared and refilled in place and passed to the adapter
     * again after every change.
     */
    public final List<SearchDataModel.SearchHotWordGroup.SearchHotWord> mAssociateInfoList = new ArrayList<>();
    public SearchAssociateHeaderView mSearchAssociateHeaderView;
    public FocusListView mSearchAssociateListView;
    public SearchAssociateAdapter mSearchAssociateAdapter;
    /**
     * Keyword the shown list belongs to; setData calls release only when a new keyword differs
     * from it.
     */
    public String mSearchKeyWords;

    public SearchDataModel.OnItemAssociateFocusChangeListener mRealItemAssociateFocusChangeListener;

    /**
     * Position counts the header as 0, so list items start at 1; the focus listener updates it and
     * setFocus and setItemSelectedStatus branch on it.
     */
    public int mCurrentFocusIndex;//当前焦点位置
    /**
     * View last reported as focused; release sets it to null, and callers then fall back to the
     * list's currently selected view.
     */
    public View mCurrentFocusView;

    public SearchAssociateWordView(Context context) {
        super(context);
        initView(context);
    }

    public SearchAssociateWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view, adds the header as the list's header view, sets up
     * vertical scrolling and edge handling, and gives the single internal focus listener to both
     * the adapter and the header so every focus change goes through the same bookkeeping.
     */
    private void initView(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        ResManager.getInstance().inflate(R.layout.search_associate_view, this, true);
        mSearchAssociateHeaderView = new SearchAssociateHeaderView(context);
        mSearchAssociateListView = (FocusListView) findViewById(R.id.search_associate_listview);
        mSearchAssociateListView.setTag(R.id.find_focus_view, 1);//为了parent 1类查找
        mSearchAssociateListView.addHeaderView(mSearchAssociateHeaderView);
        mSearchAssociateListView.setOrientation(FocusListView.VERTICAL);
        mSearchAssociateListView.setHasChildOverlappingRendering(true);
        mSearchAssociateListView.setClipChildren(false);
        mSearchAssociateListView.setClipToPadding(false);
        // 禁止使用parent在父容器中查下个获焦view
        mSearchAssociateListView.setDisableParentFocusSearch(true);
        mSearchAssociateListView.setScrollMode(1);
        mSearchAssociateListView.setIgnoreEdge(true);
        mSearchAssociateListView.setIgnoreEdgeTopLength(0);
        mSearchAssociateListView.setIgnoreEdgeBottomLength(DimensionUtil.designToScreen(48));
        //adapter
        mSearchAssociateAdapter = new SearchAssociateAdapter();
        mSearchAssociateListView.setAdapter(mSearchAssociateAdapter);
        // Field initializers run before constructor bodies, so the listener field declared further
        // down is already non-null when this method is called from a constructor.
        mSearchAssociateAdapter.setAssociateItemFocusChangeListener(mOnItemAssociateFocusChangeListener);
        mSearchAssociateHeaderView.setAssociateItemFocusChangeListener(mOnItemAssociateFocusChangeListener);
    }

    public View getSelectedView() {
        return mCurrentFocusView;
    }

    /**
     * The selection call must come before getSelectedView so that the recorded view is the row at
     * the restored position and not the previously selected one.
     */
    public void handleOnResume(int currentFocusIndex, int focusTopDistance) {
        mCurrentFocusIndex = currentFocusIndex;
        mSearchAssociateListView.setSelectionFromTop(currentFocusIndex, focusTopDistance);
        mCurrentFocusView = mSearchAssociateListView.getSelectedView();

    }

    @Override
    public boolean hasFocus() {
        // Focus is judged by the list alone and only while it is visible; the null check covers
        // calls made before initView has assigned the list.
        return mSearchAssociateListView != null && mSearchAssociateListView.getVisibility() == VISIBLE && mSearchAssociateListView.hasFocus();
    }

    /**
     * Clears the selected look on the header and on the focused row, then empties the list,
     * scrolls to the top and resets the position to the header and the keyword and recorded view
     * to their empty values.
     */
    public void release() {
        if (mSearchAssociateHeaderView != null) {
            mSearchAssociateHeaderView.setSelectStatus(false);
            mSearchAssociateHeaderView.setData("", false);
        }
        // This must run before mCurrentFocusView is set to null below, otherwise the previously
        // focused row would keep its selected look.
        if (mCurrentFocusView instanceof SearchAssociateItemView) {
            ((SearchAssociateItemView) mCurrentFocusView).setSelectStatus(false);
        } else if (mCurrentFocusView instanceof SearchAssociateHeaderView) {
            ((SearchAssociateHeaderView) mCurrentFocusView).setSelectStatus(false);
        } else {
            // 未记录焦点view时，取列表当前选中项
            View currentFocusView = mSearchAssociateListView.getSelectedView();
            if (currentFocusView instanceof SearchAssociateItemView) {
                ((SearchAssociateItemView) currentFocusView).setSelectStatus(false);
            } else if (currentFocusView instanceof SearchAssociateHeaderView) {
                ((SearchAssociateHeaderView) currentFocusView).setSelectStatus(false);
            }
        }

        mAssociateInfoList.clear();
        // The adapter gets the emptied list and is notified, so the list redraws with only the
        // header left.
        mSearchAssociateAdapter.setData(mAssociateInfoList);
        mSearchAssociateAdapter.notifyDataSetChanged();
        mSearchAssociateListView.setSelectionFromTop(0, 0);
        //focus
        mCurrentFocusIndex = 0;
        mSearchKeyWords = "";
        mCurrentFocusView = null;
    }

    /**
     * Keywords are compared with TextUtils.equals, so two nulls count as equal; for example "ab"
     * followed by "abc" calls release, while "ab" twice keeps the focus position and view. The
     * header always shows the stored keyword, and the items are replaced by the given list or
     * emptied when it is null or empty.
     */
    public void setData(List<SearchDataModel.SearchHotWordGroup.SearchHotWord> associateInfoList, String keyWords, boolean isSearchSuggestion) {
        if (!TextUtils.equals(mSearchKeyWords, keyWords)) {
            release();
            // Stored only after release, which would otherwise overwrite the new keyword.
            mSearchKeyWords = keyWords;
        }

        //header 搜索标题
        if (mSearchAssociateHeaderView != null)
            mSearchAssociateHeaderView.setData(mSearchKeyWords, isSearchSuggestion);

        //list
        if (!CollectionUtil.isEmpty(associateInfoList)) {
            mAssociateInfoList.clear();
            mAssociateInfoList.addAll(associateInfoList);
            mSearchAssociateAdapter.setData(mAssociateInfoList);
            mSearchAssociateAdapter.notifyDataSetChanged();
        } else {
            mAssociateInfoList.clear();
            mSearchAssociateAdapter.setData(mAssociateInfoList);
            mSearchAssociateAdapter.notifyDataSetChanged();
        }
        // Scrolls back to the first row after every update, yet mCurrentFocusIndex keeps its old
        // value when the keyword did not change.
        mSearchAssociateListView.setSelectionFromTop(0, 0);
    }

    /**
     * A null manager does nothing. Position 0 focuses the header's focus view; otherwise the
     * recorded view is used, or, with none recorded, the list's selected row; a selected view of
     * any other type receives no focus.
     */
    public void setFocus(FocusManagerLayout focusManagerLayout) {
        if (focusManagerLayout == null) {
            return;
        }
        if (mCurrentFocusIndex == 0) {
            focusManagerLayout.setFocusedView(mSearchAssociateHeaderView.getFocusView(), 0);
        } else {
            if (mCurrentFocusView != null) {
                if (mCurrentFocusView instanceof SearchAssociateItemView) {
                    focusManagerLayout.setFocusedView(((SearchAssociateItemView) mCurrentFocusView).getFocusView(), 0);
                } else if (mCurrentFocusView instanceof SearchAssociateHeaderView) {
                    focusManagerLayout.setFocusedView(((SearchAssociateHeaderView) mCurrentFocusView).getFocusView(), 0);
                }
            } else if (mSearchAssociateListView.getSelectedView() instanceof SearchAssociateItemView) {
                focusManagerLayout.setFocusedView(((SearchAssociateItemView) mSearchAssociateListView.getSelectedView()).getFocusView(), 0);
            } else if (mSearchAssociateListView.getSelectedView() instanceof SearchAssociateHeaderView) {
                focusManagerLayout.setFocusedView(((SearchAssociateHeaderView) mSearchAssociateListView.getSelectedView()).getFocusView(), 0);
            }
        }
    }

    /**
     * The work runs on this view's message queue 100 ms later, so it reads the recorded position
     * and view as they are at that time, not at the time of the call; the choice of row follows
     * the same order as setFocus.
     */
    public void setItemSelectedStatus() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentFocusIndex == 0) {
                    if (mSearchAssociateHeaderView != null)
                        mSearchAssociateHeaderView.setSelectStatus(true);
                    return;
                }
                if (mCurrentFocusView instanceof SearchAssociateItemView) {
                    ((SearchAssociateItemView) mCurrentFocusView).setSelectStatus(true);
                } else if (mCurrentFocusView instanceof SearchAssociateHeaderView) {
                    ((SearchAssociateHeaderView) mCurrentFocusView).setSelectStatus(true);
                } else {
                    // 未记录焦点view时，取列表当前选中项
                    View currentFocusView = mSearchAssociateListView.getSelectedView();
                    if (currentFocusView instanceof SearchAssociateItemView) {
                        ((SearchAssociateItemView) currentFocusView).setSelectStatus(true);
                    } else if (currentFocusView instanceof SearchAssociateHeaderView) {
                        ((SearchAssociateHeaderView) currentFocusView).setSelectStatus(true);
                    }
                }
            }
        }, 100);

    }

    public void setOnItemAssociateFocusChangeListener(SearchDataModel.OnItemAssociateFocusChangeListener onItemAssociateFocusChangeListener) {
        mRealItemAssociateFocusChangeListener = onItemAssociateFocusChangeListener;
    }

    /**
     * On a focus gain at a new position it records the position and the view, using the header
     * field for position 0 instead of the passed view, and tells the list which view was last
     * selected. Losing focus, or gaining it again at the same position, changes nothing here. The
     * outside listener, when one is set, receives every event either way.
     */
    public final SearchDataModel.OnItemAssociateFocusChangeListener mOnItemAssociateFocusChangeListener = new SearchDataModel.OnItemAssociateFocusChangeListener() {
        @Override
        public void onFocusChangeListener(View view, boolean hasFocus, int position, boolean isSelected, Object data) {

            if (hasFocus && mCurrentFocusIndex != position) {
                mCurrentFocusIndex = position;
                if (position == 0) { //header 特殊处理
                    mCurrentFocusView = mSearchAssociateHeaderView;
                } else {
                    //其他item
                    mCurrentFocusView = view;
                }
                //设置列表最后选中的view
                mSearchAssociateListView.setLastSelectedView(mCurrentFocusView);
            }

            //转发给外部监听
            if (mRealItemAssociateFocusChangeListener != null) {
                mRealItemAssociateFocusChangeListener.onFocusChangeListener(view, hasFocus, position, isSelected, data);
            }
        }
    };

    /**
     * Changes only the header title, with the suggestion flag off; the stored keyword and the list
     * are untouched, so a later setData with the same keyword brings back the old title.
     */
    public void updateHeaderTitle(String keyWord) {
        if (mSearchAssociateHeaderView != null)
            mSearchAssociateHeaderView.setData(keyWord, false);
    }
}
