/*
 * Builds the filter header as a vertical stack of FilterHeadLinearLayout rows, one per config key,
 * each filled with FocusTextView choices. setFilterData sizes the per-row remembered columns in
 * initFocusedPosition and adds rows through addItem and addChoices. Each choice's
 * FocusChangeListener updates mCurrentFocusRow and the remembered column, which dispatchKeyEvent's
 * up and down handling uses to place focus in the row above or below through FocusManagerLayout. A
 * click moves the selected-id marker within its row and reports every row's selected index to
 * OnItemClickListener.
 */
package com.app.basic.search.filter.view;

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
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.search.bean.SearchDataHolder.SearchTabConfig;
import app.search.bean.SearchDataHolder.SearchTabConfig.SearchTabItem;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterHeadWidget extends FocusLinearLayout {

    public OnItemClickListener mListener;
    /**
     * Choices preselected while rows were built; resetInitStatus scrolls each of their rows back
     * to the start.
     */
    public List<FocusTextView> firstViews = new ArrayList<FocusTextView>();
    /**
     * Most recently focused choice, or the first-row choice from getFirstRowFocusView.
     */
    public FocusTextView mFirstFocusView;
    /**
     * Index of the last row, key count minus 1; keyDown stops here.
     */
    public int allRows;
    public FocusManagerLayout managerLayout;
    /**
     * Rows in the order they were added; keyUp and keyDown look rows up by child index, so the two
     * orders must match.
     */
    public List<FilterHeadLinearLayout> mHeadLayoutList = new ArrayList<FilterHeadLinearLayout>();
    /**
     * Optional per-row scroll offsets, indexed by zero-based row and applied as each row is added.
     */
    public ArrayList<Integer> mScrollXList = null;
    public ArrayList<Integer> mScrollYList = null;
    /**
     * While true, choice focus changes are ignored entirely.
     */
    public boolean mResetFocus = false;

    /**
     * Row that currently holds focus, from 0 to allRows.
     */
    public int mCurrentFocusRow = 0;

    public FilterHeadWidget(Context context) {
        super(context);
        init();
    }

    public FilterHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterHeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * focusPosList needs an entry for each key. Example with 3 keys and isKey true: existing rows
     * 1 and 2 are removed, row 0 is kept, and keys 1 and 2 are rebuilt as rows 2 and 3. With isKey
     * false, a row is appended for every key and no existing row is removed.
     */
    public void setFilterData(SearchTabConfig config, List<Integer> focusPosList, boolean isKey) {
        // Cleared so initFocusedPosition allocates an array sized to the new key count.
        mFocusedPosition = null;
        initFocusedPosition(config.keys.size(), focusPosList);
        int i = 0;
        if (isKey) {
            if (!CollectionUtil.isEmpty(mHeadLayoutList)
                    && mHeadLayoutList.size() > 1) {
                for (int j = 1; j < mHeadLayoutList.size(); j++) {
                    removeView(mHeadLayoutList.get(j));
                }
                mHeadLayoutList = mHeadLayoutList.subList(0, 1);
                firstViews = firstViews.subList(0, Math.min(1, firstViews.size()));
            }
            if (CollectionUtil.isEmpty(config.keys)
                    || config.keys.size() <= 1) {
                // 没有更多的行需要添加
            } else {
                for (i = 1; i < config.keys.size(); i++) {
                    List<SearchTabItem> list = config.tabsByKey.get(config.keys
                            .get(i));
                    int pos = focusPosList.get(i);

                    addItem(list, i + 1, pos);
                }
            }
            // Key mode starts focus tracking at row 0; the other mode keeps the last-row value set
            // by initFocusedPosition.
            mCurrentFocusRow = 0;
        } else {
            int index = 0;
            for (String key : config.keys) {
                List<SearchTabItem> list = config.tabsByKey.get(key);
                int pos = focusPosList.get(index);
                addItem(list, index + 1, pos);
                index++;
            }
        }
    }

    /**
     * Direct focus requests are refused; focus goes to single choices through FocusManagerLayout
     * instead.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    /**
     * row is 1-based and addChoices gets the 0-based index. Both callers pass row 1 or more, so
     * every row gets the top margin.
     */
    private void addItem(List<SearchTabItem> list, int row, int pointPostion) {

        final FilterHeadLinearLayout layout = new FilterHeadLinearLayout(getContext());
        layout.setClipChildren(false);
        addChoices(row - 1, layout, list, pointPostion);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = DimensionUtil.designToScreen(24);
        if (row > 0) {
            params.setMargins(0, margin, 0, 0);
        }
        mHeadLayoutList.add(layout);
        addView(layout, params);
        // Example: row 2 scrolls to entry 1 of both lists; when the X list is shorter than that,
        // the row keeps its initial scroll. The Y list must be at least as long as the X list.
        if (mScrollXList != null) {
            if (row - 1 >= mScrollXList.size()) {
                return;
            }
            layout.scrollTo(mScrollXList.get(row - 1), mScrollYList.get(row - 1));
        }
    }

    /**
     * Returns null on any missing data or out-of-range row; otherwise returns the remembered
     * column's choice in the current row.
     */
    public View getSelectHeadView() {
        if (CollectionUtil.isEmpty(mHeadLayoutList)) {
            return null;
        }

        if (getFocusPosition() == null || getFocusPosition().length <= 0) {
            return null;
        }
        if (mCurrentFocusRow < 0 || mCurrentFocusRow >= mHeadLayoutList.size()) {
            return null;
        }
        if (mCurrentFocusRow >= getFocusPosition().length) {
            return null;
        }

        return mHeadLayoutList.get(mCurrentFocusRow).getChildAt(getFocusPosition()[mCurrentFocusRow]);
    }

    public int[] mFocusedPosition = null;

    public int[] mRevertFocusedPos = null;

    /**
     * With count 0, allRows becomes -1. When mRevertFocusedPos is set it overrides the list, and
     * it must hold at least count entries.
     */
    private void initFocusedPosition(int count, List<Integer> list) {
        allRows = count - 1;
        mCurrentFocusRow = count - 1;
        if (mFocusedPosition == null) {
            mFocusedPosition = new int[count];
        }
        for (int i = 0; i < count; i++) {
            if (mRevertFocusedPos != null) {
                mFocusedPosition[i] = mRevertFocusedPos[i];
            } else {
                mFocusedPosition[i] = list.get(i);
            }

        }
    }

    public int[] getFocusPosition() {
        return mFocusedPosition;
    }

    /**
     * At row 0 this returns false, so the key falls through to super; otherwise focus moves to the
     * remembered column of the row above. Example: row 2 with remembered column 4 for row 1
     * focuses child 4 of row 1.
     */
    private boolean keyUp() {
        if (mCurrentFocusRow == 0) {
            return false;
        } else {
            mCurrentFocusRow--;
        }
        int column = getFocusPosition()[mCurrentFocusRow];
        ViewGroup parent = (ViewGroup) getChildAt(mCurrentFocusRow);
        FocusTextView textView = (FocusTextView) parent.getChildAt(column);
        peekFocusManagerLayout().setFocusedView(textView, View.FOCUS_UP);
        return true;
    }

    /**
     * Mirror of keyUp, stopping at allRows.
     */
    private boolean keyDown() {
        if (mCurrentFocusRow == allRows) {
            return false;
        } else {
            mCurrentFocusRow++;
        }
        int column = getFocusPosition()[mCurrentFocusRow];
        ViewGroup parent = (ViewGroup) getChildAt(mCurrentFocusRow);
        FocusTextView textView = (FocusTextView) parent.getChildAt(column);
        peekFocusManagerLayout().setFocusedView(textView, View.FOCUS_DOWN);
        return true;
    }

    /**
     * Walks up to the nearest FocusManagerLayout and caches it; it stays null when there is none.
     */
    private FocusManagerLayout peekFocusManagerLayout() {
        if (managerLayout != null) {
            return managerLayout;
        }
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof FocusManagerLayout) {
                managerLayout = (FocusManagerLayout) parent;
                break;
            }
            parent = parent.getParent();
        }
        return managerLayout;
    }

    /**
     * 收集每行选中项的位置并回调给监听器
     */
    private void findSelectedPosition(SearchTabItem item) {
        // A row with no choice carrying the selected id contributes -1, since indexOfChild of null
        // returns -1.
        if (mListener != null) {
            int childCount = getChildCount();
            List<Integer> posList = new ArrayList<Integer>();
            for (int i = 0; i < childCount; i++) {
                ViewGroup parent = (ViewGroup) getChildAt(i);
                FocusTextView selectedChoiceView = (FocusTextView) parent
                        .findViewById(R.id.search_detail_choice_selected);
                int position = parent.indexOfChild(selectedChoiceView);
                posList.add(position);
            }
            mListener.onItemClick(posList, item);
        }
    }

    // 添加筛选项布局
    private void addChoices(int row, LinearLayout layout,
                            List<SearchTabItem> list, int pointPostion) {
        // The column counter gives each choice its index for the focus listener and for matching
        // the preselected position.
        int column = 0;
        for (final SearchTabItem item : list) {
            FocusTextView textView = (FocusTextView) ResManager.getInstance()
                    .inflate(R.layout.filter_head_item, null, false);
            textView.setBackgroundDrawable(
                    ResManager.getInstance().getDrawable(R.drawable.filter_choices_btn_normal));
            FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1.f, 0, 0,
                    12, 200);
            FocusDrawable backgoface = new FocusDrawable(getContext(), R.drawable.filter_choices_btn_focused);
            focusParams.setDrawable(backgoface);
            textView.setFocusParams(focusParams);
            textView.setFocusable(true);

            textView.setFocusPadding(0, 0, 0, 0);
            textView.setText(item.code);
            textView.setDrawFocusAboveContent(false);

            // Width is at least 180 design units, widened to the text width plus 24 on each side.
            // Example, at a 1:1 scale: text 200 gives 248, which replaces 180.
            int width = DimensionUtil.designToScreen(180);
            int height = DimensionUtil.designToScreen(60);
            if (!TextUtils.isEmpty(item.code)) {
                float textsize = DimensionUtil.designToScreen(28);
                int textWidth = UiHelper.measureTextWidth(item.code, textsize);
                textWidth += DimensionUtil.designToScreen(24) + DimensionUtil.designToScreen(24);
                if (textWidth > width) {
                    width = textWidth;
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            final int margin = DimensionUtil.designToScreen(12);
            // Only the last choice in a row gets no right margin.
            if (column != list.size() - 1) {
                params.setMargins(0, 0, margin, 0);
            }
            // The preselected choice is marked by id, so setSelectedView and findSelectedPosition
            // can find it later.
            if (column == pointPostion) {
                textView.setBackgroundResource(R.drawable.filter_choices_btn_pressed);
                textView.setId(R.id.search_detail_choice_selected);
                textView.setTextColor(getResources().getColor(R.color.white_80));
                // The row being built is attached only after addChoices returns, so this is true
                // only while the widget already holds exactly one row.
                if (getChildCount() == 1) {
                    mFirstFocusView = textView;
                }
                firstViews.add(textView);
            }
            layout.addView(textView, params);
            textView.setOnFocusChangeListener(new FocusChangeListener(row, column));
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The marker is moved before reporting, so the reported list already contains
                    // the clicked choice.
                    setSelectedView(v);
                    findSelectedPosition(item);
                }
            });
            column++;
        }
    }

    /**
     * Keeps a single choice per row carrying the selected id; the previous holder gets -1 and
     * normal styling back.
     */
    private void setSelectedView(View choiceView) {
        ViewGroup parent = (ViewGroup) choiceView.getParent();
        View copChoice = parent.findViewById(R.id.search_detail_choice_selected);
        if (copChoice != null) {
            copChoice.setId(-1);
            ((FocusTextView) copChoice).setTextColor(getResources().getColor(R.color.white_40));
            copChoice.setBackgroundResource(R.drawable.filter_choices_btn_normal);
        }
        choiceView.setBackgroundResource(R.drawable.filter_choices_btn_pressed);
        choiceView.setId(R.id.search_detail_choice_selected);
        ((FocusTextView) choiceView).setTextColor(getResources().getColor(R.color.notif_color));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only down events for up and down are intercepted; at either edge they fall through to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (keyDown()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyUp()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public View getFirstFocusView() {
        return mFirstFocusView;
    }

    /**
     * Also resets the focus row to 0 and applies the focused styling to the returned choice.
     */
    public View getFirstRowFocusView() {
        mCurrentFocusRow = 0;
        ViewGroup parent = (ViewGroup) getChildAt(0);
        mFirstFocusView = (FocusTextView) parent.getChildAt(getFocusPosition()[0]);
        mFirstFocusView.setTextColor(getResources().getColor(R.color.notif_color));
        mFirstFocusView.setTypeface(null, Typeface.BOLD);
        return mFirstFocusView;
    }

    /**
     * Gives the grid the target for DPAD_UP: the remembered choice of the last row.
     */
    public View getLastRowFocusView() {
        ViewGroup parent = (ViewGroup) getChildAt(allRows);
        return parent.getChildAt(getFocusPosition()[allRows]);
    }

    public boolean isFocusFirstRow() {
        return mCurrentFocusRow == 0;
    }

    public boolean isFocusLastRow() {
        return mCurrentFocusRow == allRows;
    }


    /**
     * Scrolls back to the start every row that had a preselected choice.
     */
    public void resetInitStatus() {
        if (firstViews == null || firstViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < firstViews.size(); i++) {
            FilterHeadLinearLayout linerlayout = (FilterHeadLinearLayout) firstViews.get(i).getParent();
            linerlayout.scrollTo(0, 0);
        }
    }

    /**
     * Stored for the next initFocusedPosition call, where it replaces the passed list.
     */
    public void setFocusPosition(int[] focusPos) {
        this.mRevertFocusedPos = focusPos;
    }

    /**
     * Keeps the remembered column and current row in sync with real focus, so keyUp and keyDown
     * return to where the user last was in each row.
     */
    public class FocusChangeListener implements OnFocusChangeListener {

        public int row;
        public int column;

        public FocusChangeListener(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mResetFocus) {
                return;
            }
            if (hasFocus) {
                ((FocusTextView) v).setTextColor(getResources().getColor(R.color.notif_color));
                ((FocusTextView) v).setTypeface(null, Typeface.BOLD);
                mFirstFocusView = (FocusTextView) v;
                getFocusPosition()[row] = column;
                mCurrentFocusRow = this.row;
            } else {
                // -1 equals View.NO_ID, so never-selected choices and deselected ones both get the
                // dim colour; the selected choice keeps a brighter one.
                if (v.getId() == -1) {
                    ((FocusTextView) v).setTextColor(getResources().getColor(R.color.white_40));
                } else if (v.getId() == R.id.search_detail_choice_selected) {
                    ((FocusTextView) v).setTextColor(getResources().getColor(R.color.white_80));
                }
                ((FocusTextView) v).setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * @param focusPostion 选择项位置
         * @param item         选择项对象
         */
        void onItemClick(List<Integer> focusPostion, SearchTabItem item);
    }

    /**
     * Both lists are indexed by zero-based row and read only as rows are added in addItem.
     */
    public void setFocusScrollParam(ArrayList<Integer> x, ArrayList<Integer> y) {
        mScrollXList = x;
        mScrollYList = y;
    }


    /**
     * Set by the grid's resetFocuS-state call through resetFocuState, and mutes every choice's
     * focus listener while true.
     */
    public void setResetFocus(boolean isScrolling) {
        this.mResetFocus = isScrolling;
    }

    public List<FilterHeadLinearLayout> getHeadLayoutList() {
        return mHeadLayoutList;
    }
}
