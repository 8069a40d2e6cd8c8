/*
 * Drives the search page's associate-word list: setData loads a word group into
 * SearchAssociateWordView, caches its words and reports to the event listener which keyword the
 * list reflects. The item focus listener tracks the focused index, its vertical offset and whether
 * it is an associate word. dispatchKeyEvent records the direction of each key press so that focus
 * moves by up or down can be debounced through a 300 ms main-thread message, while other moves
 * send the switch statistic at once. onRevertBundle must run before setData: it sets restoring,
 * and setData then restores index, offset and focus through setResumeFocus.
 */
package com.app.basic.search.search.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.SearchAssociateWordView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.util.CollectionUtil;

import app.search.stat.SearchStatistics;
import app.search.util.SearchViewUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateWordViewManager extends BasicTokenViewManager {

    public static final String TAG = "SearchAssociateWordViewManager";
    public SearchAssociateWordView associateWordView;
    /**
     * Cache of the last non-empty word list, kept so a later empty response still shows these
     * words and only changes the header.
     */
    public List<SearchDataModel.SearchHotWordGroup.SearchHotWord> associateItems;
    public static final int DEFAULT_MODE = 1;

    public static final int EVENT_SEARCH_ASSOCIATE_WORD_RIGHT_KEY = 1024;
    public static final int EVENT_SEARCH_ASSOCIATE_WORD_LEFT_KEY = 1280;
    public static final int EVENT_SEARCH_ASSOCIATE_WORD_BACK_KEY = 1536;
    public static final int EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ALL = 1;
    public static final int EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ASSOCIATE = 2;
    public static final int EVENT_SEARCH_ASSOCIATE_WORD_REAL_KEY_WORD = 3;

    public static final int EVENT_SEARCH_ASSOCIATE_WORD_SHOW = 0x300;

    public static final String SEARCH_ASSOCIATE_CONTENT_TYPE_KEY = "search_associate_content_type_key";
    public static final String SEARCH_ASSOCIATE_CURRENT_INDEX = "search_associate_current_index";
    public static final String SEARCH_ASSOCIATE_CURRENT_VIEW_TO_TOP = "search_associate_current_view_to_top";

    public FocusManagerLayout focusManagerLayout;
    public String contentType;
    public boolean isAssociateWords;
    public String focusedWord;//当前联想词
    public String associateWordText;//联想词
    public String realListKeyWords;
    public String keyWords;
    public String associateAlg;
    public String associateBiz;
    /**
     * Set by onRevertBundle and cleared by setResumeFocus, or by setAssociateWordsData when not
     * driven by a key, so a restore is applied once.
     */
    public boolean restoring = false;
    public boolean focusViewMode;//恢复后是否需要重新获取焦点
    public int currentIndex = 0;
    /**
     * Y position of the focused item, saved and restored with the bundle so the list can scroll
     * back to the same spot.
     */
    public int viewToTop = 0;
    /**
     * Set from each ACTION_DOWN before the focus listener fires, so the listener can tell up/down
     * moves from other focus changes.
     */
    public int lastKeyDirection = 0;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fires only if focus stayed on one item for 300 ms, because every focus change
            // removes the pending message.
            if (EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ALL == msg.what) {
                if (associateWordView != null && associateWordView.getSelectedView() != null) {
                    // Re-reads the offset at send time, since the list may have scrolled after the
                    // focus change.
                    viewToTop = (int) associateWordView.getSelectedView().getY();
                }
                if (eventListener != null) {
                    if (isAssociateWords) {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ASSOCIATE, null);
                    } else {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ALL, null);
                    }
                }
                SearchStatistics.sendAssociatedSwitch(keyWords, focusedWord, associateAlg, associateBiz);//发送联想词切换埋点
            }
        }
    };

    public final SearchDataModel.OnItemAssociateFocusChangeListener focusChangeListener = new SearchDataModel.OnItemAssociateFocusChangeListener() {

        @Override
        public void onFocusChangeListener(View view, boolean hasFocus, int index, boolean isAssociate, Object data) {
            // Removing first debounces rapid moves: pressing down three times within 300 ms leaves
            // only the last message, giving one notification instead of three.
            if (null != handler) {
                handler.removeMessages(EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ALL);
            }
            if (hasFocus) {
                SearchViewUtil.logPublish(TAG, "onFocusChangeListener index = " + index + ", mCurrentIndex = " + currentIndex + ", data = " + data + ", isAssociateWords = " + isAssociate);
                if (data instanceof String) {
                    focusedWord = (String) data;
                }

                // Refocusing the same index changes no state and schedules nothing; only the
                // direct statistic below may still be sent.
                if (currentIndex != index && view != null) {
                    viewToTop = (int) view.getY();
                    currentIndex = index;
                    isAssociateWords = isAssociate;
                    if (isAssociateWords) {
                        if (data instanceof String) {
                            associateWordText = (String) data;
                        }
                    } else {
                        associateWordText = "";
                    }
                    //上下移动焦点时延时通知切换
                    if (KeyEvent.KEYCODE_DPAD_UP == lastKeyDirection || KeyEvent.KEYCODE_DPAD_DOWN == lastKeyDirection) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(EVENT_SEARCH_ASSOCIATE_WORD_FOCUS_ALL, 300);
                        }
                    }
                }
                // Runs even when the index did not change, so each non up/down focus gain sends
                // one statistic.
                if (KeyEvent.KEYCODE_DPAD_UP != lastKeyDirection && KeyEvent.KEYCODE_DPAD_DOWN != lastKeyDirection) {
                    SearchStatistics.sendAssociatedSwitch(keyWords, focusedWord, associateAlg, associateBiz);//非上下键移动焦点时直接发送联想词切换埋点
                }
            }
        }
    };

    /**
     * Registers the focus listener; other methods assume this ran, as they call associateWordView
     * without a null check.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        associateWordView = (SearchAssociateWordView) view;
        associateWordView.setOnItemAssociateFocusChangeListener(focusChangeListener);
    }

    @Override
    public <T> void setData(T data) {
        // The show event goes out before the data is checked, so it is sent for empty and
        // non-group data too.
        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_SHOW, null);
        if (data instanceof SearchDataModel.SearchHotWordGroup) {
            SearchDataModel.SearchHotWordGroup words = (SearchDataModel.SearchHotWordGroup) data;
            // groupType and groupCode are stored as the algorithm and business tags sent with each
            // switch statistic.
            associateAlg = words.groupType;
            associateBiz = words.groupCode;
            if (!CollectionUtil.isEmpty(words.words)) {
                if (null == associateItems) {
                    associateItems = new ArrayList<>();
                }
                // Clear then addAll replaces the cache in place instead of appending to the
                // previous list.
                associateItems.clear();
                associateItems.addAll(words.words);
                associateWordView.setData(words.words, keyWords, false);
                // Example: restoring with realListKeyWords "AB" and keyWords "A" keeps "AB"; not
                // restoring, it becomes "A".
                if (restoring) {
                    //恢复状态时仅在没有真实关键词时才使用当前关键词
                    if (TextUtils.isEmpty(realListKeyWords)) {
                        realListKeyWords = keyWords;
                    }
                } else {
                    realListKeyWords = keyWords;
                }
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_REAL_KEY_WORD, realListKeyWords);
                }
            } else {
                if (CollectionUtil.isEmpty(associateItems)) {
                    //返回没有联想词且本地也没有联想词缓存
                    associateWordView.setData(null, keyWords, false);
                } else {
                    //返回没有联想词但是本地有联想词缓存时，仍然展示之前的缓存，仅仅修改抬头标题
                    associateWordView.updateHeaderTitle(keyWords);
                }
            }
        } else {
            if (CollectionUtil.isEmpty(associateItems)) {
                associateWordView.setData(null, keyWords, false);
            } else {
                associateWordView.updateHeaderTitle(keyWords);
            }
        }
        // Restoring applies the saved index and offset; otherwise only the view's selected status
        // is refreshed.
        if (restoring) {
            setResumeFocus();
        } else {
            associateWordView.setItemSelectedStatus();
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            bundle.putString(SEARCH_ASSOCIATE_CONTENT_TYPE_KEY, contentType);
            bundle.putInt(SEARCH_ASSOCIATE_CURRENT_INDEX, currentIndex);
            bundle.putInt(SEARCH_ASSOCIATE_CURRENT_VIEW_TO_TOP, viewToTop);
        }
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (data instanceof Bundle) {
            restoring = true;
            Bundle bundle = (Bundle) data;
            contentType = bundle.getString(SEARCH_ASSOCIATE_CONTENT_TYPE_KEY);
            currentIndex = bundle.getInt(SEARCH_ASSOCIATE_CURRENT_INDEX);
            viewToTop = bundle.getInt(SEARCH_ASSOCIATE_CURRENT_VIEW_TO_TOP);
            // getInt returns 0 when the key is missing, so focusViewMode is true only when the
            // stored value is exactly 18.
            focusViewMode = (18 == bundle.getInt("search_page_focus_view_mode"));
        }
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        this.focusManagerLayout = focusManagerLayout;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public void setFocus() {
        if (null != associateWordView) {
            associateWordView.setFocus(focusManagerLayout);
        }
    }

    public boolean hasFocus() {
        // An invisible view reports no focus, so left and right keys then fall through to the
        // parent's dispatch.
        if (null != associateWordView && associateWordView.getVisibility() == View.VISIBLE) {
            return associateWordView.hasFocus();
        }
        return false;
    }

    public String getAssociateWords() {
        return associateWordText;
    }

    public void setAssociateWords(boolean isAssociate, String text) {
        this.isAssociateWords = isAssociate;
        this.associateWordText = text;
    }

    /**
     * Resets the list to index 0 and shows the given words as header text with an empty list;
     * isFromKey true keeps a pending restore alive.
     */
    public void setAssociateWordsData(boolean isAssociate, String words, boolean isFromKey) {
        isAssociateWords = isAssociate;
        associateWordText = words;
        currentIndex = 0;
        if (!isFromKey) {//为true时不重置恢复标识
            restoring = false;
        }
        associateWordView.setData(null, associateWordText, isAssociate);
        associateWordView.setItemSelectedStatus();
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setRealListKeyWords(String realListKeyWords) {
        this.realListKeyWords = realListKeyWords;
    }

    /**
     * Clearing restoring first makes this a one-shot: a second call does nothing until
     * onRevertBundle sets the flag again.
     */
    public void setResumeFocus() {
        if (restoring) {
            restoring = false;
            associateWordView.handleOnResume(currentIndex, viewToTop);
            // Posted to the view's queue, so it runs after the current call returns, following
            // handleOnResume.
            associateWordView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusViewMode) {
                        // Cleared so only the first restore takes focus; later runs just refresh
                        // the selected status.
                        focusViewMode = false;
                        setFocus();
                    } else {
                        associateWordView.setItemSelectedStatus();
                    }
                }
            });
        }
    }

    /**
     * Leaves realListKeyWords, associateAlg, associateBiz and restoring untouched; only the cached
     * words, texts and index are reset.
     */
    public void clear() {
        associateItems = null;
        keyWords = "";
        associateWordText = "";
        focusedWord = "";
        currentIndex = 0;
        if (null != associateWordView) {
            associateWordView.release();
        }
    }

    public String getAssociateAlg() {
        return associateAlg;
    }

    public String getAssociateBiz() {
        return associateBiz;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKeyDirection = FocusUtils.keyCodeToDirection(event.getKeyCode());
            // Left goes first to the view; if the view does not consume it, the list's selection
            // is refreshed and the listener is told to move left. The key is consumed either way.
            if (KeyEvent.KEYCODE_DPAD_LEFT == lastKeyDirection) {
                if (hasFocus()) {
                    if (!associateWordView.dispatchKeyEvent(event)) {
                        if (null != eventListener) {
                            if (null != associateWordView) {
                                associateWordView.setItemSelectedStatus();
                            }
                            eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_LEFT_KEY, null);
                        }
                    }
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == lastKeyDirection) {
                if (hasFocus()) {
                    if (null != eventListener) {
                        if (null != associateWordView) {
                            associateWordView.setItemSelectedStatus();
                        }
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_RIGHT_KEY, null);
                    }
                    return true;
                }
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (null != eventListener) {
                    if (null != associateWordView) {
                        associateWordView.setItemSelectedStatus();
                    }
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ASSOCIATE_WORD_BACK_KEY, null);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            associateWordView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            associateWordView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending focus message so no switch notification or statistic fires after stop.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
