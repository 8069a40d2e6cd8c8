/*
 * Builds a vertical stack of filter rows for key-driven navigation. There is one horizontal row of
 * choice buttons for each key of a SearchTabConfig. The widget tracks which choice is selected in
 * each row and which row holds focus. setFilterData fills a per-row position array and then
 * creates rows through addItem and addChoices. RowFocusListener updates that array and
 * mCurrentFocusRow as focus moves sideways, while dispatchKeyEvent moves focus up or down to the
 * recorded choice of the neighbouring row through the enclosing FocusManagerLayout. A click moves
 * the selected marker id within its row and reports every row's selected index to the listener.
 */
package com.app.basic.vod.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.search.bean.SearchDataHolder.SearchTabConfig;
import app.search.bean.SearchDataHolder.SearchTabConfig.SearchTabItem;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.UiHelper;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选框head
 */
public class VodFilterHeadWidget extends FocusLinearLayout {
    public static final String TAG = "VodFilterHeadWidget";

    /**
     * Click callback: focusedItem holds, in row order, the index of the choice carrying the
     * selected marker in each row (-1 for a row without one), and searchTabItem is the clicked
     * choice.
     */
    public interface OnItemClickListener {
        void onItemClick(List<Integer> focusedItem, SearchTabItem searchTabItem);
    }

    /** 当前focused行的位置 */
    public int mCurrentFocusRow = 0;

    /**
     * 保存焦点的位置
     */
    public int[] mFocusedPosition = null;

    /** 记录恢复的焦点的位置 */
    public int[] mRevertFocusedPos = null;

    /** 接收点击事件 */
    public OnItemClickListener mListener;

    /** 当前聚焦行中焦点所在的位置 */
    public int mFocusedRowPosition;

    /** 记录第一行的焦点view */
    public FocusTextView mFirstFocusView;

    /**
     * One-shot flag: while true, the next focus change on any choice is swallowed without
     * restyling or recording, and the flag clears itself.
     */
    public boolean mResetFocus = false;

    /**
     * Attached to each choice with its 0-based row and its position inside the row, so focus
     * events can update the shared per-row position array and the current row.
     */
    public class RowFocusListener implements OnFocusChangeListener {
        public int rowIndex = 0;
        public int position = 0;

