/*
 * Drives the search page's on-screen keyboard: key selections update keyWords, and the text
 * reaches the event listener only after 500 ms with no further selection. bindView must run first,
 * since it sets keyBoardView, the main handler and the keyboard style that setData and key
 * handling use. onSaveBundle and onRevertBundle keep the typed words and, when the page's focus
 * view mode is 16, the focused area and index. setData then applies the restored text and focus
 * once and clears restoring. Right-key presses the keyboard does not consume are handed to the
 * right-hand panel, depending on rightHasData and rightViewMode.
 */
package com.app.basic.search.search.manager;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.search.keyboard.KeyBoardView;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.trans.page.bus.BasePageManager;

import app.core.AppBootstrap;
import app.common2.CommonUtil;

public class SearchKeyBoardViewManager extends BasicTokenViewManager {

    public static final int EVENT_SEARCH_KEYBOARD_INPUT_RESULT = 256;
    public static final int EVENT_SEARCH_KEYBOARD_RIGHT_KEY    = 512;
    public KeyBoardView keyBoardView;
    public FocusManagerLayout focusManagerLayout;
    public String keyWords;
    public boolean restoring;
    public String focusArea;
    /**
     * -1 marks no saved focus index; set together with focusArea on save and restore.
     */
    public int focusIndex = -1;
    public int rightViewMode;//右侧视图模式
    /**
     * When false, right presses the keyboard does not consume are swallowed without notifying the
     * listener.
     */
    public boolean rightHasData = true;
    public Handler handler;
    public int keyBoardViewType;
    public final static String SEARCH_KEY_BOARD_VIEW_TYPE = "key_board_view_type";

