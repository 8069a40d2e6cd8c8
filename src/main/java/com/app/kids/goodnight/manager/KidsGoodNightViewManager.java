/*
 * Drives the good-night screen from remote keys, with a mode field that picks what is shown. In
 * home mode (0) there are three focusable buttons. In the play-end, play-error and slept-today
 * modes a text is shown and only the middle button remains, relabelled as a good-night button. In
 * home mode left and right move focus between the buttons; other keys send callback codes to the
 * page's listener. The mode and button index are saved to and restored from a Bundle, so
 * handleMessage can reapply them after the page is recreated.
 */
package com.app.kids.goodnight.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.kids.goodnight.view.KidsGoodNightButtonView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.tc.storage.StorageManager;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;
import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;

import java.util.ArrayList;

public class KidsGoodNightViewManager extends BaseViewManager {

    public FocusManagerLayout rootLayout;
    public Context context;

    public FocusTextView singleWordsView;
    public FocusTextView firstWordsView;
    public FocusTextView secondWordsView;

    /**
     * Positions 0 to 2 follow the order of buttonTexts: go to sleep, listen to music, see a while.
     */
    public KidsGoodNightButtonView[] buttons = new KidsGoodNightButtonView[3];
    public ArrayList<String> buttonTexts;
    /**
     * Index of the focused home button; moveFocus keeps it within 0 to 2.
     */
    public int buttonIndex = 0;
    public FocusImageView lineView;

    public int model = 0; //0.首页状态，1.播放完成，2.播放出错, 3.今日已睡
    public static final String KIDS_GOOD_NIGHT_MODEL_KEY = "kids_good_night_view_model";
    public static final String KIDS_GOOD_NIGHT_BUTTON_INDEX_KEY = "kids_good_night_view_button_index";

