/*
 * Builds the search screen's input panel. It has a text line that shows either the typed query or
 * rotating suggestion tips, a clear/delete button row, and a digit keyboard and a full keyboard,
 * only one of them visible at a time. A type row switches between the two keyboards. Key presses
 * from either keyboard, the pop-up five-key view, the function buttons and BACK all arrive at
 * mOnKeyBoardSelectedCallback, which edits the text in mInputResultView and forwards the mode and
 * resulting string to the outer callback. dispatchKeyEvent moves focus vertically across delete
 * row, keyboard and type row, while mFocusView, getFocusArea and getFocusIndex let callers save
 * focus and setResumeFocus restore it. Tips change every four seconds through mHandler on the main
 * looper, and typing stops the rotation.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.search.adapter.SearchFunctionBtnAdapter;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.SearchNormalBtnView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import androidx.annotation.NonNull;

import app.search.stat.SearchStatistics;
import app.search.util.SearchViewUtil;
import ui.layout.util.DimensionUtil;
import app.common2.UiHelper;
import app.common2.PreferenceStore;
import app.common2.HighLightUtil;
import app.context2.ResManager;
import app.core.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its whole child tree in init, so both constructors end in the same state. Callers still
 * need setFocusManagerLayout before vertical navigation can move focus, because every focus jump
 * in dispatchKeyEvent goes through mFocusManagerLayout.
 */
public class KeyBoardView extends FocusRelativeLayout {
    public static final String TAG = "KeyBoardView";
    /**
     * Delay in milliseconds between tip changes. Each tip that is shown schedules the next one
     * this long after it appears.
     */
    public final static int SWITCH_SEARCH_TIP_TIME = 4000;
    /**
     * The only message mHandler acts on. Removing it from the queue stops the tip rotation.
     */
    public final static int MSG_CHANGE_SEARCH_TIP = 1;

    public NetFocusImageView mDeleteTipView;
    public FocusTextView mInputResultView;
    public FocusTextView mResultNormalView;

    public FocusManagerLayout mFocusManagerLayout;
    public DigitKeyBoardView mDigitKeyBoardView;
    public FullKeyBoardView mFullKeyBoardView;
    /**
     * Mirrors which keyboard is visible. It is set only in init and setKeyBoardStatus, and read by
     * changeBottomBtnStatus and by the type-button focus handler to decide whether a switch is
     * needed.
     */
    public boolean mIsFullKeyBoard;
    public FocusListView mKeyBoardDeleteBtnListView;
    public FocusListView mKeyBoardTypeBtnListView;

    //key_board_selected_type
    public final static int KEY_SELECTED_MODE_NORMAL = 1001;
    /**
     * Modes passed to keySelected: NORMAL appends a character, DELETE drops the last one and CLEAR
     * empties the input. The same mode is then forwarded to the outer callback.
     */
    public final static int KEY_SELECTED_MODE_DELETE = 1002;
    public final static int KEY_SELECTED_MODE_CLEAR = 1003;
    /**
     * Input of one to four characters may show the delete tip image. Typing a fifth character
     * hides it and, as changeDeleteTipPosition shows, marks it as seen.
     */
    public final static int DELETE_TIP_MAX_STR_NUM = 4;

    /**
     * Last focused item inside this panel. It is set when a function button gains focus or a
     * keyboard reports keyFocused with reset true. It is not cleared when focus leaves, so
     * getFocusIndex and setFocusByLeft may read a stale view.
     */
    public View mFocusView;
    /**
     * Position in mSearchTipList of the tip now shown. It only grows in handleMessage, and
     * switchSearchTipContent wraps it back to 0 once it passes the end.
     */
    public int mCurTipIndex = 0;
    /**
     * Final list that setSearchTipData refills in place, so the rotation always reads the latest
     * suggestions.
     */
    public final List<SearchDataModel.SearchKeywordResult.SearchKeyword> mSearchTipList = new ArrayList<>();
    /**
     * Outer listener told the full resulting text after every edit. It may stay null, and edits
     * still update the display.
     */
    public SearchDataModel.OnKeyBoardSelectedCallback mRealKeyBoardSelectedCallBack;