        public RowFocusListener(int row, int pos) {
            rowIndex = row;
            position = pos;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The early return covers both focus gain and loss, so a reset consumes exactly one
            // event of either kind.
            if (mResetFocus) {// 焦点重置进入
                mResetFocus = false;
                return;
            }
            if (hasFocus) {
                ServiceManager.getLogService().publish(
                        TAG, "onFocusChange mCurrentFocusRow  = " + mCurrentFocusRow
                                + " focusedPosition = " + position);
                mFocusedRowPosition = position;
                FocusTextView textView = (FocusTextView) v;
                textView.setTextColor(getResources().getColor(R.color.notif_color));
                textView.setTypeface(null, Typeface.BOLD);
                mFirstFocusView = textView;
                // Recording the position here lets keyUp and keyDown return to this same choice
                // when focus later re-enters the row from above or below.
                getFocusPosition()[rowIndex] = position;
                mCurrentFocusRow = rowIndex;
            } else {
                // Restyling on loss depends on the marker id: a choice demoted by setSelectedView
                // (id -1) dims to white_40, the selected one returns to white_80, and any other id
                // keeps its color; all return to normal weight.
                if (v.getId() == -1) {
                    ((FocusTextView) v).setTextColor(getResources().getColor(R.color.white_40));
                } else if (v.getId() == R.id.search_detail_choice_selected) {
                    ((FocusTextView) v).setTextColor(getResources().getColor(R.color.white_80));
                }
                ((FocusTextView) v).setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Index of the last row (row count minus one), set by initFocusedPosition; -1 when there are
     * no keys.
     */
    public int allRows;

    /**
     * Nearest FocusManagerLayout ancestor, found lazily and cached by peekFocusManagerLayout.
     */
    public FocusManagerLayout mManagerLayout;

    /**
     * Choices that were marked selected while rows were built, one per row in build order.
     */
    public List<FocusTextView> firstViews = new ArrayList<FocusTextView>();

    /**
     * 筛选条HeadLinearLayout组
     */
    public List<VodFilterHeadLinearLayout> mHeadLayoutList = new ArrayList<VodFilterHeadLinearLayout>();

    /**
     * Saved per-row scroll offsets from setFocusScrollParam; the Y list is read at the same index
     * as the X list, so it needs at least as many entries.
     */
    public ArrayList<Integer> mScrollXList = null;
    public ArrayList<Integer> mScrollYList = null;

    public VodFilterHeadWidget(Context context) {
        super(context);
        init();
    }

    public VodFilterHeadWidget(Context contxt, AttributeSet attrs) {
        super(contxt, attrs);
        init();
    }

    public VodFilterHeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Clipping is off so that scaled focus frames of the choices can draw past the bounds of the
     * rows and the widget.
     */
    private void init() {
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * focusPosition gives the selected index for each key in key order and needs one entry per
     * key. With isAllDate true, the first existing row stays and only the later rows are rebuilt;
     * otherwise a row is appended for every key.
     */
    public void setFilterData(SearchTabConfig tabConfig, List<Integer> focusPosition,
            boolean isAllDate) {
        // 数据绑定,列位配和行位创
        List<SearchTabItem> datalist = null;
        // 记录焦点位置
        this.mFocusedPosition = null;
        // A fresh array is created because the field was just cleared; this call also sets allRows
        // and puts the current row on the last row.
        initFocusedPosition(tabConfig.keys.size(), focusPosition);
        int filterSize = tabConfig.keys.size();
        if (isAllDate) {
            // 清空第一行之后的head布局
            if (!CollectionUtil.isEmpty(mHeadLayoutList) && mHeadLayoutList.size() > 1) {
                final int count = mHeadLayoutList.size();
                for (int i = 1; i < count; i++) {
                    removeView(mHeadLayoutList.get(i));
                }
                // Keeps only the first row layout and at most one selected-choice view, matching
                // the single row left attached.
                mHeadLayoutList = mHeadLayoutList.subList(0, 1);
                firstViews = firstViews.subList(0, Math.min(1, firstViews.size()));
            }
            if (!CollectionUtil.isEmpty(tabConfig.keys) && tabConfig.keys.size() > 1) {
                // 重置第一个之后的数据
                for (int resetPosition = 1; resetPosition < filterSize; resetPosition++) {
                    datalist = tabConfig.tabsByKey.get(tabConfig.keys.get(resetPosition));
                    // addItem takes a 1-based row number, so key 1 becomes row 2 at child index 1,
                    // directly after the retained first row.
                    addItem(datalist, resetPosition + 1,
                            focusPosition.get(resetPosition));
                }
            }
            // After a partial rebuild, focus is treated as being on the retained first row, which
            // overrides the last-row value from initFocusedPosition.
            mCurrentFocusRow = 0;
        } else {
            int rowsIndex = 0;
            for (String key : tabConfig.keys) {
                datalist = tabConfig.tabsByKey.get(key);
                // With three keys, the rows are numbered 1, 2 and 3, and their choices get row
                // indexes 0, 1 and 2.
                addItem(datalist, rowsIndex + 1, focusPosition.get(rowsIndex));
                rowsIndex++;
            }
        }
    }

    /**
     * 添加item
     */
    private void addItem(List<SearchTabItem> data, int i, int focusedPosition) {

        // The choices are filled first; then the row gets a top margin and is appended to
        // mHeadLayoutList and to this view, and finally its saved scroll offset is reapplied.
        VodFilterHeadLinearLayout layout = new VodFilterHeadLinearLayout(getContext());
        layout.setClipChildren(false);
        // 赋值
        addChoices(i - 1, layout, data, focusedPosition);

        LinearLayout.LayoutParams layputparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin16 = DimensionUtil.designToScreen(24);
        // i is the 1-based row number, so every row built through setFilterData gets the top gap,
        // the first one included.
        if (i > 0) {
            layputparams.setMargins(0, margin16, 0, 0);
        }

        mHeadLayoutList.add(layout);
        addView(layout, layputparams);
        // 恢复该行的滚动位置
        if (mScrollXList != null && mScrollXList.size() > 0) {
            // Only rows that have a saved entry are scrolled; a row beyond the saved list starts
            // at its origin.
            if (i - 1 < mScrollXList.size()) {
                layout.scrollTo(mScrollXList.get(i - 1), mScrollYList.get(i - 1));
            }
        }
    }

    /** 配置数据 */
    private void addChoices(int rowIndex, LinearLayout layout, List<SearchTabItem> data,
            int focusedPosition) {
        // The spacing between neighbouring choices is 12 design units; the last choice of a row
        // gets no right margin.
        int margin16 = DimensionUtil.designToScreen(12);
        int j = 0;
        for (SearchTabItem item : data) {
            FocusTextView textView = (FocusTextView) ResManager.getInstance().inflate(
                    R.layout.filter_head_item, null, false);
            textView.setBackgroundDrawable(ResManager.getInstance().getDrawable(
                    R.drawable.vod_filter_choices_btn_normal));
            FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1.0f, 0f, 0f,
                    12, 200);
            focusParams.setDrawable(new FocusDrawable(getContext(),
                    R.drawable.filter_choices_btn_focused));
            textView.setFocusParams(focusParams);
            textView.setFocusable(true);
            textView.setFocusPadding(0, 0, 0, 0);
            textView.setText(item.code);
            textView.setDrawFocusAboveContent(false);

            // Each button is at least 180 by 60 design units. A longer label widens it to the
            // label's width at text size 28 plus 24 units of padding on each side. For example, a
            // label measuring 150 becomes 198 and replaces 180, while a label of 100 becomes 148
            // and the minimum stays.
            int width = DimensionUtil.designToScreen(180);
            int height = DimensionUtil.designToScreen(60);
            if (!TextUtils.isEmpty(item.code)) {
                int tmpWidth = UiHelper.measureTextWidth(item.code,
                        DimensionUtil.designToScreen(28));
                tmpWidth = tmpWidth + DimensionUtil.designToScreen(24) + DimensionUtil.designToScreen(24);
                width = tmpWidth > width ? tmpWidth : width;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            if (j != data.size() - 1) {
                lp.setMargins(0, 0, margin16, 0);
            }
            // getChildCount counts rows already attached here, because this row is added only
            // after its choices are built. mFirstFocusView is therefore taken from the row built
            // while exactly one row is present.
            if (j == focusedPosition) {
                textView.setBackgroundDrawable(ResManager.getInstance().getDrawable(
                        R.drawable.vod_filter_choices_btn_selected));
                textView.setId(R.id.search_detail_choice_selected);
                textView.setTextColor(getResources().getColor(R.color.white_80));
                if (getChildCount() == 1) {
                    mFirstFocusView = textView;
                }
                firstViews.add(textView);
            }
            layout.addView(textView, lp);

            // Focus on this button writes j into slot rowIndex of the focus position array.
            textView.setOnFocusChangeListener(new RowFocusListener(rowIndex, j));

            final SearchTabItem choice = item;
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The marker moves first, so findSelectedPosition collects the updated
                    // selection.
                    setSelectedView(v);
                    findSelectedPosition(choice);
                }
            });
            j++;
        }
    }