    /**
     * Set only by onRevertBundle; it decides whether handleMessage reapplies the saved state or
     * starts on the home state.
     */
    public boolean hasRestoredState = false;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        context = view.getContext();
        rootLayout = (FocusManagerLayout) view;
        rootLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_goodnight_bg));
        findViews();
    }

    /**
     * Needs rootLayout, so it runs from bindView after the cast. Texts and buttons are matched by
     * position, so both must hold three entries.
     */
    private void findViews() {
        singleWordsView = rootLayout.findViewById(R.id.view_kids_goodnight_words_single);
        firstWordsView = rootLayout.findViewById(R.id.view_kids_goodnight_words_two_first);
        secondWordsView = rootLayout.findViewById(R.id.view_kids_goodnight_words_two_second);
        lineView = rootLayout.findViewById(R.id.view_kids_goodnight_line);
        lineView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_goodnight_line));

        buttonTexts = new ArrayList<>();
        buttonTexts.add(ResManager.getInstance().getString(R.string.kids_goodnight_gotosleep));
        buttonTexts.add(ResManager.getInstance().getString(R.string.kids_goodnight_listentomusic));
        buttonTexts.add(ResManager.getInstance().getString(R.string.kids_goodnight_seeawhile));

        buttons[0] = (KidsGoodNightButtonView) rootLayout.findViewById(R.id.view_kids_goodnight_button_first);
        buttons[1] = (KidsGoodNightButtonView) rootLayout.findViewById(R.id.view_kids_goodnight_button_second);
        buttons[2] = (KidsGoodNightButtonView) rootLayout.findViewById(R.id.view_kids_goodnight_button_third);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setButtonText(buttonTexts.get(i));
            // Every button starts unfocused; applyModel then marks the one to show as focused.
            buttons[i].setFocusChangedState(false);
        }
    }

    @Override
    public <T> void handleMessage(int type, T data) {
        if (hasRestoredState) {
            // Reapplies the saved mode and index; the index only takes effect in home mode.
            setModel(model, buttonIndex);
        } else {
            setModel(0, 0);
        }

    }

    @Override
    public <T> void setData(T data) {

    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        hasRestoredState = true;
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys gives home
        // mode with the first button.
        model = ((Bundle) bundle).getInt(KIDS_GOOD_NIGHT_MODEL_KEY);
        buttonIndex = ((Bundle) bundle).getInt(KIDS_GOOD_NIGHT_BUTTON_INDEX_KEY);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        ((Bundle) bundle).putInt(KIDS_GOOD_NIGHT_MODEL_KEY, model);
        ((Bundle) bundle).putInt(KIDS_GOOD_NIGHT_BUTTON_INDEX_KEY, buttonIndex);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up events return false to the page manager.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // In the other modes left and right reach break and return false.
                    if (model == 0) {
                        moveFocus(true);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (model == 0) {
                        moveFocus(false);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_ENTER:
                    if (model == 0) {
                        // Enter acts on the focused button: 0 switches to the slept-today text, 1
                        // asks the page for music, and 2 stores a flag and asks the page to exit.
                        switch (buttonIndex) {

                            //去睡觉,发消息
                            case 0:
                                // Changes only the local mode to 3 and sends no callback. The next
                                // Enter, now outside home mode, sends the sleep code.
                                setGoodNight();
                                return true;

                            case 1:
                                //听音乐，进入播放
                                eventListener.handleViewManager(KidsGoodNightPageManager.KIDS_GOOD_NIGHT_VIEW_MANAGER,
                                        KidsGoodNightPageManager.KIDS_GOOD_NIGHT_CALLBACK_LISTEN_MUSIC,
                                        null);
                                return true;

                            case 2:
                                //再看看,发消息
                                StorageManager.getInstance().saveSharedPreferenceData("see_again", false, 2);

                                eventListener.handleViewManager(KidsGoodNightPageManager.KIDS_GOOD_NIGHT_VIEW_MANAGER,
                                        KidsGoodNightPageManager.KIDS_GOOD_NIGHT_CALLBACK_NOT_REMIND,
                                        null);
                                return true;
                        }
                    } else {
                        // Outside home mode the only visible button is the good-night button, so
                        // Enter sends the sleep code and the page manager exits the app.
                        eventListener.handleViewManager(KidsGoodNightPageManager.KIDS_GOOD_NIGHT_VIEW_MANAGER,
                                KidsGoodNightPageManager.KIDS_GOOD_NIGHT_CALLBACK_SLEEP,
                                null);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // Back in home mode exits through the not-remind code. In the other modes it
                    // sends the listen-music code, which requests albums and starts playback
                    // again.
                    if(model == 0) {
                        //返回表示后续不再提示
                        eventListener.handleViewManager(KidsGoodNightPageManager.KIDS_GOOD_NIGHT_VIEW_MANAGER,
                                KidsGoodNightPageManager.KIDS_GOOD_NIGHT_CALLBACK_NOT_REMIND,
                                null);
                        return true;
                    } else {
                        //返回按钮
                        eventListener.handleViewManager(KidsGoodNightPageManager.KIDS_GOOD_NIGHT_VIEW_MANAGER,
                                KidsGoodNightPageManager.KIDS_GOOD_NIGHT_CALLBACK_LISTEN_MUSIC,
                                null);
                        return true;

                    }

                default:
                    break;
            }

        }
        return false;
    }

    public void setGoodNight() {
        // The index 0 passed here is ignored, because only home mode reads it.
        setModel(3, 0);
    }

    /**
     * The buttonIndex parameter hides the field; only home mode copies it into the field.
     */
    public void setModel(int modelType, int buttonIndex) {
        model = modelType;
        applyModel(buttonIndex);
    }

    private void applyModel(int index) {
        if (model == 0) {
            singleWordsView.setText(ResManager.getInstance().getString(R.string.kids_goodnight_words_homepage));
            singleWordsView.setVisibility(View.VISIBLE);
            firstWordsView.setVisibility(View.GONE);
            secondWordsView.setVisibility(View.GONE);

            //显示当前按钮
            buttonIndex = index;
            // Only marks the chosen button as focused; the others keep their state. An index
            // outside 0 to 2 would throw.
            buttons[buttonIndex].setFocusChangedState(true);
        } else if (model == 1) {
            //播放完成
            firstWordsView.setText(ResManager.getInstance().getString(R.string.kids_goodnight_words_playend1));
            secondWordsView.setText(ResManager.getInstance().getString(R.string.kids_goodnight_words_playend2));
            firstWordsView.setVisibility(View.VISIBLE);
            secondWordsView.setVisibility(View.VISIBLE);
            singleWordsView.setVisibility(View.GONE);

            //隐藏按钮
            updateButtonsState(true);
        } else if (model == 2) {
            firstWordsView.setText(ResManager.getInstance().getString(R.string.kids_goodnight_words_playerror1));
            secondWordsView.setText(ResManager.getInstance().getString(R.string.kids_goodnight_words_playerror2));
            firstWordsView.setVisibility(View.VISIBLE);
            secondWordsView.setVisibility(View.VISIBLE);
            singleWordsView.setVisibility(View.GONE);

            //隐藏按钮
            updateButtonsState(true);
        } else if (model == 3) {
            //今日已睡
            singleWordsView.setText(ResManager.getInstance().getString(R.string.kids_goodnight_words_over));
            singleWordsView.setVisibility(View.VISIBLE);
            firstWordsView.setVisibility(View.GONE);
            secondWordsView.setVisibility(View.GONE);

            //隐藏按钮
            updateButtonsState(true);
        }
    }

    /**
     * Called with true, it hides the outer buttons and relabels and focuses the middle one. Called
     * with false, it shows all three again and restores the music label without focus.
     */
    private void updateButtonsState(boolean one) {
        if (one) {
            buttons[0].setVisibility(View.GONE);
            buttons[2].setVisibility(View.GONE);
            buttons[1].setButtonText(ResManager.getInstance().getString(R.string.kids_goodnight_wanan));
            buttons[1].setFocusChangedState(true);
        } else {
            buttons[0].setVisibility(View.VISIBLE);
            buttons[2].setVisibility(View.VISIBLE);
            buttons[1].setButtonText(ResManager.getInstance().getString(R.string.kids_goodnight_listentomusic));
            buttons[1].setFocusChangedState(false);
        }
    }

    /**
     * Clamps at the edges. For example, right at index 2 leaves the index at 2.
     */
    private void moveFocus(boolean isLeft) {
        int currIndex = buttonIndex;
        if (isLeft) {
            if (buttonIndex > 0) {
                buttonIndex--;
            }
        } else {
            if (buttonIndex < 2) {
                buttonIndex++;
            }
        }
        // Clearing before setting matters: when the index did not move, old and new are the same
        // button, and it must end up focused.
        buttons[currIndex].setFocusChangedState(false);
        buttons[buttonIndex].setFocusChangedState(true);
    }
}
