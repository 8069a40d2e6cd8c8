/*
 * Dialog button used in DialogRootLayout's button row: a centred single-line label with a frame
 * drawable painted behind it, reaching 26 design units past each side, 5 above and 36 below.
 * DialogDecorLayout finds the focused button through getDrawFocus and moves focus with
 * setFocusStatus; the view itself is never focusable, so this flag is its only focus state.
 * DialogRootLayout reads getPaddingRect to give each button margins that leave room for the frame.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class ShadowTextView extends RelativeLayout{
	public Rect mRect;

	/**
	 * 原始控件左右上下各有向外扩展Rect所指定的距离的绘制区域是焦点框
	 */
	public Rect shadowRect;

	public TextView mTextView;

	public Drawable mShadowDrawable;

	/**
	 * focus状态
	 */
	public boolean mDrawFocus;

	/**
	 * 实例化
	 *
	 * @param context  context
	 */
	public ShadowTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * 实例化
	 *
	 * @param context  context
	 * @param attrs    attribute set
	 */
	public ShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 实例化
	 *
	 * @param context  context
	 * @param attrs    attribute set
	 * @param defStyle style
	 */
	public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * @return 原始控件左右上下各有向外扩展Rect所指定的距离的绘制区域是焦点框
	 */
	private Rect getFocusFrameRect() {
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		// Example: a 200 by 100 view with mRect (26,5,26,36) at scale 1 gives a frame of
		// (-26,-5,226,136), drawn outside the view's bounds.
		rect = new Rect(rect.left - mRect.left, rect.top - mRect.top,
				rect.right + mRect.right, rect.bottom + mRect.bottom);
		return rect;
	}

	private void init() {
		mRect = new Rect(
				DimensionUtil.designToScreen(26),
				DimensionUtil.designToScreen(5),
				DimensionUtil.designToScreen(26),
				DimensionUtil.designToScreen(36)
		);
		mTextView = new TextView(getContext());
		addView(mTextView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setSingleLine(true);
		mTextView.setIncludeFontPadding(false);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
		mTextView.setTextColor(getResources().getColor(R.color.white_30));
		setFocusable(false);
		mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.dialog_dream_btn_normal_bg);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		if (null != mShadowDrawable) {
			// Computed once on the first draw, when the width and height are set, and reused
			// afterwards.
			if (null == shadowRect) {
				shadowRect = getFocusFrameRect();
			}
			mShadowDrawable.setBounds(shadowRect);
			mShadowDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	public boolean getDrawFocus() {
		return mDrawFocus;
	}

	public Rect getPaddingRect() {
		return mRect;
	}

	/**
	 * @param focus focus状态
	 */
	public void setFocusStatus(boolean focus) {
		// Focused buttons get bold text in a highlight colour and the focused drawable; unfocused
		// ones go back to the dim colour, regular weight and the normal drawable.
		if (mDrawFocus != focus) {
			mDrawFocus = focus;
			if (mDrawFocus) {
				mTextView.setTextColor(getResources().getColor(R.color.notif_color));
				TextPaint paint = mTextView.getPaint();
				paint.setFakeBoldText(true);

			mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg);
			} else {
				mTextView.setTextColor(getResources().getColor(R.color.white_30));
				TextPaint paint = mTextView.getPaint();
				paint.setFakeBoldText(false);

			mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
			}
			postInvalidate();
		}
	}

	public void setRect(Rect rect){
		// Stores a copy, so later changes to the caller's rect have no effect. The frame uses it
		// only if it is set before the first draw, and margins already given by createButton are
		// not updated.
		mRect = new Rect(rect);
	}

	public void setText(CharSequence text){
		mTextView.setText(text);
	}

	public void setTextSize(int unit, float size){
		mTextView.setTextSize(unit, size);
	}
}
