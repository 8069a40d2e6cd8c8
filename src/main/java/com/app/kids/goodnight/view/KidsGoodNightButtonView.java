/*
 * Inflates a list-item layout into this focusable layout and keeps its background image, border
 * image and text view in public fields. setFocusChangedState switches them between a focused look
 * and an unfocused look. The focused look is a full-opacity background, white text and a border
 * drawable; the unfocused look is a half-opacity background, half-white text and no border. The
 * view starts in the unfocused look.
 */
package com.app.kids.goodnight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 儿童闹钟 - 闹钟列表item
 */
public class KidsGoodNightButtonView extends FocusRelativeLayout {
    // item背景
    public FocusImageView mImageViewBg;
    // item边框
    public FocusImageView mImageViewBorder;
    // item主文字
    public FocusTextView mTextViewText;

    public KidsGoodNightButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KidsGoodNightButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KidsGoodNightButtonView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this right after its super constructor, so the three child fields
     * are set before any setter can run.
     */
    private void init() {
        View rootView = ResManager.getInstance().inflate(R.layout.kids_good_night_item_view, this, true);
        mImageViewBg = (FocusImageView) rootView.findViewById(R.id.view_kids_goodnight_item_bg);
        mImageViewBg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_back_normal));

        mImageViewBorder = (FocusImageView) rootView.findViewById(R.id.view_kids_goodnight_item_border);
        mTextViewText = (FocusTextView) rootView.findViewById(R.id.view_kids_goodnight_item_text);

        // A zero duration applies the half alpha with no visible fade. This matches the background
        // of setFocusChangedState(false), but the text colour and border are left as the layout
        // defines them.
        mImageViewBg.animate().alpha(0.5f).setDuration(0);
    }

    public void setButtonText(String str){
        mTextViewText.setText(str);
    }

    public void setFocusChangedState(boolean hasFociused) {
        if(hasFociused) {
            mImageViewBg.animate().alpha(1f).setDuration(0);
            mTextViewText.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mImageViewBorder.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_alarm_clock_back_board));
        } else {
            mImageViewBg.animate().alpha(0.5f).setDuration(0);
            mTextViewText.setTextColor(ResManager.getInstance().getColor(R.color.white_50));
            // A null bitmap clears the border drawable set in the focused branch.
            mImageViewBorder.setImageBitmap(null);
        }
    }
}
