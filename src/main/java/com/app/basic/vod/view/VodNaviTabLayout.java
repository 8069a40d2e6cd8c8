/*
 * A navigation tab that can replace the standard focus frame with its own colored bar, which grows
 * or collapses along the direction in mNaviPath. dispatchKeyEvent records the last key.
 * onFocusChanged then asks calcDrawStatus, or an injected INaviTabCalcDrawer, whether normal focus
 * drawing should be ignored. checkKeyCode then hides the normal frame and turns on
 * mUseSpecialFocus, or the reverse. The fade animation callbacks set mDrawNaviTabLength, which
 * drawSpecialFocus turns into a bar rect and optionally a color between colorStart and colorEnd.
 * setSelectStatus and resetStatus turn the bar on for the selected state and off again.
 */
package com.app.basic.vod.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;
import com.lib.view.widget.navi.INaviTabCalcDrawer;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

public class VodNaviTabLayout<E extends View> extends FocusRelativeLayout implements INaviItemView{
	public static final String TAG = "NaviTabLayout";

	// 未获取焦点
	public static final int UN_FOCUS = 0;
	/**
	 * FOCUS through UNSELECTED are values for mCurrentStatus, while R_L through B_T are values for
	 * mNaviPath; these are separate sets, so FOCUS and R_L both being 1 does not link them.
	 */
	public static final int FOCUS = 1;
	public static final int SELECTED = 2;
	public static final int UNSELECTED = 3;
	public static final int R_L = 1;
	public static final int L_R = 0;
	public static final int T_B = 2;
	public static final int B_T = 3;
	
	public INaviItemInfo mItemInfo;
	public int mPosition;
	
	public E mTabView;

	public int mPreKeycode;
	// 普通焦点
	public FocusDrawable mFocusDrawable;
	
	public Rect mSpecialFocusRect = new Rect();

	/**
	 * Length of the bar when collapsed, and the base that the fade-in length and the color percent
	 * are measured from.
	 */
	public int mNaviTabLength = DimensionUtil.designToScreen(0);
	public int mNaviTabCurrentLength = 0;
	
	// 绘制时的tab焦点长度
	public int mDrawNaviTabLength;
	// 方向
	public int mNaviPath = 0;
	// 是否要绘制自定义焦点
	public boolean mUseSpecialFocus = false;
	// 当前状态
	public int mCurrentStatus;
	
	public boolean mIgnoreDrawStatus;// 是否需要忽略中间过程的焦点绘制
	public boolean mFocused;// 缓存tab是不是当前焦点
	/**
	 * colorEnd is the normal focus color and the end of the bar's color ramp; when colorStart
	 * equals colorEnd, the ramp is skipped.
	 */
	public int colorEnd = Color.parseColor("#FFFFFF"), colorStart = Color.parseColor("#FFFFFF"), colorText = -1, colorTextFocus = -1;
	
	public ArgbEvaluator mEval = new ArgbEvaluator();
	/**
	 * Decelerate with factor 5 computes 1 − (1 − t)^10, so the bar color reaches almost its end
	 * value early in the growth.
	 */
	public Interpolator mIp = new DecelerateInterpolator(5f);
	public float mAlpha = 0.6f;
	
	/**
	 * When set, this drawer fully replaces the default ignore rule in calcDrawStatus.
	 */
	public INaviTabCalcDrawer mCalcDrawer;
	
    public VodNaviTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
	public VodNaviTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	public VodNaviTabLayout(Context context) {
		super(context);
		init(context);
	}
	

