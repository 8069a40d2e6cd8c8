/*
 * A focusable, clickable login button for the avatar screen that inflates its own layout and wraps
 * one text view. Every constructor runs the same setup: it turns off child and padding clipping so
 * the shadow and focus drawables can reach past the view's bounds, installs a default shadow
 * drawable, and sets focus parameters that carry the focused background. Focus changes switch the
 * text between bold with the focused color and regular with the default color, and setData decides
 * whether the button is shown at all.
 */
package com.lib.am.activity.view;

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
 * Description：按钮增加了阴影效果
 */

public class AvatarLoginButtonView extends FocusDrawRelativeLayout {

    /**
     * Text child looked up right after inflation; onFocusChanged and setData both write to it.
     */
    public FocusTextView mTextView;

    public AvatarLoginButtonView(Context context) {
        super(context);
        initView();
    }

    public AvatarLoginButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AvatarLoginButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(true);
        setClickable(true);
        setClipToPadding(false);
        // 不需要让View绘制焦点框在内容之上。
        setDrawFocusAboveContent(false);
        // Inflates with attach set to true, so the layout's views become children of this button
        // and the lookup below can find the text view.
        ResManager.getInstance().inflate(R.layout.avatar_login_button_view, this, true);
        mTextView = findViewById(R.id.account_manager_btn_text_view);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.avatar_payment_login_default),
                new Rect(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0)));
        // The focused drawable is wrapped in these params; the unfocused look comes from the
        // shadow drawable set just above.
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.avatar_payment_login_focused));
        focusParams.setDrawable(drawable);
        Rect paddingRect = new Rect(19, 7, 19, 39);
        setFocusPadding(paddingRect);
        setFocusParams(focusParams);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.avatar_login_button_focused_color));
        } else {
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.avatar_login_button_default_color));
        }
    }

    public void setData(String text) {
        if (!TextUtils.isEmpty(text)) {
            setVisibility(VISIBLE);
            mTextView.setText(text);
        } else {
            // Empty or null text hides the button with INVISIBLE rather than GONE, so it keeps its
            // place in the parent and neighbouring views do not shift.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }
}
