/*
 * Builds in code a focusable pill button with a fixed delete icon on the left and a single-line
 * title to its right, and forwards clicks to an optional IRowItemListener. While unfocused it
 * draws a rounded background in onDraw. onFocusChanged records the focus flag that onDraw checks
 * and swaps the title color and icon between their normal and focused forms. It also implements
 * IShakeView, reusing its focus params for the shake and resetting translation and scale on
 * cancel.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;

public class SearchBtnView extends FocusRelativeLayout implements IShakeView {

    public FocusImageView mIconView;
    public FocusTextView mTitleView;

    public Drawable mUnFocusDrawable;
    public boolean mGainFocus;

    /**
     * 选项点击监听
     */
    public IRowItemListener mEventListener;

    public SearchBtnView(Context context) {
        super(context);
        initView(context);
    }

    public SearchBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        setFocusable(true);
        setClickable(true);
        setClipToPadding(false);
        setDrawFocusAboveContent(false);
        // initFocus runs before the children are added, so the focus params and the unfocused
        // drawable exist first.
        initFocus();

        mIconView = new FocusImageView(context);
        // The icon gets its id before the title is laid out, because the title's RIGHT_OF rule
        // refers to that id.
        mIconView.setId(R.id.search_history_btn_icon);
        mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        mIconView.setImageResource(R.drawable.search_btn_delete_normal);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(32), DimensionUtil.designToScreen(32));
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLayoutParams.leftMargin = DimensionUtil.designToScreen(17);
        addView(mIconView, iconLayoutParams);

        mTitleView = new FocusTextView(context);
        mTitleView.setId(R.id.search_history_btn_title);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setSingleLine();
        // The 17 right padding matches the icon's 17 left margin; single line with end ellipsis
        // keeps a long title on one line.
        mTitleView.setPadding(0, 0, DimensionUtil.designToScreen(17), 0);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.search_history_btn_icon);
        titleLayoutParams.leftMargin = DimensionUtil.designToScreen(10);
        addView(mTitleView, titleLayoutParams);

        // Clicks are ignored while no listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onClick(v);
                }
            }
        });
    }

    /**
     * mFocusParams is the field inherited from the base class, filled here and handed back to it;
     * focus padding is 12 on each side, and the unfocused background uses a 24-unit corner.
     */
    private void initFocus() {
        mFocusParams = new FocusParams(1.1f,1.1f,0,1.0f);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.bottom_button_status_focused);
        FocusDrawable focusDrawable = new FocusDrawable(drawable);
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(12,12,12,12);

        mUnFocusDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_6),DimensionUtil.designToScreen(24));
    }

    /**
     * With all offsets zero the rect equals the view's own bounds, for example 0,0,200,60 for a
     * 200 by 60 button.
     */
    private Rect getBottomFocusFrameRect() {
        Rect viewRect = new Rect(0, 0, getWidth(), getHeight());
        Rect back = new Rect(0, 0, 0, 0);
        return new Rect(viewRect.left - back.left,viewRect.top - back.top, viewRect.right + back.right,viewRect.bottom + back.bottom);
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getFocusParams();
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public void onShakeCancle() {
        // Returns translation to 0 and scale to 1 on both axes when a shake is cancelled.
        View shakeView = getShakeView();
        shakeView.setTranslationX(0.0f);
        shakeView.setTranslationY(0.0f);
        shakeView.setScaleX(1.0f);
        shakeView.setScaleY(1.0f);
    }

    @Override
    public boolean isShakeAble(int position) {
        // Every position may shake.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn after super.onDraw, so the background covers this view's own drawing while
        // children, drawn later by dispatchDraw, stay on top; it is skipped while focused.
        super.onDraw(canvas);
        if (!mGainFocus && mUnFocusDrawable != null) {
            Rect padding = getBottomFocusFrameRect();
            mUnFocusDrawable.setBounds(padding);
            mUnFocusDrawable.draw(canvas);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The flag is stored after super so that onDraw draws or skips the unfocused background on
        // its next pass.
        mGainFocus = gainFocus;
        if (gainFocus) {
           // The focused look uses a fixed literal text color and the focused delete icon; the
           // else branch restores white_60 and the normal icon.
           mTitleView.setTextColor(Color.parseColor("#1e2931"));
           mIconView.setImageResource(R.drawable.search_btn_delete_focused);
        } else {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mIconView.setImageResource(R.drawable.search_btn_delete_normal);
        }
    }

    /**
     * Only the title changes; the icon always stays the delete image.
     */
    public void setData(String btnTitle) {
        mTitleView.setText(btnTitle);
    }

    public void setEventListener(IRowItemListener listener) {
        mEventListener = listener;
    }
}