    /**
     * Searching only the clicked view's own row leaves the other rows' selections untouched. The
     * previous holder of the marker id loses it (id -1, dim text, normal background), and the
     * clicked view gains it with the selected background and highlight color.
     */
    private void setSelectedView(View v) {
        View view = ((ViewGroup) v.getParent()).findViewById(
                R.id.search_detail_choice_selected);
        if (view != null) {
            view.setId(-1);
            ((FocusTextView) view).setTextColor(getResources().getColor(R.color.white_40));
            view.setBackgroundDrawable(ResManager.getInstance().getDrawable(
                    R.drawable.vod_filter_choices_btn_normal));
        }
        v.setBackgroundDrawable(ResManager.getInstance().getDrawable(
                R.drawable.vod_filter_choices_btn_selected));
        v.setId(R.id.search_detail_choice_selected);
        ((FocusTextView) v).setTextColor(getResources().getColor(R.color.notif_color));
    }

    /**
     * 支持上下按键的移动
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events for up and down are intercepted. They are consumed only when focus
        // actually moved to another row; for example, pressing down on the last row falls through
        // to the default handling.
        boolean bProcessed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    bProcessed = keyDown();
                    if (bProcessed) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    bProcessed = keyUp();
                    if (bProcessed) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves to the recorded choice of the next row. Rows are found by child index, so row n must
     * be child n.
     */
    private boolean keyDown() {
        if (mCurrentFocusRow == allRows) {
            return false;
        }
        mCurrentFocusRow++;
        int focuspos = getFocusPosition()[mCurrentFocusRow];
        ViewGroup v = (ViewGroup) getChildAt(mCurrentFocusRow);
        if (v != null) {
            FocusTextView view = (FocusTextView) v.getChildAt(focuspos);
            FocusManagerLayout manager = peekFocusManagerLayout();
            if (view != null && manager != null) {
                manager.setFocusedView(view, FOCUS_DOWN);
                return true;
            }
        }
        return false;
    }

