/*
 * Builds a remote-controlled T9 keypad: a three-column grid holds the nine keys "1" and "ABC2"
 * through "WXYZ9", and a separate "0" key sits below it. Clicks on a key with one value go
 * straight to the selected callback, while letter keys open the five-key popup placed over the
 * pressed cell. The focus callback records the last focused key in mFocusView, and getFocusView,
 * setFocus and the index getters use it to restore focus when the remote comes back.
 * dispatchKeyEvent moves focus between the grid's bottom row and the "0" key.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.app.basic.search.search.adapter.SearchKeyBoardAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.search.filter.SearchFilterItem;
import app.util.view.ViewIdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格数字键盘
 */
public class DigitKeyBoardView extends FocusRelativeLayout {

    /**
     * Sizes are in design units, converted to screen pixels; each key cell is 128 by 128 with 8
     * between cells.
     */
    public final int ITEM_WIDTH = DimensionUtil.designToScreen(128);
    public final int ITEM_HEIGHT = DimensionUtil.designToScreen(128);
    public final int ITEM_SPACE = DimensionUtil.designToScreen(8);

    public FocusGridView mGridView;
    public FocusManagerLayout mFocusManagerLayout;
    public List<SearchFilterItem> mKeyInfoList;
    public SearchDataModel.OnKeyBoardSelectedCallback mOnKeyBoardSelectedCallback;
    public DigitKeyBoardItemView mDigitKeyBoardZeroView;
    /**
     * Last key to gain focus, grid cell or "0" key; it is never cleared on focus loss, so it keeps
     * the spot to return to.
     */
    public View mFocusView;
    public KeyBoardView mKeyBoardRoot;

    public DigitKeyBoardView(Context context) {
        super(context);
        initData(context);
    }

    public DigitKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * 初始化数据
     *
     */
    private void initData(Context context) {
        // The fixed three columns make grid positions map to rows: 0 to 2 top, 3 to 5 middle, 6 to
        // 8 bottom.
        mGridView = new FocusGridView(context);
        mGridView.setId(ViewIdGenerator.generateId());
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(3);
        mGridView.setColumnWidth(ITEM_WIDTH);
        mGridView.setHasChildOverlappingRendering(true);
        mGridView.setVerticalSpacing(ITEM_SPACE);
        mGridView.setHorizontalSpacing(ITEM_SPACE);
        mGridView.setClipToPadding(false);
        mGridView.setClipChildren(false);
        // The grid gets its own generated id because the "0" key's layout rule below anchors to
        // it.
        mGridView.setTag(com.quadarix.app.library.R.id.find_focus_view, 1);
        // The grid height is fixed at 400 design units, enough for three rows of 128 plus two 8
        // gaps (400).
        RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil
                .designToScreen(400));
        addView(mGridView, gridViewParams);

        mKeyInfoList = new ArrayList<>();
        initKeyInfo();

        // The "0" key is built outside the adapter and given position 9, which setFocus also
        // treats as the "0" key.
        SearchFilterItem searchFilterItem = new SearchFilterItem();
        searchFilterItem.setValues(new String[]{"0"});
        searchFilterItem.setCount(ITEM_WIDTH);
        searchFilterItem.setLimit(ITEM_HEIGHT);
        searchFilterItem.setSelected(true);
        mDigitKeyBoardZeroView = new DigitKeyBoardItemView(context);
        mDigitKeyBoardZeroView.setOnKeyItemClickListener(mOnKeyT9ItemClickCallback);
        mDigitKeyBoardZeroView.setData(searchFilterItem, 9);
        RelativeLayout.LayoutParams digitKeyBoardZeroViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        digitKeyBoardZeroViewParams.addRule(RelativeLayout.BELOW, mGridView.getId());
        digitKeyBoardZeroViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        digitKeyBoardZeroViewParams.topMargin = DimensionUtil.designToScreen(8);
        addView(mDigitKeyBoardZeroView, digitKeyBoardZeroViewParams);