    public final Runnable inputResultRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads keyWords when it runs, so the listener gets the latest text, not the text at
            // scheduling time.
            eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_KEYBOARD_INPUT_RESULT, keyWords);
        }
    };

    public final SearchDataModel.OnKeyBoardSelectedCallback keyBoardSelectedCallback = new SearchDataModel.OnKeyBoardSelectedCallback() {
        @Override
        public void keySelected(int keyValue, String keyDis) {
            keyWords = keyDis;
            // Debounce: keys at 0, 200 and 400 ms leave one post, which fires at 900 ms with the
            // text from the last key.
            handler.removeCallbacks(inputResultRunnable);
            handler.postDelayed(inputResultRunnable, 500);
        }

        @Override
        public void keyFocused(boolean hasFocus, View view) {
        }
    };

    @Override
    public void bindView(View view) {
        keyBoardView = (KeyBoardView) view;
        // The view gets the layout's value at bind time; setFocus, setFocusByBack and
        // setFocusByLeft pass the current field on each call.
        keyBoardView.setFocusManagerLayout(focusManagerLayout);
        keyBoardView.setOnKeyBoardSelectedCallback(keyBoardSelectedCallback);
        keyBoardViewType = (int) AppBootstrap.getStorageManager().getSharedPreferenceData(SEARCH_KEY_BOARD_VIEW_TYPE, 1, 2);
        handler = CommonUtil.getMainHandler();
    }

    public boolean hasFocus() {
        if (null != keyBoardView) {
            return keyBoardView.hasFocus();
        }
        return false;
    }

    @Override
    public <T> void setData(T data) {
        if (restoring) {
            keyBoardView.setResultViewStatus(keyWords, restoring);
        }
        // Style flag is true only for type 1; any other stored value gives the other style.
        boolean keyBoardStyle = (keyBoardViewType == 1);
        keyBoardView.setKeyBoardStatus(keyBoardStyle);
        // Not restoring takes default focus; restoring with a non-empty focusArea restores area
        // and index; restoring with an empty area sets no focus.
        if (!restoring) {
            setFocus();
        } else if (!TextUtils.isEmpty(focusArea)) {
            if (keyBoardView != null) {
                keyBoardView.setResumeFocus(focusManagerLayout, focusArea, focusIndex);//设置焦点
            }
        }
        // Cleared on every call, so restored state is used by the first setData after
        // onRevertBundle only.
        restoring = false;
    }

    @Override
    public <E> void onSaveBundle(E data) {
        super.onSaveBundle(data);
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            bundle.putString("search_key_board_words", keyWords);
            // Reads a mode some other code must have put into the same bundle before this runs; a
            // missing key reads as 0.
            int focusViewMode = bundle.getInt("search_page_focus_view_mode");
            if (16 == focusViewMode) { //键盘焦点
                if (null != keyBoardView) {
                    focusArea = keyBoardView.getFocusArea();
                    focusIndex = keyBoardView.getFocusIndex();
                    bundle.putString("search_keyboard_focus_area", focusArea);
                    bundle.putInt("search_keyboard_focus_index", focusIndex);
                } else {
                    focusArea = "search_keyboard_focus_area_keyboard";
                    focusIndex = -1;
                }
            } else {
                focusArea = "";
                focusIndex = -1;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != keyBoardView) {
            keyBoardView.release();
        }
    }

    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            keyBoardView.setVisibility(View.VISIBLE);
        } else {
            keyBoardView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public <E> void onRevertBundle(E data) {
        super.onRevertBundle(data);
        if (data instanceof Bundle) {
            restoring = true;
            Bundle bundle = (Bundle) data;
            keyBoardViewType = (int) AppBootstrap.getStorageManager().getSharedPreferenceData(SEARCH_KEY_BOARD_VIEW_TYPE, 0, 2);
            keyWords = bundle.getString("search_key_board_words");
            int focusViewMode = bundle.getInt("search_page_focus_view_mode");
            if (16 == focusViewMode) { //键盘焦点
                // Taken only in mode 16; otherwise the area is emptied, so the next setData skips
                // focus restore.
                focusArea = bundle.getString("search_keyboard_focus_area");
                focusIndex = bundle.getInt("search_keyboard_focus_index");
            } else {
                focusArea = "";
                focusIndex = -1;
            }
        }
    }

    public void setSearchTipData(SearchDataModel.SearchKeywordResult.SearchSuggestion suggestions) {
        if (null != keyBoardView) {
            keyBoardView.setSearchTipData(suggestions);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (hasFocus()) {
                    // The keyboard gets the right key first; if it consumes it, true is returned
                    // and nothing else happens.
                    boolean dispatchKeyResult = keyBoardView.dispatchKeyEvent(event);
                    if (!dispatchKeyResult) {
                        // Consumed without notifying when the right-hand panel has no data.
                        if (!rightHasData) {
                            return true;
                        }
                        if (null != eventListener) {
                            eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_KEYBOARD_RIGHT_KEY, null);
                        }
                        // In right view mode 8 the key is also consumed after notifying; in other
                        // modes false is returned so it can be handled further.
                        if (8 == rightViewMode) {
                            return true;
                        }
                    }
                    return dispatchKeyResult;
                }
            }
        }
        // All other keys, and right presses while unfocused, go straight to the keyboard view, not
        // to the parent's dispatch.
        return keyBoardView.dispatchKeyEvent(event);
    }

    public void setFocus() {
        if (null != keyBoardView) {
            keyBoardView.setFocus(focusManagerLayout);
        }
    }

    public void setRightViewMode(int mode) {
        this.rightViewMode = mode;
    }

    public void setRightHasData(boolean hasData) {
        this.rightHasData = hasData;
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        this.focusManagerLayout = focusManagerLayout;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setFocusByBack() {
        if (null != keyBoardView) {
            keyBoardView.setFocusByBack(focusManagerLayout, keyWords);//设置焦点
        }
    }

    public void setFocusByLeft() {
        if (null != keyBoardView) {
            keyBoardView.setFocusByLeft(focusManagerLayout);
        }
    }

    public void setRouteSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Shown upper-cased in the result view; keyWords is left unchanged.
        keyword = keyword.toUpperCase();
        keyBoardView.setResultViewStatus(keyword, false);
    }

    public void setHotTextInfo(String keyword, boolean restoring) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only a restore stores the keyword as keyWords; otherwise it is just displayed, not
        // upper-cased.
        if (restoring) {
            this.keyWords = keyword;
        }
        keyBoardView.setResultViewStatus(keyword, false);
    }
}
