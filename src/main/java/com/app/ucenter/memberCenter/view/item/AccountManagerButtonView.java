/*
 * A focusable account management button in the member center. It draws a normal background shadow
 * and a focused background drawable through FocusParams. onFocusChanged switches the label between
 * bold text in the focused color and regular text in 60% white. setData shows the button with a
 * title, or makes it INVISIBLE so it keeps its layout space when the title is empty.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * Description: 会员中心账号管理按钮
 */

public class AccountManagerButtonView extends FocusDrawRelativeLayout {
    public FocusTextView mTextView;

    public AccountManagerButtonView(Context context) {
        super(context);
        initView();
    }

    public AccountManagerButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountManagerButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(true);
        setClickable(true);
        setClipToPadding(false);
        setDrawFocusAboveContent(false);
        ResManager.getInstance().inflate(R.layout.account_manager_btn_view, this, true);
        mTextView = (FocusTextView) findViewById(R.id.account_manager_btn_text_view);
        // Shadow insets are converted from design units, while the focus padding set below uses
        // raw pixel values.
        setShadow(ResManager.getInstance().getDrawable(R.drawable.feeds_btn_normal_bg),new Rect(DimensionUtil.designToScreen(16),DimensionUtil.designToScreen(6),
                DimensionUtil.designToScreen(16),DimensionUtil.designToScreen(35)));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_btn_focused_bg));
        // The focused background must be attached to the params before setFocusParams applies
        // them.
        focusParams.setDrawable(focusDrawable);
        setFocusPadding(new Rect(16, 6, 16, 35));
        setFocusParams(focusParams);

    }

    /**
     * super runs first so the base class updates its focus drawing before the label style changes.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.account_button_focused_color));
        } else {
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        }
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    /**
     * INVISIBLE rather than GONE, so the button's space stays reserved when the title is empty.
     */
    public void setData(String title) {
        if (!TextUtils.isEmpty(title)) {
            setVisibility(VISIBLE);
            mTextView.setText(title);
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