        // The adapter and the "0" key share one click callback, so both report through the same
        // path.
        SearchKeyBoardAdapter keyBoardAdapter = new SearchKeyBoardAdapter(mKeyInfoList);
        keyBoardAdapter.setOnKeyItemClickListener(mOnKeyT9ItemClickCallback);
        keyBoardAdapter.setKeyBoardType(1);
        mGridView.setAdapter(keyBoardAdapter);
    }

    /**
     * Builds one item per grid key in reading order, so the list index equals the grid position,
     * as setFocusByBack relies on. Each item carries its letters with the digit last; "1" has only
     * its digit.
     */
    private void initKeyInfo() {
        List<String[]> keyInfo = new ArrayList<>();
        String one[] = new String[]{"1"};//"1"
        String abc[] = new String[]{"A", "B", "C", "2"};//"ABC2"
        String def[] = new String[]{"D", "E", "F", "3"};//"DEF3"
        String ghi[] = new String[]{"G", "H", "I", "4"};//"GHI4"
        String jkl[] = new String[]{"J", "K", "L", "5"};//"JKL5"
        String mno[] = new String[]{"M", "N", "O", "6"};//"MNO6"
        String pqrs[] = new String[]{"P", "Q", "R", "S", "7"};//"PQRS7"
        String tuv[] = new String[]{"T", "U", "V", "8"};//"TUV8"
        String wxyz[] = new String[]{"W", "X", "Y", "Z", "9"};//"WXYZ9"
        keyInfo.add(one);
        keyInfo.add(abc);
        keyInfo.add(def);
        keyInfo.add(ghi);
        keyInfo.add(jkl);
        keyInfo.add(mno);
        keyInfo.add(pqrs);
        keyInfo.add(tuv);
        keyInfo.add(wxyz);
        // Clearing first keeps the list at exactly nine items if this runs again.
        mKeyInfoList.clear();
        for (int i = 0; i < keyInfo.size(); i++) {
            SearchFilterItem searchFilterItem = new SearchFilterItem();
            searchFilterItem.setValues(keyInfo.get(i));
            searchFilterItem.setCount(ITEM_WIDTH);
            searchFilterItem.setLimit(ITEM_HEIGHT);
            mKeyInfoList.add(searchFilterItem);
        }
    }

    private boolean gridViewHasFocus() {
        return mGridView != null && mGridView.hasFocus();
    }

    private boolean footerViewHasFocus() {
        return mDigitKeyBoardZeroView != null && mDigitKeyBoardZeroView.hasFocus();
    }

    /**
     * Counts the keypad as focused when either the grid or the separate "0" key holds focus.
     */
    public boolean hasFocus() {
        if (gridViewHasFocus()){
            return true;
        }else if(footerViewHasFocus()){
            return true;
        }else {
            return false;
        }
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        mFocusManagerLayout = focusManagerLayout;
    }

    public void setOnKeyBoardSelectedCallback(SearchDataModel.OnKeyBoardSelectedCallback callback) {
        mOnKeyBoardSelectedCallback = callback;
    }

    public void setKeyBoardRoot(KeyBoardView root){
        mKeyBoardRoot = root;
    }

    /**
     * When mFocusView is unset, direction 0 picks position 0 (top-left) and direction 1 picks
     * position 2 (top-right). It returns null if that child does not exist yet, and the footer
     * flag always returns the "0" key.
     */
    public View getFocusView(boolean isFooterList, int mDirection) {
        if (mGridView == null) {
            return null;
        } else if (isFooterList) {
            return mDigitKeyBoardZeroView;
        } else {
            if (mFocusView != null) {
                return mFocusView;
            } else {
                if (mDirection == 0 && mGridView.getChildCount() > 0) {
                    return mGridView.getChildAt(0);
                } else if (1 == mDirection && mGridView.getChildCount() > 2) {
                    return mGridView.getChildAt(2);
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * 记录焦点，遥控器移回键盘的时候，设置焦点位置
     */
    public DigitKeyBoardItemView.OnKeyDigitItemClickCallback mOnKeyT9ItemClickCallback = new DigitKeyBoardItemView.OnKeyDigitItemClickCallback() {
        @Override
        public void clickKeyDigitItem(String[] letters,int position) {
            if(letters == null){
                return;
            }
            // Single-value keys ("1" and "0") report their value directly; keys with letters open
            // the popup instead.
            if (1 == letters.length){
                if (mOnKeyBoardSelectedCallback != null) {
                    mOnKeyBoardSelectedCallback.keySelected(1001, letters[0]);
                }
            }else {
                keyDigitItemClick(position, letters);
            }
        }

        @Override
        public void focusDigitItem(boolean gainFocus, View v) {
            // Only focus gains are recorded; losing focus leaves the remembered view as it was.
            if (gainFocus) {
                mFocusView = v;
                // Only grid cells are passed to the grid as its last selected view; the "0" key
                // lies outside the grid.
                if (!(mFocusView ==  mDigitKeyBoardZeroView) && mGridView != null){
                    mGridView.setLastSelectedView(v);
                }
            }

            if (mOnKeyBoardSelectedCallback != null) {
                mOnKeyBoardSelectedCallback.keyFocused(gainFocus, v);
            }
        }
    };

    /**
     * T9键盘按键点击事件处理
     *
     */
    private void keyDigitItemClick(int position, String[] letters) {
        // Needs setKeyBoardRoot to have been called, since the popup is looked up through
        // mKeyBoardRoot. The popup is placed from the pressed cell's left and top plus fixed
        // design offsets.
        FiveKeyView fiveKeyView = (FiveKeyView) mKeyBoardRoot.findViewById(R.id.pop_fivekey_view);
        setFiveKeyViewLayout(fiveKeyView, mGridView.getChildAt(position).getLeft() + DimensionUtil.designToScreen(31), mGridView.getChildAt(position).getTop() + DimensionUtil.designToScreen(297));
        fiveKeyView.showFiveKey(letters,(DigitKeyBoardItemView) mGridView.getChildAt(position));
    }

    /**
     * The copied params carry over only width and height. Any earlier RelativeLayout rules are
     * lost, so the view's position comes from the left and top margins alone.
     */
    public void setFiveKeyViewLayout(View view, int x, int y) {
        RelativeLayout.MarginLayoutParams mlp = new RelativeLayout.MarginLayoutParams(view.getLayoutParams());
        mlp.setMargins(x, y, 0, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
        view.setLayoutParams(lp);
    }

    /**
     * Posted so it runs after the grid has laid out its children. Position 9 selects the "0" key,
     * positions 0 to 8 select that cell, and any other value falls back to cell 4, the centre "5"
     * key.
     */
    public void setFocus(final FocusManagerLayout focusManagerLayout, final int position) {
        if (mGridView != null) {
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusManagerLayout != null) {
                        View focusView = null;
                        if (9 == position && mDigitKeyBoardZeroView != null) {
                            mFocusView = mDigitKeyBoardZeroView;
                            focusManagerLayout.setFocusedView(mDigitKeyBoardZeroView, 0);
                            return;
                        } else if (0 <= position && position < mGridView.getChildCount()) {
                            focusView = mGridView.getChildAt(position);
                        } else if (mGridView.getChildCount() > 4) {
                            focusView = mGridView.getChildAt(4);
                        }
                        if (focusView != null) {
                            focusManagerLayout.setFocusedView(focusView, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Focuses the key for the last character of keyName. For "AB" that is "B", found in item 1
     * (ABC2), so cell 1 is focused. An empty name goes to setFocus(-1), which lands on cell 4, and
     * a character not found in any key stays at position 4.
     */
    public void setFocusByBack(FocusManagerLayout focusManagerLayout, String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            setFocus(focusManagerLayout, -1);
            return;
        } else {
            if (keyName.length() > 0) {
                keyName = keyName.substring(keyName.length() - 1);
            }

            // "0" is not in mKeyInfoList, so it is checked before the search.
            if (TextUtils.equals("0", keyName) && mDigitKeyBoardZeroView != null) {
                focusManagerLayout.setFocusedView(mDigitKeyBoardZeroView, 0);
                return;
            }

            int position = 4;
            if (!CollectionUtil.isEmpty(mKeyInfoList)) {
                for (int i = 0; i < mKeyInfoList.size(); i++) {
                    SearchFilterItem item = mKeyInfoList.get(i);
                    if (item != null && item.getValues() != null) {
                        for (int j = 0; j < item.getValues().length; j++) {
                            if (TextUtils.equals(keyName, item.getValues()[j])) {
                                position = i;
                                // The break leaves only the inner loop; the outer loop keeps
                                // scanning, so the last matching item would win. Values are
                                // unique, so at most one matches.
                                break;
                            }
                        }
                    }
                }
            }

            if (mGridView != null && position < mGridView.getChildCount()) {
                if (focusManagerLayout != null) {
                    focusManagerLayout.setFocusedView(mGridView.getChildAt(position), 0);
                }
            }
        }
    }

    /**
     * Returns the stored position tag of the remembered key if it falls in 0 to 9 (9 being the "0"
     * key); otherwise it returns 4, the centre key.
     */
    public int getFocusIndex() {
        if (mFocusView instanceof DigitKeyBoardItemView){
            int position = (int) mFocusView.getTag(R.id.item_position_tag);
            if (position >= 0 && position <= 9){
                return position;
            }
        }
        return 4;
    }

    /**
     * 返回上层 focus所在view的上方item位置的index
     *
     */
    public int getKeyUpIndex() {
        if (mFocusView instanceof DigitKeyBoardItemView){
            int index = (int) mFocusView.getTag(R.id.item_position_tag);
            if ((0 == index) || (1 == index)) {
                return 0;
            } else if (2 == index) {
                return 1;
            }
        }
        return 0;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On the grid, DOWN first goes to the grid itself. Only when the grid cannot move
            // further, as from the bottom row, does focus jump to the "0" key.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && gridViewHasFocus()) {
                if (mGridView.dispatchKeyEvent(event)){
                    return true;
                }
                if (mFocusManagerLayout != null && mDigitKeyBoardZeroView != null) {
                    mFocusManagerLayout.setFocusedView(mDigitKeyBoardZeroView, View.FOCUS_DOWN);
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && footerViewHasFocus()) {
                if (mFocusManagerLayout != null) {
                    setFocus(mFocusManagerLayout, 7);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
