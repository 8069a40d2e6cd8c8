package com.app.basic.tag.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * The tag page's subscribe button: an icon that follows the focus state and the text
 * tag_subscribe_btn_txt that the view manager sets.
 */
public class TagSubscribeButton extends FocusLinearLayout {
    public FocusImageView mIconView;
    public FocusTextView mTextView;
    public Drawable mNormalIcon;
    public Drawable mFocusedIcon;

    public TagSubscribeButton(Context context) {
        super(context);
        initView(context);
    }

    public TagSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);

        mIconView = new FocusImageView(context);
        int iconSize = DimensionUtil.designToScreen(36);
        addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        mTextView = new FocusTextView(context);
        mTextView.setId(R.id.tag_subscribe_btn_txt);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        mTextView.setText(ResManager.getInstance().getString(R.string.tag_subscribe_subscribe_btn_confirm_content));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DimensionUtil.designToScreen(10);
        addView(mTextView, textParams);
    }

    /**
     * The icons shown without and with focus.
     */
    public void setBtnIcons(Drawable normal, Drawable focused) {
        mNormalIcon = normal;
        mFocusedIcon = focused;
        mIconView.setImageDrawable(hasFocus() ? focused : normal);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIconView.setImageDrawable(gainFocus ? mFocusedIcon : mNormalIcon);
    }
}
