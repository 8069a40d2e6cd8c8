/*
 * A duration picker tile keeps the chosen value in count as minutes. The up and down D-pad keys
 * change it in steps of 5, redraw the label each time and hide the arrow at whichever limit (5 or
 * 120) is reached. initData must run first to set count and the label. setEditModle,
 * setSelectedItem and setViewFocus then switch the arrows, the selected badge and the focused
 * look, and getDefuTime turns the value into seconds. The arrows rest at half opacity and show at
 * full opacity only while their key is held.
 */
package com.app.kids.alarmclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

public class KidsAlarmClockCustomItemView extends FocusRelativeLayout {

    public FocusImageView upImage;

    public FocusImageView downImage;

    public FocusImageView bgImage;

    public FocusImageView catImage;

    public FocusImageView selectedImage;

    public FocusTextView showTxt;

    public FocusRelativeLayout mLayout;

    /**
     * Text last written to showTxt: either the minutes label or, from initData, the two-line
     * placeholder.
     */
    public String mString;

    /**
     * Chosen duration in minutes. The key handler moves it by 5 and stops on exact equality with 5
     * and 120, so it stays in 5..120 when it starts on a multiple of 5 in that range.
     */
    public int count;


    public KidsAlarmClockCustomItemView(Context context) {
        super(context);
        initView();
    }

    public KidsAlarmClockCustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public KidsAlarmClockCustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the tile layout into this view and loads each drawable through ResManager. The
     * content starts scaled to 0.9 with the arrows at half opacity, and initData later resets the
     * scale to 1.0 through setViewFocus(false).
     */
    private void initView() {
        View v=ResManager.getInstance().inflate(R.layout.kids_alarm_clock_custom_item_view,this,true);
        upImage = (FocusImageView) v.findViewById(R.id.kids_alarm_clcok_custom_up);
        downImage = (FocusImageView) v.findViewById(R.id.kids_alarm_clcok_custom_down);
        selectedImage = (FocusImageView) v.findViewById(R.id.kids_alarm_clcok_custom_selected);
        selectedImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_selected_icon));
        showTxt = (FocusTextView) v.findViewById(R.id.kids_alarm_clcok_custom_text);
        mLayout = (FocusRelativeLayout) v.findViewById(R.id.kids_alarm_clcok_custom_layout);
        catImage = (FocusImageView) v.findViewById(R.id.kids_alarm_clcok_custom_cat);
        catImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_custom_cat));
        bgImage = (FocusImageView) v.findViewById(R.id.kids_alarm_clcok_custom_bg);
        bgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_item_bg));
        upImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_custon_up));
        downImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_custon_dowm));
        mLayout.animate().scaleX(0.9f).scaleY(0.9f).setDuration(0);
        upImage.animate().alpha(0.5f).setDuration(0);
        downImage.animate().alpha(0.5f).setDuration(0);
    }


    /**
     * Hides the arrow that would pass a limit and shows the value with a minutes suffix: 5 hides
     * the down arrow, 120 hides the up arrow, and 40 shows both.
     */
    private void setText(int i) {
        if (i == 5) {
            downImage.setVisibility(INVISIBLE);
            upImage.setVisibility(VISIBLE);
        } else if (i == 120) {
            upImage.setVisibility(INVISIBLE);
            downImage.setVisibility(VISIBLE);
        } else {
            upImage.setVisibility(VISIBLE);
            downImage.setVisibility(VISIBLE);
        }
        mString = i + "分钟";
        showTxt.setText(mString);

    }


    /**
     * Touches only arrows whose visibility differs from the requested state, so repeating a call
     * with the same value changes nothing.
     */
    private void setUpDownVisibility(boolean visible) {
        if (visible) {
            if (upImage.getVisibility() == INVISIBLE) {
                upImage.setVisibility(VISIBLE);
            }
            if (downImage.getVisibility() == INVISIBLE) {
                downImage.setVisibility(VISIBLE);
            }
        } else {
            if (upImage.getVisibility() == VISIBLE) {
                upImage.setVisibility(INVISIBLE);
            }
            if (downImage.getVisibility() == VISIBLE) {
                downImage.setVisibility(INVISIBLE);
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    downImage.animate().alpha(1f).setDuration(0);
                    // On a press the value drops by 5 unless it is already 5, and the label is
                    // redrawn even when unchanged: 40 becomes 35, while 5 stays 5.
                    if (count != 5) {
                        count -= 5;
                    }
                    setText(count);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    downImage.animate().alpha(0.5f).setDuration(0);
                }
                // Both the press and the release of the vertical keys are consumed here, and every
                // other key returns false.
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    upImage.animate().alpha(1f).setDuration(0);
                    // Mirrors the down case with 120 as the stop: 115 becomes 120, and 120 stays
                    // 120.
                    if (count != 120) {
                        count += 5;
                    }
                    setText(count);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    upImage.animate().alpha(0.5f).setDuration(0);
                }
                return true;
        }
        return false;
    }

    /**
     * Converts minutes to seconds, so 40 gives 2400.
     */
    public int getDefuTime(){
        return count*60;
    }
    public void initData(int defultTime) {
        // -1 means no saved value. count defaults to 40 and a placeholder label is shown instead
        // of a number until edit mode calls setText.
        if (defultTime == -1) {
            count = 40;
            mString="自定义\n时间";
        } else {
            count = defultTime;
            mString = count + "分钟";
        }
        showTxt.setText(mString);
        // Also puts the tile in its unfocused look at scale 1.0, replacing the 0.9 set in
        // initView.
        setViewFocus(false);
    }


    /**
     * Entering edit mode reveals both arrows, then setText hides the one at a limit and replaces
     * any placeholder with the minutes value. Leaving edit mode hides both arrows.
     */
    public void setEditModle(boolean edit) {
        if (edit) {
            setUpDownVisibility(edit);
            setText(count);
        } else {
            setUpDownVisibility(edit);
        }
    }

    public void setSelectedItem(boolean selected) {
        if (selected) {
            selectedImage.setVisibility(VISIBLE);
            // Raised above the sibling views so the badge draws on top; selecting also leaves edit
            // mode.
            selectedImage.bringToFront();
            setEditModle(false);
        } else {
            selectedImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Focus swaps in the focus background, enlarges the content to 1.11 and shifts the cat image 8
     * pixels right and 10 up. Losing focus restores the plain background, scale 1.0 and zero
     * offset.
     */
    public void setViewFocus(boolean focused) {
        if (focused) {
            bgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_item_bg_focus));
            mLayout.animate().scaleX(1.11f).scaleY(1.11f).setDuration(0);
            catImage.animate().translationX(8).translationY(-10).setDuration(0);
        } else {
            bgImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_item_bg));
            mLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0);
            catImage.animate().translationX(0).translationY(0).setDuration(0);
        }
    }

}
