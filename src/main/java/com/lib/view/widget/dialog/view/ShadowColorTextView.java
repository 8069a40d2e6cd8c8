/*
 * Text button widget: a RelativeLayout holding a centred single-line TextView, with a background
 * drawable painted behind it in a frame rect grown outward by mRect. Focus is not Android view
 * focus, since the view is set not focusable; it is the mDrawFocus flag, which callers read
 * through getDrawFocus and change through setFocusStatus, swapping the text colour, weight and
 * drawable. Here mRect is zero on every side, so the frame matches the view bounds.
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

public class ShadowColorTextView extends RelativeLayout {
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
	 * @param context context
	 */
	public ShadowColorTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * @param context  context
	 * @param attrs    attribute set
	 */
	public ShadowColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param context  context
	 * @param attrs    attribute set
	 * @param defStyle style
	 */
	public ShadowColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * @return 原始控件左右上下各有向外扩展Rect所指定的距离的绘制区域是焦点框
	 */
	private Rect getFocusFrameRect() {
		// Grows the view's own bounds by mRect on each side. Example: a 200 by 80 view with mRect
		// (10,5,10,5) gives (-10,-5,210,85); with the zero rect set in init, the result equals the
		// bounds.
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		rect = new Rect(rect.left - mRect.left, rect.top - mRect.top,
				rect.right + mRect.right, rect.bottom + mRect.bottom);
		return rect;
	}

	private void init() {
		mRect = new Rect(
				DimensionUtil.designToScreen(0),
				DimensionUtil.designToScreen(0),
				DimensionUtil.designToScreen(0),
				DimensionUtil.designToScreen(0)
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
		if (mShadowDrawable != null) {
			// The frame is computed on the first draw, once the size is known, and is then kept;
			// later size changes do not move it.
			if (shadowRect == null) {
				shadowRect = getFocusFrameRect();
			}
			mShadowDrawable.setBounds(shadowRect);
			// Painted before the children so the text sits on top of the frame.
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
		// Both states are restyled; clearing focus restores the normal colour, regular text
		// and drawable.
		if (mDrawFocus != focus) {
			// Reaching here means the state really changed, so drawables are not reloaded on
			// repeated calls; postInvalidate then redraws with the new drawable and can be called
			// from any thread.
			mDrawFocus = focus;
			if (mDrawFocus) {
				mTextView.setTextColor(getResources().getColor(R.color.white));
				TextPaint paint = mTextView.getPaint();
				paint.setFakeBoldText(true);

			mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.btn_update_focused_bg);
			} else {
				mTextView.setTextColor(getResources().getColor(R.color.white_30));
				mTextView.getPaint().setFakeBoldText(false);
				mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.dialog_dream_btn_normal_bg);
			}
			postInvalidate();
		}
	}

	public void setText(CharSequence text){
		mTextView.setText(text);
	}

	public void setTextSize(int unit, float size){
		mTextView.setTextSize(unit, size);
	}
}
