/*
 * Scrolling holder for the dialog message: a single padded text view inside a ScrollView capped at
 * 512 design units high. Drawing goes into an offscreen layer, and the top or bottom edge is faded
 * out with a gradient wherever more text lies beyond it. The scroll thumb is replaced by a thin
 * rounded shape through reflection, and onScrollChanged keeps mIsInBottom current so
 * DialogContentView can decide whether down should scroll or pass on.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description: 增加遮罩效果的滚动区域
 */
public class ScrollBarView extends ScrollView {

	public Paint mFadePaint;

	/**
	 * Height in pixels of each edge fade, computed once when the class loads.
	 */
	public static final int FADE_LENGTH = DimensionUtil.designToScreen(29);

	/**
	 * View in which the content is rendered
	 */
	public TextView mContentTextView;

	/**
	 * Pre-generated shader to render the "fading out" effect
	 */
	public Shader mShader;

	/**
	 * 用来handle滚动区域host在底部，单独处理目录键滚动的问题
	 */
	public boolean mIsInBottom;

	public ScrollBarView(Context context) {
		super(context);
		init();
	}

	public ScrollBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void addContextTextView() {
		RelativeLayout textHolder = new FocusRelativeLayout(getContext());
		FrameLayout.LayoutParams holderLP = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(textHolder, holderLP);

		textHolder.setPadding(
				DimensionUtil.designToScreen(32),
				0,
				DimensionUtil.designToScreen(32),
				0
		);

		mContentTextView = new FocusTextView(getContext());
		mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DimensionUtil.designToScreen(30));
		mContentTextView.setTextColor(getContext().getResources()
				.getColor(R.color.white_70));
		mContentTextView.setMinLines(3);
		mContentTextView.setIncludeFontPadding(false);
		mContentTextView.setLineSpacing(1f, 1.25f);
		RelativeLayout.LayoutParams contentTvParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textHolder.addView(mContentTextView, contentTvParam);
	}

	private Drawable getScrollBarDrawable() {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(getContext().getResources().getColor(R.color.white_20));
		shape.setSize(DimensionUtil.designToScreen(6), ViewGroup.LayoutParams.MATCH_PARENT);
		shape.setCornerRadius(DimensionUtil.designToScreen(3));
		return shape;
	}

	private void init() {
		mFadePaint = new Paint();
		// The gradient spans only 0 to 1 along y; drawFadeIfNeeded scales it and moves it to each
		// edge through the local matrix. DST_OUT erases the layer where the paint is opaque, so
		// black removes content fully and transparent leaves it.
		mShader = new LinearGradient(0, 0, 0, 1, Color.BLACK, Color.TRANSPARENT,
				Shader.TileMode.CLAMP);
		mFadePaint.setShader(mShader);
		mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		setScrollBar();
		addContextTextView();
	}

	/**
	 * Reaches the ScrollView's hidden scroll-bar object by reflection to set the thumb drawable;
	 * if any step throws, the exception is dropped and the default thumb stays.
	 */
	private void setScrollBar() {
		try {
			Field scrollCacheFiled = View.class.getDeclaredField("mScrollCache");
			scrollCacheFiled.setAccessible(true);
			Object scrollCache = scrollCacheFiled.get(this);

			Field scrollBarFiled = scrollCache.getClass().getDeclaredField("scrollBar");
			scrollBarFiled.setAccessible(true);
			Object scrollBar = scrollBarFiled.get(scrollCache);

			Method setVerticalThumbDrawableMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
			setVerticalThumbDrawableMethod.setAccessible(true);
			setVerticalThumbDrawableMethod.invoke(scrollBar, getScrollBarDrawable());
		} catch (Exception e) {

		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {

		int left = 0;
		int right = this.getWidth();
		int top = getScrollY();
		int bottom = getScrollY() + getHeight();

		// Coordinates here already include the scroll offset, so the visible area runs from
		// scrollY to scrollY + height. Drawing into a separate layer lets the DST_OUT fade erase
		// only this view's text, not what lies behind the dialog.
		int restoreCount = canvas.saveLayer(left, top, right, bottom, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		super.dispatchDraw(canvas);

		drawFadeIfNeeded(canvas);

		canvas.restoreToCount(restoreCount);
	}

	public void drawFadeIfNeeded(Canvas canvas) {
		if (getChildCount() > 0) {

			View child = getChildAt(0);
			Matrix matrix = new Matrix();

			int currentScroll = this.getScrollY();
			int horizontalPadding = 0;
			int left = child.getLeft() + horizontalPadding;
			int right = child.getRight() + horizontalPadding;
			int top = currentScroll + FADE_LENGTH;
			// The top fade is drawn only when scrolled down. Example: FADE_LENGTH 29 and scrollY
			// 100 give a rect from 100 to 129, fully erased at 100 and untouched at 129.
			if (currentScroll > 0) {
				matrix.setScale(1, FADE_LENGTH);
				matrix.postTranslate(left, currentScroll);
				mShader.setLocalMatrix(matrix);
				mFadePaint.setShader(mShader);
				canvas.drawRect(left, currentScroll, right, top, mFadePaint);
			}
			// The bottom fade is drawn only while text remains below. Rotating 180 degrees flips
			// the gradient so that, after the move to the bottom edge, it is black at the bottom
			// and clear FADE_LENGTH above; the x flip has no effect because the gradient varies
			// only along y.
			if (getHeight() + currentScroll < child.getHeight()) {
				top = currentScroll + getHeight() - FADE_LENGTH;
				int bottom = currentScroll + getHeight();
				matrix.setScale(1, FADE_LENGTH);
				matrix.postRotate(180);
				matrix.postTranslate(left, bottom);
				mShader.setLocalMatrix(matrix);
				mFadePaint.setShader(mShader);
				canvas.drawRect(left, top, right, bottom, mFadePaint);
			}
		}
	}

	/**
	 * 滚动区域host在底部
	 *
	 * @return boolean
	 */
	public boolean isScrollInBottom() {
		// Starts false and changes only in onScrollChanged, so it reads false until the view has
		// scrolled.
		return mIsInBottom;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: text measured at 700 px with a maxHeight of 512 px is cut to 512, and the rest
		// is reached by scrolling.
		int maxHeight = DimensionUtil.designToScreen(512);
		if(getMeasuredHeight() > maxHeight){
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (getChildCount() > 0) {
			View view = getChildAt(getChildCount() - 1);
			// Example: child bottom 800, height 512 and scrollY 288 give 0, so the view is at the
			// bottom.
			int diff = (view.getBottom() - (getHeight() + getScrollY()));// 需要滚动的高度
			if (diff == 0) {
				// 滚动到最底端
				mIsInBottom = true;
			} else {
				mIsInBottom = false;
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
