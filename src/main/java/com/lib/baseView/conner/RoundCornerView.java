/*
 * A plain view that paints one fixed drawable behind itself, extended past its own bounds by a
 * padding given in design units and converted to screen pixels.
 */
package com.lib.baseView.conner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

@SuppressLint("NewApi")
public class RoundCornerView extends View {
	public Drawable background;
	public Rect padding;

	public RoundCornerView(Context context) {
		super(context);
		initView();
	}

	public RoundCornerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoundCornerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setCustomAlpha(float alpha) {
		setAlpha(alpha);
	}

	/**
	 * Padding is 16 left and right, 6 top and 36 bottom in design units. The drawable is loaded
	 * once here and reused on every draw.
	 */
	private void initView() {
		int left = DimensionUtil.designToScreen(16);
		int top = DimensionUtil.designToScreen(6);
		int right = DimensionUtil.designToScreen(16);
		int bottom = DimensionUtil.designToScreen(36);
		padding = new Rect(left, top, right, bottom);
		background = ResManager.getInstance().getDrawable(R.drawable.detail_episode_bg_mormal);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		Rect rect = new Rect();
		// Bounds grow outward by the padding. If the converted values equal the design values, a
		// 200 × 100 view gets bounds from (-16, -6) to (216, 136). The background is drawn before
		// super, so whatever the base class draws lands on top.
		rect.left = 0 - padding.left;
		rect.right = getWidth() + padding.right;
		rect.top = 0 - padding.top;
		rect.bottom = getHeight() + padding.bottom;
		background.setBounds(rect);
		background.draw(canvas);
		super.dispatchDraw(canvas);
	}

}
