/*
 * Runs the kids alarm-clock settings screen, where the user picks a play-time limit from four
 * presets, a custom duration or a back button. bindView looks up every view and sets its
 * drawables, then handleMessage either loads the saved choice from shared preferences or, after
 * onRevertBundle set pendingRevert, only restores focus. dispatchKeyEvent moves focus with the
 * D-pad using currentIndex and isBackSelected, and on Enter writes the select_index, select_time
 * and, for the custom item, select_custom_time preferences. selectedIndex is re-read from
 * preferences by several helpers, so preferences rather than the field hold the saved choice.
 * bindView must run before handleMessage or any key event.
 */
package com.app.kids.alarmclock.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.app.kids.alarmclock.view.KidsAlarmClockCustomItemView;
import com.app.kids.alarmclock.view.KidsAlarmClockItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import com.lib.trans.page.bus.BaseViewManager;
import app.control.PageManager;
import com.lib.tc.storage.StorageManager;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

/**
 * Alarm clock settings: four preset items (off, 15, 30, 60 minutes) in itemViews[0..3] and a
 * custom item at index 4, plus a back button below.
 */
public class KidsAlarmClockViewManager extends BaseViewManager {

    /**
     * Left empty; item labels are set in initViews and the saved state is loaded in handleMessage.
     */
    @Override
    public <T> void setData(T data) {

    }

    /**
     * Taken from the root view in bindView.
     */
    public Context context;
    /**
     * The root view passed to bindView; every child lookup goes through it, and a root of another
     * type fails the cast.
     */
    public FocusManagerLayout focusLayout;

    /**
     * Decorative images whose drawables are set once in initViews and not changed afterwards.
     */
    public FocusImageView settingBgImage;
    public FocusImageView settingTitleImage;
    public FocusImageView settingYupaiImage;
    public FocusImageView settingLineImage;
    public FocusImageView settingClockImage;

    /**
     * Length 5 but slot 4 stays null; index 4 is handled by customItemView, so itemViews[4] must
     * never be dereferenced.
     */
    public KidsAlarmClockItemView itemViews[] = new KidsAlarmClockItemView[5];
    /**
     * Stands for index 4; handleMessage passes it minutes through initData, while getDefuTime is
     * stored as seconds.
     */
    public KidsAlarmClockCustomItemView customItemView;

    /**
     * Hint icon shown while the custom item has focus and hidden when focus leaves it, through
     * updateMindFocus.
     */
    public FocusImageView mindImage;

    /**
     * Dimmed to 0.5 alpha when unfocused and full alpha when focused; backFocusImage is the frame
     * shown only while the back button has focus.
     */
    public FocusImageView backImage;
    public FocusImageView backFocusImage;

    //提示文案一控件
    public FocusTextView textOne;
    //提示文案二控件
    public FocusTextView textTwo;
    //提示文案一
    public SpannableString noticeOne;
    //提示文案二
    public SpannableString noticeTwo;

    /**
     * Index 0 to 4 of the focused item; 4 means the custom item.
     */
    public int currentIndex = 0;
    /**
     * Refreshed from preferences before each use; the stored default is 0, the off item.
     */
    public int selectedIndex = -1;
    /**
     * True while focus is on the back button; currentIndex keeps the item that was focused before,
     * so Up can return to it.
     */
    public boolean isBackSelected = false;

    /**
     * Bundle keys pairing onSaveBundle with onRevertBundle for the focus state.
     */
    public static final String KEY_VIEW_INDEX = "kids_alarm_clock_view_index";
    public static final String KEY_IS_BACK_SELECTED = "kids_alarm_clock_view_isBackSelected";
    /**
     * Counts the custom item too, so MAX_ITEM_COUNT - 1 (4) is the custom index and MAX_ITEM_COUNT
     * - 2 (3) the last preset.
     */
    public static final int MAX_ITEM_COUNT = 5;
    /**
     * Used as ITEM_VIEW_COUNT - 2, which gives 3, the last preset.
     */
    public static final int ITEM_VIEW_COUNT = 5;

    /**
     * Milliseconds; used only by the scale animations in setItemFocus.
     */
    public static final long ANIM_DURATION = 100;

    /**
     * True from the Enter that opens custom editing until the Enter or Back that commits it; while
     * true, Up and Down go to customItemView and Left is ignored.
     */
    public boolean isCustomEditing = false;
    /**
     * Read by handleMessage to choose between restoring focus and a fresh load from preferences.
     */
    public boolean pendingRevert = false;

