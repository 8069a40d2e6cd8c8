/*
 * Builds a six-column grid of 36 fixed-size keys, letters A to Z then digits 1 to 0, for typing
 * search text. init creates the grid, fills mKeyInfoList from FULL_KEYS and gives both the list
 * and an inner callback to a SearchKeyBoardAdapter. Key item views report focus and selection to
 * that inner callback. The callback records the last focused key in mFocusView and passes each
 * event on to the callback the owner registered. The remaining public methods let the owner choose
 * which key gets focus when focus enters or returns to the grid.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.search.adapter.SearchKeyBoardAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.search.filter.SearchFilterItem;

import java.util.ArrayList;
import java.util.List;

public class FullKeyBoardView extends FocusRelativeLayout {

    /**
     * The order sets grid positions: with six columns, index i sits in row i/6 and column i%6, so
     * "P" at 15 is row 2, column 3, and "9" at 34 is row 5, column 4.
     */
    public final String[] FULL_KEYS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    public FocusGridView mGridView;
    /**
     * Built once from FULL_KEYS in init; the adapter holds this same list, so its order decides
     * each key's position.
     */
    public List<SearchFilterItem> mKeyInfoList;
    //当选中某key后，需要分发在该keyboard上，对应的处理
    public SearchDataModel.OnKeyBoardSelectedCallback mRealOnKeyBoardSelectedCallback;

    /**
     * Last key that gained focus; it is set when a key gains focus and is not cleared when focus
     * leaves, so it keeps pointing at the key the user left.
     */
    public View mFocusView;
    /**
     * Design sizes converted to screen pixels once, when the class loads; the width and height
     * also travel inside each SearchFilterItem.
     */
    public final static int FULL_KEYBOARD_ITEM_WIDTH = DimensionUtil.designToScreen(72);
    public final static int FULL_KEYBOARD_ITEM_HEIGHT = DimensionUtil.designToScreen(72);
    public final static int FULL_KEYBOARD_ITEM_SPACING = DimensionUtil.designToScreen(8);

    public FullKeyBoardView(Context context) {
        super(context);
        init();
    }

    public FullKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGridView = new FocusGridView(getContext());
        //GridView的所有item宽度固定相等
        mGridView.setStretchMode(0);
        mGridView.setNumColumns(6);
        mGridView.setColumnWidth(FULL_KEYBOARD_ITEM_WIDTH);
        mGridView.setHasChildOverlappingRendering(true);
        mGridView.setVerticalSpacing(FULL_KEYBOARD_ITEM_SPACING);
        mGridView.setHorizontalSpacing(FULL_KEYBOARD_ITEM_SPACING);
        //使焦点检索至间距处
        mGridView.setClipToPadding(false);
        mGridView.setClipChildren(false);
        //设置搜索输入不参与焦点查找，使用自己的逻辑
        mGridView.setTag(R.id.find_focus_view, 1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mGridView, layoutParams);

        mKeyInfoList = new ArrayList<>();
        initKeyInfo();
        SearchKeyBoardAdapter adapter = new SearchKeyBoardAdapter(mKeyInfoList);
        // mOnKeyBoardSelectedCallback is already assigned at this point because instance field
        // initializers run before the constructor body calls init.
        adapter.setOnKeyBoardSelectedCallback(mOnKeyBoardSelectedCallback);
        //默认全key keyboard
        adapter.setKeyBoardType(SearchKeyBoardAdapter.KEY_BOARD_TYPE_FULL);
        mGridView.setAdapter(adapter);
    }

    private void initKeyInfo() {
        mKeyInfoList.clear();
        for (String item : FULL_KEYS) {
            SearchFilterItem searchFilterItem = new SearchFilterItem();
            searchFilterItem.setTitle(item);
            // The key width is carried in the item's count field and the height in its limit
            // field.
            searchFilterItem.setCount(FULL_KEYBOARD_ITEM_WIDTH);
            searchFilterItem.setLimit(FULL_KEYBOARD_ITEM_HEIGHT);
            mKeyInfoList.add(searchFilterItem);
        }
    }

    /**
     * Sits between the key views and mRealOnKeyBoardSelectedCallback: it tracks focus locally and
     * passes each event on only when a real callback has been set.
     */
    public SearchDataModel.OnKeyBoardSelectedCallback mOnKeyBoardSelectedCallback = new SearchDataModel.OnKeyBoardSelectedCallback() {
        @Override
        public void keyFocused(boolean aHasFocus, View aKeyView) {
            if (aHasFocus) {
                mFocusView = aKeyView;
                if (mGridView != null) {
                    mGridView.setLastSelectedView(aKeyView);
                }
            }
            if (mRealOnKeyBoardSelectedCallback != null) {
                mRealOnKeyBoardSelectedCallback.keyFocused(aHasFocus, aKeyView);
            }
        }


        @Override
        public void keySelected(int aKeyValue, String aKeyName) {
            if (mRealOnKeyBoardSelectedCallback != null) {
                mRealOnKeyBoardSelectedCallback.keySelected(aKeyValue, aKeyName);
            }
        }
    };

    /**
     * Returns the position tag of the last focused key when it is within the grid's current
     * children, else 15 ("P"), the same default that setFocus uses.
     */
    public int getFocusIndex() {
        int index = 15;
        if (mFocusView instanceof FullKeyBoardItemView) {
            int tempIndex = (int) mFocusView.getTag(R.id.item_position_tag);
            if (tempIndex >= 0 && tempIndex < mGridView.getChildCount()) {
                index = tempIndex;
            }
        }
        return index;
    }

    /**
     * A remembered key is returned first. Without one, entering from below gives index 34 ("9") in
     * the bottom row; otherwise focusDirection 0 gives index 1 ("B") and 1 gives index 4 ("E"),
     * both in the top row. Any other direction, or too few children, gives null.
     */
    public View getFocusView(boolean fromBelow, int focusDirection) {
        View result = null;
        if (mGridView == null) {
            return result;
        }

        if (fromBelow) {
            if (mFocusView != null) {
                return mFocusView;
            } else if (mGridView.getChildCount() > 34) {
                return mGridView.getChildAt(34);
            }
        } else {
            if (mFocusView != null) {
                return mFocusView;
            } else if (focusDirection == 0 && mGridView.getChildCount() > 1) {
                return mGridView.getChildAt(1);
            } else if (1 == focusDirection && mGridView.getChildCount() > 4) {
                return mGridView.getChildAt(4);
            }
        }
        return result;
    }

    /**
     * In the top row, positions 0 to 2 map to 0 and positions 3 to 5 map to 1; any other position,
     * or no remembered key, gives 0.
     */
    public int getKeyUpIndex() {
        int index = 0;
        if (mFocusView instanceof FullKeyBoardItemView) {
            int tempIndex = (int) mFocusView.getTag(R.id.item_position_tag);
            if (0 == tempIndex || 1 == tempIndex || 2 == tempIndex) {
                index = 0;
            } else if (3 == tempIndex || 4 == tempIndex || 5 == tempIndex) {
                index = 1;
            }
        }
        return index;
    }

    @Override
    public boolean hasFocus() {
        return mGridView != null && mGridView.hasFocus();
    }

    public void setFocus(final FocusManagerLayout layout, final int index) {
        if (mGridView != null) {
            // Posted so the lookup runs after the grid has laid out its children; before that,
            // getChildAt may find nothing.
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    if (layout != null) {
                        View view = null;
                        if (index >= 0 && index < mGridView.getChildCount()) {
                            view = mGridView.getChildAt(index);
                        } else if (mGridView.getChildCount() > 15) {
                            view = mGridView.getChildAt(15);
                        }
                        if (view != null) {
                            layout.setFocusedView(view, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据关键字的最后一个字符定位键盘焦点
     */
    public void setFocusByBack(FocusManagerLayout layout, String mKeyword) {
        if (TextUtils.isEmpty(mKeyword)) {
            setFocus(layout, -1);
            return;
        }
        int index = 15;
        if (mKeyword.length() > 0) {
            mKeyword = mKeyword.substring(mKeyword.length() - 1);
        }
        for (int i = 0; i < FULL_KEYS.length; i++) {
            String key = FULL_KEYS[i];
            if (TextUtils.equals(mKeyword, key)) {
                index = i;
                break;
            }
        }
        if (mGridView != null && index < mGridView.getChildCount() && layout != null) {
            layout.setFocusedView(mGridView.getChildAt(index), 0);
        }
    }

    /**
     * The owner's callback may be set after init, because the inner callback reads this field on
     * every event.
     */
    public void setOnKeyBoardSelectedCallback(SearchDataModel.OnKeyBoardSelectedCallback aRealOnKeyBoardSelectedCallback) {
        mRealOnKeyBoardSelectedCallback = aRealOnKeyBoardSelectedCallback;
    }
}
