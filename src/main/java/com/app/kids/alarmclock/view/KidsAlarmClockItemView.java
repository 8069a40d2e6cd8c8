/*
 * A fixed choice tile for the alarm clock list. initView inflates the layout and loads the
 * background, focus overlay and selected badge, setData writes the label, and setStatus toggles
 * the focus overlay and the badge independently of each other.
 */
package com.app.kids.alarmclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class KidsAlarmClockItemView extends FocusRelativeLayout {

    public FocusImageView mViewImg;

    public FocusTextView mViewFirstLine;

    public FocusImageView mFocused;

    public FocusImageView mSelected;

    public String mString;


    public KidsAlarmClockItemView(Context context) {
        super(context);
        initView();
    }

    public KidsAlarmClockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public KidsAlarmClockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = ResManager.getInstance().inflate(R.layout.kids_alarm_clock_item_view, this,true);
        mViewImg = (FocusImageView) view.findViewById(R.id.iv_kids_alarm_clcok_item_bg);
        mViewImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_item_bg));
        mViewFirstLine = (FocusTextView) view.findViewById(R.id.iv_kids_alarm_clcok_item_first_line);
        mFocused = (FocusImageView) view.findViewById(R.id.iv_view_kids_alarm_clock_item_focused);
        mFocused.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_item_bg_focus));
        mSelected= (FocusImageView) findViewById(R.id.iv_kids_alarm_clcok_selected_icon);
        mSelected.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_selected_icon));
    }

    /**
     * Focus and selection are separate overlays, so a tile can show either, both or neither.
     */
    private void performState(boolean focused, boolean selected) {
        setFocusedState(focused);
        setSelectedState(selected);
    }

    private void setFocusedState(boolean selected) {
        if (selected == true) {
            mFocused.setVisibility(VISIBLE);
        } else {
            mFocused.setVisibility(INVISIBLE);
        }
    }

    private void setSelectedState(boolean selected) {
        if (selected == true) {
            mSelected.setVisibility(VISIBLE);
            // Moved to the end of the child order so the badge draws above the other children,
            // including the focus overlay.
            mSelected.bringToFront();
        } else {
            mSelected.setVisibility(INVISIBLE);
        }
    }

    /**
     * Appends the minutes suffix to every value except the one literal compared here, so "10"
     * becomes "10分钟". first must be non-null because equals is called on it.
     */
    public void setData(String first){
        mString=first;
        if(!first.equals("关闭")){
            mString+="分钟";
        }
        mViewFirstLine.setText(mString);
    }

    public void setStatus(boolean focused,boolean selected){
        performState(focused,selected);
    }

}