	public void init(Context context){
		setDrawFocusAboveContent(false);
        setClipChildren(false);
		// The same FocusDrawable backs both the normal focus frame and the special bar, so its
		// ColorDrawable color must be reset when the bar is off (see onDraw).
		mFocusDrawable = new FocusDrawable(new ColorDrawable(colorEnd));
		mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f, 15, 250);
		mFocusParams.setDrawable(mFocusDrawable);
		setFocusPadding(0, DimensionUtil.designToScreen(-8), 0, DimensionUtil.designToScreen(-8));
		setFocusable(true);
		// The tab sizes itself as a 230 by 96 design-unit RecyclerView item.
		setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(DimensionUtil.designToScreen(230), DimensionUtil.designToScreen(96)));
	}

    /**
     * A true result means the normal focus frame is ignored and the bar is drawn instead. With
     * L_R, that happens on gaining focus with direction FOCUS_LEFT, or on losing it with direction
     * FOCUS_RIGHT or after a DPAD_RIGHT key. Every other path, including the vertical ones, uses
     * the mirror case. For example, an L_R tab left by pressing right gets true and shows its bar.
     */
    private boolean calcDrawStatus(boolean hasFocus,int keyCode,int naviPath){
    	if(mCalcDrawer != null){
    		return mCalcDrawer.calcDrawStatus(hasFocus, keyCode, naviPath, mPreKeycode, mPosition);
    	}else{
    		boolean ignore = false;
    		int neverKey = naviPath == L_R ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
			if ((hasFocus && keyCode == (naviPath == L_R ? View.FOCUS_LEFT : View.FOCUS_RIGHT))
					|| (!hasFocus && (keyCode == (naviPath == L_R ? View.FOCUS_RIGHT : View.FOCUS_LEFT) || mPreKeycode == neverKey))) {
				ignore = true;
			}
			return ignore;
    	}
    }
	
	@Override
	public void resetStatus() {
		mUseSpecialFocus = false;
		changeViewForStatus(UNSELECTED);
	}

	private void setDrawNaviTabLength(int length) {
		mDrawNaviTabLength = length;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stored before the key is passed on, so a focus change caused by this same key already
		// sees it in calcDrawStatus.
		mPreKeycode = KeyEventUtil.normalizeKey(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onDrawFadeInAnimation(int flag, int duration) {
		super.onDrawFadeInAnimation(flag, duration);

		if (mUseSpecialFocus) {
			int w = 0;
			if (mNaviPath == L_R || mNaviPath == R_L) {
				w = getWidth();
			} else {
				w = getHeight() - mNaviTabLength;
			}

			// Progress is flag/duration of the span w. With width 230, base 0, flag 100 and
			// duration 200, the bar is 115 long. Horizontal paths use the full width, so the bar
			// ends at base + width.
			int currentLength = (int) (w * (flag / (float) duration));
			setDrawNaviTabLength(mNaviTabLength + currentLength);
		}
	}

	@Override
	public void onDrawFadeOutAnimation(int flag, int duration) {
		super.onDrawFadeOutAnimation(flag, duration);
		if (mUseSpecialFocus) {
			int w = 0;
			if (mNaviPath == L_R || mNaviPath == R_L) {
				w = getWidth();
			} else {
				w = getHeight() - mNaviTabLength;
			}
			mNaviTabCurrentLength = mNaviTabLength + (int) (w * (flag / (float) duration));
			// The draw length drops to 0 at once, so the bar disappears during fade-out; the
			// progress is kept only in mNaviTabCurrentLength.
			setDrawNaviTabLength(0);
		}
	}
	
	private void drawSpecialFocus(Canvas canvas){
		Rect fRect = getItemRect();
		int bottom, top, left, right;
		// Only the edge in the path's direction moves: R_L and B_T grow from the far edge, while
		// L_R and T_B grow from the near edge up to mDrawNaviTabLength.
		if (mNaviPath == R_L) {
			left = fRect.width() - mDrawNaviTabLength;
		} else {
			left = fRect.left;
		}
		if (mNaviPath == L_R) {
			right = mDrawNaviTabLength;
		} else {
			right = fRect.right;
		}
		if (mNaviPath == B_T) {
			top = fRect.height() - mDrawNaviTabLength;
		} else {
			top = fRect.top;
		}
		if (mNaviPath == T_B) {
			bottom = mDrawNaviTabLength;
		} else {
			bottom = fRect.bottom;
		}

		// The bar rect is then widened by the focus padding on every side.
		Rect cPadding = getPaddingRect();
		mSpecialFocusRect.left = left - cPadding.left;
		mSpecialFocusRect.top = top - cPadding.top;
		mSpecialFocusRect.right = right + cPadding.right;
		mSpecialFocusRect.bottom = bottom + cPadding.bottom;
		if (colorStart != colorEnd) {// 色值相同时跳过evaluator运算
			float percent;
			if (mNaviPath == L_R || mNaviPath == R_L) {
				// The color percent is the bar's length beyond the base, divided by the item's
				// span beyond the base. With width 230, base 0 and a 115-wide rect, the percent is
				// 0.5, which the interpolator raises to about 0.999.
				percent = (mSpecialFocusRect.width() - mNaviTabLength) / (float) (fRect.width() - mNaviTabLength);
			} else {
				percent = (mSpecialFocusRect.height() - mNaviTabLength) / (float) (fRect.height() - mNaviTabLength);
			}
			percent = mIp.getInterpolation(percent);
			Integer color = (Integer) mEval.evaluate(percent, colorStart, colorEnd);
			((ColorDrawable) mFocusDrawable.drawable).setColor(color);
		}
		// The bar is drawn at full alpha whatever alpha checkKeyCode gave the focus params.
		mFocusDrawable.setAlpha(0xff);
		mFocusDrawable.setBounds(mSpecialFocusRect);
		mFocusDrawable.draw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mUseSpecialFocus) {
			drawSpecialFocus(canvas);
		} else {
			((ColorDrawable)mFocusDrawable.drawable).setColor(colorEnd);
		}
		// The bar is drawn before super.onDraw, so it sits under the tab's own content.
		super.onDraw(canvas);
	}
	
	@Override
	public void onFocusChanged(boolean gain, int direction, Rect previouslyFocusedRect) {
		mFocused = gain;
		// This must run before checkKeyCode, which reads the result to choose the drawing mode.
		mIgnoreDrawStatus = calcDrawStatus(gain, direction, mNaviPath);
		super.onFocusChanged(gain, direction, previouslyFocusedRect);
		checkKeyCode();
		changeViewForStatus(gain ? FOCUS : UN_FOCUS);
	}

	// 忽略焦点绘制时隐藏普通焦点，改用自定义焦点
	private void checkKeyCode() {
		// Both branches reattach the shared drawable; only the params alpha and the special-bar
		// flag differ.
		if (mIgnoreDrawStatus) {
			mFocusParams.setDrawable(mFocusDrawable);
			mFocusParams.setAlpha(0f);
			mUseSpecialFocus = true;
		} else {
			mFocusParams.setDrawable(mFocusDrawable);
			mFocusParams.setAlpha(1f);
			mUseSpecialFocus = false;
		}
	}

	/**
	 * 改变Tab当前状态
	 */
	public void changeViewForStatus(int status) {

		mCurrentStatus = status;
		// Every status redraws the tab, and only SELECTED and UNSELECTED also change the view's
		// selected state.
		switch (status) {
		case UN_FOCUS:// 未获焦点
			postInvalidate();
			break;
		case FOCUS:// 获取焦点
			postInvalidate();
			break;
		case SELECTED:// 被选中
			setSelected(true);
			postInvalidate();
			break;
		case UNSELECTED:// 未被选中
			setSelected(false);
			postInvalidate();
			break;
		default:
			break;
		}
	}

	@Override
	public INaviItemInfo getItemInfo() {
		return mItemInfo;
	}

	@Override
	public void setData(INaviItemInfo itemInfo, int position) {
		mPosition = position;
		mItemInfo = itemInfo;
	}

	@Override
	public void setContentListener(IContentListener contentListener) {
		// One listener object receives click, focus and key events from this tab.
		setOnClickListener(contentListener);
		setOnFocusChangeListener(contentListener);
		setOnKeyListener(contentListener);
	}

	@Override
	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}
	
	public E getTabView(){
		return mTabView;
	}
	
	public void setTabText(String txt){
	}
	
	/**
	 * In this form, the focus color becomes the start of the bar ramp and the select color its
	 * end.
	 */
	public void setColor(int normalColor, int focusColor, int selectColor) {
		colorText = normalColor;
		colorStart = focusColor;
		colorEnd = selectColor;
		colorTextFocus = normalColor;
	}

	public void setColor(int normalTextColor, int SelectTextColor, int normalColor, int selectColor) {
		colorText = normalTextColor;
		colorStart = normalColor;
		colorEnd = selectColor;
		colorTextFocus = SelectTextColor;
	}

	/**
	 * Changes only the end color, which turns on the ramp whenever it now differs from colorStart.
	 */
	public void setColor(int selectColor){
		colorEnd = selectColor;
	}
	
	public void setNaviPath(int naviPath){
		mNaviPath = naviPath;
	}
	
	public void setNaviTabLength(int length){
		mNaviTabLength = length;
	}

	public void setDefaultAlpha(float alpha) {
		mAlpha = alpha;
	}
	
	public void setCalcDrawer(INaviTabCalcDrawer drawer){
		mCalcDrawer = drawer;
	}
	/**
	 * 置为选中状态
	 * */
	@Override
	public void setSelectStatus(){
		// Repeated calls while already selected change nothing. Otherwise, a focused tab gets a
		// full-width bar and an unfocused one gets the base length.
		if(mCurrentStatus == SELECTED){
			return;
		}
		mUseSpecialFocus = true;
		if(hasFocus()){
			setDrawNaviTabLength(getWidth());
		}else{
			setDrawNaviTabLength(mNaviTabLength);
		}
		changeViewForStatus(SELECTED);
	}
}