    public KeyBoardView(Context context) {
        super(context);
        init();
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the lookups below find the children directly under
        // this view.
        ResManager.getInstance().inflate(R.layout.search_keyboard_view, this, true);
        mResultNormalView = findViewById(R.id.search_keyboard_normal_result);
        mInputResultView = findViewById(R.id.search_keyboard_search_result);

        FocusImageView iconFocusView = findViewById(R.id.search_keyboard_icon);
        iconFocusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.search_icon_bar));

        mDeleteTipView = findViewById(R.id.search_delete_tip_view);

        mDigitKeyBoardView = findViewById(R.id.search_digit_keyboard_view);
        // The digit keyboard, the pop-up five-key view and the full keyboard all report to the
        // same inner callback, so every edit takes one path.
        mDigitKeyBoardView.setOnKeyBoardSelectedCallback(mOnKeyBoardSelectedCallback);
        mDigitKeyBoardView.setKeyBoardRoot(this);

        // Like the digit keyboard, the pop-up is given this panel as its keyboard root.
        FiveKeyView popFiveKeyView = findViewById(R.id.pop_fivekey_view);
        popFiveKeyView.setKeySelectedCallback(mOnKeyBoardSelectedCallback);
        popFiveKeyView.setKeyBoardRoot(this);

        mFullKeyBoardView = findViewById(R.id.search_full_keyboard_view);
        mFullKeyBoardView.setOnKeyBoardSelectedCallback(mOnKeyBoardSelectedCallback);
        // The digit keyboard is the starting mode. The choice persisted by setKeyBoardStatus is
        // not read back in init.
        mIsFullKeyBoard = false;

        mKeyBoardDeleteBtnListView = findViewById(R.id.search_key_board_delete_btn_listview);
        mKeyBoardDeleteBtnListView.setTag(R.id.find_focus_view, 0);
        // The delete row gets wider spacing (80 design units) than the type row (40).
        initFocusListView(mKeyBoardDeleteBtnListView, DimensionUtil.designToScreen(80));
        mKeyBoardTypeBtnListView = findViewById(R.id.search_key_board_type_btn_listview);
        mKeyBoardTypeBtnListView.setTag(R.id.find_focus_view, 1);
        initFocusListView(mKeyBoardTypeBtnListView, DimensionUtil.designToScreen(40));

        initKeyBoardDeleteBtnData();
        initKeyBoardTypeBtnData();
        // Posted because the type row has no child views until its adapter has been laid out.
        // Calling changeBottomBtnStatus directly would find zero children and mark nothing
        // selected.
        mKeyBoardTypeBtnListView.post(new Runnable() {
            @Override
            public void run() {
                changeBottomBtnStatus();
            }
        });
    }

    /**
     * The list runs horizontally. Clipping is turned off on both the view and its padding so
     * focused children can draw past the list bounds.
     */
    private void initFocusListView(FocusListView listView, int distance) {
        listView.setDividerWidth(distance);
        // Kept unfocusable so focus lands on the child buttons rather than the list.
        listView.setFocusable(false);
        listView.setOrientation(FocusListView.HORIZONTAL);
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
    }

    /**
     * Packs a button's label, view id, width and height into a SearchFocusState. It reuses
     * focusMode for the id, rightMode for the width and column for the height, and these objects
     * become the adapter's data.
     */
    private SearchDataModel.SearchFocusState getFunctionBtnData(String content, int id, int nWidth, int nHeight) {
        SearchDataModel.SearchFocusState focusStateData = new SearchDataModel.SearchFocusState();
        focusStateData.keyword = content;
        focusStateData.focusMode = id;
        focusStateData.rightMode = nWidth;
        focusStateData.column = nHeight;
        return focusStateData;
    }

    /**
     * Builds the clear/delete row with clear at adapter position 0 and delete at 1. getFocusIndex
     * reports these positions and setResumeFocus and getKeyUpIndex map back to them.
     */
    private void initKeyBoardDeleteBtnData() {
        SearchDataModel.SearchFocusState clearFocusState = getFunctionBtnData(ResManager.getInstance().getString(R.string.search_keyboard_clear_btn_text), R.id.search_keyboard_clear_textview,
                DimensionUtil.designToScreen(160), DimensionUtil.designToScreen(72));
        SearchDataModel.SearchFocusState deleteFocusState = getFunctionBtnData(ResManager.getInstance().getString(R.string.search_keyboard_delete_btn_text), R.id.search_keyboard_delete_textview,
                DimensionUtil.designToScreen(160), DimensionUtil.designToScreen(72));
        List<SearchDataModel.SearchFocusState> btnStateDataList = new ArrayList<>();
        btnStateDataList.add(clearFocusState);
        btnStateDataList.add(deleteFocusState);
        SearchFunctionBtnAdapter functionBtnAdapter = new SearchFunctionBtnAdapter(btnStateDataList);
        // Both rows share mBtnEventListener, which tells the buttons apart by view id.
        functionBtnAdapter.setContentListener(mBtnEventListener);
        mKeyBoardDeleteBtnListView.setAdapter(functionBtnAdapter);
    }

    private void initKeyBoardTypeBtnData() {
        SearchDataModel.SearchFocusState digitFocusState = getFunctionBtnData(ResManager.getInstance().getString(R.string.search_keyboard_t9_btn_text), R.id.search_digit_keyboard_btn,
                DimensionUtil.designToScreen(180), DimensionUtil.designToScreen(72));
        // Type buttons also carry an offset of 30 design units and two colours, white_30 in row
        // and plain white in count.
        digitFocusState.offset = DimensionUtil.designToScreen(30);
        digitFocusState.row = ResManager.getInstance().getColor(R.color.white_30);
        digitFocusState.count = Color.WHITE;

        SearchDataModel.SearchFocusState fullFocusState = getFunctionBtnData(ResManager.getInstance().getString(R.string.search_keyboard_full_btn_text), R.id.search_full_keyboard_btn,
                DimensionUtil.designToScreen(180), DimensionUtil.designToScreen(72));
        fullFocusState.offset = DimensionUtil.designToScreen(30);
        fullFocusState.row = ResManager.getInstance().getColor(R.color.white_30);
        fullFocusState.count = Color.WHITE;

        List<SearchDataModel.SearchFocusState> btnStateDataList = new ArrayList<>();
        btnStateDataList.add(digitFocusState);
        btnStateDataList.add(fullFocusState);
        SearchFunctionBtnAdapter functionBtnAdapter = new SearchFunctionBtnAdapter(btnStateDataList);
        functionBtnAdapter.setContentListener(mBtnEventListener);
        mKeyBoardTypeBtnListView.setAdapter(functionBtnAdapter);
    }

    /**
     * The inner callback checks this listener for null before each forward.
     */
    public void setOnKeyBoardSelectedCallback(SearchDataModel.OnKeyBoardSelectedCallback callback) {
        this.mRealKeyBoardSelectedCallBack = callback;
    }

    /**
     * Keeps the manager for key navigation here and passes it on only to the digit keyboard.
     */
    public void setFocusManagerLayout(FocusManagerLayout mFocusManagerLayout) {
        this.mFocusManagerLayout = mFocusManagerLayout;
        if (mDigitKeyBoardView != null) {
            mDigitKeyBoardView.setFocusManagerLayout(this.mFocusManagerLayout);
        }
    }

    /**
     * Persists the mode under key_board_view_type as 1 for full and 0 for digit, then swaps which
     * keyboard is visible. It then refreshes the type row so the matching button shows as selected
     * and becomes the row's last selected view, which is where DOWN navigation returns.
     */
    public void setKeyBoardStatus(boolean isFullKeyboard) {
        AppBootstrap.getStorageManager().saveSharedPreferenceData("key_board_view_type",
                (isFullKeyboard ? 1 : 0),
                2);
        if (isFullKeyboard) {
            mDigitKeyBoardView.setVisibility(View.GONE);
            mFullKeyBoardView.setVisibility(View.VISIBLE);
            mIsFullKeyBoard = true;
        } else {
            mDigitKeyBoardView.setVisibility(View.VISIBLE);
            mFullKeyBoardView.setVisibility(View.GONE);
            mIsFullKeyBoard = false;
        }
        changeBottomBtnStatus();
    }

    /**
     * A null suggestion resets to the default title, hides the delete tip and empties the tip
     * list. Otherwise the image and the tip list are handled separately, so a suggestion may bring
     * an image with no tips or tips with no image.
     */
    public void setSearchTipData(SearchDataModel.SearchKeywordResult.SearchSuggestion suggestion) {
        if (null == suggestion) {
            mDeleteTipView.setImageDrawable(null);
            mDeleteTipView.setVisibility(GONE);
            mSearchTipList.clear();
            mCurTipIndex = 0;
            mResultNormalView.setText(ResManager.getInstance().getString(R.string.search_tips_title));
            return;
        }

        if (TextUtils.isEmpty(suggestion.deleteTipImageUrl)) {
            mDeleteTipView.setImageDrawable(null);
            mDeleteTipView.setVisibility(GONE);
        } else {
            // Only loads the image here. Visibility is left to changeDeleteTipPosition, which
            // shows the image once suitable input exists.
            mDeleteTipView.loadNetImg(suggestion.deleteTipImageUrl);
        }
        if (CollectionUtil.isEmpty(suggestion.tipList)) {
            mSearchTipList.clear();
            mCurTipIndex = 0;
            mResultNormalView.setText(ResManager.getInstance().getString(R.string.search_tips_title));
        } else {
            mSearchTipList.clear();
            mSearchTipList.addAll(suggestion.tipList);
            mCurTipIndex = 0;
            // Restarts the rotation at the first tip, which also schedules the next change.
            switchSearchTipContent();
        }
    }

    /**
     * Empty input and the literal text null both count as no input. With no input it shows the tip
     * line, restarts the rotation at index 0, clears the typed text and hides the delete tip. When
     * the call comes from a focus resume it returns without touching the display. With input it
     * hides the tip line, shows the text and repositions the delete tip.
     */
    public void setResultViewStatus(String inputStr, boolean isFromResumeFocus) {
        SearchViewUtil.logPublish(TAG, "setResultViewStatus keyWord = " + inputStr + ", isResume = " + isFromResumeFocus);
        if (TextUtils.isEmpty(inputStr) || TextUtils.equals("null", inputStr)) {
            if (isFromResumeFocus) {
                return;
            }
            mResultNormalView.setVisibility(VISIBLE);
            mCurTipIndex = 0;
            switchSearchTipContent();
            mInputResultView.setText("");
            changeDeleteTipPosition("");
        } else {
            mResultNormalView.setVisibility(INVISIBLE);
            mInputResultView.setText(inputStr);
            // Cancels the pending tip change, so the hidden tip line stops cycling while text is
            // shown.
            if (null != mHandler) {
                mHandler.removeMessages(MSG_CHANGE_SEARCH_TIP);
            }
            changeDeleteTipPosition(inputStr);
        }
    }

    /**
     * Sets the delete tip's visibility and horizontal place and updates the
     * key_search_delete_tip_flag preference. Showing the tip writes 0. Hiding writes 1 only when
     * the flag already exists, so hiding before the tip was ever shown leaves the preference
     * unset.
     */
    private void changeDeleteTipPosition(String nowStr) {
        if (TextUtils.isEmpty(nowStr)) {
            mDeleteTipView.setVisibility(GONE);
            if (null != PreferenceStore.getPreference("key_search_delete_tip_flag", null)) {
                PreferenceStore.savePreference("key_search_delete_tip_flag", 1);
            }
        } else {
            //输入长度不超过4时才展示删除提示图
            if (nowStr.length() <= DELETE_TIP_MAX_STR_NUM && isShowDeleteTip()) {
                if (mDeleteTipView.getVisibility() != VISIBLE) {
                    mDeleteTipView.setVisibility(VISIBLE);
                }
                // Places the tip relative to the end of the typed text: leftMargin = 120 + text
                // width - 140 design units. At a scale of 1 with text 60 px wide the margin is 120
                // + 60 - 140 = 40 px, and it moves right as characters are added.
                int rightEdge = UiHelper.measureTextWidth(mInputResultView.getText().toString(), mInputResultView.getTextSize());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDeleteTipView.getLayoutParams();
                layoutParams.leftMargin = DimensionUtil.designToScreen(120) + rightEdge - DimensionUtil.designToScreen(140);
                mDeleteTipView.setLayoutParams(layoutParams);
                PreferenceStore.savePreference("key_search_delete_tip_flag", 0);
            } else {
                mDeleteTipView.setVisibility(GONE);
                if (null != PreferenceStore.getPreference("key_search_delete_tip_flag", null)) {
                    PreferenceStore.savePreference("key_search_delete_tip_flag", 1);
                }
            }
        }
    }

    /**
     * Allows the tip while the flag is unset or is the Integer 0; any other value, such as the 1
     * written on hide, suppresses it. Example: typing A writes 0 and shows the tip, and deleting
     * back to empty writes 1. After that, typing again keeps the tip hidden.
     */
    private boolean isShowDeleteTip() {
        Object showTipNum = PreferenceStore.getPreference("key_search_delete_tip_flag", null);
        if (null == showTipNum) {
            return true;
        } else if (showTipNum instanceof Integer && ((Integer) showTipNum == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Cancels every pending handler message, so the tip rotation cannot run after release. It also
     * resets the delete tip's image.
     */
    public void release() {
        SearchViewUtil.logPublish(TAG, "release!");
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mDeleteTipView) {
            Bitmap bitmap = BitmapFactory.decodeResource(mDeleteTipView.getResources(), 0);
            mDeleteTipView.setImageBitmap(bitmap);
        }
    }

    /**
     * With empty input, focus goes to the visible keyboard's default spot. Otherwise the visible
     * keyboard picks a spot from the current input.
     */
    public void setFocusByBack(FocusManagerLayout focusManagerLayout, String curInputStr) {
        if (TextUtils.isEmpty(curInputStr)) {
            setFocus(focusManagerLayout);
        } else {
            if (mDigitKeyBoardView.getVisibility() == VISIBLE) {
                mDigitKeyBoardView.setFocusByBack(focusManagerLayout, curInputStr);
            } else {
                mFullKeyBoardView.setFocusByBack(focusManagerLayout, curInputStr);
            }
        }
    }

    /**
     * Gives focus to whichever keyboard is visible and passes -1 as the index, the slot where
     * setResumeFocus passes a saved index.
     */
    public void setFocus(FocusManagerLayout focusManagerLayout) {
        if (mDigitKeyBoardView.getVisibility() == VISIBLE) {
            mDigitKeyBoardView.setFocus(focusManagerLayout, -1);
        } else {
            mFullKeyBoardView.setFocus(focusManagerLayout, -1);
        }
    }

    /**
     * Used when focus enters from the right. It returns to the item recorded in mFocusView, or to
     * the visible keyboard when none was recorded, and does nothing without a manager.
     */
    public void setFocusByLeft(FocusManagerLayout focusManagerLayout) {
        if (null != focusManagerLayout) {
            if (null != mFocusView) {
                focusManagerLayout.setFocusedView(mFocusView, View.FOCUS_LEFT);
            } else {
                setFocus(focusManagerLayout);
            }
        }
    }

    /**
     * Returns the position to save for a later restore, and its meaning depends on the area, so
     * pair it with getFocusArea. For a focused button row it is mFocusView's child index in that
     * row, or 0 when indexOfChild gives -1 because mFocusView is not in that row. For a focused
     * keyboard it is that keyboard's own index, and with no area focused it is -1.
     */
    public int getFocusIndex() {
        if (this.hasFocus()) {
            if (inputContentDeleteBtnListHasFocus()) {
                int index = mKeyBoardDeleteBtnListView.indexOfChild(mFocusView);
                if (index >= 0 && index < mKeyBoardDeleteBtnListView.getChildCount()) {
                    return index;
                } else {
                    return 0;
                }
            } else if (keyboardTypeListHasFocus()) {
                int index = mKeyBoardTypeBtnListView.indexOfChild(mFocusView);
                if (index >= 0 && index < mKeyBoardTypeBtnListView.getChildCount()) {
                    return index;
                } else {
                    return 0;
                }
            } else if (fullKeyboardHasFocus()) {
                return mFullKeyBoardView.getFocusIndex();
            } else if (digitKeyboardHasFocus()) {
                return mDigitKeyBoardView.getFocusIndex();
            }
        }
        return -1;
    }

    /**
     * Names the focused area with the strings setResumeFocus accepts. Both keyboards share one
     * name because setResumeFocus picks whichever keyboard is visible, and having no focus also
     * yields the keyboard area.
     */
    public String getFocusArea() {
        if (this.hasFocus()) {
            if (digitKeyboardHasFocus()) {
                return "search_keyboard_focus_area_keyboard";
            } else if (fullKeyboardHasFocus()) {
                return "search_keyboard_focus_area_keyboard";
            } else if (inputContentDeleteBtnListHasFocus()) {
                return "search_keyboard_focus_area_input_delete";
            } else if (keyboardTypeListHasFocus()) {
                return "search_keyboard_focus_area_type";
            }
        }
        return "search_keyboard_focus_area_keyboard";
    }

    /**
     * Each area check needs the view to exist, be VISIBLE and hold focus, so a hidden keyboard
     * never counts even if it kept focus.
     */
    private boolean fullKeyboardHasFocus() {
        return null != mFullKeyBoardView && mFullKeyBoardView.getVisibility() == VISIBLE && mFullKeyBoardView.hasFocus();
    }

    private boolean digitKeyboardHasFocus() {
        return null != mDigitKeyBoardView && mDigitKeyBoardView.getVisibility() == VISIBLE && mDigitKeyBoardView.hasFocus();
    }

    private boolean inputContentDeleteBtnListHasFocus() {
        return null != mKeyBoardDeleteBtnListView && mKeyBoardDeleteBtnListView.getVisibility() == VISIBLE && mKeyBoardDeleteBtnListView.hasFocus();
    }

    private boolean keyboardTypeListHasFocus() {
        return null != mKeyBoardTypeBtnListView && mKeyBoardTypeBtnListView.getVisibility() == VISIBLE && mKeyBoardTypeBtnListView.hasFocus();
    }

    /**
     * Limited to the four areas, so focus on any other descendant reports false here and makes
     * getFocusIndex and getFocusArea fall back to their defaults.
     */
    @Override
    public boolean hasFocus() {
        return fullKeyboardHasFocus() || digitKeyboardHasFocus() || inputContentDeleteBtnListHasFocus() || keyboardTypeListHasFocus();
    }

    /**
     * Acts only on key-down events. Vertical navigation moves through three bands in this order:
     * delete row, visible keyboard, type row. UP on the delete row and DOWN on the type row are
     * consumed, so focus cannot leave the panel at those edges.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // BACK deletes one character only while text is present and the pop-up five-key view
            // is hidden. Otherwise it falls to the default dispatch so the screen can handle it.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {//有输入内容时返回键作为删除处理
                if (!TextUtils.isEmpty(mInputResultView.getText())) {
                    View popFiveKeyView = findViewById(R.id.pop_fivekey_view);
                    if (popFiveKeyView.getVisibility() != VISIBLE) {
                        mOnKeyBoardSelectedCallback.keySelected(KEY_SELECTED_MODE_DELETE, "删除");
                        return true;
                    }
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                if (inputContentDeleteBtnListHasFocus()) {
                    return true;
                } else if (keyboardTypeListHasFocus()) {
                    // From the type row, UP jumps to the view the visible keyboard returns from
                    // getFocusView(true, …), passing 0 for the digit keyboard and 1 for the full
                    // keyboard. If no view comes back, the default dispatch takes over.
                    if (null != mFocusManagerLayout) {
                        if (null != mDigitKeyBoardView && mDigitKeyBoardView.getVisibility() == VISIBLE) {
                            View viewAtFocusIndex = mDigitKeyBoardView.getFocusView(true, 0);
                            if (null != viewAtFocusIndex) {
                                mFocusManagerLayout.setFocusedView(viewAtFocusIndex, View.FOCUS_UP);
                                return true;
                            } else {
                                return super.dispatchKeyEvent(event);
                            }
                        } else if (null != mFullKeyBoardView && mFullKeyBoardView.getVisibility() == VISIBLE) {
                            View viewAtFocusIndex = mFullKeyBoardView.getFocusView(true, 1);
                            if (null != viewAtFocusIndex) {
                                mFocusManagerLayout.setFocusedView(viewAtFocusIndex, View.FOCUS_UP);
                                return true;
                            } else {
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    }
                } else {
                    // The keyboard handles UP itself first. Only when it declines does focus move
                    // to the delete row: to its last selected button, or else to the child at the
                    // keyboard's getKeyUpIndex, skipped when out of range. Either way the key is
                    // consumed.
                    if (digitKeyboardHasFocus()) {
                        if (!mDigitKeyBoardView.dispatchKeyEvent(event)) {
                            if (null != mFocusManagerLayout && null != mKeyBoardDeleteBtnListView) {
                                View lastSelectedView = mKeyBoardDeleteBtnListView.getLastSelectedView();
                                if (null != lastSelectedView) {
                                    mFocusManagerLayout.setFocusedView(lastSelectedView, View.FOCUS_UP);
                                } else {
                                    int centerKeyUpIndex = mDigitKeyBoardView.getKeyUpIndex();
                                    if (centerKeyUpIndex >= 0 && centerKeyUpIndex < mKeyBoardDeleteBtnListView.getChildCount()) {
                                        mFocusManagerLayout.setFocusedView(mKeyBoardDeleteBtnListView.getChildAt(centerKeyUpIndex), View.FOCUS_UP);
                                    }
                                }
                                return true;
                            }
                        }
                    } else if (fullKeyboardHasFocus()) {
                        if (!mFullKeyBoardView.dispatchKeyEvent(event)) {
                            if (null != mFocusManagerLayout && null != mKeyBoardDeleteBtnListView) {
                                View lastSelectedView = mKeyBoardDeleteBtnListView.getLastSelectedView();
                                if (null != lastSelectedView) {
                                    mFocusManagerLayout.setFocusedView(lastSelectedView, View.FOCUS_UP);
                                } else {
                                    int centerKeyUpIndex = mFullKeyBoardView.getKeyUpIndex();
                                    if (centerKeyUpIndex >= 0 && centerKeyUpIndex < mKeyBoardDeleteBtnListView.getChildCount()) {
                                        mFocusManagerLayout.setFocusedView(mKeyBoardDeleteBtnListView.getChildAt(centerKeyUpIndex), View.FOCUS_UP);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                }
                // Reached when a keyboard consumed the key itself, or when no manager was
                // available. A visible pop-up keeps the default handling; otherwise the key is
                // swallowed.
                View v = findViewById(R.id.pop_fivekey_view);
                if (v.getVisibility() == VISIBLE) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                // DOWN on the type row is consumed because no band lies below it.
                if (keyboardTypeListHasFocus()) {
                    return true;
                } else if (inputContentDeleteBtnListHasFocus()) {
                    if (null != mFocusManagerLayout) {
                        if (null != mDigitKeyBoardView && mDigitKeyBoardView.getVisibility() == VISIBLE) {
                            // The index of the last selected delete button picks the keyboard view
                            // below it. indexOfChild gives -1 when no button was selected yet, and
                            // that -1 is passed on unchanged.
                            int index = mKeyBoardDeleteBtnListView.indexOfChild(mKeyBoardDeleteBtnListView.getLastSelectedView());
                            View viewAtFocusIndex = mDigitKeyBoardView.getFocusView(false, index);
                            if (null != viewAtFocusIndex) {
                                mFocusManagerLayout.setFocusedView(viewAtFocusIndex, View.FOCUS_DOWN);
                                return true;
                            } else {
                                return super.dispatchKeyEvent(event);
                            }
                        } else if (null != mFullKeyBoardView && mFullKeyBoardView.getVisibility() == VISIBLE) {
                            int index = mKeyBoardDeleteBtnListView.indexOfChild(mKeyBoardDeleteBtnListView.getLastSelectedView());
                            View viewAtFocusIndex = mFullKeyBoardView.getFocusView(false, index);
                            if (null != viewAtFocusIndex) {
                                mFocusManagerLayout.setFocusedView(viewAtFocusIndex, View.FOCUS_DOWN);
                                return true;
                            } else {
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    }
                } else {
                    if (digitKeyboardHasFocus()) {
                        if (!mDigitKeyBoardView.dispatchKeyEvent(event)) {
                            if (null != mFocusManagerLayout) {
                                // When the keyboard declines DOWN, focus goes to the type row's
                                // last selected button, usually the current mode's button as set
                                // by changeBottomBtnStatus. With none recorded, the default
                                // dispatch decides.
                                View lastSelectedView = mKeyBoardTypeBtnListView.getLastSelectedView();
                                if (null != lastSelectedView) {
                                    mFocusManagerLayout.setFocusedView(lastSelectedView, View.FOCUS_DOWN);
                                    return true;
                                }
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    } else if (fullKeyboardHasFocus()) {
                        if (!mFullKeyBoardView.dispatchKeyEvent(event)) {
                            if (null != mFocusManagerLayout) {
                                View lastSelectedView = mKeyBoardTypeBtnListView.getLastSelectedView();
                                if (null != lastSelectedView) {
                                    mFocusManagerLayout.setFocusedView(lastSelectedView, View.FOCUS_DOWN);
                                    return true;
                                }
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    }
                }
                // Same fall-through rule as for UP: the pop-up keeps the default handling while
                // visible, and otherwise the key is swallowed.
                View v = findViewById(R.id.pop_fivekey_view);
                if (v.getVisibility() == VISIBLE) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 恢复焦点
     *
     * @param area       String，历史焦点位置
     * @param focusIndex int
     */
    public void setResumeFocus(final FocusManagerLayout focusManagerLayout, String area, final int focusIndex) {
        SearchViewUtil.logPublish(TAG, "setResumeFocus focusArea = " + area + ", focusIndex = " + focusIndex);
        // Button rows are restored in a posted runnable so their children exist after layout. An
        // index outside the row falls back to the first child, and an empty row leaves focus
        // alone. The keyboard area passes the saved index to whichever keyboard is visible now,
        // which may not be the one that was saved. Unknown area strings do nothing.
        if ("search_keyboard_focus_area_input_delete".equals(area)) {
            if (null != mKeyBoardDeleteBtnListView) {
                mKeyBoardDeleteBtnListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != focusManagerLayout) {
                            if (focusIndex >= 0 && focusIndex < mKeyBoardDeleteBtnListView.getChildCount()) {
                                focusManagerLayout.setFocusedView(mKeyBoardDeleteBtnListView.getChildAt(focusIndex), 0);
                            } else if (mKeyBoardDeleteBtnListView.getChildCount() > 0) {
                                focusManagerLayout.setFocusedView(mKeyBoardDeleteBtnListView.getChildAt(0), 0);
                            }
                        }
                    }
                });
            }
        } else if ("search_keyboard_focus_area_type".equals(area)) {
            if (null != mKeyBoardTypeBtnListView) {
                mKeyBoardTypeBtnListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != focusManagerLayout) {
                            if (focusIndex >= 0 && focusIndex < mKeyBoardTypeBtnListView.getChildCount()) {
                                focusManagerLayout.setFocusedView(mKeyBoardTypeBtnListView.getChildAt(focusIndex), 0);
                            } else if (mKeyBoardTypeBtnListView.getChildCount() > 0) {
                                focusManagerLayout.setFocusedView(mKeyBoardTypeBtnListView.getChildAt(0), 0);
                            }
                        }
                    }
                });
            }
        } else if ("search_keyboard_focus_area_keyboard".equals(area)) {
            if (mDigitKeyBoardView.getVisibility() == VISIBLE) {
                mDigitKeyBoardView.setFocus(focusManagerLayout, focusIndex);
            } else {
                mFullKeyBoardView.setFocus(focusManagerLayout, focusIndex);
            }
        }
    }

    /**
     * KeyBoardView之间的ListView焦点状态处理
     */
    private void changeBottomBtnStatus() {
        // Marks the type button matching mIsFullKeyBoard as selected, both as view state and
        // through setSelectStatus, and makes it the list selection and last selected view. The
        // other buttons are cleared. Nothing happens before the row has children.
        if (null != mKeyBoardTypeBtnListView && mKeyBoardTypeBtnListView.getChildCount() > 0) {
            for (int i = 0; i < mKeyBoardTypeBtnListView.getChildCount(); i++) {
                View childView = mKeyBoardTypeBtnListView.getChildAt(i);
                if (childView instanceof SearchNormalBtnView) {
                    int id = childView.getId();
                    if (mIsFullKeyBoard && (R.id.search_full_keyboard_btn == id)) {
                        childView.setSelected(true);
                        ((SearchNormalBtnView) childView).setSelectStatus(true);
                        mKeyBoardTypeBtnListView.setSelection(i);
                        mKeyBoardTypeBtnListView.setLastSelectedView(childView);
                    } else if (!mIsFullKeyBoard && (R.id.search_digit_keyboard_btn == id)) {
                        childView.setSelected(true);
                        ((SearchNormalBtnView) childView).setSelectStatus(true);
                        mKeyBoardTypeBtnListView.setSelection(i);
                        mKeyBoardTypeBtnListView.setLastSelectedView(childView);
                    } else {
                        childView.setSelected(false);
                        ((SearchNormalBtnView) childView).setSelectStatus(false);
                    }
                }
            }
        }
    }

    /**
     * Shared by both button rows. Focus, not a click, switches keyboards: landing on the other
     * mode's type button calls setKeyBoardStatus and reports the switch to statistics, while
     * landing on the current mode's button changes nothing.
     */
    public final IRowItemListener mBtnEventListener = new IRowItemListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (null == v) {
                return;
            }
            int id = v.getId();
            if (hasFocus) {
                mFocusView = v;
                if (R.id.search_digit_keyboard_btn == id) {
                    if (mIsFullKeyBoard && v instanceof SearchNormalBtnView) {
                        setKeyBoardStatus(false);
                        SearchStatistics.sendSwitchInputMethod("T9");
                    }
                } else if (R.id.search_full_keyboard_btn == id) {
                    if (!mIsFullKeyBoard && v instanceof SearchNormalBtnView) {
                        setKeyBoardStatus(true);
                        SearchStatistics.sendSwitchInputMethod("全键盘");
                    }
                }
                // 删除点击记录最后一次的焦点
                if ((R.id.search_keyboard_clear_textview == id) || (R.id.search_keyboard_delete_textview == id)) {
                    // Recording the clear or delete button lets UP from a keyboard come back to
                    // it.
                    if (v instanceof SearchNormalBtnView && null != mKeyBoardDeleteBtnListView) {
                        mKeyBoardDeleteBtnListView.setLastSelectedView(v);
                    }
                }
            } else {
                // Losing focus clears the selected look of the clear and delete buttons only. Type
                // buttons keep theirs, so the active mode stays marked.
                if ((R.id.search_keyboard_clear_textview == id) || (R.id.search_keyboard_delete_textview == id)) {
                    if (v instanceof SearchNormalBtnView) {
                        ((SearchNormalBtnView) v).setSelectStatus(false);
                        v.setSelected(false);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Never consumes keys, leaving navigation to dispatchKeyEvent.
            return false;
        }

        @Override
        public void onClick(View v) {
            // A click on clear sends CLEAR and a click on delete sends DELETE through the inner
            // callback, the same path as key input. Clicks on type buttons do nothing.
            if (null != v) {
                int vId = v.getId();
                if (R.id.search_keyboard_clear_textview == vId) {
                    mOnKeyBoardSelectedCallback.keySelected(KEY_SELECTED_MODE_CLEAR, "");
                } else if (R.id.search_keyboard_delete_textview == vId) {
                    mOnKeyBoardSelectedCallback.keySelected(KEY_SELECTED_MODE_DELETE, "删除");
                }
            }
        }
    };

    public final SearchDataModel.OnKeyBoardSelectedCallback mOnKeyBoardSelectedCallback = new SearchDataModel.OnKeyBoardSelectedCallback() {
        @Override
        public void keyFocused(boolean reset, View v) {
            // Records a keyboard key as mFocusView only when reset is true. Other calls leave the
            // stored view alone.
            if (reset) {
                mFocusView = v;
            }
        }

        @Override
        public void keySelected(int selectType, String value) {
            // Appends value to the shown text, then reads the whole text back and passes it
            // through setResultViewStatus, which stops the tips and moves the delete tip. It then
            // forwards the whole text: for example, AB plus C forwards ABC.
            if (KEY_SELECTED_MODE_NORMAL == selectType) {
                //键盘点击
                mResultNormalView.setVisibility(INVISIBLE);
                mInputResultView.append(value);
                String nowString = mInputResultView.getText().toString();
                setResultViewStatus(nowString, false);
                if (null != mRealKeyBoardSelectedCallBack) {
                    mRealKeyBoardSelectedCallBack.keySelected(KEY_SELECTED_MODE_NORMAL, nowString);
                }
            } else if (KEY_SELECTED_MODE_DELETE == selectType) {
                //删除按钮点击
                String nowString = mInputResultView.getText().toString();
                // A visible tip line means no input is shown, so there is nothing to trim, but the
                // outer callback is still told, with the current text. Example: ABC becomes AB,
                // and a lone A becomes empty, which brings the tips back.
                if (mResultNormalView.getVisibility() != VISIBLE) {
                    if (nowString.length() > 0) {
                        nowString = nowString.substring(0, nowString.length() - 1);
                    }
                    setResultViewStatus(nowString, false);
                }
                if (null != mRealKeyBoardSelectedCallBack) {
                    mRealKeyBoardSelectedCallBack.keySelected(KEY_SELECTED_MODE_DELETE, nowString);
                }
            } else if (KEY_SELECTED_MODE_CLEAR == selectType) {
                //清空按钮点击
                if (mResultNormalView.getVisibility() != VISIBLE) {
                    // Clearing goes through the same empty-input path, restoring the tips. The
                    // outer callback always receives CLEAR with an empty string.
                    setResultViewStatus("", false);
                }
                if (null != mRealKeyBoardSelectedCallBack) {
                    mRealKeyBoardSelectedCallBack.keySelected(KEY_SELECTED_MODE_CLEAR, "");
                }
            }
        }
    };

    /**
     * Runs on the main looper, so tip changes touch views on the UI thread. Each tip message first
     * removes any other pending copies, collapsing duplicate scheduling into one chain, then
     * advances mCurTipIndex and shows the next tip.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (null == mHandler) {
                return;
            }
            if (MSG_CHANGE_SEARCH_TIP == msg.what) {
                mHandler.removeMessages(MSG_CHANGE_SEARCH_TIP);
                mCurTipIndex++;
                switchSearchTipContent();
            }
        }
    };

    /**
     * Passes the tip at mCurTipIndex, its highlightText and the white_20 colour to HighLightUtil,
     * then schedules the next change four seconds later. An index out of range wraps to 0. With
     * three tips, indexes 0, 1 and 2 show in turn, and the next message makes it 3, which wraps to
     * 0. With no tips it shows the default title and cancels pending changes, ending the rotation.
     */
    private void switchSearchTipContent() {
        if (CollectionUtil.isEmpty(mSearchTipList)) {
            mResultNormalView.setText(ResManager.getInstance().getString(R.string.search_tips_title));
            if (null != mHandler) {
                mHandler.removeMessages(MSG_CHANGE_SEARCH_TIP);
            }
        } else {
            if (mCurTipIndex < 0 || mCurTipIndex >= mSearchTipList.size()) {
                mCurTipIndex = 0;
            }
            SearchDataModel.SearchKeywordResult.SearchKeyword searchTip = mSearchTipList.get(mCurTipIndex);
            HighLightUtil.highlightText(mResultNormalView, searchTip.text, searchTip.highlightText, ResManager.getInstance().getColor(R.color.white_20));
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(MSG_CHANGE_SEARCH_TIP, SWITCH_SEARCH_TIP_TIME);
            }
        }
    }
}
