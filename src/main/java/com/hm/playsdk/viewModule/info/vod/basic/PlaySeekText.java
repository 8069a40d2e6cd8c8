/*
 * Builds the time label that PlaySeekBar moves along its track: a white text view on top, with a
 * 12 by 32 marker image placed below it through a BELOW rule on the text's id. PlaySeekBar sets
 * the formatted time through setText and shows or hides only the text through setTextVisible.
 */
package com.hm.playsdk.viewModule.info.vod.basic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import play.ui.PlayViewHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import app.util.view.ViewIdGenerator;

/**
 * Time label with a small marker image centred below it.
 */
public class PlaySeekText extends FocusRelativeLayout {

    public FocusTextView mSeekText;

    public PlaySeekText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The placeholder text gives the view a width before the first real time is set.
        mSeekText = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.white), "00:00:00",
            DimensionUtil.designToScreen(42));
        // The generated id is what the BELOW rule for the marker refers to; without it, the marker
        // would not be placed under the text.
        mSeekText.setId(ViewIdGenerator.generateId());
        mSeekText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mSeekText, params);
        ImageView seekPointImage = new FocusImageView(context);
        seekPointImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Same 12 by 32 size as the seek bar's indicator.
        params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(32));
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(BELOW, mSeekText.getId());
        params.topMargin = DimensionUtil.designToScreen(13);
        addView(seekPointImage, params);
    }

    public void setText(String text) {
        if (null != mSeekText) {
            mSeekText.setText(text);
        }
    }

    public void setTextVisible(boolean visible) {
        if (null != mSeekText) {
            // INVISIBLE keeps the text's space, so the marker stays put and the width PlaySeekBar
            // reads for centring does not change.
            mSeekText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