    /**
     * This mirrors keyDown: it stops at row 0, and otherwise moves to the recorded choice of the
     * row above with FOCUS_UP.
     */
    private boolean keyUp() {
        if (mCurrentFocusRow == 0) {
            return false;
        }
        mCurrentFocusRow--;
        int focuspos = getFocusPosition()[mCurrentFocusRow];
        ViewGroup v = (ViewGroup) getChildAt(mCurrentFocusRow);
        if (v != null) {
            FocusTextView view = (FocusTextView) v.getChildAt(focuspos);
            FocusManagerLayout manager = peekFocusManagerLayout();
            if (view != null && manager != null) {
                manager.setFocusedView(view, FOCUS_UP);
                return true;
            }
        }
        return false;
    }

    /** 向上查找焦点管理布局并缓存 */
    private FocusManagerLayout peekFocusManagerLayout() {
        // Returns null when no ancestor is a FocusManagerLayout, and the key moves then fall back
        // to default handling.
        if (mManagerLayout != null) {
            return mManagerLayout;
        }
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof FocusManagerLayout) {
                mManagerLayout = (FocusManagerLayout) parent;
                return mManagerLayout;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * 返回第一个行中焦点所在的view
     * 
     * @return View
     */
    public View getFirstRowFocusView() {
        // Needs at least one row and an initialized position array. Resets the current row to the
        // first row, then highlights and remembers the recorded choice there before returning it.
        mCurrentFocusRow = 0;
        ViewGroup layout = (ViewGroup) getChildAt(0);
        FocusTextView first = (FocusTextView) (layout.getChildAt(getFocusPosition()[0]));
        mFirstFocusView = first;
        first.setTextColor(getResources().getColor(R.color.notif_color));
        first.setTypeface(null, Typeface.BOLD);
        return first;
    }

    /**
     * Returns the selected choice of the first row built; the list must not be empty.
     */
    public FocusTextView getFirstView() {
        return firstViews.get(0);
    }

    /**
     * 返回最后行焦点的View
     * 
     * @return View
     */
    public View getLastRowFocusView() {
        ViewGroup layout = (ViewGroup) getChildAt(allRows);
        // allRows is the last row's index, so this is the recorded choice of the bottom row.
        return layout.getChildAt(getFocusPosition()[allRows]);
    }

    public int getAllRows() {
        return allRows;
    }

    private void initFocusedPosition(int size, List<Integer> initPosition) {
        // For example, four keys give allRows 3, and the current row starts there. Positions set
        // through setFocusPosition take precedence over initPosition; either source needs at least
        // size entries.
        allRows = size - 1;
        mCurrentFocusRow = allRows;
        if (mFocusedPosition == null) {
            mFocusedPosition = new int[size];
        }
        for (int i = 0; i < size; i++) {
            if (mRevertFocusedPos != null) {
                mFocusedPosition[i] = mRevertFocusedPos[i];
            } else {
                mFocusedPosition[i] = initPosition.get(i);
            }
        }
    }

    /**
     * Scrolls each row that holds a remembered selected choice back to its start.
     */
    public void resetInitStatus() {
        if (firstViews != null && firstViews.size() > 0) {
            for (int i = 0; i < firstViews.size(); i++) {
                VodFilterHeadLinearLayout filterLinearLayout = (VodFilterHeadLinearLayout) firstViews
                        .get(i)
                        .getParent();
                filterLinearLayout.scrollTo(0, 0);
            }
        }
    }

    public int getFocusedRowPosition() {
        return mFocusedRowPosition;
    }

    public View getFirstFocusView() {
        return mFirstFocusView;
    }

    public View getSelectHeadView() {
        if (CollectionUtil.isEmpty(mHeadLayoutList)) {
            return null;
        }
        // Returns null unless the current row is covered by both the row list and the position
        // array.
        if (getFocusPosition() != null
                && getFocusPosition().length > 0
                && mCurrentFocusRow >= 0
                && mCurrentFocusRow < mHeadLayoutList.size()
                && mCurrentFocusRow < getFocusPosition().length) {
            View v = mHeadLayoutList.get(mCurrentFocusRow).getChildAt(
                    getFocusPosition()[mCurrentFocusRow]);
            return v;
        }
        return null;
    }

    public boolean isFocusLastRow() {
        return mCurrentFocusRow == allRows;
    }

    public boolean isFocusFirstRow() {
        return mCurrentFocusRow == 0;
    }

    /**
     * findViewById returns null for a row without the marker, and indexOfChild then yields -1 for
     * that row. Nothing is collected when no listener is set.
     */
    private void findSelectedPosition(SearchTabItem selectedItem) {
        if (mListener != null) {
            List<Integer> list = new ArrayList<Integer>();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup line = (ViewGroup) getChildAt(i);
                FocusTextView et = (FocusTextView) line
                        .findViewById(R.id.search_detail_choice_selected);
                list.add(line.indexOfChild(et));
            }
            mListener.onItemClick(list, selectedItem);
        }
    }

    /**
     * 设置焦点位置
     */
    public void setFocusPosition(int[] positions) {
        // Stored as given; on the next setFilterData these positions replace the list passed
        // there.
        mRevertFocusedPos = positions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 获取焦点的位置
     */
    public int[] getFocusPosition() {
        // Per-row recorded positions; null until setFilterData has run.
        return mFocusedPosition;
    }

    public void setResetFocus(boolean value) {
        mResetFocus = value;
    }

    public void setFocusScrollParam(ArrayList<Integer> scrollListX,
            ArrayList<Integer> scrollListY) {
        mScrollXList = scrollListX;
        mScrollYList = scrollListY;
    }

    public List<VodFilterHeadLinearLayout> getHeadLayoutList() {
        return mHeadLayoutList;
    }

    public int getCurrentFocusRow() {
        return mCurrentFocusRow;
    }

    public void setCurrentFocusRow(int mCurrentFocusRow) {
        this.mCurrentFocusRow = mCurrentFocusRow;
    }

    /**
     * Direct focus requests on the widget return false without taking focus; keyUp and keyDown
     * place focus on a choice through the FocusManagerLayout instead.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    public List<FocusTextView> getFirstViews() {
        return firstViews;
    }


}
