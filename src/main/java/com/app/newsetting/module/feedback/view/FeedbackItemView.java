/*
 * A focusable list row that inflates a title and a right-arrow icon into itself, draws a highlight
 * cursor when it has focus, and swaps the title color and arrow image as focus comes and goes.
 * Every constructor runs initView, so the child fields are set before onFocusChanged or setTitle
 * can use them.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class FeedbackItemView extends FocusRelativeLayout {

    public FocusTextView mTitle;
    public FocusImageView mIcon;

    public FeedbackItemView(Context context) {
        super(context);
        initView();
    }

    public FeedbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout must be attached to this view first, because the findViewById calls below
        // look up its children.
        ResManager.getInstance().inflate(R.layout.view_feedback_commonitem, this, true);
        mTitle = (FocusTextView) findViewById(R.id.view_feedback_item_title);
        mIcon = (FocusImageView) findViewById(R.id.view_feedback_icon);
        mIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));

        // Background, focusability and focus cursor are set here once; later focus changes only
        // touch the title and icon.
        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_bg_list_normal));

        setFocusable(true);
        mFocusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
        mFocusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_cursor_highlighted)));
        setFocusPadding(30, 30, 30, 30);

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A focused row gets a white title and the highlighted arrow. An unfocused row goes back
        // to white_60 and the same normal arrow initView set, so it looks as it did when built.
        if (gainFocus) {
            mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_highlighted_right));
        } else {
            mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_normal_right));
        }
    }

    /**
     * Null and empty titles both clear the text to an empty string, so a row reused for a new
     * title never keeps the old one.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("");
        } else {
            mTitle.setText(title);
        }
    }
}