    /**
     * Fills every view field, so it has to precede handleMessage and dispatchKeyEvent, which
     * dereference them.
     */
    @Override
    public void bindView(View rootView) {
        context = rootView.getContext();
        focusLayout = (FocusManagerLayout) rootView;
        initViews();
    }

    /**
     * Each findViewById result is cast straight to its widget type, so the layout must contain
     * these ids with matching view classes.
     */
    private void initViews() {
        focusLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable
                .kids_alarm_clock_custon_all_bg));

        settingBgImage = (FocusImageView) focusLayout.findViewById(R.id.kids_alarm_clcok_setting_bg_img);
        settingBgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_bg));

        settingTitleImage = (FocusImageView)focusLayout.findViewById(R.id.kids_alarm_clcok_setting_title_img);
        settingTitleImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_title));

        settingYupaiImage = (FocusImageView) focusLayout.findViewById(R.id.kids_alarm_clock_setting_yupai_img);
        settingYupaiImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_yupai));

        // The order of these ids fixes the index meaning 0 off, 1 to 3 for 15, 30 and 60 minutes,
        // which getTimeSeconds must match.
        itemViews[0] = (KidsAlarmClockItemView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_close);
        itemViews[1] = (KidsAlarmClockItemView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_15_minute);
        itemViews[2] = (KidsAlarmClockItemView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_30_minute);
        itemViews[3] = (KidsAlarmClockItemView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_60_minute);
        customItemView = (KidsAlarmClockCustomItemView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_120_minute);

        mindImage = (FocusImageView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_mind);
        textOne = (FocusTextView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_text_one);
        textTwo = (FocusTextView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_item_text_two);

        settingLineImage = (FocusImageView) focusLayout.findViewById(R.id.kids_alarm_clock_setting_line_img);
        settingLineImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_line));

        settingClockImage = (FocusImageView) focusLayout.findViewById(R.id.kids_alarm_clock_setting_clock_img);
        settingClockImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_setting_clock));

        // mindImage is looked up above but gets its drawable here, after the line and clock
        // images.
        mindImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_custom_mind));

        backImage = (FocusImageView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_back);
        backImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_back_normal));
        // Back button starts dimmed to half opacity because it starts unfocused.
        backImage.animate().alpha(0.5f).setDuration(0);
        backFocusImage = (FocusImageView) focusLayout.findViewById(R.id.iv_view_kids_alarm_clock_back_focus);
        backFocusImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_back_board));

        // Only four presets; index 4 is filled by the custom item view.
        String[] minArr = {"关闭", "15","30" ,"60" };

        // All four presets start neither focused nor highlighted; handleMessage later marks the
        // saved one.
        for (int index = 0; index < minArr.length; index++) {
            itemViews[index].setData(minArr[index]);
            itemViews[index].setStatus(false, false);
        }
        noticeOne = new SpannableString(ResManager.getInstance().getString(R.string.kids_alarm_clock_notice_one));
        // Highlights characters 18 to 19 of the string; the range must stay within the resource
        // text or setSpan throws.
        noticeOne.setSpan(new ForegroundColorSpan(Color.parseColor("#e3fb60")), 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Highlights characters 15 to 16 of the second notice, under the same range rule as the
        // first.
        noticeTwo = new SpannableString(ResManager.getInstance().getString(R.string.kids_alarm_clock_notice_two));
        noticeTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#e3fb60")), 15, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textOne.setText(noticeOne);
        textTwo.setText(noticeTwo);
    }

    /**
     * Handles arrow keys and Enter on key down and Back on key up; any other key or action returns
     * false so the page manager falls back to its super handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // On the custom item, Up and Down go to the custom editor while editing;
                    // otherwise they move focus between it and the back button.
                    if (MAX_ITEM_COUNT - 1 == currentIndex) {
                        if (isCustomEditing) {
                            return customItemView.dispatchKeyEvent(event);
                        } else {
                            // Up while the custom item already has focus is consumed with no
                            // change.
                            if (!isBackSelected) {
                                return true;
                            }
                            // Moving from the back button up to the custom item dims the back
                            // button and shows the hint icon again.
                            updateBackButton(false);
                            isBackSelected = false;
                            updateMindFocus(true);
                        }
                    } else if (isBackSelected) {
                        // Returns focus to the preset that was focused before Down moved to the
                        // back button.
                        setItemFocus(true, currentIndex);
                        updateBackButton(false);
                        isBackSelected = false;
                    }
                    // Arrow keys are always consumed so focus never leaves this layout.
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (MAX_ITEM_COUNT - 1 == currentIndex) {
                        if (isCustomEditing) {
                            return customItemView.dispatchKeyEvent(event);
                        } else {
                            if (isBackSelected) {
                                return true;
                            }
                            // currentIndex stays 4, so a later Up knows to go back to the custom
                            // item.
                            updateBackButton(true);
                            isBackSelected = true;
                            updateMindFocus(false);
                        }
                    } else if (!isBackSelected) {
                        // The preset loses focus but currentIndex is kept for the return trip.
                        setItemFocus(false, currentIndex);
                        updateBackButton(true);
                        isBackSelected = true;
                    }
                    return true;
                // Left does nothing while the back button has focus or the custom item is being
                // edited.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (MAX_ITEM_COUNT - 1 == currentIndex) {
                        if (!isCustomEditing && !isBackSelected) {
                            updateMindFocus(false);
                            // Leaving the custom item focuses preset 3, the last preset.
                            currentIndex--;
                            setItemFocus(true, ITEM_VIEW_COUNT - 2);
                        }
                    } else {
                        // Index 0 is the left edge, so Left there is consumed without moving.
                        if (!isBackSelected && currentIndex > 0) {
                            setItemFocus(false, currentIndex);
                            currentIndex--;
                            setItemFocus(true, currentIndex);
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Indexes 0 to 2 move right among presets; index 3 moves onto the custom item.
                    if (MAX_ITEM_COUNT - 3 >= currentIndex) {
                        if (!isBackSelected) {
                            if (MAX_ITEM_COUNT <= currentIndex + 1) {
                                return true;
                            }
                            // Example: from index 1, item 1 loses focus, currentIndex becomes 2
                            // and item 2 scales up.
                            setItemFocus(false, currentIndex);
                            currentIndex++;
                            setItemFocus(true, currentIndex);
                        }
                    } else if (MAX_ITEM_COUNT - 2 == currentIndex && !isBackSelected) {
                        updateMindFocus(true);
                        setItemFocus(false, ITEM_VIEW_COUNT - 2);
                        currentIndex++;
                    }
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    // Enter on the back button closes the page.
                    if (isBackSelected) {
                        PageManager.getInstance().finishPage();
                        return true;
                    }
                    // The saved index is read first so the previous selection can be greyed after
                    // the new one is stored.
                    if (currentIndex >= 0 && currentIndex < MAX_ITEM_COUNT) {
                        // Defaults to 0, the off preset, when nothing has been saved.
                        selectedIndex = (int) StorageManager.getInstance().getSharedPreferenceData
                                ("kids_alarm_clock_select_index", 0, 2);
                        // Enter on the custom item toggles edit mode; finishing an edit saves the
                        // custom seconds as both the custom and active time.
                        if (currentIndex == MAX_ITEM_COUNT - 1) {
                            if (isCustomEditing) {//完成自定义编辑
                                customItemView.setSelectedItem(true);
                                isCustomEditing = false;
                                updateMindFocus(true);
                                // currentIndex is 4 here, so this greys only a saved preset in 0
                                // to 3.
                                if (selectedIndex >= 0 && currentIndex != selectedIndex) {
                                    //之前其他选中项置灰
                                    itemViews[selectedIndex].setStatus(false, false);
                                }
                                // The custom seconds go under three keys: the custom time that
                                // handleMessage reloads as minutes, the index 4 and the active
                                // time.
                                int customTimeSeconds = customItemView.getDefuTime();
                                StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_custom_time", customTimeSeconds, 2);
                                StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_index", currentIndex, 2);
                                StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_time", customTimeSeconds, 2);
                            } else {//开启自定义编辑
                                // Opening the editor clears the custom item's selected mark before
                                // edit mode starts.
                                customItemView.setSelectedItem(false);
                                customItemView.setEditModle(true);
                                isCustomEditing = true;
                                updateMindFocus(true);
                            }
                        } else {
                            if (isBackSelected) {
                                return true;
                            }
                            // Example: index 2 saves 1800 seconds; index 0 saves -1 for off.
                            int setSeconds = getTimeSeconds(currentIndex);
                            // The active time is written before the index; both use storage mode
                            // 2, the same as every read here.
                            StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_time", setSeconds, 2);
                            StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_index", currentIndex, 2);
                            //当前选中项高亮
                            itemViews[currentIndex].setStatus(true, true);
                            //之前其他选中项置灰
                            if (selectedIndex >= 0 && currentIndex != selectedIndex) {
                                // A previous custom selection is not in itemViews, so only its
                                // selected mark is cleared.
                                if (selectedIndex != MAX_ITEM_COUNT - 1) {
                                    itemViews[selectedIndex].setStatus(false, false);
                                }
                                // Clears the custom item's selected mark whenever a different item
                                // had been saved before, preset or custom.
                                customItemView.setSelectedItem(false);
                            }
                        }
                    }
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            switch (keyCode) {
                // Back while editing commits the custom time as Enter would, instead of leaving
                // the page.
                case KeyEvent.KEYCODE_BACK:
                    // Outside editing, Back closes the page on key up rather than key down.
                    if (!isCustomEditing) {
                        PageManager.getInstance().finishPage();
                        return true;
                    } else {
                        // Repeats the Enter commit for the custom item, except that the hint focus
                        // is updated before the selected mark is set.
                        if (currentIndex >= 0 && currentIndex < MAX_ITEM_COUNT) {
                            selectedIndex = (int) StorageManager.getInstance().getSharedPreferenceData
                                    ("kids_alarm_clock_select_index", 0, 2);
                            if (currentIndex == MAX_ITEM_COUNT - 1 && isCustomEditing) {
                                updateMindFocus(true);
                                customItemView.setSelectedItem(true);
                                isCustomEditing = false;
                                if (selectedIndex >= 0 && currentIndex != selectedIndex) {
                                    itemViews[selectedIndex].setStatus(false, false);
                                }
                                int customTimeSeconds = customItemView.getDefuTime();
                                StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_custom_time", customTimeSeconds, 2);
                                StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_index", currentIndex, 2);
                                StorageManager.getInstance().saveSharedPreferenceData("kids_alarm_clock_select_time", customTimeSeconds, 2);
                            }
                        }
                        // Back while editing is consumed even if the commit branch did not run.
                        return true;
                    }
            }
        }
        // Unhandled keys and actions fall through to the caller.
        return false;
    }

    /**
     * The bundle is cast to Bundle; missing keys give index 0 and false through the Bundle
     * defaults.
     */
    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // Set so the next handleMessage only restores focus instead of reloading from preferences.
        pendingRevert = true;
        currentIndex = ((Bundle) bundle).getInt(KEY_VIEW_INDEX);
        isBackSelected = ((Bundle) bundle).getBoolean(KEY_IS_BACK_SELECTED);
    }

    /**
     * Writes the same two keys that onRevertBundle reads.
     */
    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        ((Bundle) bundle).putInt(KEY_VIEW_INDEX,currentIndex);
        ((Bundle) bundle).putBoolean(KEY_IS_BACK_SELECTED, isBackSelected);
    }

    /**
     * The what and message arguments are not read; the branch depends only on pendingRevert.
     */
    @Override
    public <T> void handleMessage(int what, T message) {
        //从保存状态恢复时只刷新焦点
        if(pendingRevert){
            updateBackButton(isBackSelected);
            if (isBackSelected) {
                // With the back button restored as focused, preset 0 is drawn unfocused.
                setItemFocus(false, 0);
            } else {
                // For a preset, item 0 is reset before currentIndex is refocused, and setItemFocus
                // re-highlights the saved preset from preferences.
                if (MAX_ITEM_COUNT - 1 != currentIndex) {
                    setItemFocus(false, currentIndex);
                    itemViews[0].setStatus(false, false);
                    setItemFocus(true, currentIndex);
                } else {
                    // setItemFocus ignores index 4, so only the custom item's own focus call has
                    // an effect here.
                    setItemFocus(false, currentIndex);
                    customItemView.setViewFocus(true);
                }
            }
        }else {
            // Focus starts on the saved selection, index 0 when none is stored.
            currentIndex = (int) StorageManager.getInstance().getSharedPreferenceData
                    ("kids_alarm_clock_select_index", 0, 2);
            // Defaults to -1 when no custom time was ever committed.
            int customSeconds = (int) StorageManager.getInstance().getSharedPreferenceData
                    ("kids_alarm_clock_select_custom_time", -1, 2);
            // -1 means no custom time saved; otherwise seconds are converted to minutes, e.g. 5400
            // becomes 90.
            if (customSeconds != -1) {
                // Integer division drops leftover seconds, so 100 seconds would become 1 minute.
                customItemView.initData(customSeconds/60);
            } else {
                // -1 is passed unchanged so the custom item gets the no-saved-time value.
                customItemView.initData(customSeconds);
            }
            //初始化
            selectedIndex = (int) StorageManager.getInstance().getSharedPreferenceData
                    ("kids_alarm_clock_select_index", 0, 2);
            // A saved index of 4 marks the custom item instead of a preset.
            if (selectedIndex == MAX_ITEM_COUNT - 1) {
                customItemView.setSelectedItem(true);
            } else {
                // Preset selection is shown highlighted but unfocused.
                itemViews[selectedIndex].setStatus(false, true);
            }
            if (MAX_ITEM_COUNT - 1 != currentIndex) {
                setItemFocus(true, currentIndex);
            } else {
                customItemView.setViewFocus(true);
            }
            // A fresh load always starts with focus off the back button.
            isBackSelected = false;
        }
    }

    //刷新返回按钮状态
    private void updateBackButton(boolean isFocus) {
        // Alpha animations with duration 0 apply at once.
        if (isFocus) {
            backImage.animate().alpha(1.0f).setDuration(0);
            backFocusImage.setVisibility(View.VISIBLE);
        } else {
            backImage.animate().alpha(0.5f).setDuration(0);
            backFocusImage.setVisibility(View.INVISIBLE);
        }
    }

    //刷新自定义项焦点及提示图标
    private void updateMindFocus(boolean isFocus) {
        // Visibility only toggles between INVISIBLE and VISIBLE; a GONE icon is left as it is.
        if (isFocus) {
            customItemView.setViewFocus(isFocus);
            if (mindImage.getVisibility() == View.INVISIBLE) {
                mindImage.setVisibility(View.VISIBLE);
            }
        } else {
            customItemView.setViewFocus(isFocus);
            if (mindImage.getVisibility() == View.VISIBLE) {
                mindImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    //设置当前焦点，自定义项不在itemViews中，单独处理
    private void setItemFocus(boolean isFocus, int index) {
        // Only preset indexes 0 to 3 are handled; index 4 and out-of-range values are ignored.
        if (index >= 0 && index < MAX_ITEM_COUNT - 1) {
            // Highlight depends on currentIndex, not on index; e.g. unfocusing item 2 while
            // currentIndex and the saved index are both 2 keeps it highlighted.
            boolean isNeedsHighlight = isCurrentItemSelected() ? true : false;
            itemViews[index].setStatus(isFocus, isNeedsHighlight);
            // Re-reads preferences and overwrites the selectedIndex field as a side effect.
            selectedIndex = (int) StorageManager.getInstance().getSharedPreferenceData
                    ("kids_alarm_clock_select_index", 0, 2);
            // Keeps the saved preset highlighted when focus moves off it.
            if (selectedIndex >= 0
                    && selectedIndex < itemViews.length
                    && selectedIndex != index
                    &&selectedIndex < MAX_ITEM_COUNT - 1) {
                // Example: saved index 1 and focus moving to 2 sets item 1 unfocused but
                // highlighted.
                itemViews[selectedIndex].setStatus(false, true);
            }
            if (isFocus) {
                // Focused items scale to 1.11 over 100 ms; unfocused ones return to 1.0.
                itemViews[index].animate().scaleX(1.11f).scaleY(1.11f).setDuration(ANIM_DURATION);
            } else {
                itemViews[index].animate().scaleX(1.0f).scaleY(1.0f).setDuration(ANIM_DURATION);
            }
        }
    }

    //判断当前选中项是否已被选中
    private boolean isCurrentItemSelected() {
        // Also updates the selectedIndex field from preferences before comparing.
        selectedIndex = (int) StorageManager.getInstance().getSharedPreferenceData
                ("kids_alarm_clock_select_index", 0, 2);
        // True only for a preset that is both focused and saved; the custom item is excluded.
        if (currentIndex != MAX_ITEM_COUNT - 1 && currentIndex == selectedIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps item index to seconds; 0 and unknown indexes give -1, meaning off.
     */
    private int getTimeSeconds(int index) {
        // Indexes outside 0 to 4 keep this -1.
        int setSeconds = -1;
        switch (index) {
            case 0:
                setSeconds = -1;
                break;
            case 1:
                setSeconds = 15*60;
                break;
            case 2:
                setSeconds = 30*60;
                break;
            case 3:
                setSeconds = 60*60;
                break;
            // Index 4 gives 7200 seconds here, but Enter on the custom item stores getDefuTime
            // instead of calling this method.
            case 4:
                setSeconds = 120*60;
                break;
        }
        return setSeconds;
    }
}
